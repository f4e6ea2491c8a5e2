/*
 * Maps each pager position to one inspector section and supplies that section's tab title and
 * fragment. The declaration order of the Section constants fixes the tab order.
 */
package com.pelravan.device.inspector;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A pager adapter that returns the fragments corresponding to
 * one of the sections of the app.
 */
public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public enum Section {
        CAMERA2,
        SCREEN,
        SYSTEM
    }

    /**
     * Positions index this array, so CAMERA2 is tab 0, SCREEN is tab 1 and SYSTEM is tab 2.
     */
    public static Section[] SECTIONS = Section.values();
    private final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return SECTIONS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Section section = SECTIONS[position];
        switch (section) {
            case CAMERA2:
                return context.getString(R.string.section_camera2);
            case SCREEN:
                return context.getString(R.string.section_screen);
            case SYSTEM:
                return context.getString(R.string.section_system);
            default:
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        Section section = SECTIONS[position];
        switch (section) {
            case CAMERA2:
                return new Camera2Fragment();
            case SCREEN:
                return new ScreenInfoFragment();
            case SYSTEM:
                return new SystemInfoFragment();
            default:
                throw new RuntimeException("Unsupported type: " + section);
        }
    }

}
