/*
 * Robolectric tests of the web report upload. Before each test a local ReportServer starts on a
 * free port, the BaseUrl.URL_SETTING system property points the app at it, cameras are added
 * through InspectorHost.addTwoCameras and MainActivity is launched. The main test presses the
 * upload button, then checks the form the server got, the report JSON inside it, the link put on
 * the clipboard, the result text, the toast and the logged share event. Other tests cover an
 * upload that fails with the server stopped, hiding a result that has no link, and choosing the
 * short link over the report URL.
 */
package com.pelravan.device.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelravan.device.models.DeviceReportResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.common.util.AppIdentity;
import app.util.BaseUrl;
import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class WebReportTest {
    private ReportServer server;
    private MainActivity activity;
    private View upload;
    private TextView result;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 lets the system pick a free port; url() later reads the port actually bound.
        server = ReportServer.start(0);
        // The property is JVM-wide, so it is set before the activity is launched and cleared again
        // in stopServer so that it does not carry over into later tests.
        System.setProperty(BaseUrl.URL_SETTING, server.url());
        InspectorHost.addTwoCameras(RuntimeEnvironment.getApplication());
        activity = InspectorHost.launch().get();
        // Page 0 of the activity holds both the upload button and the result view.
        View page = InspectorHost.page(activity, 0);
        upload = page.findViewById(R.id.btn_web_report);
        result = page.findViewById(R.id.share_report_result);
    }

    @After
    public void stopServer() {
        System.clearProperty(BaseUrl.URL_SETTING);
        server.stop();
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied yet, since getPrimaryClip then gives null; the test
        // calls this only after a copy or an explicit setPrimaryClip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void uploadPostsTheReportFormAndShowsTheLink() throws Exception {
        upload.performClick();
        // The upload does not finish inside performClick, so the test idles until the result view
        // turns visible.
        InspectorHost.idleUntil(() -> result.getVisibility() == View.VISIBLE);

        List<Map<String, String>> received = server.received();
        // One click must produce exactly one post.
        assertEquals(1, received.size());
        Map<String, String> form = received.get(0);
        assertEquals("2", form.get("format_ver"));
        assertEquals("0.9.23", form.get("app_version"));
        assertEquals("29", form.get("app_version_code"));
        assertEquals("com.pelravan.device.inspector", form.get("app_id"));
        assertEquals(AppIdentity.getId(activity), form.get("installation_id"));
        // The form's "report" field carries the whole report as a JSON string, so it is parsed
        // again to check nested values.
        JsonObject report = new Gson().fromJson(form.get("report"), JsonObject.class);
        JsonArray cameras = report.getAsJsonArray("camera_list");
        assertEquals(2, cameras.size());
        // The list keeps camera order: index 0 is camera "0" facing back, and index 1 faces front.
        JsonObject back = cameras.get(0).getAsJsonObject();
        assertEquals("0", back.get("camera_id").getAsString());
        assertEquals("BACK", back.get("facing").getAsString());
        assertEquals("FULL", back.get("supported_level").getAsString());
        assertEquals(-12, back.getAsJsonObject("compensation_range").get("lower").getAsInt());
        assertEquals(4000, back.getAsJsonArray("jpeg_photo_sizes").get(0).getAsJsonObject().get("w").getAsInt());
        assertEquals("FRONT", cameras.get(1).getAsJsonObject().get("facing").getAsString());
        // The expected size comes from getRealSize, the full display including system bars, and
        // not from the window size.
        Point size = new Point();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        assertEquals(size.x, report.get("screen_width").getAsInt());
        assertEquals(size.y, report.get("screen_height").getAsInt());
        assertTrue(report.get("jvm_ver").getAsString().startsWith("ART "));
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(am.getDeviceConfigurationInfo().getGlEsVersion(), report.get("open_gl_ver").getAsString());

        String link = clipboardText();
        // ReportServer's id is 24 hex characters, 12 bytes of SHA-256, and its short_link keeps
        // only the first 8, so a match here shows that the short link was the one copied.
        assertTrue(link, link.matches(server.url() + "/camera2/report/[0-9a-f]{8}"));
        assertEquals(activity.getString(R.string.copied_report_url_to_clipboard, link), result.getText().toString());
        assertEquals(activity.getString(R.string.copied_link_to_clipboard), ShadowToast.getTextOfLatestToast());
        // After a successful upload the button stays disabled.
        assertFalse(upload.isEnabled());
        // The expected text is the event name followed by " key=value" for each param, which is
        // how the FirebaseAnalytics stub writes events to the log.
        assertTrue(CameraTabTest.loggedEvents().contains("link_2_clipboard content_type=text"));

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("other", "other"));
        // The clipboard was overwritten first, so getting the link back proves that tapping the
        // result copies it again.
        result.performClick();
        assertEquals(link, clipboardText());
    }

    @Test
    public void resultWithoutLinkHidesOnTap() {
        // The view is made visible without any upload, so no link is attached when it is tapped.
        result.setVisibility(View.VISIBLE);
        result.performClick();
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test
    public void failedUploadShowsTheErrorAndEnablesTheButtonAgain() throws Exception {
        // The server is stopped before the click so that the request fails.
        server.stop();
        upload.performClick();
        // The button is disabled as soon as the upload starts, before any answer.
        assertFalse(upload.isEnabled());
        InspectorHost.idleUntil(upload::isEnabled);

        assertTrue(upload.isEnabled());
        // Formatting the error string with an empty argument gives its fixed prefix, because the
        // error text after it varies.
        String prefix = activity.getString(R.string.copied_report_url_error, "");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix));
        assertEquals(View.GONE, result.getVisibility());
    }

    @Test
    public void preferredReportUrlFallsBackToTheReportUrl() {
        Gson gson = new Gson();
        // A non-empty short_link is preferred; with an empty short_link the second case falls back
        // to report_url.
        assertEquals("https://s/1", gson.fromJson("{\"report_url\":\"https://r/1\",\"short_link\":\"https://s/1\"}",
                DeviceReportResponse.class).getPreferredReportUrl());
        assertEquals("https://r/1", gson.fromJson("{\"report_url\":\"https://r/1\",\"short_link\":\"\"}",
                DeviceReportResponse.class).getPreferredReportUrl());
    }
}
