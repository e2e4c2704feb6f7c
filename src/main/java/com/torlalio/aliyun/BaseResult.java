/*
 * Read-only generic result holding a success flag, a message and a payload of type T; with no
 * setters or constructor, its fields can only be filled reflectively.
 */
package com.torlalio.aliyun;

public class BaseResult<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
