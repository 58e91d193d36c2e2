/*
 * Reply envelope exposing the result code, message and typed content through getters only; nothing
 * here sets the fields.
 */
package com.vellero.airpurifier.bean;

/**
 * 接口返回的外层数据: result 0 为成功
 */
public class BaseBean<T> {
    private int result;
    private String message;
    private T content;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
