package com.zenvetix.net.util;

import java.text.SimpleDateFormat;

/**
 * String helpers.
 */
public class TextUtil {

    /**
     * Shared {@link SimpleDateFormat} for the {@code yyyy-MM-dd HH:mm:ss}
     * pattern.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Compute the on-screen column width of a string, counting CJK Unified
     * Ideographs as width 2.
     */
    public static int displayWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Works per UTF-16 char, so a character outside the Basic Multilingual Plane counts as
            // 2. Example: "a中" gives 1 + 2 = 3. A null text throws.
            String ch = text.substring(i, i + 1);
            // U+4E00 through U+9FA5 covers the common Han block range used here.
            if (ch.matches("[\u4e00-\u9fa5]")) {
                width += 2;
            } else {
                width++;
            }
        }
        return width;
    }
}
