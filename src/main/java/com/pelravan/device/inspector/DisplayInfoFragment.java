/*
 * A base fragment that measures the screen and caches runtime version strings in static fields, so
 * every subclass instance in the process shares one copy. refreshScreenInfo fills the screen
 * fields. The screenInfoReady flag makes later unforced calls return early. onViewCreated asks for
 * an unforced refresh and onConfigurationChanged forces one. Subclasses read the protected statics
 * after calling super, so the values are in place before they bind them. getVmVersion and
 * getGlEsVersion each compute their string once and return the cached copy afterwards.
 */
package com.pelravan.device.inspector;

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

import app.util.AspectRatio;
import app.util.DpConverter;

public class DisplayInfoFragment extends Fragment {
    /**
     * Static, so the VM string built by getVmVersion is shared by every instance and is built at
     * most once per process.
     */
    private static String cachedJvmVersion;

    protected static int screenWidthPx;
    protected static int screenHeightPx;
    protected static int screenDensityDpi;
    protected static AspectRatio screenAspect;
    protected static String screenSizeInches;
    /**
     * Becomes true only after the last field in refreshScreenInfo is written, so an unforced call
     * never returns early with half-filled values.
     */
    private static boolean screenInfoReady = false;

    protected static int statusBarHeightPx;
    protected static float statusBarHeightDp;
    protected static int navBarHeightPx;
    protected static float navBarHeightDp;

    // region OpenGL
    private static String cachedGlEsVersion;

    // endregion
    // region Screen, with DpConverter
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forced, because a rotation swaps width and height and the cached values would otherwise
        // stay stale.
        refreshScreenInfo(getContext(), true);
    }

    /**
     * When force is false and another instance already measured, nothing is read again. It reads
     * getResources(), so it runs from the lifecycle callbacks where the fragment is attached.
     */
    protected void refreshScreenInfo(Context context, boolean force) {
        if (screenInfoReady && !force)
            return;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        screenWidthPx = size.x;
        screenHeightPx = size.y;
        // The aspect ratio is built from the real pixel size, which includes the system bars.
        screenAspect = new AspectRatio(size.x, size.y);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenDensityDpi = dm.densityDpi;
        // Diagonal in inches, rounded to one decimal
        double w = (double) size.x / dm.xdpi;
        double h = (double) size.y / dm.ydpi;
        // Example: 1080 by 2160 px at 400 dpi on both axes gives 2.7 and 5.4 inches, a diagonal of
        // about 6.037, times 10 is 60.37, rounded to 60, divided by 10 gives "6.0".
        screenSizeInches = String.valueOf((double) Math.round(Math.sqrt(Math.pow(w, 2d) + Math.pow(h, 2d)) * 10d) / 10d);

        Resources resources = getResources();
        // The bar height is looked up by its public system resource name. An id of 0 means the
        // name is not defined, and the height is then recorded as 0.
        int sbHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int sbHeightPx = sbHeightId > 0 ? resources.getDimensionPixelSize(sbHeightId) : 0;
        statusBarHeightPx = sbHeightPx;
        statusBarHeightDp = DpConverter.INSTANCE.pxToDp(sbHeightPx);

        int nbHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int nbHeightPx = nbHeightId > 0 ? resources.getDimensionPixelSize(nbHeightId) : 0;
        navBarHeightPx = nbHeightPx;
        navBarHeightDp = DpConverter.INSTANCE.pxToDp(nbHeightPx);
        // Set last, so the flag only claims readiness once every shared field has been written.
        screenInfoReady = true;
    }
    // endregion

    protected String getVmVersion() {
        if (cachedJvmVersion == null) {
            final String vm = System.getProperty("java.vm.version");
            // A version beginning with "1." is labelled Dalvik and anything else ART. For example
            // "2.1.0" gives "ART 2.1.0".
            final String vmName = vm != null && vm.startsWith("1.") ? "Dalvik" : "ART";
            cachedJvmVersion = String.format("%s %s", vmName, vm);
        }
        return cachedJvmVersion;
    }

    protected String getGlEsVersion(Context context) {
        // The context is used only on the first call. Later calls return the cached string
        // whatever context is passed.
        if (cachedGlEsVersion == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            cachedGlEsVersion = am.getDeviceConfigurationInfo().getGlEsVersion();
        }
        return cachedGlEsVersion;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unforced: if another fragment already measured the screen, those shared values are
        // reused.
        refreshScreenInfo(getContext(), false);
    }
}
