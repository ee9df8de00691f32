package com.youku.http;

// SKELETON
public class DataConverter {
}
