package app.util.api

import com.pelravan.device.api.ApiResponse
import com.pelravan.device.models.DeviceReportResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Create new device report
 *
 */
interface DeviceReportApi {
    /**
     * This is POST / report_info / API
     */
    @POST("/camera2/report_info/")
    @FormUrlEncoded
    fun postDeviceReport(
        @Field("format_ver") formatVer: String,
        @Field("app_version") appVersion: String,
        @Field("app_version_code") appVersionCode: Int,
        @Field("app_id") appId: String,
        @Field("installation_id") installationId: String,
        @Field("report") report: String
    ): Call<ApiResponse<DeviceReportResponse>>
}
