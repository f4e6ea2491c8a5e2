/*
 * Robolectric tests of the camera report model. A shadow CameraManager that throws for camera "1"
 * shows that CameraInspector.getCharacteristics drops a camera it can't read and keeps the others.
 * The test checks HardwareSupportLevel.fromIntValue against each platform level constant, against
 * null and against an unknown value. CameraReport.inspect runs twice on one object to show that
 * the second call rebuilds every field from the new characteristics alone and keeps nothing from
 * the first camera.
 */
package com.pelravan.device.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;
import android.util.Rational;

import com.pelravan.device.inspector.CameraInspector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraReportTest {

    /** A camera manager whose camera "1" can't be read. */
    @Implements(CameraManager.class)
    public static class ShadowUnreadableCameraManager extends ShadowCameraManager {
        @Implementation
        @Override
        protected CameraCharacteristics getCameraCharacteristics(String cameraId) {
            if (cameraId.equals("1")) {
                throw new IllegalArgumentException("unreadable");
            }
            return super.getCameraCharacteristics(cameraId);
        }
    }

    @Test
    @Config(shadows = ShadowUnreadableCameraManager.class)
    public void unreadableCameraIsLeftOut() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Both cameras get the same empty characteristics, so the only difference between them is
        // the thrown exception.
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());

        // The result holds just "0": the failing camera is left out, no exception escapes, and the
        // readable camera is still kept.
        assertEquals(Collections.singleton("0"),
                new CameraInspector().getCharacteristics(RuntimeEnvironment.getApplication()).keySet());
    }

    @Test
    public void hardwareLevelMapsEachPlatformValueAndNothingElse() {
        // These ints are the platform's INFO_SUPPORTED_HARDWARE_LEVEL values: LIMITED 0, FULL 1,
        // LEGACY 2, LEVEL_3 3, EXTERNAL 4.
        assertEquals(HardwareSupportLevel.LEGACY, HardwareSupportLevel.fromIntValue(2));
        assertEquals(HardwareSupportLevel.LIMITED, HardwareSupportLevel.fromIntValue(0));
        assertEquals(HardwareSupportLevel.FULL, HardwareSupportLevel.fromIntValue(1));
        assertEquals(HardwareSupportLevel.LEVEL_3, HardwareSupportLevel.fromIntValue(3));
        assertEquals(HardwareSupportLevel.EXTERNAL, HardwareSupportLevel.fromIntValue(4));
        assertNull(HardwareSupportLevel.fromIntValue(null));
        // An int that matches no level gives null instead of throwing.
        assertNull(HardwareSupportLevel.fromIntValue(7));
    }

    @Test
    public void inspectRefillsTheReportFromTheNewCameraAlone() {
        CameraCharacteristics first = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(first).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_EXTERNAL);
        shadowOf(first).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1});
        // android.util.Range prints as "[-2, 2]", which the later string check relies on.
        shadowOf(first).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf(first).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        // 3 and 6 are the platform's RAW and BURST_CAPTURE capability values; 42 matches no known
        // name and is reported as the plain string "42", in its original order.
        shadowOf(first).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{3, 6, 42});
        CameraReport report = new CameraReport();
        report.inspect("7", first);
        assertEquals(CameraFacing.EXTERNAL, report.getFacing());
        assertEquals("[-2, 2]", report.getCompensationRange().toString());
        assertEquals("1/3", report.getCompensationStep());
        assertEquals(Arrays.asList("RAW", "BURST_CAPTURE", "42"), report.getAvailableCapabilities());
        // Both flags are true because RAW and BURST_CAPTURE appear in the capability list.
        assertTrue(report.isRawCaptureAvailable());
        assertTrue(report.isBurstCaptureAvailable());

        // The second camera sets no lens facing, hardware level, compensation range or stream
        // sizes, so each of those must come back empty instead of keeping the first camera's
        // values.
        CameraCharacteristics second = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(second).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{1});
        // Rational(0, 0) is NaN, and the report turns it into a null step instead of a string.
        shadowOf(second).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(0, 0));
        shadowOf(second).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[0]);
        report.inspect("8", second);
        assertEquals("8", report.getCameraId());
        // With no LENS_FACING the facing is UNKNOWN, not the EXTERNAL left over from the first
        // call.
        assertEquals(CameraFacing.UNKNOWN, report.getFacing());
        assertNull(report.getHardwareSupportLevel());
        // The exposure modes are replaced by [1], not merged with the earlier [0, 1].
        assertEquals(Collections.singletonList(1), report.getExposureModes());
        assertNull(report.getCompensationRange());
        assertNull(report.getCompensationStep());
        assertTrue(report.getAvailableCapabilities().isEmpty());
        assertFalse(report.isRawCaptureAvailable());
        assertFalse(report.isBurstCaptureAvailable());
        assertTrue(report.getSupportedPhotoSizes().isEmpty());
    }
}
