package com.pelravan.device.inspector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the app in Robolectric and gives the host device cameras. */
final class InspectorHost {

    /**
     * Launches the manifest's launcher activity as a new process would, without an earlier test's
     * screen measurement, and lets the camera inspection finish and post its rows.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        clearStatic(DisplayInfoFragment.class, "screenInfoReady");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String activity = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        ActivityController<MainActivity> controller = (ActivityController<MainActivity>)
                Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), launcher).setup();
        DeviceInspectorApplication app = (DeviceInspectorApplication) controller.get().getApplication();
        app.getExecutor().shutdown();
        app.getExecutor().awaitTermination(10, TimeUnit.SECONDS);
        idle();
        return controller;
    }

    static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == boolean.class ? false : null);
    }

    /**
     * Camera "0": back, FULL, with compensation, RAW, optical stabilization and sizes. Camera "1":
     * front, LEGACY, no compensation ([0, 0]), burst, a logical multi-camera of
     * physical cameras 2 and 3 and an unnamed capability 99, video stabilization, no stream map.
     */
    static void addTwoCameras(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics b = shadowOf(back);
        b.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        b.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        b.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1, 2});
        b.set(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE, true);
        b.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        b.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        b.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        b.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 4});
        b.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{1});
        b.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0, 3});
        b.set(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, new int[]{0, 1});
        b.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(4000, 3000))
                .addOutputSize(new Size(1920, 1080))
                .build());
        shadowOf(manager).addCamera("0", back);

        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics f = shadowOf(front);
        f.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        f.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        f.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{1});
        f.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(0, 0));
        f.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1, 5});
        f.set(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE, true);
        f.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{6, 11, 99});
        f.set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS, "2\u00003\u0000".getBytes());
        f.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, new int[]{1});
        shadowOf(manager).addCamera("1", front);
    }
}
