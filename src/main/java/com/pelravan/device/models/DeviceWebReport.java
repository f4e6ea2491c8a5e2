/*
 * The payload describing this device for the web report. The constructor fixes model,
 * manufacturer, OS release and API level from Build. Screen, VM and OpenGL values are set
 * afterwards through setters, and camera reports are appended one at a time. Gson writes every
 * instance field under its snake_case key, including the constant OS name. Fields left unset
 * serialize as null or 0.
 */
package com.pelravan.device.models;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceWebReport {

    /**
     * Static, so Gson leaves it out of the JSON by default.
     */
    public static final String CUR_FORMAT_VER = "2";
    @SerializedName("device_os")
    private final String deviceOS = "android";
    @SerializedName("device_model")
    public final String deviceModel;
    @SerializedName("manufacturer")
    public final String manufacturer;
    @SerializedName("device_os_ver")
    public final String deviceOSVer;
    @SerializedName("api_level")
    public final int apiLevel;
    @SerializedName("screen_size")
    private String screenSize;
    @SerializedName("camera_list")
    public final List<CameraReport> mCameraReportList = new ArrayList<>();
    @SerializedName("jvm_ver")
    private String jvmVer;
    @SerializedName("open_gl_ver")
    private String openGLVer;
    @SerializedName("screen_width")
    private int screenWidth;
    @SerializedName("screen_height")
    private int screenHeight;

    /**
     * Build values are read once here, at construction.
     */
    public DeviceWebReport() {
        deviceModel = Build.MODEL; // e.g. Pixel 3
        manufacturer = Build.MANUFACTURER;
        deviceOSVer = Build.VERSION.RELEASE; // e.g. 8.0
        apiLevel = Build.VERSION.SDK_INT;
    }

    public void addCameraReport(CameraReport report) {
        mCameraReportList.add(report);
    }

    /**
     * Lets one report object be reused for a new camera pass without duplicate entries.
     */
    public void clearCameraReports() {
        mCameraReportList.clear();
    }

    public String getJvmVer() {
        return jvmVer;
    }

    public void setJvmVer(String jvmVer) {
        this.jvmVer = jvmVer;
    }

    public String getOpenGLVer() {
        return openGLVer;
    }

    public void setOpenGLVer(String openGLVer) {
        this.openGLVer = openGLVer;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
