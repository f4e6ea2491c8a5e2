/*
 * Shows the OS release, API level, model, manufacturer, VM and OpenGL ES versions in
 * fragment_system. The values come from Build constants and from the base class's cached lookups.
 */
package com.pelravan.device.inspector;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SystemFragment extends InspectionFragment {

    /**
     * Build values are read directly on every bind, while the VM and GL strings come from the base
     * class's static caches.
     */
    public final void bindSystemViews(View view) {
        ((TextView) view.findViewById(R.id.android_ver_val))
                .setText(String.format("%s", Build.VERSION.RELEASE));
        ((TextView) view.findViewById(R.id.api_level_val))
                .setText(String.format("%s", Build.VERSION.SDK_INT));
        ((TextView) view.findViewById(R.id.device_model_val))
                .setText(String.format("%s", Build.MODEL));
        ((TextView) view.findViewById(R.id.manufacturer_val))
                .setText(String.format("%s", Build.MANUFACTURER));
        ((TextView) view.findViewById(R.id.jvm_ver_val))
                .setText(getJvmVersion());
        TextView openGlView = view.findViewById(R.id.opengl_ver_val);
        // The view's context is used for the ActivityManager lookup only when the GL version is
        // not cached yet.
        openGlView.setText(getGlEsVersion(view.getContext()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call also loads the screen metrics, although this layout shows none of them.
        super.onViewCreated(view, savedInstanceState);
        bindSystemViews(view);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The base call re-measures the screen, and the rebind then rewrites the system values.
        super.onConfigurationChanged(newConfig);
        bindSystemViews(getView());
    }
}
