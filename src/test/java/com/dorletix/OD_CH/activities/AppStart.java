package com.dorletix.OD_CH.activities;

import android.widget.TextView;

import com.dorletix.OD_CH.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine (not part of the test run): stubs/start serves the stub feeds,
 * then runs this class, which starts OpenDoorsCHActivity as a phone's launcher does and prints
 * what its first screen shows once the feeds are in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// startApp returns only once the feeds are in, so the printed rows are the fetched ones.
		OpenDoorsCHActivity app = AppTestBase.startApp();
		System.out.println("Title bar: " + ((TextView) app.findViewById(R.id.navigation_title)).getText());
		System.out.println("Tabs: " + AppTestBase.tabNames(app));
		System.out.println("News:");
		// Each part goes on its own indented line: "A|B" prints as "  A" and then "    B".
		for (String row : AppTestBase.rows(app.newsActivity, R.id.newsList))
			System.out.println("  " + row.replace("\n", "\n    ").replace("|", "\n    "));
	}
}
