package com.youku.user;

// SKELETON
public class UserManager {
}
