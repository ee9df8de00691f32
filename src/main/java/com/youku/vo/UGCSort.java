package com.youku.vo;

// SKELETON
public class UGCSort {
}
