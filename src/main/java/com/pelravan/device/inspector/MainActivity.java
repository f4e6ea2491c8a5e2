/*
 * Builds the main screen as swipeable sections, each supplied by a fragment adapter, with a tab
 * strip header above them.
 */
package com.pelravan.device.inspector;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

public class MainActivity extends FragmentActivity {
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		// These fail if the layout's views are not a ViewPager and a PagerTabStrip.
		ViewPager pager = findViewById(R.id.view_pager);
		// The adapter receives the application context instead of the activity itself.
		Context ctx = getApplicationContext();
		pager.setAdapter(new SectionsPagerAdapter(ctx, getSupportFragmentManager()));
		
		PagerTabStrip header = findViewById(R.id.pager_header);
		// This takes a color resource id, not a resolved color value.
		header.setTabIndicatorColorResource(R.color.colorHighlight);
	}
}
