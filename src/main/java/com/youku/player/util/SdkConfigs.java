/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.player.util;

public class SdkConfigs {
}
