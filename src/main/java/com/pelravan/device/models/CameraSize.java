/*
 * An immutable width and height pair for one camera output size, serialized as "w" and "h" and
 * built from a Size or from two ints.
 */
package com.pelravan.device.models;

import android.util.Size;

import com.google.gson.annotations.SerializedName;

public class CameraSize {

    @SerializedName("w")
    public final int width;

    @SerializedName("h")
    public final int height;


    public CameraSize(Size size) {
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public CameraSize(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
