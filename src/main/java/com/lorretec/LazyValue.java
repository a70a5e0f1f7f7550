package com.lorretec;

public interface LazyValue<T> {
    T getValue();
}
