package com.mivivel.base;

import java.io.Serializable;

/**
 * The server's answer envelope: {error, message, data}. data is the raw JSON text of whatever the
 * server put there (object, array or string) and is never null.
 */
public class BaseItem implements Serializable {

    private int error;
    private String message;
    private String data = "";

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }
}
