package com.lorretec;

// what a step hands back: code 0 = an offer (data is a ParseAction), 1 = nothing left
public final class ParseResult {
    public final int code;
    public final String message;
    public final Object data;

    public ParseResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
