package com.pelravan.device.models;

import android.hardware.camera2.CameraMetadata;

/**
 * Camera2 hardware level, declared from the least to the most capable.
 */
public enum HardwareSupportLevel {
    LEGACY(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY),
    EXTERNAL(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL),
    LIMITED(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED),
    FULL(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL),
    LEVEL_3(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3);

    private final int value;

    HardwareSupportLevel(int value) {
        this.value = value;
    }

    /**
     * Returns null for a missing value or one that no constant maps.
     */
    public static HardwareSupportLevel fromIntValue(Integer value) {
        if (value == null) {
            return null;
        }
        for (HardwareSupportLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return null;
    }
}
