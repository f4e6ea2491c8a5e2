/*
 * Collects Camera2 characteristics for every camera the device reports and presents them in three
 * forms: a table of colored checklist rows, a plain-text report, and a JSON report sent to a web
 * service. onCreate submits a task to the application's executor. inspectCameras resets reportText
 * and reads a characteristics map, and finishInspection turns each entry into a CameraReport,
 * appends text lines and posts table rows to the main-thread handler. The send, copy and web
 * report buttons start disabled in onViewCreated until enableButtons runs. sendEmail and copyData
 * read reportText, while uploadReport serializes webReport and passes the returned link to
 * copyReportUrl.
 */
package com.pelravan.device.inspector

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.common.util.AppIdentity
import app.util.AspectRatio
import app.util.BaseUrl
import app.util.api.DeviceReportApi
import callbacks.AddRowRunnable
import callbacks.ButtonClickListener
import callbacks.ReportRunnable
import com.pelravan.device.api.ApiResponse
import com.pelravan.device.models.CameraReport
import com.pelravan.device.models.DeviceReportResponse
import com.pelravan.device.models.DeviceWebReport
import com.pelravan.device.models.HardwareSupportLevel
import com.pelravan.device.models.StabilizationMode
import com.google.firebase.analytics.FirebaseAnalytics
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import spark.util.JsonUtil
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class CameraFragment : InspectionFragment() {

    /**
     * Link returned by the last successful upload. uploadReport clears it to null when a new
     * request starts, so an older link is never kept beside a pending one.
     */
    var reportUrl: String? = null
    var inflater: LayoutInflater? = null
    var rootView: View? = null

    /**
     * Holds the camera reports that finishInspection adds and the screen and version fields that
     * uploadReport fills in just before it serializes the whole object to JSON.
     */
    val webReport = DeviceWebReport()

    /**
     * Bound to the main looper, so rows and the closing ReportRunnable posted from any thread run
     * on the UI thread in the order they were posted.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Plain-text form of the report, mostly "Label:value" lines. inspectCameras empties it,
     * finishInspection appends to it, and sendEmail and copyData send its current contents.
     */
    val reportText = StringBuilder()

    /**
     * Red marks unsupported entries (✗) and green marks supported ones (✓) in every checklist and
     * bullet list.
     */
    val redColor = Color.parseColor("#990000")
    val greenColor = Color.parseColor("#00aa00")

    /**
     * Set to the activity context in onCreate and replaced in onViewCreated. Every use goes
     * through !!, so any call made before onCreate throws.
     */
    var appContext: Context? = null

    var resultText: TextView? = null
    var reportTable: LinearLayout? = null
    var sendButton: Button? = null
    var copyButton: Button? = null
    var webReportButton: Button? = null

    /**
     * Set in onCreate. Each share, email and copy action logs one event through it.
     */
    var analytics: FirebaseAnalytics? = null


    /**
     * Wraps the row in an AddRowRunnable and posts it instead of touching the table directly, so
     * finishInspection can call this from any thread. Rows keep their call order.
     */
    fun addRow(key: String, value: CharSequence, zebraStripe: Boolean) {
        handler.post(
            AddRowRunnable(
                this,
                key,
                value, zebraStripe
            )
        )
    }

    fun copyReportUrl(url: String?) {
        // A null or empty URL only hides the result text. Nothing is copied and no event is logged.
        if (!TextUtils.isEmpty(url)) {

            // Reached only with a non-empty URL. The clip label is fixed, and the URL is the clip
            // text.
            val clipboard = appContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Camera Report URL", url)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(appContext!!, appContext!!.getText(R.string.copied_link_to_clipboard), Toast.LENGTH_LONG).show()


            // The message shown under the buttons embeds the URL through a format string resource,
            // so the link stays visible after the toast disappears.
            val copied = appContext!!.getString(R.string.copied_report_url_to_clipboard, url)
            resultText!!.text = copied

            val eventBundle = Bundle()
            eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
            analytics!!.logEvent("link_2_clipboard", eventBundle)

            resultText!!.visibility = View.VISIBLE
        } else {
            resultText!!.visibility = View.GONE
        }
    }

    /**
     * The only shown code that enables the send and copy buttons. Before this runs, those buttons
     * stay in the disabled state set by onViewCreated.
     */
    fun enableButtons() {
        sendButton!!.isEnabled = true
        copyButton!!.isEnabled = true
        webReportButton!!.isEnabled = true
    }

    /**
     * Sends whatever reportText holds at the moment of the click, so an empty or partial report
     * goes out if inspection has not finished.
     */
    fun sendEmail(v: View) {
        // The mailto selector limits the chooser to email apps, while the ACTION_SEND intent
        // carries the recipient, subject and report text.
        val selector = Intent(Intent.ACTION_SENDTO)
        selector.data = Uri.parse("mailto:")
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("camera2-reports@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Camera2 Supported Features")
        intent.putExtra(Intent.EXTRA_TEXT, reportText.toString())
        intent.selector = selector
        // A chooser is always shown, even when one email app matches the selector.
        startActivity(Intent.createChooser(intent, getString(R.string.sending_email)))
        val eventBundle = Bundle()
        eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
        analytics!!.logEvent("start_email", eventBundle)
    }

    /**
     * Copies the same text that sendEmail attaches. The toast uses the clicked view's context
     * rather than appContext.
     */
    fun copyData(v: View) {
        val clipboard = appContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Camera2 Supported Features", reportText.toString()))
        Toast.makeText(v.context, R.string.copied_data_to_clipboard, Toast.LENGTH_LONG).show()
        val eventBundle = Bundle()
        eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
        analytics!!.logEvent("data_2_clipboard", eventBundle)
    }

    fun uploadReport(v: View) {
        // The button stays disabled while the request runs; only a failure enables it again.
        webReportButton!!.isEnabled = false
        resultText!!.visibility = View.GONE
        reportUrl = null
        // A new Retrofit instance is built on every upload. BaseUrl.urlWithHttpOrHttps must be
        // non-null here, or the !! throws before any request is made.
        val retrofit = Retrofit.Builder()
            .baseUrl(BaseUrl.urlWithHttpOrHttps!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api = retrofit.create(DeviceReportApi::class.java)

        val context = appContext!!
        // These fields come from helpers inherited from InspectionFragment and are refreshed on
        // each upload, so the JSON always carries current screen and runtime values.
        webReport.openGLVer = getGlEsVersion(context)
        webReport.jvmVer = getJvmVersion()
        webReport.screenSize = screenDiagonal
        webReport.screenWidth = screenWidth
        webReport.screenHeight = screenHeight

        // The JSON is built from webReport as it stands now, including whatever camera reports
        // finishInspection has added so far.
        val report = JsonUtil.get().toJson(webReport)
        // Sends the report format version constant, the app's package name and the per-install id
        // from AppIdentity together with the JSON body.
        val call = api.postDeviceReport(DeviceWebReport.CUR_FORMAT_VER, "0.9.23", 29, "com.pelravan.device.inspector", AppIdentity.getId(context), report)
        // Retrofit on Android delivers these callbacks on the main thread.
        call.enqueue(object : Callback<ApiResponse<DeviceReportResponse>> {
            override fun onFailure(call: Call<ApiResponse<DeviceReportResponse>>, t: Throwable) {
                // t.message can be null, and then the formatted error text shows whatever the
                // string resource produces for a null argument.
                Toast.makeText(v.context, context.getString(R.string.copied_report_url_error, t.message), Toast.LENGTH_LONG).show()
                // Re-enabling the button only on failure lets the user retry. After a successful
                // upload the button stays disabled for the rest of this view's life.
                webReportButton!!.isEnabled = true
                Log.e("DeviceInspector", t.message, t)
                val eventBundle = Bundle()
                eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, t.message)
                eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share_link_error")
                analytics!!.logEvent(FirebaseAnalytics.Event.SHARE, eventBundle)
            }

            override fun onResponse(call: Call<ApiResponse<DeviceReportResponse>>, response: Response<ApiResponse<DeviceReportResponse>>) {
                // A reply without a body or data shows nothing.
                val data = response.body()?.data ?: return
                // Stored before copyReportUrl runs. A null or empty preferredReportUrl therefore
                // leaves reportUrl empty and hides the result text instead of copying.
                reportUrl = data.preferredReportUrl
                copyReportUrl(reportUrl)
                val eventBundle = Bundle()
                // The event records the server-assigned report id, not the URL.
                eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, data.id)
                eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share_link_success")
                analytics!!.logEvent(FirebaseAnalytics.Event.SHARE, eventBundle)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting requireActivity to MainActivity throws ClassCastException if the fragment is
        // hosted by any other activity.
        analytics = FirebaseAnalytics.getInstance(requireActivity() as MainActivity)
        val context = requireContext()
        // Assigned before the executor task is submitted, so appContext is already set when that
        // task starts.
        appContext = context
        val app = (requireActivity() as MainActivity).application as DeviceInspectorApplication
        // The application must supply an executor, or the !! throws during onCreate.
        val executor = app.getExecutor()!!
        // The inspection work starts once per fragment instance, here rather than in onCreateView,
        // so recreating the view does not repeat it.
        executor.submit(ReportRunnable(this, 0))
    }

    /**
     * Walks fullList in order and marks each entry present or absent in avail, using the label at
     * the same index, so labels must be at least as long as fullList. Example: avail [AE_ON],
     * fullList [AE_OFF, AE_ON], labels ["Manual exposure", "Auto exposure"] gives "✗ Manual
     * exposure" in red, a newline, then "✓ Auto exposure" in green.
     */
    fun buildChecklist(
        avail: List<*>,
        fullList: List<*>,
        labels: List<*>
    ): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        // Newlines go before every entry except the first, so the result has no trailing newline.
        // An empty fullList gives an empty builder.
        var first = true
        for (i in fullList.indices) {
            val it = fullList[i]
            // Membership uses equals, so boxed Int constants and enum values match by value.
            val present = avail.contains(it)
            if (first) {
                first = false
            } else {
                sb.append("\n")
            }
            appendColored(
                sb, (if (present) "✓ " else "✗ ") + labels[i].toString(),
                if (present) greenColor else redColor
            )
        }
        // One size span of 14 density-independent pixels covers the whole checklist.
        // buildBulletList sets no size span, so bullet rows keep the default text size.
        sb.setSpan(AbsoluteSizeSpan(14, true), 0, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return sb
    }

    /**
     * Every value is shown in green, one per line, with no tick mark. An empty list gives an empty
     * row value.
     */
    fun buildBulletList(values: ArrayList<String>): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        var first = true
        for (i in values.indices) {
            if (first) {
                first = false
            } else {
                sb.append("\n")
            }
            appendColored(sb, values[i], greenColor)
        }
        return sb
    }

    fun inspectCameras() {
        val text = reportText
        // Clearing first keeps each run from appending to the text of an earlier run.
        text.setLength(0)
        // Device model, manufacturer, release name and SDK level head the text report before any
        // camera lines.
        text.append("Model").append(":").append(Build.MODEL).append("\n")
        text.append("Manufacturer").append(":").append(Build.MANUFACTURER).append("\n")
        text.append("Build").append(":").append(Build.VERSION.RELEASE).append("\n")
        text.append("SDK").append(":").append(Build.VERSION.SDK_INT).append("\n")
        val context = appContext!!
        val camMgr = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        var cameraCharacteristics: CameraCharacteristics
        val cameras = HashMap<String, CameraCharacteristics>()
        // without an id list the report goes on with no cameras
        val cameraIds: Array<String> = try {
            camMgr.cameraIdList
        } catch (e: CameraAccessException) {
            Log.e("DeviceInspector", "Error in get Camera ID List", e)
            emptyArray()
        }
        // A camera whose characteristics cannot be read is logged and left out of the map. The
        // remaining ids are still inspected.
        for (id in cameraIds) {
            try {
                cameraCharacteristics = camMgr.getCameraCharacteristics(id)
                cameras[id] = cameraCharacteristics
            } catch (e: IllegalArgumentException) {
                Log.e("DeviceInspector", "Error in getting Camera Characteristic", e)
            } catch (e: CameraAccessException) {
                Log.e("DeviceInspector", "Error in getting Camera Characteristic", e)
            } catch (e: AssertionError) {
                Log.e("DeviceInspector", "AssertionError in getting Camera Characteristic", e)
            }
        }
        // finishInspection runs on the same thread as this method and receives only the cameras
        // that were read without error.
        finishInspection(cameras)
    }

    private fun finishInspection(cameras: HashMap<String, CameraCharacteristics>) {
        val text = reportText
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        val context = requireContext()
        // Called before any camera is added, so this run's reports are added after it.
        webReport.clearCameraReports()

        // for each camera
        var n = 0
        // HashMap iteration order does not follow cameraIdList, so the order of cameras in the
        // table and text comes from the map.
        for ((id, chars) in cameras) {
            val camera = CameraReport()
            camera.inspect(id, chars)
            webReport.addCameraReport(camera)

            // basic info
            val zebra = n % 2 != 0
            addRow("Camera Facing", camera.facing.name, zebra)
            addRow("Camera Id", camera.cameraId, zebra)
            text.append("------------------------------------------\n")
            text.append(String.format("Camera ID: %s\n", camera.cameraId))
            text.append(String.format("Camera Facing: %s\n", camera.facing))
            val physIds = camera.physicalCameraIds
            // A camera listing one or zero physical ids gets no row. The row appears only when
            // there are at least two.
            if (physIds != null && physIds.size > 1) {
                val physIdsString = physIds.toString()
                addRow("Physical Camera Ids", physIdsString, zebra)
                text.append("Physical Camera Ids: ").append(physIdsString).append("\n")
            }

            // level
            val level = camera.hardwareSupportLevel
            // Identity comparison against every enum value appends exactly one text line when
            // level is one of them.
            for (v1 in HardwareSupportLevel.values()) {
                if (v1 === level) {
                    text.append("Hardware Support Level").append(":").append(v1).append("\n")
                }
            }
            var fullLevelList = HardwareSupportLevel.values()
                .toMutableList()
            // The checklist shows the levels in reverse declaration order, with the same list used
            // as both keys and labels, so only the camera's own level is ticked.
            Collections.reverse(fullLevelList)
            val levelList = buildChecklist(listOf(level), fullLevelList, fullLevelList)
            addRow(context.getString(R.string.hardware_support_level), levelList, zebra)

            // exposure
            val exposureModes = camera.exposureModes
            val emKeys =
                Arrays.asList(
                    CameraMetadata.CONTROL_AE_MODE_OFF,
                    CameraMetadata.CONTROL_AE_MODE_ON,
                    CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH,
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH,
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE
                )
            val emKeysL = listOf("Manual exposure", "Auto exposure", "Auto exposure, always flash", "Auto exposure, auto flash", "Auto exposure, auto flash, red eye reduction")
            // emKeys and emKeysL share one order, so index idx pairs each mode constant with its
            // label. The text gets 1 or 0 for each of the five modes.
            for (idx in emKeysL.indices) {
                val supported = if (exposureModes.contains(emKeys[idx])) 1 else 0
                text.append(emKeysL[idx]).append(":").append(supported).append("\n")
            }
            addRow("Exposure", buildChecklist(exposureModes, emKeys, emKeysL), zebra)

            val aeLockFlag = if (camera.isAELockAvailable) 1 else 0
            text.append("AE Lock").append(":").append(aeLockFlag).append("\n")
            val aeLockLabel = "AE Lock"
            val aeLockKey = listOf(aeLockLabel)
            // The lock is expressed as a one-entry checklist. If available, fullList [true] and
            // avail [true] give "✓ AE Lock". If not, fullList [false] and an empty avail give "✗
            // AE Lock".
            val aeLockValue = if (aeLockFlag != 0) listOf(true) else mutableListOf<Boolean>()
            addRow("AE Lock Available?", buildChecklist(aeLockValue, listOf(aeLockFlag != 0), aeLockKey), zebra)

            val compRange = camera.compensationRange
            if (compRange != null) {
                text.append("Compensation Range: ").append(compRange).append("\n")
                val sb = SpannableStringBuilder()
                appendColored(sb, compRange.toString(), greenColor)
                addRow("Compensation Range", sb, zebra)
            }
            val compStep = camera.compensationStep
            // The isEmpty check also covers null, so compStep is non-null at the !! below.
            if (!TextUtils.isEmpty(compStep)) {
                text.append("Compensation Step: ").append(compStep).append("\n")
                val sb = SpannableStringBuilder()
                appendColored(sb, compStep!!, greenColor)
                addRow("Compensation Step", sb, zebra)
            }
            val videoRanges = camera.targetFpsRanges
            if (!videoRanges.isEmpty()) {
                val ranges = ArrayList<String>()
                // Each FPS range becomes one text line and one bullet line, using the range's
                // toString.
                for (v in videoRanges) {
                    ranges.add(v.toString())
                    text.append("Target FPS  Range: ").append(v).append("\n")
                }
                addRow("Target FPS Ranges", buildBulletList(ranges), zebra)
            }

            // focus
            var focusModes = camera.focusModes
            val fmKeys =
                Arrays.asList(
                    CameraMetadata.CONTROL_AF_MODE_OFF,
                    CameraMetadata.CONTROL_AF_MODE_AUTO,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                    CameraMetadata.CONTROL_AF_MODE_MACRO,
                    CameraMetadata.CONTROL_AF_MODE_EDOF
                )
            // the text report lists the focus modes in another order than the checklist
            val fmValues = arrayOf(
                CameraMetadata.CONTROL_AF_MODE_OFF,
                CameraMetadata.CONTROL_AF_MODE_AUTO,
                CameraMetadata.CONTROL_AF_MODE_MACRO,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                CameraMetadata.CONTROL_AF_MODE_EDOF
            )
            val fmValueLabels = listOf("Manual focus", "Auto focus", "Auto focus macro", "Auto focus continuous picture", "Auto focus continuous video", "Auto focus EDOF")
            val fmKeysL = listOf("Manual focus", "Auto focus", "Auto focus continuous picture", "Auto focus continuous video", "Auto focus macro", "Auto focus EDOF")
            for (idx in fmValueLabels.indices) {
                val supported = if (focusModes.contains(fmValues[idx])) 1 else 0
                text.append(fmValueLabels[idx]).append(":").append(supported).append("\n")
            }
            // The checklist uses fmKeys with fmKeysL, which share an order, while the text above
            // uses fmValues with fmValueLabels.
            addRow("Focus modes", buildChecklist(focusModes, fmKeys, fmKeysL), zebra)

            // white balance
            val wbModes = camera.whiteBalanceModes
            val wbKeys = Arrays.asList(
                CameraMetadata.CONTROL_AWB_MODE_OFF,
                CameraMetadata.CONTROL_AWB_MODE_AUTO,
                CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT,
                CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT,
                CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT,
                CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT,
                CameraMetadata.CONTROL_AWB_MODE_SHADE,
                CameraMetadata.CONTROL_AWB_MODE_TWILIGHT,
                CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT
            )
            val wbKeysL = listOf("White balance off", "Automatic white balance", "WB: cloudy day", "WB: daylight", "WB: fluorescent", "WB: incandescent", "WB: shade", "WB: twilight", "WB: warm fluorescent")
            // Nine white balance modes, each written as 1 or 0 with the label at the same index.
            for (idx in wbKeysL.indices) {
                val supported = if (wbModes.contains(wbKeys[idx])) 1 else 0
                text.append(wbKeysL[idx]).append(":").append(supported).append("\n")
            }
            addRow("White balance", buildChecklist(wbModes, wbKeys, wbKeysL), zebra)

            val awbLockFlag = if (camera.isAWBLockAvailable) 1 else 0
            text.append("AWB Lock").append(":").append(awbLockFlag).append("\n")
            val awbLockLabel = "AWB lock"
            val awbLockKey = listOf(awbLockLabel)
            // Same one-entry checklist as the AE lock above, labelled "AWB lock".
            val awbLockValue = if (awbLockFlag != 0) listOf(true) else mutableListOf<Boolean>()
            addRow("AWB Lock Available?", buildChecklist(awbLockValue, listOf(awbLockFlag != 0), awbLockKey), zebra)

            // capabilities
            val values = ArrayList<String>()
            // values collects the labels of the supported capture types. Example: RAW supported
            // and burst not gives "✓ RAW capture" then "✗ Burst capture".
            val capKeys = Arrays.asList("RAW capture", "Burst capture")
            var captureFlag = if (camera.isRawCaptureAvailable) 1 else 0
            if (captureFlag != 0) {
                values.add(capKeys[0])
            }
            text.append("RawCapture").append(":").append(captureFlag).append("\n")
            captureFlag = if (camera.isBurstCaptureAvailable) 1 else 0
            if (captureFlag != 0) {
                values.add(capKeys[1])
            }
            text.append("BurstCapture").append(":").append(captureFlag).append("\n")
            addRow("Capture", buildChecklist(values, capKeys, capKeys), zebra)

            val availableCapabilities = camera.availableCapabilities
            for (cap in availableCapabilities) {
                text.append("availableCapability").append(": ").append(cap).append("\n")
            }
            // Capabilities are shown as a plain green list rather than as a checklist against a
            // full set.
            addRow("Available Capabilities", buildBulletList(availableCapabilities), zebra)

            val stabilizationModes = camera.stabilizationModes
            for (mode in stabilizationModes) {
                text.append("Stabilization Mode").append(": ").append(mode).append("\n")
            }
            // The checklist covers every StabilizationMode value, while the text lists only the
            // available ones.
            val stabilizationModesStringList = StabilizationMode.values().toList()
            addRow("Stabilization modes", buildChecklist(stabilizationModes, stabilizationModesStringList, stabilizationModesStringList), zebra)

            // size list
            var sizes = camera.previewSizes
            var previewSizes = ArrayList<String>()
            for (size in sizes) {
                val ratio = AspectRatio(size.width, size.height)
                // Locale.US keeps the digits ASCII whatever the device locale is. Width 1920 and
                // height 1080 give "1920 * 1080 (" followed by the AspectRatio's string and ")".
                val psString = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, ratio)
                previewSizes.add(psString)
                text.append("previewSize").append(": ").append(psString).append("\n")
            }
            addRow("Preview Sizes", buildBulletList(previewSizes), zebra)
            sizes = camera.supportedPhotoSizes
            // The list is rebuilt for photo sizes and again for video sizes, so each row gets only
            // its own entries.
            previewSizes = ArrayList()
            for (size in sizes) {
                val ratio = AspectRatio(size.width, size.height)
                val psString = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, ratio)
                previewSizes.add(psString)
                text.append("photoSize").append(": ").append(psString).append("\n")
            }
            addRow("Photo Sizes", buildBulletList(previewSizes), zebra)
            val videoSizes = camera.videoSizes
            previewSizes = ArrayList()
            for (size in videoSizes) {
                val ratio = AspectRatio(size.width, size.height)
                val psString = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, ratio)
                previewSizes.add(psString)
                text.append("videoSize").append(": ").append(psString).append("\n")
            }
            addRow("Video Sizes", buildBulletList(previewSizes), zebra)
            n++
        }
        // Posted after every addRow call above on the same handler, so it runs only after all rows
        // have been added.
        handler.post(ReportRunnable(this, 1))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.inflater = inflater
        // The view is kept when it is destroyed, so the rows and enabled buttons that the one
        // inspection posted are still there when it comes back.
        rootView = rootView ?: inflater.inflate(R.layout.fragment_camera, container, false)
        return rootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A kept view already has its rows, listeners and button states.
        if (reportTable != null) return
        // Binds the table that the posted rows are added to. Once it is set, the guard above skips
        // this whole setup.
        reportTable = view.findViewById(R.id.report_container_table)

        // This replaces the context stored in onCreate with the application context.
        appContext = view.context.applicationContext
        // Each listener receives this fragment and a distinct index: 0 for send, 1 for copy, 2 for
        // web report and 3 for the result text.
        sendButton = view.findViewById<Button>(R.id.btn_send).apply { isEnabled = false }
        sendButton!!.setOnClickListener(ButtonClickListener(this, 0))

        copyButton = view.findViewById<Button>(R.id.btn_copy).apply { isEnabled = false }
        copyButton!!.setOnClickListener(ButtonClickListener(this, 1))

        webReportButton = view.findViewById<Button>(R.id.btn_web_report).apply { isEnabled = false }
        webReportButton!!.setOnClickListener(ButtonClickListener(this, 2))

        // The result text gets its own click listener, so tapping the shown link triggers the
        // handler with index 3.
        resultText = view.findViewById<TextView>(R.id.share_report_result).also { textView ->
            textView.setOnClickListener(ButtonClickListener(this, 3))
        }
    }

    companion object {

        const val INITIAL_MODE: Int = 0

        @JvmStatic
        fun appendColored(
            builder: SpannableStringBuilder,
            value: String,
            color: Int
        ) {
            val start = builder.length
            builder.append(value)
            builder.setSpan(
                ForegroundColorSpan(color),
                start, start + value.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
}
