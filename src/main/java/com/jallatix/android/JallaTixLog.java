/*
 * Static logging calls that take the calling class and a message; every body is empty, so no call
 * produces any output.
 */
package com.jallatix.android;

class JallaTixLog
{

    JallaTixLog()
    {
    }

    public static void d(Class<?> clazz, String s)
    {
    }

    public static void e(Class<?> clazz, String s)
    {
    }

    public static void i(Class<?> clazz, String s)
    {
    }

    public static void v(Class<?> clazz, String s)
    {
    }

    public static void w(Class<?> clazz, String s)
    {
    }

    private static final boolean isDebug = false;
}
