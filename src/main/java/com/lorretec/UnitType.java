package com.lorretec;

public enum UnitType {
    INSTANCE
}
