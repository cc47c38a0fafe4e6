/*
 * Base activity that gives screens a shared options menu with settings, refresh and images
 * entries. Choosing settings or images builds a dialog whose spinners are filled from properties
 * resources that map codes to display names. When OK is pressed, an inverted map turns the chosen
 * name back into its code, which is then either passed to the main activity as app and content
 * languages or stored as load_images. Refresh is forwarded to subclasses implementing Refreshable,
 * and noRefresh and noImage let subclasses hide those entries.
 */
package com.dorletix.OD_CH.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ODCHActivity extends Activity {

	// Refresh management
	protected boolean noRefresh = false;
	// Image management
	protected boolean noImage = true;

	// Settings Dialog
	Dialog dialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates only into a menu with no visible items, so repeated calls do not add the
		// entries twice.
		if (!menu.hasVisibleItems()) {
			menu.clear();
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.layout.menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Only settings and images build a dialog; the field keeps the latest one, which the
		// switch below shows.
		if (item.getItemId() == R.id.settings || item.getItemId() == R.id.images) {
			// Popup settings
			dialog = new Dialog(getParent());
			dialog.setContentView(R.layout.language);
			SharedPreferences settings = getSharedPreferences("ODCHProps",
					MODE_PRIVATE);
			String app_language = settings.getString("app_language", null);
			String content_language = settings
					.getString("content_language", null);
			String load_images = settings
					.getString("load_images", null);
			String title;
			if (item.getItemId() == R.id.settings) {
				// Labels are looked up under keys suffixed with the app language, e.g. settings_fr
				// when app_language is fr, falling back to English text when the key is absent.
				title = settings.getString("settings_" + app_language, "Settings");
			} else {
				title = settings.getString("images_" + app_language, "Images");
			}
			dialog.setTitle(title);

			TextView tv = (TextView) dialog.findViewById(R.id.appLanguage);
			String firstDialogTitle;
			if (item.getItemId() == R.id.settings) {
				firstDialogTitle = settings.getString(
						"app_language_" + app_language, "Application Langage");
			} else {
				firstDialogTitle = settings.getString(
						"load_image_" + app_language, "Download images");
			}
			tv.setText(firstDialogTitle);

			final Spinner app_language_spinner = (Spinner) dialog
					.findViewById(R.id.spinner1);

			List<String> list = new ArrayList<String>();
			InputStream raw;
			if (item.getItemId() == R.id.settings) {
				raw = getResources().openRawResource(R.raw.app_languages);
			} else {
				// The images choices come from a raw resource named after the app language, e.g.
				// images_settings_fr, resolved by name at run time.
				raw = getResources().openRawResource(
						getResources().getIdentifier("images_settings_" + app_language,
								"raw", getPackageName()));
			}
			Properties defaultProp = new Properties();
			try {
				defaultProp.load(raw);
				raw.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure ends the process.
				System.exit(-1);
			}

			final HashMap<String, String> invertedDic = new HashMap<String, String>();
			int pos = 0;
			int position = 0;
			// Properties is a hash table, so entries appear in key-hash order rather than file
			// order, and the default key is skipped. position records the list index of the key
			// equal to the stored value and stays 0 if none matches. E.g. with keys en, fr and
			// default and a stored value of fr, the list holds two names and position is wherever
			// fr landed.
			for (Object prop : defaultProp.keySet()) {
				if (!prop.equals("default")) {
					if (item.getItemId() == R.id.settings) {
						if (prop.equals(app_language))
							position = pos;
					} else {
						if (prop.equals(load_images))
							position = pos;
					}
					list.add(defaultProp.getProperty((String) prop));
					// Maps each display name back to its code; if two codes share a name, the
					// later one wins.
					invertedDic.put(defaultProp.getProperty((String) prop),
							(String) prop);
					pos++;
				}
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			app_language_spinner.setAdapter(dataAdapter);
			app_language_spinner.setSelection(position);

			final HashMap<String, String> invertedDicContent = new HashMap<String, String>();
			final Spinner content_language_spinner = (Spinner) dialog
					.findViewById(R.id.spinner2);
			
			// Only settings uses the second spinner, filled the same way from content_languages.
			// For images it is hidden with INVISIBLE, which keeps its space in the layout.
			if (item.getItemId() == R.id.settings) {
				TextView tv1 = (TextView) dialog.findViewById(R.id.contentLanguage);
				tv1.setText(settings.getString("content_language_" + app_language,
						"Content Langage"));
				
				list = new ArrayList<String>();
				raw = getResources().openRawResource(R.raw.content_languages);
				defaultProp = new Properties();
				try {
					defaultProp.load(raw);
					raw.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.exit(-1);
				}
				pos = 0;
				position = 0;
				for (Object prop : defaultProp.keySet()) {
					if (!prop.equals("default")) {
						if (prop.equals(content_language))
							position = pos;
						list.add(defaultProp.getProperty((String) prop));
						invertedDicContent.put(
								defaultProp.getProperty((String) prop), (String) prop);
						pos++;
					}
				}
				ArrayAdapter<String> dataAdapterContent = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, list);
				dataAdapterContent
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				content_language_spinner.setAdapter(dataAdapterContent);
				content_language_spinner.setSelection(position);
			} else {
				TextView tv1 = (TextView) dialog.findViewById(R.id.contentLanguage);
				tv1.setVisibility(View.INVISIBLE);
				content_language_spinner.setVisibility(View.INVISIBLE);
			}
			
			// Validation
			Button okButton = (Button) dialog.findViewById(R.id.button1);
			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (item.getItemId() == R.id.settings) {
						// Each selected display name is mapped back to its code before going to
						// the main activity, which saves and applies it only when it differs from
						// the stored one.
						String newAppLanguage = invertedDic.get(app_language_spinner.getSelectedItem());
						OpenDoorsCHActivity.mainActivity.changeAppLanguage(newAppLanguage);
						
						String newContentLanguage = invertedDicContent.get(content_language_spinner.getSelectedItem());
						OpenDoorsCHActivity.mainActivity.changeContentLanguage(newContentLanguage);
					}
					if (item.getItemId() == R.id.images) {
						String newChoice = invertedDic.get(app_language_spinner.getSelectedItem());
						SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Stores the chosen code, which NewsDetailActivity reads each time it
						// opens.
						editor.putString("load_images", newChoice);
						editor.commit();
					}
					dialog.dismiss();
				}

			});
		}
		
		switch (item.getItemId()) {
		case R.id.settings:
			dialog.show();
			return true;
		case R.id.refresh:
			// Refresh does nothing unless the subclass implements Refreshable, but the item still
			// counts as handled.
			if (this instanceof Refreshable) {
				((Refreshable) this).refresh();
			}
			return true;
		case R.id.images:
			dialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		SharedPreferences settings = getSharedPreferences("ODCHProps",
				MODE_PRIVATE);
		String app_language = settings.getString("app_language", null);
		// Positions are fixed: 0 gets the settings label, 2 the images label, and 1 is the entry
		// hidden by noRefresh. noImage starts true, so images stays hidden unless a subclass
		// clears it.
		menu.getItem(0).setTitleCondensed(
				settings.getString("settings_" + app_language, "Settings"));
		menu.getItem(2).setTitleCondensed(
				settings.getString("images_" + app_language, "Images"));
		if (noRefresh)
			menu.getItem(1).setVisible(false);
		if (noImage)
			menu.getItem(2).setVisible(false);
		return true;
	}

}
