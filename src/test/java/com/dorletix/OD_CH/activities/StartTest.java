package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheNamedTabsAndStoresTheUpdateFeed() {
		feeds.put("/update.xml", rss(item("phoneNo_en", "Phone 12"), item("updateNotice", "Updated")));

		OpenDoorsCHActivity app = startApp();

		TabWidget tabs = app.getTabHost().getTabWidget();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.append(((TextView) ((RelativeLayout) tabs.getChildAt(i)).getChildAt(1)).getText()).append(' ');
		assertEquals("News Prayer Agenda Index Contact ", names.toString());
		assertEquals("News", ((TextView) app.findViewById(R.id.navigation_title)).getText().toString());
		showTab(2);
		assertEquals("Agenda", ((TextView) app.findViewById(R.id.navigation_title)).getText().toString());
		SharedPreferences settings = app.getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
		assertEquals("en", settings.getString("app_language", null));
		assertEquals("Phone 12", settings.getString("phoneNo_en", null));
		assertEquals("Updated", settings.getString("updateNotice", null));
	}
}
