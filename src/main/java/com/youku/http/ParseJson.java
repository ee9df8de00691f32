package com.youku.http;

// SKELETON
public class ParseJson {
}
