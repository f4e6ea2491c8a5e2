/*
 * Base fragment that looks up device facts and caches them in static fields shared by every
 * instance and subclass. loadScreenMetrics measures the display and system bars once per process,
 * and a forced reload refreshes them after a configuration change. The VM and OpenGL ES strings
 * are computed lazily on first request. Subclasses call super.onViewCreated before binding their
 * views, so the static values are filled before they are read.
 */
package com.pelravan.device.inspector;

import app.util.AspectRatio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class InspectionFragment extends Fragment {

    /**
     * Null until getGlEsVersion first runs; after that, reused for the life of the process.
     */
    public static String glEsVersion;

    /**
     * Set only after every screen field below has been written, so a true value means a complete
     * set.
     */
    public static boolean metricsLoaded;
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
    public static AspectRatio screenRatio;
    public static String screenDiagonal;
    public static int statusBarHeightPx;
    public static float statusBarHeightDp;
    public static int navBarHeightPx;
    public static float navBarHeightDp;

    public static String jvmVersion;
    /**
     * Labels the VM Dalvik when java.vm.version starts with "1." and ART otherwise, then appends
     * the raw version. For example, "2.1.0" gives "ART 2.1.0", and a missing property gives "ART
     * null". The result is cached after the first call.
     */
    public static String getJvmVersion() {
        if (jvmVersion == null) {
            String vmVersion = System.getProperty("java.vm.version");
            jvmVersion = String.format("%s %s",
                    vmVersion != null && vmVersion.startsWith("1.") ? "Dalvik" : "ART",
                    vmVersion
            );
        }

        return jvmVersion;
    }

    /** OpenGL ES version, looked up once and cached. */
    public static String getGlEsVersion(Context context) {
        if (glEsVersion == null) {
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            glEsVersion = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
        }
        return glEsVersion;
    }

    /**
     * Returns at once when the values are cached, unless forceReload is set. Otherwise it
     * recomputes size, ratio, density, diagonal and bar heights.
     */
    public final void loadScreenMetrics(Context context, boolean forceReload) {
        if (metricsLoaded && !forceReload) return;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        // getRealSize reports the full display without subtracting system decorations, so width
        // and height include the bars.
        windowManager.getDefaultDisplay().getRealSize(screenSize);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        screenRatio = new AspectRatio(screenWidth, screenHeight);

        // Screen diagonal
        DisplayMetrics deviceMetrics = requireContext().getResources().getDisplayMetrics();

        densityDpi = deviceMetrics.densityDpi;

        // Pixels divided by the physical dpi of each axis give inches. For example, 1080 x 2340 at
        // 400 dpi gives 2.7 and 5.85, so the diagonal is sqrt(41.5125) ≈ 6.443.
        double widthInches = (double) screenSize.x / deviceMetrics.xdpi;
        double heightInches = (double) screenSize.y / deviceMetrics.ydpi;
        double diagonalInches = Math.sqrt(
                Math.pow(widthInches, 2) +
                        Math.pow(heightInches, 2)
        );
        // Rounds to one decimal, so 6.443 becomes round(64.43)=64, then 6.4, stored as "6.4".
        screenDiagonal = String.valueOf(
                (double) Math.round(diagonalInches * 10) / 10);

        Resources resources = requireContext().getResources();

        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarHeightId > 0 ?
                resources.getDimensionPixelSize(statusBarHeightId) :
                0;

        statusBarHeightPx = statusBarHeight;
        // Converts to dp using the system density, and the int cast truncates the result. For
        // example, 80 px at density 3.0 gives 26.67, stored as 26.0.
        statusBarHeightDp = (int) (statusBarHeightPx / Resources.getSystem().getDisplayMetrics().density);

        int navBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = navBarHeightId > 0 ?
                resources.getDimensionPixelSize(navBarHeightId) :
                0;
        navBarHeightPx = navBarHeight;
        navBarHeightDp = (int) (navBarHeightPx / Resources.getSystem().getDisplayMetrics().density);

        metricsLoaded = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadScreenMetrics(getContext(), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadScreenMetrics(getContext(), false);
    }
}
