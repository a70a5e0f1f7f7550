package com.lorretec;

public enum LazyMode {
    SYNCHRONIZED, PUBLICATION, NONE
}
