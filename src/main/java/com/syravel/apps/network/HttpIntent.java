package com.syravel.apps.network;

// SKELETON
public class HttpIntent {
}
