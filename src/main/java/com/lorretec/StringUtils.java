package com.lorretec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    public static CharSequence trim(String text) {
        return text.trim();
    }

    // mask: the defaults the caller left out (kept for the call sites' form)
    public static boolean contains(String text, String other, boolean ignoreCase, int mask) {
        return ignoreCase ? text.toLowerCase().contains(other.toLowerCase()) : text.contains(other);
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int mask) {
        if (!ignoreCase) {
            return text.replace(oldValue, newValue);
        }
        return Pattern.compile(Pattern.quote(oldValue), Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(Matcher.quoteReplacement(newValue));
    }
}
