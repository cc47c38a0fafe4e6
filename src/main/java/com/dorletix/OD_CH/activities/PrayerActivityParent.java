/*
 * Hosts the prayer tab: with no decryption key stored it starts RegisterActivity as its child,
 * otherwise PrayerActivity. Scan results delivered to this parent are forwarded to a
 * RegisterActivity child, and replaceFromChild lets that child swap itself for another activity
 * once registration succeeds.
 */
package com.dorletix.OD_CH.activities;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

public class PrayerActivityParent extends TabGroupActivity { 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences settings = getSharedPreferences("ODCHProps", 0);
		String key = settings.getString("key", null);
		Intent i;
		if (key == null) {
			i = new Intent(this, RegisterActivity.class);
			startChildActivity("RegisterActivity", i);
		} else {
			i = new Intent(this, PrayerActivity.class);
			startChildActivity("PrayerActivity", i);
		}
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The scan is started from this parent, so its result lands here and is passed on only
		// while the registration screen is current.
		if (getCurrentActivity() instanceof RegisterActivity)
			((RegisterActivity)getCurrentActivity()).onActivityResult(requestCode, resultCode, intent);
	}
	
	
    public void replaceFromChild(RegisterActivity child, String Id, Intent intent) {	
    	LocalActivityManager manager = getLocalActivityManager();
    	// The last id in mIdList is taken as the current child; with no children the group
    	// finishes.
    	int index = mIdList.size() - 1;

    	if (index < 0) {
    		finish();
    	} else {
    		manager.destroyActivity(mIdList.get(index), true);
    		mIdList.remove(index);
    		index--;
    		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    		if (window != null) {
    			mIdList.add(Id);
    			setContentView(window.getDecorView());
    		}
    	}
    }	
}
