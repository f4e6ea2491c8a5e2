/*
 * Shows the cached screen metrics from the base fragment in the fragment_screen layout and rebinds
 * them after each configuration change.
 */
package com.pelravan.device.inspector;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenFragment extends InspectionFragment {

    /**
     * Writes each static metric into its text view. It depends on loadScreenMetrics having run
     * first, because screenRatio is null until then. The dp values print with one decimal, which
     * is always .0 because they were truncated.
     */
    public final void bindScreenViews(View view) {
        ((TextView) view.findViewById(R.id.screen_size_val))
                .setText(screenDiagonal);
        ((TextView) view.findViewById(R.id.screen_res_val))
                .setText(String.format("%d * %d pixels", screenWidth, screenHeight));
        ((TextView) view.findViewById(R.id.screen_density_val))
                .setText(String.format("%d dpi", densityDpi));
        ((TextView) view.findViewById(R.id.full_screen_ratio_val))
                .setText(screenRatio.describe());
        ((TextView) view.findViewById(R.id.status_bar_height_val))
                .setText(String.format("%d pixels, %.1f dp",
                        statusBarHeightPx,
                        statusBarHeightDp
                ));
        ((TextView) view.findViewById(R.id.nav_bar_height_val))
                .setText(String.format("%d pixels, %.1f dp",
                        navBarHeightPx,
                        navBarHeightDp)
                );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call runs first so the static metrics exist before they are bound.
        super.onViewCreated(view, savedInstanceState);
        bindScreenViews(view);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The base call forces a fresh measurement, and the new values are then written into the
        // current view.
        super.onConfigurationChanged(newConfig);
        bindScreenViews(getView());
    }
}
