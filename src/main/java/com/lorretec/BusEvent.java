/*
 * A bus message: an int type plus an optional payload, which is null from the one-argument
 * constructor.
 */
package com.lorretec;

public class BusEvent {
    public final int type;
    public final Object obj;

    public BusEvent(int type) {
        this(type, null);
    }

    public BusEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
