package com.lorretec;

public interface Callback2<P, R> {
    R invoke(P p);
}
