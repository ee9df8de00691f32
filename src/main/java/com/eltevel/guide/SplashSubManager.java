package com.eltevel.guide;

/**
 * Holder for the sub-splash that follows the guide video (SplashSubActivity). The welcome screen
 * keeps a field of this type; nothing is called on it yet.
 */
public class SplashSubManager {
}
