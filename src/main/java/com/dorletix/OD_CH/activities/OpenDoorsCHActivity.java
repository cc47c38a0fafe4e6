/*
 * Main tabbed screen that loads settings into the ODCHProps preferences, starts a feed download
 * and builds five tabs. On first run it copies the bundled settings and picks app and content
 * languages from the device locale; later runs merge in new bundled keys when the bundled version
 * rises. It publishes itself through the static mainActivity so other screens can check
 * connectivity, change languages and drive a shared progress counter. A language change either
 * relabels the tabs or notifies registered screens. Feed items received through updateData are
 * stored as preferences keyed by item title.
 */
package com.dorletix.OD_CH.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.dorletix.libraries.rss.RssFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OpenDoorsCHActivity extends TabActivity implements
		RssFetcherDelegate {

	// Tab management
	static TabHost tabHost;

	/**
	 * Set in onCreate; other activities reach this screen through it, so it is null until this
	 * activity has been created.
	 */
	public static OpenDoorsCHActivity mainActivity;

	// Refreshesh Activities
	protected NewsActivity newsActivity;
	/**
	 * Like newsActivity, these are notified by changeContentLanguage when set; any that is null is
	 * skipped.
	 */
	protected PrayerActivity prayerActivity;
	protected AgendaActivity agendaActivity;
	protected IndexActivity indexActivity;
	protected ContactActivity contactActivity;
	protected ContactDetailActivity contactDetailActivity;
	protected RegisterActivity registerActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainActivity = this;

		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);

		// Window features must be requested before setContentView; the custom title layout itself
		// is applied with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Load default settings
		boolean dataLoaded = settings.getBoolean("dataLoaded", false);
		// dataLoaded is written only by loadDefaultSettings, so the full default load happens once
		// and later launches take the merge path.
		if (!dataLoaded) {
			loadDefaultSettings(settings);
		} else {
			loadAdditionnalSettings(settings);
		}

		// Launch the RSS feed update
		String URL = settings.getString("URLUpdateFeed", null);

		setContentView(R.layout.main);

		// This activity is the fetcher's delegate and, as an RssFetcherDelegate, implements
		// updateData and onPostExecute.
		new RssFetcher(this).execute(URL);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.navigation_bar);

		String language = settings.getString("app_language", null);

		// We Create the tabs
		createTabHost(language);
	}

	private void loadDefaultSettings(SharedPreferences settings) {
		InputStream raw = getResources().openRawResource(R.raw.settings);
		Properties defaultProp = new Properties();
		SharedPreferences.Editor editor = settings.edit();
		try {
			defaultProp.load(raw);
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// Every bundled setting is copied as a String, including version, which
		// loadAdditionnalSettings later reads with getInt.
		for (Object prop : defaultProp.keySet())
			editor.putString((String) prop,
					defaultProp.getProperty((String) prop));

		String content_language, app_language;

		raw = getResources().openRawResource(R.raw.content_languages);
		Locale locale = Locale.getDefault();
		// The first two characters of the locale, e.g. fr from fr_CH, are kept if
		// content_languages has that key; otherwise the value under its default key is stored.
		content_language = locale.toString().substring(0, 2);
		defaultProp = new Properties();
		try {
			defaultProp.load(raw);
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		if (defaultProp.getProperty(content_language) != null) {
			editor.putString("content_language", content_language);
		} else {
			editor.putString("content_language",
					defaultProp.getProperty("default"));
		}

		raw = getResources().openRawResource(R.raw.app_languages);
		app_language = locale.toString().substring(0, 2);
		defaultProp = new Properties();
		try {
			defaultProp.load(raw);
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// The same rule is applied against app_languages, so app and content language can differ
		// when only one list has the code.
		if (defaultProp.getProperty(app_language) != null) {
			editor.putString("app_language", app_language);
		} else {
			editor.putString("app_language", defaultProp.getProperty("default"));
		}
		// The flag goes out in the same commit as the defaults, so a first run that stops before
		// commit repeats in full.
		editor.putBoolean("dataLoaded", true);
		editor.commit();
	}

	private void loadAdditionnalSettings(SharedPreferences settings) {
		InputStream raw = getResources().openRawResource(R.raw.settings);
		Properties defaultProp = new Properties();
		SharedPreferences.Editor editor = settings.edit();
		try {
			defaultProp.load(raw);
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}

		int lastVersionLoaded = 0;
		try {
			// After a first run, version is stored as a String, so getInt throws
			// ClassCastException and lastVersionLoaded stays 0. This forces one merge, which then
			// stores version as an int.
			lastVersionLoaded = settings.getInt("version", 0);
		} catch (ClassCastException e) {

		}
		// The bundled settings must contain a numeric version key, or parseInt throws.
		int thisVersion = Integer.parseInt(defaultProp.getProperty("version"));

		if (thisVersion > lastVersionLoaded) {
			// New settings to be loaded!

			for (Object prop : defaultProp.keySet()) {
				// Only missing keys are added, so existing values, including language choices and
				// stored feed items, are kept. E.g. bundled version 3 over a stored 2 adds the new
				// keys and records 3.
				if (!settings.contains((String) prop)) {
					editor.putString((String) prop,
							defaultProp.getProperty((String) prop));
				}
			}

			editor.putInt("version", thisVersion);
			editor.commit();
		}
	}

	private void createTabHost(String language) {
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// the next lines ares for setting the tab names
		InputStream raw = getResources().openRawResource(R.raw.tab_names);
		Properties tabProp = new Properties();
		try {
			tabProp.load(raw);
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}

		// News activity
		intent = new Intent().setClass(this, NewsActivityParent.class);
		// Tab labels come from tab_names under Name_language keys, e.g. News_fr. The navigation
		// bar title starts as the News label because tab 0 is selected at the end.
		spec = tabHost
				.newTabSpec("news")
				.setIndicator(tabProp.getProperty("News_" + language),
						res.getDrawable(R.drawable.news_tab))
				.setContent(intent);
		tabHost.addTab(spec);
		TextView t = (TextView) findViewById(R.id.navigation_title);
		t.setText(tabProp.getProperty("News_" + language));

		// Prayer list activity
		intent = new Intent().setClass(this, PrayerActivityParent.class);
		spec = tabHost
				.newTabSpec("praylist")
				.setIndicator(tabProp.getProperty("Praylist_" + language),
						res.getDrawable(R.drawable.prayer_tab))
				.setContent(intent);
		tabHost.addTab(spec);

		// Agenda activity
		intent = new Intent().setClass(this, AgendaActivity.class);
		spec = tabHost
				.newTabSpec("agenda")
				.setIndicator(tabProp.getProperty("Agenda_" + language),
						res.getDrawable(R.drawable.agenda_tab))
				.setContent(intent);
		tabHost.addTab(spec);

		// Index activity
		intent = new Intent().setClass(this, IndexActivityParent.class);
		spec = tabHost
				.newTabSpec("index")
				.setIndicator(tabProp.getProperty("Index_" + language),
						res.getDrawable(R.drawable.index_tab))
				.setContent(intent);
		tabHost.addTab(spec);

		// Contacts activity
		intent = new Intent().setClass(this, ContactActivityParent.class);
		spec = tabHost
				.newTabSpec("myContact")
				.setIndicator(tabProp.getProperty("Contact_" + language),
						res.getDrawable(R.drawable.contact_tab))
				.setContent(intent);
		tabHost.addTab(spec);

		// Copies the selected tab's label, the second child of its RelativeLayout, into the
		// navigation title on each switch.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TextView t = (TextView) findViewById(R.id.navigation_title);
				RelativeLayout tabLayout = ((RelativeLayout) (tabHost
						.getTabWidget().getChildAt(tabHost.getCurrentTab())));
				TextView tabTitle = (TextView) tabLayout.getChildAt(1);
				t.setText(tabTitle.getText());
			}
		});

		// Relies on the tab host's first child being a LinearLayout whose second child is the
		// TabWidget, and on each tab view being a RelativeLayout with its label at index 1.
		LinearLayout linearLayout = (LinearLayout) tabHost.getChildAt(0);
		TabWidget tw = (TabWidget) linearLayout.getChildAt(1);
		for (int i = 0; i < tw.getChildCount(); i++) {
			RelativeLayout myTabLayout = (RelativeLayout) tw.getChildAt(i);
			TextView tabHeader = (TextView) myTabLayout.getChildAt(1);
			// The padding trims the label's left inset. The switch below shrinks each tab's height
			// by 4, 10 or 8 pixels for small, normal, and large or extra-large screens, and leaves
			// other sizes unchanged.
			tabHeader.setPadding(2, 0, 0, 0);

			/*
			 * This switch allows us to change the height of the tabs depending
			 * on screen layout!
			 */
			switch (getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				// SMALL
				LayoutParams layoutParams = myTabLayout
						.getLayoutParams();
				layoutParams.height = layoutParams.height - 4;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				// NORMAL
				LayoutParams layoutParams1 = myTabLayout
						.getLayoutParams();
				layoutParams1.height = layoutParams1.height - 10;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				// LARGE
				LayoutParams layoutParams2 = myTabLayout
						.getLayoutParams();
				layoutParams2.height = layoutParams2.height - 8;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				// XLARGE
				LayoutParams layoutParams3 = myTabLayout
						.getLayoutParams();
				layoutParams3.height = layoutParams3.height - 8;
				break;
			default:
				break;
			}
		}

		// Selects News explicitly so the tab shown matches the navigation title set above.
		tabHost.setCurrentTab(0);

	}

	protected void changeAppLanguage(String newLanguage) {
		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);
		String language;
		language = settings.getString("app_language", null);
		// Nothing changes when the code equals the stored one; otherwise the code is saved and the
		// tabs are relabeled.
		if (!language.equals(newLanguage)) {
			// We have to save the new language!
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("app_language", newLanguage);
			editor.commit();
			language = newLanguage;

			// We need to rename the Tabs!
			InputStream raw = getResources().openRawResource(R.raw.tab_names);
			Properties tabProp = new Properties();
			try {
				tabProp.load(raw);
				raw.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(-1);
			}
			// Tab indices 0 to 4 follow the order in which createTabHost adds them, so each gets
			// its matching Name_language label. The navigation title is then copied from the
			// current tab.
			RelativeLayout tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(0)));
			TextView tt = (TextView) tabLayout.getChildAt(1);
			tt.setText(tabProp.getProperty("News_" + language));
			tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(1)));
			tt = (TextView) tabLayout.getChildAt(1);
			tt.setText(tabProp.getProperty("Praylist_" + language));
			tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(2)));
			tt = (TextView) tabLayout.getChildAt(1);
			tt.setText(tabProp.getProperty("Agenda_" + language));
			tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(3)));
			tt = (TextView) tabLayout.getChildAt(1);
			tt.setText(tabProp.getProperty("Index_" + language));
			tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(4)));
			tt = (TextView) tabLayout.getChildAt(1);
			tt.setText(tabProp.getProperty("Contact_" + language));
			TextView t = (TextView) findViewById(R.id.navigation_title);
			tabLayout = ((RelativeLayout) (tabHost.getTabWidget()
					.getChildAt(tabHost.getCurrentTab())));
			tt = (TextView) tabLayout.getChildAt(1);
			t.setText(tt.getText());
		}
	}

	protected void changeContentLanguage(String newLanguage) {
		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);
		String language;
		language = settings.getString("content_language", null);
		// Once the new code is saved, each screen registered in the fields above is told about it;
		// screens whose field is null are not notified.
		if (!language.equals(newLanguage)) {
			// We have to save the new language!
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("content_language", newLanguage);
			editor.commit();

			// Check which activity will refresh!!
			if (newsActivity != null)
				newsActivity.onChangeLanguage(newLanguage);
			if (prayerActivity != null)
				prayerActivity.onChangeLanguage(newLanguage);
			if (agendaActivity != null)
				agendaActivity.onChangeLanguage(newLanguage);
			if (indexActivity != null)
				indexActivity.onChangeLanguage(newLanguage);
			if (contactActivity != null)
				contactActivity.onChangeLanguage(newLanguage);
			if (contactDetailActivity != null)
				contactDetailActivity.onChangeLanguage(newLanguage);
			if (registerActivity != null)
				registerActivity.onChangeLanguage(newLanguage);
		}
	}

	@Override
	public void updateData(Document doc) {
		// Get settings
		NodeList nl = doc.getDocumentElement().getElementsByTagName("item");
		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if (nl != null && nl.getLength() > 0) {

			for (int i = 0; i < nl.getLength(); i++) {

				Element el = (Element) nl.item(i);
				NodeList smallList = el.getElementsByTagName("title");
				String title = "";
				if (smallList != null && smallList.getLength() > 0) {
					title = smallList.item(0).getTextContent();
				}

				String description = "";
				smallList = el.getElementsByTagName("description");

				if (smallList != null && smallList.getLength() > 0) {

					Element element = (Element) smallList.item(0);
					for (Node child = element.getFirstChild(); child != null; child = child
							.getNextSibling()) {
						// Element children have a null node value and are skipped, so text nested
						// inside them is left out; text and CDATA pieces are joined in order.
						if (child.getNodeValue() != null)
							description += child.getNodeValue();
					}
				}
				editor.putString(title, description);
			}
		}

		// Commits even when no item was found, which then saves nothing.
		editor.commit();

	}

	/**
	 * Holds the balance of increaseCounter over decreaseCounter calls; progressBar1 is visible
	 * while it is above zero.
	 */
	protected int statusCounter = 0;

	/**
	 * Left empty: this delegate callback takes no action.
	 */
	@Override
	public void onPostExecute() {

	}

	public synchronized void increaseCounter() {

		statusCounter++;

		// E.g. two increases and one decrease leave the count at 1 and the bar visible.
		if (statusCounter > 0) {
			ProgressBar pB = ((ProgressBar) findViewById(R.id.progressBar1));
			if (pB != null)
				pB.setVisibility(View.VISIBLE);
			else
				System.out.println("IS NULL");
		}
	}

	public synchronized void decreaseCounter() {
		// The guard keeps the count from going below zero, so extra decreases are ignored, and the
		// bar is hidden once the count reaches zero.
		if (statusCounter > 0)
			statusCounter--;

		if (statusCounter == 0) {
			((ProgressBar) findViewById(R.id.progressBar1))
					.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns true if a Wi-Fi or mobile network is connected.
	 */
	protected boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Works like haveNetworkConnection but counts only connected WIFI-type networks;
	 * NewsDetailActivity uses it for the restricted image setting.
	 */
	protected boolean haveConnectedWifi() {
		boolean haveConnectedWifi = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
		}
		return haveConnectedWifi;
	}
}
