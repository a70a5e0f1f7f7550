package com.lorretec;

public final class IntUtil {
    // a count read from the settings is never below zero
    public static int normalize(int value) {
        return Math.max(value, 0);
    }
}
