package com.lorretec;

// an offer of the switch chain: a parser, a line or a site's video
public final class ParseAction {
    public static final int PARSE_TYPE = 1;
    public static final int FLAG_TYPE = 2;
    public static final int SITE_TYPE = 3;

    private final int type;
    private final Object data;

    public ParseAction(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
