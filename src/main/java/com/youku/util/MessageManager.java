package com.youku.util;

// SKELETON
public class MessageManager {
}
