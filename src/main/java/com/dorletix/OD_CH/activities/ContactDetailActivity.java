/*
 * Shows the presentation text for the current content language, read from the preference key
 * "KPresentation_" plus the language. It publishes itself on the main activity, and
 * onChangeLanguage rewrites the same TextView from the new language's key.
 */
package com.dorletix.OD_CH.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

public class ContactDetailActivity extends ODCHActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenDoorsCHActivity.mainActivity.contactDetailActivity = this;
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
    	String language = settings.getString("content_language",null);
    	
		setContentView(R.layout.description);
		TextView tv = (TextView) findViewById(R.id.textView1);
		// A missing key yields null, which leaves the view empty.
		tv.setText(settings.getString("KPresentation_"+language, null));
	}
	
	public void onChangeLanguage(String newLanguage){
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText(settings.getString("KPresentation_"+newLanguage, null));
	}
}
