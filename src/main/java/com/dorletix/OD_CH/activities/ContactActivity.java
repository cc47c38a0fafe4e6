/*
 * Builds a contact screen whose logo, address lines, button labels and link targets are read from
 * shared preferences under keys ending in the content language code. onCreate fills the views and
 * attaches click listeners that open the website, open a configured social page, compose an email,
 * place a phone call, or push a detail screen inside the tab group. For each action, the logo
 * image button and the text button share one listener. onChangeLanguage repeats the lookups for
 * another language code and installs new listeners on the same views, because each listener keeps
 * the target string it captured when created. The account button only gets a label, and the info
 * button's listener is set once, in onCreate.
 */
package com.dorletix.OD_CH.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletix.OD_CH.R;

public class ContactActivity extends Activity {
	
	/** Called when the activity is first created. */
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registers this instance with the main activity, which can then reach it.
    	OpenDoorsCHActivity.mainActivity.contactActivity=this;
    	
    	// Get shared settings
    	SharedPreferences settings = getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
    	// If no language is stored, string concatenation makes every key end in null, so keys such
    	// as KTitle_null are looked up instead.
    	String language = settings.getString("content_language", null);
    	// Standard layout definitions
    	setContentView(R.layout.contact);
    	
    	// language specific settings
    	int resourceId = getResources().getIdentifier("logo_"+language, "drawable", "com.dorletix.OD_CH");
    	ImageView image = (ImageView) findViewById(R.id.imageView1);
    	image.setImageResource(resourceId);
    	TextView title = (TextView) findViewById(R.id.textView1);
    	title.setText(settings.getString("KTitle_"+language, null));
    	TextView street = (TextView) findViewById(R.id.textView2);
    	street.setText(settings.getString("KStreet_"+language, null));
    	TextView pobox = (TextView) findViewById(R.id.textView3);
    	pobox.setText(settings.getString("KPOBox_"+language, null));
    	TextView city = (TextView) findViewById(R.id.textView4);
    	city.setText(settings.getString("KCity_"+language, null));
    	TextView country = (TextView) findViewById(R.id.textView5);
    	country.setText(settings.getString("KCountry_"+language, null));
    	Button webUrl = (Button) findViewById(R.id.button1);
    	webUrl.setText(settings.getString("webURLdisplay_"+language, null));
    	Button facebookInvite = (Button) findViewById(R.id.button2);
    	facebookInvite.setText(settings.getString("facebookInvite_"+language, null));
    	Button email = (Button) findViewById(R.id.button6);
    	email.setText(settings.getString("emailContact_"+language, null));
    	Button phone = (Button) findViewById(R.id.button3);
    	phone.setText(settings.getString("phoneNo_"+language, null));
    	Button account = (Button) findViewById(R.id.button4);
    	account.setText(settings.getString("accountNo_"+language, null));
    	
    	
		final String websiteToAccess = "http://"+settings.getString("webURLaccess_"+language, null);
		
		// One listener serves both the logo image button and the text button for the website.
		OnClickListener websiteListener = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(websiteToAccess));
				try {
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					// ignored: no app can handle this intent
				}
			}
		};

		ImageButton webLogo = (ImageButton) findViewById(R.id.imageButton1);
		webLogo.setOnClickListener(websiteListener);
		Button webLink = (Button) findViewById(R.id.button1);
		webLink.setOnClickListener(websiteListener);
		
		// Used as given, with no scheme added, unlike the website value.
		final String facebookAddress = settings.getString("facebookAddress_"+language, null);
		OnClickListener facebookListener = new OnClickListener() {
        	public void onClick(View v) {
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookAddress));
        		startActivity(browserIntent);
        	}
        };
        ImageButton facebookLogo = (ImageButton) findViewById(R.id.imageButton2);
    	facebookLogo.setOnClickListener(facebookListener);
    	Button facebookLink = (Button) findViewById(R.id.button2);
    	facebookLink.setOnClickListener(facebookListener);
    	
    	// The same emailContact_ value is both the button label and the recipient.
    	final String emailToWriteTo = settings.getString("emailContact_"+language, null);
    	OnClickListener emailListener = new OnClickListener() {
    		public void onClick(View v) {
    			Intent i = new Intent(Intent.ACTION_SEND);
    			i.setType("plain/text");
    			// EXTRA_EMAIL expects an array of recipient addresses, hence the one-element
    			// array.
    			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailToWriteTo});
    			try {
    				startActivity(i);
    			} catch (android.content.ActivityNotFoundException ex) {
    				// ignored: no app can handle this intent
    			}
    		}
    	};
    	ImageButton emailLogo = (ImageButton) findViewById(R.id.imageButton6);
    	emailLogo.setOnClickListener(emailListener);
    	Button emailLink = (Button) findViewById(R.id.button6);
    	emailLink.setOnClickListener(emailListener);
    	
    	// The number dialled comes from phoneCall_, while the label shows phoneNo_, so the
    	// displayed and dialled forms can differ.
    	final String numberToCall = settings.getString("phoneCall_"+language, null);
		OnClickListener callListener = new OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening a dialer, and it needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+numberToCall));
				try {
					startActivity(callIntent);
				} catch (android.content.ActivityNotFoundException ex) {
					// ignored: no app can handle this intent
				}
			}
		};
		ImageButton callLogo = (ImageButton) findViewById(R.id.imageButton3);
		callLogo.setOnClickListener(callListener);
		Button callLink = (Button) findViewById(R.id.button3);
		callLink.setOnClickListener(callListener);
		
		OnClickListener infoListener = new OnClickListener() {
			public void onClick(View v) {
				// The parent is cast to TabGroupActivity, so this screen must run inside one.
				// startChildActivity keeps the detail screen within the tab under the id
				// ContactDetailActivity.
				Intent i = new Intent(getParent(), ContactDetailActivity .class);
				((TabGroupActivity)(getParent())).startChildActivity("ContactDetailActivity", i);		
			}
		};
		// Only an image button opens the detail screen; no text button is wired to it.
		ImageButton infoButton = (ImageButton) findViewById(R.id.imageButton5);
		infoButton.setOnClickListener(infoListener);
		
    }

	/**
	 * Reads values under newLanguage rather than the stored content_language, so it shows the
	 * requested language whatever the preference holds.
	 */
	public void onChangeLanguage(String newLanguage) {
		SharedPreferences settings = getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
		int resourceId = getResources().getIdentifier("logo_"+newLanguage, "drawable", "com.dorletix.OD_CH");
    	ImageView image = (ImageView) findViewById(R.id.imageView1);
    	image.setImageResource(resourceId);
    	TextView title = (TextView) findViewById(R.id.textView1);
    	title.setText(settings.getString("KTitle_"+newLanguage, null));
    	TextView street = (TextView) findViewById(R.id.textView2);
    	street.setText(settings.getString("KStreet_"+newLanguage, null));
    	TextView pobox = (TextView) findViewById(R.id.textView3);
    	pobox.setText(settings.getString("KPOBox_"+newLanguage, null));
    	TextView city = (TextView) findViewById(R.id.textView4);
    	city.setText(settings.getString("KCity_"+newLanguage, null));
    	TextView country = (TextView) findViewById(R.id.textView5);
    	country.setText(settings.getString("KCountry_"+newLanguage, null));
    	Button webUrl = (Button) findViewById(R.id.button1);
    	webUrl.setText(settings.getString("webURLdisplay_"+newLanguage, null));
    	Button facebookInvite = (Button) findViewById(R.id.button2);
    	facebookInvite.setText(settings.getString("facebookInvite_"+newLanguage, null));
    	Button email = (Button) findViewById(R.id.button6);
    	email.setText(settings.getString("emailContact_"+newLanguage, null));
    	Button phone = (Button) findViewById(R.id.button3);
    	phone.setText(settings.getString("phoneNo_"+newLanguage, null));
    	Button account = (Button) findViewById(R.id.button4);
    	account.setText(settings.getString("accountNo_"+newLanguage, null));
		
		// The old listeners keep their captured strings, so fresh listeners with the new
		// language's targets replace them on the same buttons.
		final String websiteToAccess = "http://"+settings.getString("webURLaccess_"+newLanguage, null);
		
		OnClickListener websiteListener = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(websiteToAccess));
				try {
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					// ignored: no app can handle this intent
				}
			}
		};
		ImageButton webLogo = (ImageButton) findViewById(R.id.imageButton1);
		webLogo.setOnClickListener(websiteListener);
		Button webLink = (Button) findViewById(R.id.button1);
		webLink.setOnClickListener(websiteListener);
		
		final String facebookAddress = settings.getString("facebookAddress_"+newLanguage, null);
		OnClickListener facebookListener = new OnClickListener() {
        	public void onClick(View v) {
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookAddress));
        		startActivity(browserIntent);
        	}
        };
        ImageButton facebookLogo = (ImageButton) findViewById(R.id.imageButton2);
    	facebookLogo.setOnClickListener(facebookListener);
    	Button facebookLink = (Button) findViewById(R.id.button2);
    	facebookLink.setOnClickListener(facebookListener);
    	
    	final String emailToWriteTo = settings.getString("emailContact_"+newLanguage, null);
    	OnClickListener emailListener = new OnClickListener() {
    		public void onClick(View v) {
    			Intent i = new Intent(Intent.ACTION_SEND);
    			i.setType("plain/text");
    			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailToWriteTo});
    			try {
    				startActivity(i);
    			} catch (android.content.ActivityNotFoundException ex) {
    				// ignored: no app can handle this intent
    			}
    		}
    	};
    	ImageButton emailLogo = (ImageButton) findViewById(R.id.imageButton6);
    	emailLogo.setOnClickListener(emailListener);
    	Button emailLink = (Button) findViewById(R.id.button6);
    	emailLink.setOnClickListener(emailListener);
    	
    	// As in onCreate, the number dialled comes from phoneCall_, separate from the phoneNo_
    	// label set above.
    	final String numberToCall = settings.getString("phoneCall_"+newLanguage, null);
		OnClickListener callListener = new OnClickListener() {
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+numberToCall));
				try {
					startActivity(callIntent);
				} catch (android.content.ActivityNotFoundException ex) {
					// ignored: no app can handle this intent
				}
			}
		};
		ImageButton callLogo = (ImageButton) findViewById(R.id.imageButton3);
		callLogo.setOnClickListener(callListener);
		Button callLink = (Button) findViewById(R.id.button3);
		callLink.setOnClickListener(callListener);
		
	}
}
