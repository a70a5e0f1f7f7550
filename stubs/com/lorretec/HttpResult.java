// Stand-in for the OkGo-style request library's response: status code, converted body, failure.
package com.lorretec;

public class HttpResult<T> {
    public final int code;
    public T body;
    public Throwable exception;

    public HttpResult(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public int code() {
        return code;
    }
}
