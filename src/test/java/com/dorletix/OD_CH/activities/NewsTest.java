/*
 * Covers the News tab: how feed items become list rows and detail pages, and the refresh and image
 * menu entries. It checks how the image setting combines with the Wi-Fi and mobile connection
 * states, and that stored news survive a restart without the feed. openRow clicks a row and
 * returns the detail screen that the tab group then shows. network sets one connection type's
 * state on the shadow connectivity service.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends AppTestBase {

	/**
	 * Upper- and lower-case img tags, a line break and a text longer than the list extract
	 * exercise tag removal, line handling and truncation in both views.
	 */
	private static final String LONG = "<P><IMG src=\"a.png\">Line one of the first news.<img src=\"b.png\">\n"
			+ "Line two goes on with many more words so that the extract has to be cut near the end of it.</P>";

	private void serveNews() {
		feeds.put("/news_en.xml", rss(item("First", LONG, "Mon, 07 Dec 2026 10:00:00 GMT"),
				item("Second", "<p>Short one.</p>", "Tue, 01 Dec 2026 09:30:00 GMT")));
	}

	@Test
	public void newsTabListsTheFeedOpensADetailAndComesBack() {
		serveNews();
		OpenDoorsCHActivity app = startApp();
		NewsActivity news = app.newsActivity;
		// A row body is the pubDate as (dd.MM.yyyy), a space and a line break, then the text
		// without tags; the long first text is cut and ends in "...".
		assertEquals(Arrays.asList(
				"First|(07.12.2026) \nLine one of the first news.\nLine two goes on with many more words so that the extract has to be cut...",
				"Second|(01.12.2026) \nShort one."), rows(news, R.id.newsList));

		NewsDetailActivity detail = openRow(news, 0);
		assertEquals("First", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		// In the detail the line break shows as <br>, carried by the marker RssHandler puts in.
		// With the default image setting both img tags are left out. The full text keeps its
		// paragraph tags.
		assertEquals("(07.12.2026) <br><P>Line one of the first news.<br>Line two goes on with many more words so that"
				+ " the extract has to be cut near the end of it.</P>", shownHtml(detail));
		detail.onBackPressed();
		assertTrue(((TabGroupActivity) news.getParent()).getCurrentActivity() instanceof NewsActivity);

		news = app.newsActivity;
		feeds.put("/news_en.xml", rss(item("Third", "New.", "Wed, 09 Dec 2026 08:00:00 GMT")));
		shadowOf(news).clickMenuItem(R.id.refresh);
		waitForFeeds();
		assertEquals(Arrays.asList("Third|(09.12.2026) \nNew."), rows(news, R.id.newsList));

		shadowOf(news).clickMenuItem(R.id.images);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner choices = (Spinner) dialog.findViewById(R.id.spinner1);
		assertEquals(3, choices.getCount());
		for (int i = 0; i < choices.getCount(); i++)
			if (choices.getItemAtPosition(i).equals("Always"))
				choices.setSelection(i);
		((Button) dialog.findViewById(R.id.button1)).performClick();
		assertEquals("always", settings(news).getString("load_images", null));
	}

	@Test
	public void imagesAreLeftOutByTheSettingAndTheNetwork() {
		serveNews();
		OpenDoorsCHActivity app = startApp();
		// Per row: always keeps images on either connection, never drops them, and restricted
		// keeps them only on Wi-Fi. With neither connection they are dropped even under always.
		String[][] cases = { // load_images, wifi, mobile, whether the <IMG> stays
				{ "always", "false", "true", "true" }, { "never", "true", "true", "false" },
				{ "restricted", "false", "true", "false" }, { "restricted", "true", "false", "true" },
				{ "always", "false", "false", "false" } };
		for (String[] c : cases) {
			settings(app).edit().putString("load_images", c[0]).commit();
			network(ConnectivityManager.TYPE_WIFI, Boolean.parseBoolean(c[1]));
			network(ConnectivityManager.TYPE_MOBILE, Boolean.parseBoolean(c[2]));
			NewsDetailActivity detail = openRow(app.newsActivity, 0);
			assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[3]), shownHtml(detail).contains("<IMG src=\"a.png\">"));
			// Both the upper-case and the lower-case tag are checked, so keeping or dropping
			// images must not depend on tag case.
			assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[3]), shownHtml(detail).contains("<img src=\"b.png\">"));
			detail.onBackPressed();
		}
	}

	@Test
	public void storedNewsShowWhenTheFeedCannotBeHad() {
		serveNews();
		List<String> shown = rows(startApp().newsActivity, R.id.newsList);
		feeds.clear();
		// The size check proves the first start really loaded both items before the second start
		// is compared with it.
		assertEquals(2, shown.size());
		assertEquals(shown, rows(startApp().newsActivity, R.id.newsList));
	}

	private static NewsDetailActivity openRow(NewsActivity news, int position) {
		ListView list = (ListView) news.findViewById(R.id.newsList);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (NewsDetailActivity) ((TabGroupActivity) news.getParent()).getCurrentActivity();
	}

	private static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) OpenDoorsCHActivity.mainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(type)).setConnectionStatus(connected);
	}
}
