package com.lorretec;

/**
 * Holds the app's hidden UI and setting strings; hands each one back as the call site gives it.
 */
public final class StringDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
