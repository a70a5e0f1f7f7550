/*
 * Exposes the single ALISTWEB config type as a static field.
 */
package com.lorretec;

public final class ConfigTypes {
    public static final ConfigType ALISTWEB = ConfigType.ALISTWEB;

    public enum ConfigType {
        ALISTWEB
    }
}
