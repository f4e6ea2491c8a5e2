/*
 * Launches MainActivity with no added cameras and checks that its pager has three titled tabs,
 * camera, screen and system, in that order. It also checks that the first page is a
 * Camera2Fragment and that the tab strip uses the highlight color.
 */
package com.pelravan.device.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsThreeTitledTabs() {
        // setupActivity takes the activity through create, start, resume and visible, so the pager
        // and its adapter are in place.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof DeviceInspectorApplication);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(activity.getString(R.string.section_camera2), adapter.getPageTitle(0));
        assertEquals(activity.getString(R.string.section_screen), adapter.getPageTitle(1));
        assertEquals(activity.getString(R.string.section_system), adapter.getPageTitle(2));
        assertTrue(adapter.instantiateItem(pager, 0) instanceof Camera2Fragment);
        PagerTabStrip header = activity.findViewById(R.id.pager_header);
        assertEquals(activity.getColor(R.color.colorHighlight), header.getTabIndicatorColor());
    }
}
