/*
 * Holds process-wide settings as public static, non-final fields, so any code can change them at
 * run time and every later reader sees the new value.
 */
package com.zenvetix.net.util;

/**
 * Global tunables.
 */
public class GameConfig {

    public static boolean enabled = true;

    public static float ratioLow = 0.3f;

    public static float ratioHigh = 0.6f;

    public static int maxRetry = 3;

    public static int invalidId = -1;

    public static int capacity = 10;

    public static int limit1 = 5;
    public static int limit2 = 7;
    public static int limit3 = 3;
    public static int limit4 = 4;
    public static int limit5 = 5;
    public static int limit6 = 10;
}
