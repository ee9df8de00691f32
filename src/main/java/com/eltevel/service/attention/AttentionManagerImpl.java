package com.eltevel.service.attention;

public class AttentionManagerImpl {
}
