/*
 * Launches the app on a 360 by 640 dp portrait xhdpi display and checks the values the screen and
 * system tabs show. A rotation must refresh the screen tab in place.
 */
package com.pelravan.device.inspector;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On a 720 * 1280 px display at 320 dpi (xhdpi, density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ScreenAndSystemTabTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void screenTabShowsTheDisplay() throws Exception {
        View page = InspectorHost.page(InspectorHost.launch().get(), 1);

        // The diagonal is sqrt(720² + 1280²), about 1468.6 px, which at 320 dpi is about 4.59
        // inches, shown to one decimal as 4.6.
        assertEquals("4.6", text(page, R.id.screen_size_val));
        assertEquals("720 * 1280 pixels", text(page, R.id.screen_res_val));
        assertEquals("320 dpi", text(page, R.id.screen_density_val));
        // 720 * 1280 reduces to 9:16, shown with the longer side first as 16:9, and 16 / 9 gives
        // 1.78.
        assertEquals("16:9, 1.78", text(page, R.id.full_screen_ratio_val));
        // Bar heights are shown in pixels and in dp; at density 2, 48 px is 24.0 dp and 96 px is
        // 48.0 dp.
        assertEquals("48 pixels, 24.0 dp", text(page, R.id.status_bar_height_val));
        assertEquals("96 pixels, 48.0 dp", text(page, R.id.nav_bar_height_val));
    }

    @Test
    public void rotationMeasuresTheScreenAgain() throws Exception {
        ActivityController<MainActivity> controller = InspectorHost.launch();
        View page = InspectorHost.page(controller.get(), 1);
        assertEquals("720 * 1280 pixels", text(page, R.id.screen_res_val));

        // Adding the land qualifier swaps width and height, and configurationChange hands the new
        // configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration rotated = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        controller.configurationChange(rotated);
        InspectorHost.idle();

        // The tab's view is the same object after rotation, so the new values must come from
        // measuring again in place, not from a rebuilt page.
        assertEquals(page, InspectorHost.page(controller.get(), 1));
        assertEquals("1280 * 720 pixels", text(page, R.id.screen_res_val));
        assertEquals("16:9, 1.78", text(page, R.id.full_screen_ratio_val));
    }

    @Test
    public void systemTabShowsTheBuildAndRuntime() throws Exception {
        MainActivity activity = InspectorHost.launch().get();
        View page = InspectorHost.page(activity, 2);

        assertEquals(Build.VERSION.RELEASE, text(page, R.id.android_ver_val));
        // The API level is expected as 35, the SDK level these tests run at.
        assertEquals("35", text(page, R.id.api_level_val));
        assertEquals(Build.MODEL, text(page, R.id.device_model_val));
        assertEquals(Build.MANUFACTURER, text(page, R.id.manufacturer_val));
        // The runtime label prefixes the java.vm.version property; DisplayRulesTest covers the
        // Dalvik case.
        assertEquals("ART " + System.getProperty("java.vm.version"), text(page, R.id.jvm_ver_val));
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(am.getDeviceConfigurationInfo().getGlEsVersion(), text(page, R.id.opengl_ver_val));
    }
}
