package com.lorretec;

/** Marker of the synthetic constructor of AliTokenManager.TokenStore. */
public final class rh0 {
}
