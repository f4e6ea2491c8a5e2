/*
 * Where a camera points; UNKNOWN covers a missing or unmatched lens value.
 */
package com.pelravan.device.models;

public enum CameraFacing {
    BACK, FRONT, EXTERNAL, UNKNOWN
}
