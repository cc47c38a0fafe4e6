/*
 * Hosts ContactActivity as the first child of a tab group and supplies the options menu that every
 * child screen shares. onPrepareOptionsMenu hides two items and gives the remaining item a title
 * stored in the "ODCHProps" preferences. onOptionsItemSelected builds a language dialog with two
 * spinners, filled from the raw property resources app_languages and content_languages. Each
 * spinner has its own map from display name back to property key. The OK button maps both
 * selections back to keys and passes them to OpenDoorsCHActivity.mainActivity.
 */
package com.dorletix.OD_CH.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class ContactActivityParent extends TabGroupActivity {
	
	/**
	 * Rebuilt on every menu selection; the OK listener dismisses whichever dialog this field holds
	 * when it is clicked.
	 */
	Dialog dialog; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The child is registered under the id "ContactActivity".
		startChildActivity("ContactActivity", new Intent(this, ContactActivity.class));
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu, menu);
        return true;
    }
  
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are addressed by position, so this depends on the item order in the inflated menu
        // resource; only item 0 stays visible.
        menu.getItem(1).setVisible(false);
    	menu.getItem(2).setVisible(false);
    	SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
    	String app_language = settings.getString("app_language",null);
    	// With no stored app_language the key becomes "settings_null", which normally misses and
    	// falls back to "Settings".
    	String menu_title = settings.getString("settings_"+app_language,"Settings");
    	menu.getItem(0).setTitleCondensed(menu_title);
        return true;
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// The dialog is created on the hosting parent activity, not on this embedded child.
    	dialog = new Dialog(this.getParent());
    	dialog.setContentView(R.layout.language);
    	final HashMap<String,String> invertedDic;
    	
    	SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
    	String app_language = settings.getString("app_language",null);
    	String content_language = settings.getString("content_language",null);
    	
    	dialog.setTitle(settings.getString("settings_"+app_language, "Settings"));
    	
    	TextView tv = (TextView) dialog.findViewById(R.id.appLanguage);
    	tv.setText(settings.getString("app_language_"+app_language, "Application Langage"));
    	
    	final Spinner app_language_spinner = (Spinner) dialog.findViewById(R.id.spinner1);
    	
    	List<String> list = new ArrayList<String>();
    	// Keys are language codes and values are display names; the key "default" is not offered
    	// as a choice.
    	InputStream rawResource = this.getResources().openRawResource(R.raw.app_languages);
    	Properties defaultProp = new Properties();
    	try {
    	    defaultProp.load(rawResource);
    	    rawResource.close();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	    // A resource that cannot be read ends the whole process.
    	    System.exit(-1);
    	}

    	
    	invertedDic = new HashMap<String,String>();
    	int pos = 0;
    	int position = 0;
    	// Properties is hash-based, so entries come in key-hash order, not file order; pos counts
    	// only the entries added to the list, so position is the list index of the current
    	// language. Example: if iteration yields en, default, fr and app_language is fr, the list
    	// is [English, Français] and position is 1.
    	for(Object prop: defaultProp.keySet().toArray()){
    		if(!prop.equals("default"))
    		{
    			if (prop.equals(app_language))
    			{
    				position = pos;
    			}
    			list.add(defaultProp.getProperty((String)prop));
    			// The reverse map lets the OK handler turn the shown name back into its key; if
    			// two keys share a display name, the later one wins.
    			invertedDic.put(defaultProp.getProperty((String)prop),(String)prop);
    			pos++;
    		}
    	}

    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	app_language_spinner.setAdapter(dataAdapter);

    	// If the stored language is missing or not in the resource, position stays 0 and the first
    	// entry is preselected.
    	app_language_spinner.setSelection(position);
    	

    	tv = (TextView) dialog.findViewById(R.id.contentLanguage);
    	tv.setText(settings.getString("content_language_"+app_language, "Content Langage"));

    	final Spinner content_language_spinner = (Spinner) dialog.findViewById(R.id.spinner2);

    	list = new ArrayList<String>();
    	rawResource = this.getResources().openRawResource(R.raw.content_languages);
    	defaultProp = new Properties();
    	try {
    		defaultProp.load(rawResource);
    		rawResource.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    		System.exit(-1);
    	}


    	final HashMap<String,String> invertedDicContent = new HashMap<String,String>();
    	int pos2 = 0;
    	int position2 = 0;
    	// Same scheme as the app-language spinner, driven by the stored content_language.
    	for(final Object prop: defaultProp.keySet().toArray()){
    		if(!prop.equals("default"))
    		{
    			if (prop.equals(content_language))
    			{
    				position2 = pos2;
    			}
    			list.add(defaultProp.getProperty((String)prop));
    			invertedDicContent.put(defaultProp.getProperty((String)prop),(String)prop);
    			pos2++;
    		}
    	}

    	ArrayAdapter<String> dataAdapterContent = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
    	dataAdapterContent.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	content_language_spinner.setAdapter(dataAdapterContent);
    	
    	content_language_spinner.setSelection(position2);
    	
    	Button ok_button = (Button) dialog.findViewById(R.id.button1);
    	ok_button.setOnClickListener(new View.OnClickListener()
    	  {
    		 public void onClick(View v)
    		 {
    			 // getSelectedItem returns the display string, which is looked up in the reverse
    			 // map to recover the key.
    			 String myAppLanguage = invertedDic.get(app_language_spinner.getSelectedItem());
    			 OpenDoorsCHActivity.mainActivity.changeAppLanguage(myAppLanguage);
    			 String myContentLanguage = invertedDicContent.get(content_language_spinner.getSelectedItem());
    			 OpenDoorsCHActivity.mainActivity.changeContentLanguage(myContentLanguage);

    			 dialog.dismiss();
    		 }
    	  });
    	
 
        // The dialog is prepared for any item but shown only for settings; refresh is consumed
        // with no action, and other ids go to the superclass.
        switch (item.getItemId()) {
        case R.id.settings:
        	dialog.show();
            return true;
        case R.id.refresh:
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
