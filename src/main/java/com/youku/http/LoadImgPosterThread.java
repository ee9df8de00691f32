package com.youku.http;

// SKELETON
public class LoadImgPosterThread extends java.lang.Thread {
}
