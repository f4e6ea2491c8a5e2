/*
 * A Gson model of the reply to an uploaded report: an id, a full report URL and a short link. The
 * @Expose marks matter when the Gson instance only serializes exposed fields.
 */
package com.pelravan.device.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceReportResponse {

    @Expose
    @SerializedName("report_url")
    private String reportUrl;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("short_link")
    private String shortLink;

    public String getId() {
        return id;
    }

    public String getPreferredReportUrl() {
        // A null or empty short link falls back to reportUrl, which may itself be null.
        return !TextUtils.isEmpty(shortLink) ? shortLink : reportUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getShortLink() {
        return shortLink;
    }
}
