/*
 * Checks the camera tab against the two cameras that InspectorHost adds before each launch. It
 * covers the report table's rows and their shading, the enabled buttons, and what the send and
 * copy buttons hand to other apps. Each test starts on the first page after the inspection has
 * posted its rows. Rows are grouped per camera by the "Camera Facing" row that starts each group.
 * Analytics events are read back from Robolectric's record of the FirebaseAnalytics log tag.
 */
package com.pelravan.device.inspector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
    private MainActivity activity;
    private View page;

    /**
     * The cameras must be added before launch, because launch lets the inspection run to its end
     * and the inspection reads them then.
     */
    @Before
    public void launchWithTwoCameras() throws Exception {
        InspectorHost.addTwoCameras(RuntimeEnvironment.getApplication());
        activity = InspectorHost.launch().get();
        page = InspectorHost.page(activity, 0);
    }

    @Test
    public void inspectionShowsEachCamerasRowsShadesTheOddOneAndEnablesButtons() {
        ViewGroup table = page.findViewById(R.id.report_container_table);
        List<Map<String, String>> cameras = new ArrayList<>();
        List<Boolean> shaded = new ArrayList<>();
        // Walks the rows in table order; each "Camera Facing" row opens a new map and records
        // whether that camera's rows are shaded.
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.row_item_name)).getText().toString();
            if (name.equals("Camera Facing")) {
                cameras.add(new LinkedHashMap<>());
                shaded.add(row.getBackground() != null);
            }
            // Every row must share its group's shading; a table whose first row is not "Camera
            // Facing" fails here, since shaded is still empty.
            assertEquals(shaded.get(shaded.size() - 1), row.getBackground() != null);
            cameras.get(cameras.size() - 1).put(name, ((TextView) row.findViewById(R.id.row_item_val)).getText().toString());
        }
        // The first camera's rows are plain and the second's shaded, so shading alternates per
        // camera rather than per row.
        assertEquals(Arrays.asList(false, true), shaded);

        Map<String, String> back = cameras.get(0);
        // LinkedHashMap keeps insertion order, so this pins the back camera's row order; it has no
        // "Physical Camera Ids" row, which only the front camera shows.
        assertEquals(Arrays.asList("Camera Facing", "Camera Id", "Hardware Support Level", "Exposure",
                "AE Lock Available?", "Compensation Range", "Compensation Step", "Target FPS Ranges", "Focus modes",
                "White balance", "AWB Lock Available?", "Capture", "Available Capabilities", "Stabilization modes",
                "Preview Sizes", "Photo Sizes", "Video Sizes"), new ArrayList<>(back.keySet()));
        assertEquals("BACK", back.get("Camera Facing"));
        assertEquals("0", back.get("Camera Id"));
        // Every level is listed from LEVEL_3 down to LEGACY, with a check only on the camera's own
        // level, FULL here.
        assertEquals("✗ LEVEL_3\n✓ FULL\n✗ LIMITED\n✗ EXTERNAL\n✗ LEGACY", back.get("Hardware Support Level"));
        assertEquals("✓ Manual exposure\n✓ Auto exposure\n✗ Auto exposure, always flash\n✓ Auto exposure, auto flash\n"
                + "✗ Auto exposure, auto flash, red eye reduction", back.get("Exposure"));
        assertEquals("✓ AE Lock", back.get("AE Lock Available?"));
        // Ranges show as "[lower, upper]", and the step shows as the Rational 1/6.
        assertEquals("[-12, 12]", back.get("Compensation Range"));
        assertEquals("1/6", back.get("Compensation Step"));
        assertEquals("[15, 30]", back.get("Target FPS Ranges"));
        assertEquals("✓ Manual focus\n✗ Auto focus\n✓ Auto focus continuous picture\n✗ Auto focus continuous video\n"
                + "✗ Auto focus macro\n✗ Auto focus EDOF", back.get("Focus modes"));
        assertEquals("✗ AWB lock", back.get("AWB Lock Available?"));
        assertEquals("✓ RAW capture\n✗ Burst capture", back.get("Capture"));
        // Capabilities are listed by name, one per line, in the order the camera reports them.
        assertEquals("BACKWARD_COMPATIBLE\nRAW", back.get("Available Capabilities"));
        assertEquals("✓ Optical\n✗ Video", back.get("Stabilization modes"));
        // Sizes show width * height and the reduced ratio; 4000 * 3000 reduces to 4:3.
        assertEquals("1920 * 1080 (16:9)", back.get("Preview Sizes"));
        assertEquals("4000 * 3000 (4:3)", back.get("Photo Sizes"));
        assertEquals("1920 * 1080 (16:9)", back.get("Video Sizes"));

        Map<String, String> front = cameras.get(1);
        assertEquals("FRONT", front.get("Camera Facing"));
        // The front camera is a logical multi-camera, so it gets an extra row listing its physical
        // ids.
        assertEquals("[2, 3]", front.get("Physical Camera Ids"));
        assertEquals("✗ LEVEL_3\n✗ FULL\n✗ LIMITED\n✗ EXTERNAL\n✓ LEGACY", front.get("Hardware Support Level"));
        // The front camera's compensation range is [0, 0] and it has no FPS ranges, so neither row
        // appears; Photo Sizes, by contrast, still appears with an empty value.
        assertFalse(front.containsKey("Compensation Range"));
        assertFalse(front.containsKey("Target FPS Ranges"));
        assertEquals("✓ AWB lock", front.get("AWB Lock Available?"));
        assertEquals("✗ RAW capture\n✓ Burst capture", front.get("Capture"));
        // The unnamed capability 99 is shown as its number, after the named ones.
        assertEquals("BURST_CAPTURE\nLOGICAL_MULTI_CAMERA\n99", front.get("Available Capabilities"));
        assertEquals("✗ Optical\n✓ Video", front.get("Stabilization modes"));
        assertEquals("", front.get("Photo Sizes"));

        // All three buttons are enabled once the inspection has run.
        assertTrue(page.findViewById(R.id.btn_send).isEnabled());
        assertTrue(page.findViewById(R.id.btn_copy).isEnabled());
        assertTrue(page.findViewById(R.id.btn_web_report).isEnabled());
    }

    @Test
    public void returningToTheTabAfterItsViewWasDestroyedStillShowsRowsAndEnabledButtons() {
        // Moving to position 2 puts the first page outside the pager's range, so its view is
        // destroyed; coming back must rebuild the same number of rows, neither adding nor losing
        // any, and keep the buttons enabled.
        int rows = ((ViewGroup) page.findViewById(R.id.report_container_table)).getChildCount();
        InspectorHost.page(activity, 2);
        View again = InspectorHost.page(activity, 0);

        assertEquals(rows, ((ViewGroup) again.findViewById(R.id.report_container_table)).getChildCount());
        assertTrue(again.findViewById(R.id.btn_send).isEnabled());
        assertTrue(again.findViewById(R.id.btn_copy).isEnabled());
        assertTrue(again.findViewById(R.id.btn_web_report).isEnabled());
    }

    @Test
    public void sendOpensEmailChooserWithTheReport() {
        // The click runs at once, and the chooser is read back from the intents the activity
        // started.
        page.findViewById(R.id.btn_send).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.sending_email), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent carries a mailto: selector, which limits the chooser to email apps, and
        // carries the report in EXTRA_TEXT.
        assertEquals("mailto:", send.getSelector().getData().toString());
        assertArrayEquals(new String[]{"camera2-reports@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Camera2 Supported Features", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        // The report opens with model and manufacturer lines taken from Build.
        assertTrue(report.startsWith("Model:" + Build.MODEL + "\nManufacturer:" + Build.MANUFACTURER + "\n"));
        // Each camera section follows a dashed separator and writes flags as name:1 or name:0,
        // where the table uses check marks.
        assertTrue(report, report.contains("------------------------------------------\n"
                + "Camera ID: 0\nCamera Facing: BACK\nHardware Support Level:FULL\n"
                + "Manual exposure:1\nAuto exposure:1\nAuto exposure, always flash:0\nAuto exposure, auto flash:1\n"
                + "Auto exposure, auto flash, red eye reduction:0\nAE Lock:1\n"
                + "Compensation Range: [-12, 12]\nCompensation Step: 1/6\nTarget FPS  Range: [15, 30]\n"
                + "Manual focus:1\nAuto focus:0\nAuto focus macro:0\nAuto focus continuous picture:1\n"));
        assertTrue(report, report.contains("RawCapture:1\nBurstCapture:0\n"
                + "availableCapability: BACKWARD_COMPATIBLE\navailableCapability: RAW\nStabilization Mode: Optical\n"
                + "previewSize: 1920 * 1080 (16:9)\nphotoSize: 4000 * 3000 (4:3)\nvideoSize: 1920 * 1080 (16:9)\n"));
        // The front camera's section comes next, with its physical ids right after its facing.
        assertTrue(report, report.contains("Camera ID: 1\nCamera Facing: FRONT\nPhysical Camera Ids: [2, 3]\n"
                + "Hardware Support Level:LEGACY\n"));
        // The report ends with the front camera's last capability and stabilization lines, with
        // nothing after them.
        assertTrue(report, report.endsWith("availableCapability: 99\nStabilization Mode: Video\n"));
        // Compensation Range appears once, so only the back camera writes it.
        assertEquals(report.indexOf("Compensation Range"), report.lastIndexOf("Compensation Range"));
        // Sending logs an analytics event with the text content type.
        assertTrue(loggedEvents().contains("start_email content_type=text"));
    }

    @Test
    public void copyPutsTheReportOnTheClipboard() {
        // Copying puts the same report text on the clipboard and confirms with a toast.
        page.findViewById(R.id.btn_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("Model:" + Build.MODEL + "\n"));
        assertTrue(copied.contains("Camera ID: 0\n"));
        assertTrue(copied.contains("Camera ID: 1\n"));
        assertEquals(activity.getString(R.string.copied_data_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertTrue(loggedEvents().contains("data_2_clipboard content_type=text"));
    }

    /**
     * Collects the message of each entry logged under the FirebaseAnalytics tag, in the order it
     * was logged.
     */
    static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }
}
