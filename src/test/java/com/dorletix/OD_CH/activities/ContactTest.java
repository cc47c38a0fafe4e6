/*
 * Drives the Contact tab through its texts, its buttons, its menu and its presentation screen. The
 * texts must come from the bundled English settings. Each icon and its matching text button must
 * start the same intent. A call that no app handles must start nothing. The options menu must show
 * only Settings. The presentation screen must open inside the same tab group and give way to the
 * contact screen on Back.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;

public class ContactTest extends AppTestBase {

	@Test
	public void contactShowsTheTextsFiresTheIntentsAndOpensThePresentation() {
		startApp();
		ContactActivity contact = (ContactActivity) showTab(4);
		List<String> texts = new ArrayList<>();
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
				R.id.button1, R.id.button2, R.id.button6, R.id.button3, R.id.button4 })
			texts.add(((TextView) contact.findViewById(id)).getText().toString());
		assertEquals(Arrays.asList("Example Mission", "1 Sample Street", "PO Box 300", "3000 Sample City", "Switzerland",
				"www.example.org/en", "Join us on Facebook", "contact-en@example.org", "Phone 000 000 00 03",
				"Account 00-0000-3"), texts);

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each pair is an image button and the text button beside it; both must fire the intent
		// listed at the same index in intents.
		int[][] buttons = { { R.id.imageButton1, R.id.button1 }, { R.id.imageButton2, R.id.button2 },
				{ R.id.imageButton6, R.id.button6 }, { R.id.imageButton3, R.id.button3 } };
		String[] intents = { "android.intent.action.VIEW http://www.example.org/en",
				"android.intent.action.VIEW http://www.example.org/en/social",
				"android.intent.action.SEND [contact-en@example.org]", "android.intent.action.CALL tel:0000000003" };
		for (int i = 0; i < buttons.length; i++)
			for (int button : buttons[i]) {
				contact.findViewById(button).performClick();
				Intent fired = app.getNextStartedActivity();
				String[] mail = fired.getStringArrayExtra(Intent.EXTRA_EMAIL);
				// A send intent carries its address in EXTRA_EMAIL rather than in its data, so
				// that array is compared when present, otherwise the data string.
				assertEquals(intents[i], fired.getAction() + " " + (mail != null ? Arrays.toString(mail) : fired.getDataString()));
			}
		// From here the shadow application records only intents that some installed activity
		// resolves, and none resolves the call, so the click must leave nothing started.
		app.checkActivities(true); // no app takes the call: nothing happens
		contact.findViewById(R.id.button3).performClick();
		assertNull(app.getNextStartedActivity());

		// The menu is built by hand, calling the create and then the prepare callback, so the
		// visibility read below is the one prepare leaves.
		RoboMenu menu = new RoboMenu(contact);
		contact.onCreateOptionsMenu(menu);
		contact.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.settings).isVisible());
		assertFalse(menu.findItem(R.id.refresh).isVisible() || menu.findItem(R.id.images).isVisible());

		contact.findViewById(R.id.imageButton5).performClick();
		TabGroupActivity group = (TabGroupActivity) contact.getParent();
		Activity presentation = group.getCurrentActivity();
		assertEquals("Example Mission is a sample organisation. This text presents it.",
				((TextView) presentation.findViewById(R.id.textView1)).getText().toString());
		presentation.onBackPressed();
		assertTrue(group.getCurrentActivity() instanceof ContactActivity);
	}
}
