package com.youku.libmanager;

// SKELETON
public class SoUpgradeService {
}
