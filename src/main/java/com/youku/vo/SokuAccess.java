package com.youku.vo;

// SKELETON
public class SokuAccess {
}
