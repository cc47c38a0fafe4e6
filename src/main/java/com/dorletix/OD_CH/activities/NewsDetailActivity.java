/*
 * Shows one news entry from the launching Intent's Title and Description extras. The title goes
 * into a TextView and the description is rendered as HTML in a WebView, with image tags removed
 * first when the connection or the stored load_images setting rules out downloading images.
 */
package com.dorletix.OD_CH.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

public class NewsDetailActivity extends Activity {

	private String title;
	private String description;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();

		title = i.getStringExtra("Title");
		description = i.getStringExtra("Description");

		setContentView(R.layout.news_detail_layout);
		TextView newsDetailTextViewTitle = (TextView) findViewById(R.id.textView1);
		WebView newsDetailTextView = (WebView) findViewById(R.id.webView);

		newsDetailTextViewTitle.setText(title);
		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);
		String loadImages = settings.getString("load_images", "restricted");
		// && binds tighter than ||, so images are stripped in three cases: when offline, when
		// load_images is never, or when it is restricted (also the default) and Wi-Fi is not
		// connected.
		if (!OpenDoorsCHActivity.mainActivity.haveNetworkConnection()
				|| (loadImages.equals("never") || loadImages.equals("restricted") && !OpenDoorsCHActivity.mainActivity
						.haveConnectedWifi())) {
			// We remove <IMG> from the description if we don't want to download
			// images!
			int tmp = -1;
			// Upper-casing every spelling of <img lets one indexOf find them all. Each pass cuts
			// from <IMG through the next >, so a<img src=x>b becomes ab.
			description = description.replaceAll("(?i)<img", "<IMG");
			while ((tmp = description.indexOf("<IMG")) >= 0) {
				description = description.substring(0, tmp)
						+ description.substring(description.indexOf(">", tmp)
								+ 1);
			}
		}
		newsDetailTextView.loadDataWithBaseURL(null, description, "text/html",
				"UTF-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps this screen without an options menu.
		return false;
	}

}
