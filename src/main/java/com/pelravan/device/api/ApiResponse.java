package com.pelravan.device.api;

import json.JsonName;

/**
 * Envelope for API replies; code and data come from JSON fields.
 */
public class ApiResponse<T> {

    @JsonName("code")
    private int code;

    @JsonName("data")
    private T data;

    public int getResponseCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
