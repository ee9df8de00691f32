package com.youku.vo;

// SKELETON
public class ShowBase {
}
