/*
 * Checks the Agenda tab from start to finish against the local feed server. Rows come from the
 * feed and keep HTML links clickable. A menu refresh replaces the rows with a newer feed. A
 * restart with no feed served still shows the last rows.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.Arrays;

import org.junit.Test;

public class AgendaTest extends AppTestBase {

	@Test
	public void agendaListsTheFeedWithLinksStoresItAndRefreshes() {
		// The third item has an empty title and an empty pubDate, so its row reads just "|No
		// title.".
		feeds.put("/agenda_en.xml", rss(item("Evening", "Friday. <a href=\"http://example.org/a\">Sign up</a>", "Fri, 11 Dec 2026 19:00:00 GMT"),
				item("Meeting", "Saturday, 10 am.", "Sat, 12 Dec 2026 10:00:00 GMT"), item("", "No title.", "")));
		startApp();
		Activity agenda = showTab(2);
		assertEquals(Arrays.asList("Evening|Friday. Sign up", "Meeting|Saturday, 10 am.", "|No title."), rows(agenda, R.id.newsList));
		ListView list = (ListView) agenda.findViewById(R.id.newsList);
		TextView body = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cell_body);
		URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
		assertEquals("http://example.org/a", links[0].getURL());
		assertEquals(LinkMovementMethod.class, body.getMovementMethod().getClass());

		feeds.put("/agenda_en.xml", rss(item("Later", "Sunday.", "Sun, 13 Dec 2026 10:00:00 GMT")));
		shadowOf(agenda).clickMenuItem(R.id.refresh);
		waitForFeeds();
		assertEquals(Arrays.asList("Later|Sunday."), rows(agenda, R.id.newsList));

		// With the feed map empty the server answers 404, so after the restart the rows can only
		// come from what the app kept from the refresh.
		feeds.clear();
		startApp();
		assertEquals(Arrays.asList("Later|Sunday."), rows(showTab(2), R.id.newsList));
	}
}
