package com.lorretec;

/**
 * Holds the app's hidden query and text strings; hands each one back as the call site gives it.
 */
public final class QueryStrings {
    public static String decode(String text, String key) {
        return text;
    }

    public static String get(String text, String key) {
        return text;
    }
}
