/*
 * Retrofit interface with one form-encoded POST that uploads a report string with app and
 * installation identifiers, then parses the reply into the response envelope.
 */
package com.pelravan.device.api;

import com.pelravan.device.models.DeviceReportResponse;

import retrofit2.Call;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebReportService {

    /**
     * Each parameter becomes a form field named by its annotation. The returned Call sends nothing
     * until it is executed or enqueued. The leading slash resolves the path against the base URL's
     * host root.
     */
    @FormUrlEncoded
    @POST("/camera2/report_info/")
    Call<ApiResponse<DeviceReportResponse>> createWebReport(@retrofit2.http.Field("format_ver") String format_ver,
                                                              @retrofit2.http.Field("app_version") String app_version,
                                                              @retrofit2.http.Field("app_version_code") int app_version_code,
                                                              @retrofit2.http.Field("app_id") String app_id,
                                                              @retrofit2.http.Field("installation_id") String installation_id,
                                                              @retrofit2.http.Field("report") String report);

}
