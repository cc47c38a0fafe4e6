/*
 * Checks the settings dialog and the bundled settings. In the dialog spinner1 holds the app
 * language and spinner2 the content language. A new app language renames the tabs and the title. A
 * new content language reloads the feeds and the texts of every open screen. The second test
 * lowers the stored version to show that bundled keys are written again only when the stored
 * version is lower, and then only where a key is missing.
 */
package com.dorletix.OD_CH.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void languagesChangeTheTabsTheTitleAndEveryOpenScreen() {
		feeds.put("/news_en.xml", rss(item("English news", "Text.", "Mon, 07 Dec 2026 10:00:00 GMT")));
		feeds.put("/news_fr.xml", rss(item("Nouvelles", "Texte.", "Mon, 07 Dec 2026 10:00:00 GMT")));
		OpenDoorsCHActivity app = startApp();
		// Both tabs are opened before any change, so their screens already exist and must update
		// in place.
		RegisterActivity register = (RegisterActivity) showTab(1);
		Activity contact = showTab(4);

		// the News screen's dialog: app language
		Dialog dialog = settingsDialog(app.newsActivity);
		// Both spinners start on English, the language a first start stores, and spinner2 offers
		// three content languages.
		assertEquals("English", ((Spinner) dialog.findViewById(R.id.spinner1)).getSelectedItem());
		assertEquals("English", ((Spinner) dialog.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.spinner2)).getCount());
		choose(dialog, R.id.spinner1, "Deutsch");
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(Arrays.asList("News", "Gebet", "Agenda", "Index", "Kontakt"), tabNames(app));
		// The title still names the Contact tab, the last one shown, now in German.
		assertEquals("Kontakt", ((TextView) app.findViewById(R.id.navigation_title)).getText().toString());

		// the Contact tab's dialog: content language
		dialog = settingsDialog(contact);
		assertEquals("Deutsch", ((Spinner) dialog.findViewById(R.id.spinner1)).getSelectedItem());
		choose(dialog, R.id.spinner2, "Fran\u00e7ais");
		dialog.findViewById(R.id.button1).performClick();
		// The content change starts new feed fetches, so the test waits for them before reading
		// the news rows.
		waitForFeeds();
		assertEquals("fr", settings(app).getString("content_language", null));
		assertEquals(Arrays.asList("Nouvelles|(07.12.2026) \nTexte."), rows(app.newsActivity, R.id.newsList));
		assertEquals("Mission Exemple", ((TextView) contact.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Compte 00-0000-2", ((TextView) contact.findViewById(R.id.button4)).getText().toString());
		assertEquals(R.drawable.logo_fr, shadowOf(((ImageView) contact.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		assertEquals("La liste de pri\u00e8re est r\u00e9serv\u00e9e aux inscrits. Scannez votre code QR pour vous inscrire. En savoir plus",
				((TextView) register.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aHigherSettingsVersionAddsOnlyTheMissingKeys() {
		SharedPreferences settings = settings(startApp());
		// Version 1 is the bundled settings' own version, as the last assertion shows, so the
		// removed key must stay absent after the restart.
		settings.edit().putInt("version", 1).remove("KStreet_en").commit();
		startApp();
		assertNull(settings.getString("KStreet_en", null));

		// Version 0 is lower: the missing title comes back from the bundle, while the city already
		// stored is kept.
		settings.edit().putInt("version", 0).remove("KTitle_en").putString("KCity_en", "Stored City").commit();
		startApp();
		assertEquals("Example Mission", settings.getString("KTitle_en", null));
		assertEquals("Stored City", settings.getString("KCity_en", null));
		assertEquals(1, settings.getInt("version", 0));
	}

	private static Dialog settingsDialog(Activity screen) {
		shadowOf(screen).clickMenuItem(R.id.settings);
		return ShadowDialog.getLatestDialog();
	}

	private static void choose(Dialog dialog, int spinnerId, String choice) {
		Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(choice))
				spinner.setSelection(i);
	}
}
