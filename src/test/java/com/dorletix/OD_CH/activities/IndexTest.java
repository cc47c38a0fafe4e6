/*
 * Checks the Index tab. The index feed's single description holds entries ended by "#", each
 * shaped "number;R-G-B;…;name". Each entry becomes a row titled by the name, with the number as
 * body and the triple as background colour. Clicking a row whose name has an item in the countries
 * feed opens that item in the same tab group.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.Arrays;

import org.junit.Test;

public class IndexTest extends AppTestBase {

	@Test
	public void indexListsColouredCountriesAndOpensTheirDetails() {
		feeds.put("/index_en.xml", rss(item("Index 2026", "1;204-0-0;x;Northland#2;255-128-0;x;Eastland#3;0-0-9;x;Southland#\n")));
		feeds.put("/countries_en.xml", rss(item("Northland", "North details"), item("Eastland", "East details")));
		startApp();
		Activity index = showTab(3);

		assertEquals("Index 2026", ((TextView) index.findViewById(R.id.header)).getText().toString());
		assertEquals(Arrays.asList("Northland|1", "Eastland|2", "Southland|3"), rows(index, R.id.newsList));
		ListView list = (ListView) index.findViewById(R.id.newsList);
		// Opaque colours from the triples: 204-0-0 gives 0xffcc0000, 255-128-0 gives 0xffff8000,
		// 0-0-9 gives 0xff000009.
		int[] colours = { 0xffcc0000, 0xffff8000, 0xff000009 };
		for (int i = 0; i < colours.length; i++)
			assertEquals(colours[i], ((ColorDrawable) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.linearLayout1).getBackground()).getColor());

		TabGroupActivity group = (TabGroupActivity) index.getParent();
		// Southland has no item in the countries feed, so clicking its row must leave the index
		// showing.
		list.performItemClick(null, 2, 2);
		assertSame(index, group.getCurrentActivity());
		list.performItemClick(null, 1, 1);
		NewsDetailActivity detail = (NewsDetailActivity) group.getCurrentActivity();
		assertEquals("Eastland", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		assertEquals("East details", shownHtml(detail));
		detail.onBackPressed();
		waitForFeeds();
		assertTrue(group.getCurrentActivity() instanceof IndexActivity);
	}
}
