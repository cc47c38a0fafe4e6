package com.dorletix.OD_CH.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone does, with its feeds served on the host and port that the bundled
 * settings name; each test puts the feeds it needs into {@link #feeds}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Path on the feed server, such as "/news_en.xml", to the feed served there. */
	protected final Map<String, String> feeds = new HashMap<>();
	private HttpServer server;

	@Before
	public void startFeedServer() throws IOException {
		// The host and port must match the bundled settings. Only one server can bind them at a
		// time, so these tests cannot run side by side.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		server.createContext("/", exchange -> {
			// The map is read at request time, so a test can change a feed between fetches.
			String feed = feeds.get(exchange.getRequestURI().getPath());
			byte[] body = feed == null ? new byte[0] : feed.getBytes(StandardCharsets.UTF_8);
			// Unknown paths get a 404 with length -1, meaning no body, which sends the app back to
			// its stored data.
			exchange.sendResponseHeaders(feed == null ? 404 : 200, feed == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopFeedServer() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	protected static String rss(String... items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
				+ String.join("", items) + "</channel></rss>";
	}

	protected static String item(String title, String description) {
		// The description goes in CDATA so its HTML arrives unescaped. It must not contain "]]>".
		return "<item><title>" + title + "</title><description><![CDATA[" + description
				+ "]]></description></item>";
	}

	protected static String item(String title, String description, String pubDate) {
		// The pubDate element is put last inside the item.
		return item(title, description).replace("</item>", "<pubDate>" + pubDate + "</pubDate></item>");
	}

	/** Starts OpenDoorsCHActivity and waits until the feeds it started are in. */
	static OpenDoorsCHActivity startApp() {
		OpenDoorsCHActivity app = Robolectric.buildActivity(OpenDoorsCHActivity.class).setup().get();
		waitForFeeds();
		return app;
	}

	/** Runs the main looper until no feed fetch is pending. */
	static void waitForFeeds() {
		// 400 rounds of 25 ms wait about 10 seconds before failing.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The looper is idled before the count is read, so callbacks posted by finished
			// fetches run first.
			if (OpenDoorsCHActivity.mainActivity.statusCounter == 0)
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("feeds still loading");
	}

	/** Selects a tab and returns the screen it shows. */
	protected static Activity showTab(int tab) {
		OpenDoorsCHActivity.tabHost.setCurrentTab(tab);
		waitForFeeds();
		Activity content = OpenDoorsCHActivity.mainActivity.getCurrentActivity();
		// A tab backed by a TabGroupActivity shows the top of its stack, not the group itself.
		return content instanceof TabGroupActivity ? ((TabGroupActivity) content).getCurrentActivity() : content;
	}

	/** The app's settings, as its screens read them. */
	protected static SharedPreferences settings(Context context) {
		// Must be the same file name and mode the app uses, or the test reads other settings.
		return context.getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
	}

	/** Names of the tabs, as their indicators show them. */
	static List<String> tabNames(OpenDoorsCHActivity app) {
		TabWidget tabs = app.getTabHost().getTabWidget();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.add(((TextView) ((RelativeLayout) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
		return names;
	}

	/** The HTML that a detail screen's WebView was given. */
	protected static String shownHtml(NewsDetailActivity detail) {
		// Only the last loadDataWithBaseURL call is seen.
		return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/** Title and body of each row of a screen's list. */
	protected static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.cell_title)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.cell_body)).getText());
		}
		return rows;
	}
}
