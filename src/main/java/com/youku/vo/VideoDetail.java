package com.youku.vo;

/** A video's detail as the cache screen marks it. */
public class VideoDetail {
}
