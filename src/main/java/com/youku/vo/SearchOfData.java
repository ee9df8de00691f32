package com.youku.vo;

// SKELETON
public class SearchOfData {
}
