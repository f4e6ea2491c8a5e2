/*
 * Shows OS, device, VM and OpenGL ES details in the system layout. After super has run its
 * lifecycle steps, each override calls prepareSystemValues and then binds the views. The VM and GL
 * strings come from the cached helpers in DisplayInfoFragment, and the rest is read directly from
 * Build.
 */
package com.pelravan.device.inspector;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SystemInfoFragment extends DisplayInfoFragment {

    // region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        prepareSystemValues();
        bindSystemValues(getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepareSystemValues();
        bindSystemValues(view);
    }
    // endregion

    private void prepareSystemValues() {
    }

    /**
     * The API level int is turned into a decimal string by "%s". The GL version query uses the
     * view's own context.
     */
    private void bindSystemValues(View v) {
        ((TextView) v.findViewById(R.id.android_ver_val)).setText(String.format("%s", Build.VERSION.RELEASE));
        ((TextView) v.findViewById(R.id.api_level_val)).setText(String.format("%s", Build.VERSION.SDK_INT));
        ((TextView) v.findViewById(R.id.device_model_val)).setText(String.format("%s", Build.MODEL));
        ((TextView) v.findViewById(R.id.manufacturer_val)).setText(String.format("%s", Build.MANUFACTURER));
        ((TextView) v.findViewById(R.id.jvm_ver_val)).setText(getVmVersion());
        ((TextView) v.findViewById(R.id.opengl_ver_val)).setText(getGlEsVersion(v.getContext()));
    }
}
