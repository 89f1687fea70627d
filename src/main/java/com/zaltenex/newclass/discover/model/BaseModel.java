package com.zaltenex.newclass.discover.model;

/**
 * A list row model that wraps one data bean.
 */
public class BaseModel<T> {
    protected T data;

    public BaseModel(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
