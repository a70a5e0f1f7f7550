package com.lorretec;

import java.util.Arrays;

/** Decode tables of AppUtils.base64Decode: -1 a skipped character, -2 the '=' padding, else the 6-bit value. */
public final class Base64Tables {
    public static final int[] STANDARD_DECODE_TABLE = table('+', '/');
    public static final int[] URL_SAFE_DECODE_TABLE = table('-', '_');

    private static int[] table(char c62, char c63) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + c62 + c63;
        int[] table = new int[256];
        Arrays.fill(table, -1);
        for (int i = 0; i < 64; i++) {
            table[alphabet.charAt(i)] = i;
        }
        table['='] = -2;
        return table;
    }
}
