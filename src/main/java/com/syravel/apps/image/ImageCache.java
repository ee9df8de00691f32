package com.syravel.apps.image;

// SKELETON
public class ImageCache {
}
