/*
 * Null-safe checks in which a string counts as empty if it is null or only whitespace.
 */
package com.briteno.liaolib.util;

public class MStringUtil {
    public static boolean isEmpty(String string) {
        return isObjectNull(string) || string.trim().length() == 0;
    }

    public static boolean isObjectNull(Object object) {
        return object == null;
    }
}
