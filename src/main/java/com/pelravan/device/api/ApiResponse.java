/*
 * Generic wrapper that Gson fills from a JSON body's "code" and "data" fields, exposed through
 * getters.
 */
package com.pelravan.device.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private T data;

    public int getResponseCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
