package com.pelravan.device.api;

import com.pelravan.device.models.DeviceReportResponse;

import network.ApiCall;

import http.FormEncoded;
import http.Post;

public interface WebReportService {

    /**
     * Form-encoded post; the annotation strings, not the Java parameter names, are the wire keys,
     * so changing one changes what the server receives.
     */
    @FormEncoded
    @Post("/camera2/report_info/")
    ApiCall<ApiResponse<DeviceReportResponse>> createWebReport(@http.FormField("format_ver") String format_ver,
                                                              @http.FormField("app_version") String app_version,
                                                              @http.FormField("app_version_code") int app_version_code,
                                                              @http.FormField("app_id") String app_id,
                                                              @http.FormField("installation_id") String installation_id,
                                                              @http.FormField("report") String report);

}
