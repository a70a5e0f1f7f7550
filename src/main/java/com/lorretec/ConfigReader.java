/*
 * Reads and writes the app's settings in one SharedPreferences file named "config", reached
 * through AppUtils's application. put picks the typed setter from the value's runtime type and
 * stores anything else as JsonHelper's JSON text. Every write goes through apply, so it is visible
 * in memory at once and reaches disk later.
 */
package com.lorretec;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class ConfigReader {
    public static SharedPreferences preferences() {
        return AppUtils.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    /**
     * A key written with another type, such as an int from put, makes this throw
     * ClassCastException instead of returning def.
     */
    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    // mode tells how the value was put; plain strings and objects are both kept as text
    public static String readString(String key, String def, int mode) {
        return getString(key, def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        // Boxed numbers match only their own wrapper, so a Short or a Double falls through to the
        // JSON branch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, JsonHelper.toJson(value));
        }
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        // Skips put's type checks, so even a String or a number is stored as JsonHelper's text.
        preferences().edit().putString(key, JsonHelper.toJson(value)).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
