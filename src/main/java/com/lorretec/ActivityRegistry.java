/*
 * Holds one shared instance, created on the first getInstance call and reused after that.
 */
package com.lorretec;

public final class ActivityRegistry {
    public static ActivityRegistry instance;

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }
}
