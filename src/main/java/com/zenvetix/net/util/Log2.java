package com.zenvetix.net.util;

/**
 * Console logging wrapper with a switch for verbose tracing.
 */
public class Log2 {

    /**
     * When true, {@link #debug(String)} prints to stdout. Off by default.
     */
    public static boolean debugEnabled = false;

    /**
     * Emit a trace line, no-op when debugging is disabled.
     */
    public static void debug(String msg) {
        // Checked on each call, so toggling takes effect at once; callers still build the message
        // string even when off.
        if (debugEnabled) {
            System.out.println(msg);
        }
    }

    /**
     * Emit a line unconditionally.
     */
    public static void print(String msg) {
        System.out.println(msg);
    }
}
