/*
 * Shows the shared screen measurements from DisplayInfoFragment in the screen layout. Each
 * lifecycle override calls super first, which refreshes the static fields, and only then writes
 * them into the text views. Binding therefore always reads values that are current for the present
 * configuration.
 */
package com.pelravan.device.inspector;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenInfoFragment extends DisplayInfoFragment {
    // region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super has done its forced refresh, so the views get the dimensions for the
        // new orientation.
        bindScreenValues(getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super has just run the unforced refresh, so the static screen fields are filled before
        // they are read here.
        bindScreenValues(view);
    }
    // endregion

    private void bindScreenValues(View v) {
        ((TextView) v.findViewById(R.id.screen_size_val)).setText(screenSizeInches);
        ((TextView) v.findViewById(R.id.screen_res_val)).setText(String.format("%d * %d pixels", screenWidthPx, screenHeightPx));
        ((TextView) v.findViewById(R.id.screen_density_val)).setText(String.format("%d dpi", screenDensityDpi));
        ((TextView) v.findViewById(R.id.full_screen_ratio_val)).setText(screenAspect.describe());
        ((TextView) v.findViewById(R.id.status_bar_height_val)).setText(String.format("%d pixels, %.1f dp", statusBarHeightPx, statusBarHeightDp));
        ((TextView) v.findViewById(R.id.nav_bar_height_val)).setText(String.format("%d pixels, %.1f dp", navBarHeightPx, navBarHeightDp));
    }
}
