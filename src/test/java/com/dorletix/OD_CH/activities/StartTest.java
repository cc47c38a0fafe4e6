/*
 * Checks the first start. It looks at the five tab names and at the title bar, which follows the
 * selected tab. It expects English as the stored app language. Each update-feed item must be
 * stored as a setting named by its title, with its description as value.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheNamedTabsAndStoresTheUpdateFeed() {
		feeds.put("/update.xml", rss(item("phoneNo_en", "Phone 12"), item("updateNotice", "Updated")));

		OpenDoorsCHActivity app = startApp();

		assertEquals(Arrays.asList("News", "Prayer", "Agenda", "Index", "Contact"), tabNames(app));
		assertEquals("News", ((TextView) app.findViewById(R.id.navigation_title)).getText().toString());
		// Tab index 2 is Agenda, so the title bar must follow the selection.
		showTab(2);
		assertEquals("Agenda", ((TextView) app.findViewById(R.id.navigation_title)).getText().toString());
		SharedPreferences settings = settings(app);
		assertEquals("en", settings.getString("app_language", null));
		assertEquals("Phone 12", settings.getString("phoneNo_en", null));
		assertEquals("Updated", settings.getString("updateNotice", null));
	}
}
