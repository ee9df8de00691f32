package com.youku.vo;

// SKELETON
public class SeriesVideo {
}
