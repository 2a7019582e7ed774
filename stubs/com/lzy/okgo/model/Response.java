/*
 * Replacement for OkGo's Response (see com.lzy.okgo.OkGo): code, message and body of one answer.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final int code;
    private final String message;
    private final T body;
    private final Throwable exception;

    public Response(int code, String message, T body, Throwable exception) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.exception = exception;
    }

    /**
     * Success here is read from the HTTP code alone, while OkGo's own Response counts as
     * successful whenever it holds no exception.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
