/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.common;

/** The SDK's own version numbers. */
public class Build {
    public static final int PUSH_VERSION = 1;
    public static final String SDK_VERSION = "2.0";
}
