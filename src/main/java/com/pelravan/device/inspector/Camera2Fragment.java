/*
 * Inspects every camera reported by the Camera2 API and turns each camera's features into two
 * outputs together: a plain text report kept in reportText and colored table rows shown on screen.
 * The inspection runs once, on the application's executor from onCreate, so it never touches views
 * directly. Each row is posted to the main looper through mainHandler, and a final post enables
 * the send, copy and web report buttons after all rows. The same CameraReport objects are
 * collected in webReport, which uploadReport serializes to JSON and posts through Retrofit, then
 * copies the returned link to the clipboard.
 */
package com.pelravan.device.inspector;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.AppIdentity;
import app.util.AspectRatio;
import app.util.BaseUrl;
import com.pelravan.device.api.ApiResponse;
import app.util.api.DeviceReportApi;

import com.pelravan.device.models.CameraReport;
import com.pelravan.device.models.CameraSize;
import com.pelravan.device.models.DeviceReportResponse;
import com.pelravan.device.models.DeviceWebReport;
import com.pelravan.device.models.HardwareSupportLevel;
import com.pelravan.device.models.IntRange;
import com.pelravan.device.models.StabilizationMode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import spark.util.JsonUtil;

public class Camera2Fragment extends DisplayInfoFragment {
    private static final String TAG = Camera2Fragment.class.getSimpleName();
    /**
     * Carries work from the inspection thread to the UI thread; posted rows and the final button
     * enabling run in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Detected features are drawn in passColor, and missing ones in failColor.
     */
    private final int passColor = Color.parseColor("#00aa00");
    private final int failColor = Color.parseColor("#990000");
    private LinearLayout reportContainer;
    private Button sendButton;
    private Button copyButton;
    private Button webReportButton;
    private TextView shareResultView;
    private FirebaseAnalytics analytics;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Link from the last successful upload. It is cleared when each upload starts, and a tap on
     * the result view copies whatever it holds.
     */
    private String reportUrl = null;
    private View rootView;
    /**
     * Rebuilt from empty by each inspectCameras call on the worker thread. The email and copy
     * buttons read it, and they stay disabled until that build has finished.
     */
    private final StringBuilder reportText = new StringBuilder();
    /**
     * Upload payload. Its camera list is cleared and refilled on each inspection, and the display
     * values are added just before sending.
     */
    private final DeviceWebReport webReport = new DeviceWebReport();


    /**
     * Defers the row to the main looper because the append methods run on the executor thread, and
     * Android views may only be changed on the UI thread.
     */
    private void postRow(CharSequence rowName, CharSequence rowValue, boolean gray) {
        mainHandler.post(() -> addTableRow(rowName, rowValue, gray));
    }

    /**
     * Colors only the text just appended, because the span runs from the old length to the old
     * length plus the text length; for example, appending "ok" to a 5-character builder spans 5 to
     * 7.
     */
    private void appendColoredText(SpannableStringBuilder sb, String text, int color) {
        int pos = sb.length();
        sb.append(text);
        sb.setSpan(new ForegroundColorSpan(color), pos, pos + text.length(), Spannable.SPAN_MARK_MARK);
    }

    private void appendCompensationRange(int i, CameraReport cameraReport) {
        IntRange range = cameraReport.getCompensationRange();
        // A camera with no compensation range gets neither a text line nor a row.
        if (range == null) {
            return;
        }
        reportText.append("Compensation Range: ").append(range).append("\n");
        postRow("Compensation Range", buildValueText(range), i % 2 != 0);
    }

    private void appendCompensationStep(int i, CameraReport cameraReport) {
        String step = cameraReport.getCompensationStep();
        // TextUtils.isEmpty covers both null and "", so either one skips the line and the row.
        if (TextUtils.isEmpty(step)) {
            return;
        }
        reportText.append("Compensation Step: ").append(step).append("\n");
        postRow("Compensation Step", buildValueText(step), i % 2 != 0);
    }

    private void appendTargetFpsRanges(int i, CameraReport cameraReport) {
        List<IntRange> ranges = cameraReport.getTargetFpsRanges();
        // An empty list adds nothing. Otherwise each range gets its own text line, but all ranges
        // share a single table row.
        if (ranges.isEmpty()) return;

        boolean gray = i % 2 != 0;
        List<String> list = new ArrayList<>();
        for (IntRange range : ranges) {
            list.add(range.toString());
            reportText.append("Target FPS  Range: ").append(range).append("\n");
        }
        postRow("Target FPS Ranges", buildTextList(list), gray);
    }

    /**
     * Writes the model, manufacturer, release and SDK level header that starts every text report;
     * it adds no table row.
     */
    public void appendDeviceInfo() {
        reportText.append("Model").append(':').append(Build.MODEL).append("\n");
        reportText.append("Manufacturer").append(':').append(Build.MANUFACTURER).append("\n");
        reportText.append("Build").append(':').append(Build.VERSION.RELEASE).append("\n");
        reportText.append("SDK").append(':').append(Build.VERSION.SDK_INT).append("\n");
    }

    private void appendCapabilities(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        // Unlike the FPS ranges, an empty capability list still posts a row, with empty value
        // text.
        ArrayList<String> list = cameraReport.getAvailableCapabilities();
        for (String item : list) {
            reportText.append("availableCapability").append(": ").append(item).append("\n");
        }
        postRow("Available Capabilities", buildTextList(list), gray);
    }

    /**
     * Reports six autofocus modes as "Label:1" or "Label:0" in the text and as a check list row.
     * For example, supported [AUTO] gives "Auto focus:1" and a green ✓ Auto focus, with the other
     * five modes red ✗. The text follows the order of the required pairs, while the row follows
     * the second order below, so the two outputs differ in line order.
     */
    public void appendFocusModes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<Pair<Integer, String>> required = new ArrayList<>();
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_OFF, "Manual focus"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_AUTO, "Auto focus"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_MACRO, "Auto focus macro"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, "Auto focus continuous picture"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO, "Auto focus continuous video"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AF_MODE_EDOF, "Auto focus EDOF"));
        List<Integer> supported = cameraReport.getFocusModes();

        for (Pair<Integer, String> item : required) {
            reportText.append(item.second).append(':').append(supported.contains(item.first) ? 1 : 0).append("\n");
        }
        // The mode codes and the names are parallel lists in which the i-th name labels the i-th
        // code, so any edit must keep both the same length and order.
        SpannableStringBuilder sb = buildCheckList(supported,
                Arrays.asList(CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO,
                        CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                        CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                        CameraMetadata.CONTROL_AF_MODE_MACRO,
                        CameraMetadata.CONTROL_AF_MODE_EDOF),
                Arrays.asList("Manual focus",
                        "Auto focus",
                        "Auto focus continuous picture",
                        "Auto focus continuous video",
                        "Auto focus macro",
                        "Auto focus EDOF"));
        postRow("Focus modes", sb, gray);
    }

    public void appendExposureModes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<Pair<Integer, String>> required = new ArrayList<>();
        required.add(new Pair<>(CameraMetadata.CONTROL_AE_MODE_OFF, "Manual exposure"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AE_MODE_ON, "Auto exposure"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH, "Auto exposure, always flash"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH, "Auto exposure, auto flash"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE, "Auto exposure, auto flash, red eye reduction"));
        List<Integer> supported = cameraReport.getExposureModes();

        for (Pair<Integer, String> item : required) {
            reportText.append(item.second).append(':').append(supported.contains(item.first) ? 1 : 0).append("\n");
        }
        SpannableStringBuilder sb = buildCheckList(supported,
                Arrays.asList(CameraMetadata.CONTROL_AE_MODE_OFF, CameraMetadata.CONTROL_AE_MODE_ON,
                        CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH,
                        CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH,
                        CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE),
                Arrays.asList("Manual exposure",
                        "Auto exposure",
                        "Auto exposure, always flash",
                        "Auto exposure, auto flash",
                        "Auto exposure, auto flash, red eye reduction"));
        postRow("Exposure", sb, gray);

        // The flag is unboxed on the next line, so isAELockAvailable must return a non-null value.
        Boolean lock = cameraReport.isAELockAvailable();
        reportText.append("AE Lock").append(':').append(lock ? 1 : 0).append("\n");

        // Turns the flag into a one-item check list. With true, detected [true] is checked against
        // required [true] and shows a green ✓ AE Lock. With false, an empty detected list is
        // checked against [false] and shows a red ✗.
        List<Boolean> supportedLock = lock ? Arrays.asList(lock) : new ArrayList<>();
        sb = buildCheckList(supportedLock, Arrays.asList(lock), Arrays.asList("AE Lock"));
        postRow("AE Lock Available?", sb, gray);
    }

    /**
     * Follows the focus-mode pattern for nine white balance modes, with the text and the row in
     * the same order, then adds an AWB lock row built like the AE lock row.
     */
    public void appendWhiteBalanceModes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<Pair<Integer, String>> required = new ArrayList<>();
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_OFF, "White balance off"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_AUTO, "Automatic white balance"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT, "WB: cloudy day"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT, "WB: daylight"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT, "WB: fluorescent"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT, "WB: incandescent"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_SHADE, "WB: shade"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_TWILIGHT, "WB: twilight"));
        required.add(new Pair<>(CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT, "WB: warm fluorescent"));
        List<Integer> supported = cameraReport.getWhiteBalanceModes();

        for (Pair<Integer, String> item : required) {
            reportText.append(item.second).append(':').append(supported.contains(item.first) ? 1 : 0).append("\n");
        }
        SpannableStringBuilder sb = buildCheckList(supported,
                Arrays.asList(CameraMetadata.CONTROL_AWB_MODE_OFF, CameraMetadata.CONTROL_AWB_MODE_AUTO,
                        CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT,
                        CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT,
                        CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT,
                        CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT,
                        CameraMetadata.CONTROL_AWB_MODE_SHADE,
                        CameraMetadata.CONTROL_AWB_MODE_TWILIGHT,
                        CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT),
                Arrays.asList("White balance off",
                        "Automatic white balance",
                        "WB: cloudy day",
                        "WB: daylight",
                        "WB: fluorescent",
                        "WB: incandescent",
                        "WB: shade",
                        "WB: twilight",
                        "WB: warm fluorescent"));
        postRow("White balance", sb, gray);


        Boolean isAvailable = cameraReport.isAWBLockAvailable();
        reportText.append("AWB Lock:").append(isAvailable ? 1 : 0).append("\n");

        List<Boolean> supportedLock = isAvailable ? Arrays.asList(isAvailable) : new ArrayList<>();
        sb = buildCheckList(supportedLock, Arrays.asList(isAvailable), Arrays.asList("AWB lock"));
        postRow("AWB Lock Available?", sb, gray);
    }

    public void appendCaptureModes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        // Collects display names of the available capture types. buildComparisonList matches them
        // by string equality, so the names added here must exactly match the two required names
        // below. Both flags are unboxed and must be non-null.
        ArrayList<String> supported = new ArrayList<>();

        // Raw capture
        Boolean available = cameraReport.isRawCaptureAvailable();
        if (available) {
            supported.add("RAW capture");
        }
        reportText.append("RawCapture:").append(available ? 1 : 0).append("\n");
        // Burst capture
        available = cameraReport.isBurstCaptureAvailable();
        if (available) {
            supported.add("Burst capture");
        }
        reportText.append("BurstCapture:").append(available ? 1 : 0).append("\n");
        SpannableStringBuilder sb = buildComparisonList(supported,
                Arrays.asList("RAW capture", "Burst capture"));
        postRow("Capture", sb, gray);
    }

    private void appendStabilizationModes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        // The text lists only the supported modes. The row marks every StabilizationMode constant,
        // in declaration order, as green or red depending on whether the camera listed it.
        List<StabilizationMode> supported = cameraReport.getStabilizationModes();
        for (StabilizationMode mode : supported) {
            reportText.append("Stabilization Mode").append(": ").append(mode).append("\n");
        }
        SpannableStringBuilder sb = buildComparisonList(supported, Arrays.asList(StabilizationMode.values()));
        postRow("Stabilization modes", sb, gray);
    }

    private void appendPreviewSizes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<CameraSize> supportedSizes = cameraReport.getPreviewSizes();
        List<String> list = new ArrayList<>();
        for (CameraSize size : supportedSizes) {
            AspectRatio aspectRatio = new AspectRatio(size.width, size.height);
            // Each size becomes "width * height (ratio)", with the AspectRatio's string in the
            // parentheses. Locale.US keeps the digits ASCII under any device locale, and the same
            // string goes into both the text and the row.
            String sizeText = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, aspectRatio);
            list.add(sizeText);
            reportText.append("previewSize").append(": ").append(sizeText).append("\n");
        }
        postRow("Preview Sizes", buildTextList(list), gray);
    }

    private void appendPhotoSizes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<CameraSize> supportedSizes = cameraReport.getSupportedPhotoSizes();
        List<String> list = new ArrayList<>();
        for (CameraSize size : supportedSizes) {
            AspectRatio aspectRatio = new AspectRatio(size.width, size.height);
            // Uses the same format as the preview sizes, applied to the supported photo sizes.
            String sizeText = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, aspectRatio);
            list.add(sizeText);
            reportText.append("photoSize").append(": ").append(sizeText).append("\n");
        }
        postRow("Photo Sizes", buildTextList(list), gray);
    }

    private void appendVideoSizes(int i, CameraReport cameraReport) {
        boolean gray = i % 2 != 0;
        List<CameraSize> supportedSizes = cameraReport.getVideoSizes();
        List<String> list = new ArrayList<>();
        for (CameraSize size : supportedSizes) {
            AspectRatio aspectRatio = new AspectRatio(size.width, size.height);
            // Uses the same format as the preview sizes, applied to the video sizes.
            String sizeText = String.format(Locale.US, "%d * %d (%s)", size.width, size.height, aspectRatio);
            list.add(sizeText);
            reportText.append("videoSize").append(": ").append(sizeText).append("\n");
        }
        postRow("Video Sizes", buildTextList(list), gray);
    }

    public void appendCameraInfo(Context context, int i, CameraReport cameraReport) {
        // gray depends only on the camera index, so all rows of one camera share a background and
        // neighbouring cameras alternate: cameras 0 and 2 are plain and camera 1 is gray.
        boolean gray = i % 2 != 0;
        postRow("Camera Facing", cameraReport.getFacing().name(), gray);
        postRow("Camera Id", cameraReport.getCameraId(), gray);
        // Starts each camera's block in the text report with a separator, the id and the facing.
        reportText.append("------------------------------------------\n");
        reportText.append(String.format("Camera ID: %s\n", cameraReport.getCameraId()));
        reportText.append(String.format("Camera Facing: %s\n", cameraReport.getFacing()));

        Set<String> subCameras = cameraReport.getPhysicalCameraIds();
        // Physical camera ids are shown only when the set has more than one entry, so a null or
        // single-entry set adds nothing.
        if (subCameras != null && subCameras.size() > 1) {
            String s = String.valueOf(subCameras);
            postRow("Physical Camera Ids", s, gray);
            reportText.append("Physical Camera Ids").append(": ").append(s).append("\n");
        }

        HardwareSupportLevel current = cameraReport.getHardwareSupportLevel();
        // The level is written only when current equals one of the enum constants, so a null level
        // adds no text line.
        for (HardwareSupportLevel e : HardwareSupportLevel.values()) {
            if (e == current) {
                reportText.append("Hardware Support Level").append(':').append(e).append("\n");
            }
        }
        // values() returns a fresh array, so reversing the list view of that array leaves the enum
        // untouched. The row lists every level in reverse declaration order, with only the current
        // level checked.
        List<HardwareSupportLevel> required = Arrays.asList(HardwareSupportLevel.values());
        Collections.reverse(required);
        SpannableStringBuilder text = buildComparisonList(Collections.singletonList(current), required);
        postRow(context.getString(R.string.hardware_support_level), text, gray);

    }

    /**
     * The required items serve as their own labels, through string concatenation and so their
     * toString, for lists whose entries are already readable.
     */
    private <T> SpannableStringBuilder buildComparisonList(List<T> detected, List<T> required) {
        return buildCheckList(detected, required, required);
    }

    /**
     * Writes one line per required entry: a green ✓ if detected contains it by equals, or a red ✗
     * otherwise. Lines are joined with newlines and no trailing newline, then the whole text is
     * set to 14 dp. Detected entries that are not in required are not shown, and an empty required
     * list gives empty text.
     */
    private <T, S> SpannableStringBuilder buildCheckList(List<T> detected, List<T> required, List<S> displayNames) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < required.size(); i++) {
            T req = required.get(i);
            boolean isDetected = detected.contains(req);
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("\n");
            }
            appendColoredText(sb, (isDetected ? "\u2713 " : "\u2717 ") + displayNames.get(i), isDetected ? passColor : failColor);
        }
        sb.setSpan(new AbsoluteSizeSpan(14, true), 0, sb.length(), Spannable.SPAN_MARK_MARK);
        return sb;
    }

    /**
     * Joins the items with newlines, all in the pass color; an empty list gives empty text.
     */
    private SpannableStringBuilder buildTextList(List<String> detected) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < detected.size(); i++) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("\n");
            }
            appendColoredText(sb, detected.get(i), passColor);
        }
        return sb;
    }

    private SpannableStringBuilder buildValueText(Object value) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // String.valueOf renders any value, such as an IntRange, through its toString.
        appendColoredText(sb, String.valueOf(value), passColor);
        return sb;
    }

    private void addTableRow(CharSequence rowName, CharSequence rowValue, boolean gray) {
        // Inflates with attach set to false so the row can be filled before addView adds it. This
        // must run on the main thread, which postRow ensures.
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.table_row_item, reportContainer, false);

        //set rowInfo name
        ((TextView) row.findViewById(R.id.row_item_name)).setText(rowName);

        //set rowInfo value
        ((TextView) row.findViewById(R.id.row_item_val)).setText(rowValue);

        // Gray rows get the alternate border background, and other rows keep the layout's default
        // background.
        if (gray)
            row.setBackgroundResource(R.drawable.table_border_alter);

        reportContainer.addView(row);
    }

    /**
     * Any exception ends the pass. It is logged and sent to Crashlytics, and the rest of
     * inspectCameras, including the enableButtons post, does not run.
     */
    private void runInspection() {
        try {
            inspectCameras();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void sendEmail(View v) {
        // ACTION_SEND carries the recipient, the subject and the text report. The ACTION_SENDTO
        // mailto: selector limits the chooser to apps that handle mail.
        Intent intentSend = new Intent(Intent.ACTION_SENDTO);
        intentSend.setData(Uri.parse("mailto:"));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"camera2-reports@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Camera2 Supported Features");
        intent.putExtra(Intent.EXTRA_TEXT, reportText.toString());
        intent.setSelector(intentSend);
        startActivity(Intent.createChooser(intent, getString(R.string.sending_email)));
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        analytics.logEvent("start_email", bundle);
    }

    /**
     * Puts the whole text report on the clipboard, confirms with a toast and logs an analytics
     * event.
     */
    private void copyData(View v) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Camera2 Supported Features", reportText.toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(v.getContext(), R.string.copied_data_to_clipboard, Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        analytics.logEvent("data_2_clipboard", bundle);
    }

    private void uploadReport(View v) {
        // The button is disabled and the old result is hidden while the request is in flight;
        // onFailure turns the button back on.
        webReportButton.setEnabled(false);
        shareResultView.setVisibility(View.GONE);

        reportUrl = null;
        // A new Retrofit client is built for each upload, with Gson converting the response body.
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BaseUrl.getUrlWithHttpOrHttps());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        DeviceReportApi api = retrofit.create(DeviceReportApi.class);

        // The display values come from inherited members and are refreshed on each upload, while
        // the camera reports were already filled in by the inspection.
        webReport.setOpenGLVer(getGlEsVersion(context));
        webReport.setJvmVer(getVmVersion());
        webReport.setScreenSize(screenSizeInches);
        webReport.setScreenWidth(screenWidthPx);
        webReport.setScreenHeight(screenHeightPx);

        // The report travels as a JSON string argument, together with the format version, the
        // fixed version and code values, the package name and the app identity id.
        String report = JsonUtil.get().toJson(webReport);
        Call<ApiResponse<DeviceReportResponse>> call = api.postDeviceReport(DeviceWebReport.CUR_FORMAT_VER, "0.9.23", 29, "com.pelravan.device.inspector", AppIdentity.getId(context), report);
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        call.enqueue(new Callback<ApiResponse<DeviceReportResponse>>() {

            @Override
            public void onFailure(Call<ApiResponse<DeviceReportResponse>> call, Throwable t) {
                // Shows the error message in a toast, turns the button back on, and records the
                // failure in logcat and analytics.
                String text = context.getString(R.string.copied_report_url_error, t.getMessage());
                Toast.makeText(v.getContext(), text, Toast.LENGTH_LONG).show();
                webReportButton.setEnabled(true);
                Log.e(TAG, t.getMessage(), t);

                Bundle copyBundle = new Bundle();
                copyBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, t.getMessage());
                copyBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share_link_error");
                analytics.logEvent(FirebaseAnalytics.Event.SHARE, copyBundle);
            }

            @Override
            public void onResponse(Call<ApiResponse<DeviceReportResponse>> call, Response<ApiResponse<DeviceReportResponse>> response) {
                // Only a body with non-null data yields a link. A null body, which Retrofit
                // returns for a non-2xx status, or null data leaves reportUrl null and shows
                // nothing.
                ApiResponse<DeviceReportResponse> responseBody = response.body();
                if (responseBody != null) {
                    DeviceReportResponse responseData = responseBody.getData();
                    if (responseData != null) {
                        reportUrl = responseData.getPreferredReportUrl();
                        copyReportUrl(reportUrl);


                        Bundle copyBundle = new Bundle();
                        copyBundle.putString(FirebaseAnalytics.Param.ITEM_ID, responseData.getId());
                        copyBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share_link_success");
                        analytics.logEvent(FirebaseAnalytics.Event.SHARE, copyBundle);
                    }
                }
            }
        });
    }

    private void copyReportUrl(String url) {
        // A null or empty URL hides the result view. Otherwise the link goes to the clipboard, a
        // toast and the result text confirm it, and the view is shown so a later tap can copy it
        // again.
        if (!TextUtils.isEmpty(url)) {
            ClipData clip = ClipData.newPlainText("Camera Report URL", url);
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(context, context.getText(R.string.copied_link_to_clipboard), Toast.LENGTH_LONG).show();
            String displayMsg = context.getString(R.string.copied_report_url_to_clipboard, url);
            shareResultView.setText(displayMsg);
            Bundle copyBundle = new Bundle();
            copyBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
            analytics.logEvent("link_2_clipboard", copyBundle);
            shareResultView.setVisibility(View.VISIBLE);
        } else {
            shareResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread through mainHandler.
     */
    private void enableButtons() {
        sendButton.setEnabled(true);
        copyButton.setEnabled(true);
        webReportButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the single inspection as soon as the fragment is created, before any view exists.
        // The rows it posts need reportContainer, which onViewCreated sets.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // onViewCreated later replaces this with the application context.
        context = getContext();
        DeviceInspectorApplication application = ((DeviceInspectorApplication) getActivity().getApplication());
        application.getExecutor().submit(this::runInspection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The view is kept when the pager destroys it, so the rows and enabled buttons that the
        // one inspection posted are still there when the tab comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void inspectCameras() {
        // Clears the text and the web report so a repeated run does not duplicate content. Then,
        // for each camera, it builds a CameraReport, keeps it for upload and writes its sections
        // in a fixed order. loops is the camera index that drives row shading.
        reportText.setLength(0);
        appendDeviceInfo();
        CameraInspector inspector = new CameraInspector();
        Map<String, CameraCharacteristics> cameraChars = inspector.getCharacteristics(context);
        // This local context shadows the field and is only used for the hardware level label
        // string.
        final Context context = getContext();
        webReport.clearCameraReports();
        int loops = 0;
        for (Map.Entry<String, CameraCharacteristics> entry : cameraChars.entrySet()) {
            String id = entry.getKey();
            CameraReport cameraReport = new CameraReport();
            cameraReport.inspect(id, entry.getValue());
            webReport.addCameraReport(cameraReport);
            appendCameraInfo(context, loops, cameraReport);
            appendExposureModes(loops, cameraReport);
            appendCompensationRange(loops, cameraReport);
            appendCompensationStep(loops, cameraReport);
            appendTargetFpsRanges(loops, cameraReport);
            appendFocusModes(loops, cameraReport);
            appendWhiteBalanceModes(loops, cameraReport);
            appendCaptureModes(loops, cameraReport);
            appendCapabilities(loops, cameraReport);
            appendStabilizationModes(loops, cameraReport);
            appendPreviewSizes(loops, cameraReport);
            appendPhotoSizes(loops, cameraReport);
            appendVideoSizes(loops, cameraReport);
            loops++;
        }
        // Queued behind every row post on the same looper, so the buttons turn on only after all
        // rows have been added.
        mainHandler.post(this::enableButtons);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A kept view already has its rows, listeners and button states.
        if (reportContainer != null) {
            return;
        }
        // On first creation only, this finds the views, starts the three action buttons disabled
        // until the inspection ends, and wires their handlers.
        reportContainer = view.findViewById(R.id.report_container_table);
        // The application context outlives the view and serves the clipboard, the strings and the
        // upload.
        context = view.getContext().getApplicationContext();
        sendButton = view.findViewById(R.id.btn_send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this::sendEmail);
        copyButton = view.findViewById(R.id.btn_copy);
        copyButton.setEnabled(false);
        copyButton.setOnClickListener(this::copyData);
        webReportButton = view.findViewById(R.id.btn_web_report);
        shareResultView = view.findViewById(R.id.share_report_result);
        webReportButton.setEnabled(false);
        webReportButton.setOnClickListener(this::uploadReport);
        // Tapping the result text copies the stored link again.
        shareResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyReportUrl(reportUrl);
            }
        });
    }

}
