package com.youku.util;

// SKELETON
public interface IMessageFinish {
}
