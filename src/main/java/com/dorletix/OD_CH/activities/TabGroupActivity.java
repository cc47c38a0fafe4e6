package com.dorletix.OD_CH.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * Tab content that stacks its screens: each child started here is shown in place of the previous
 * one, and a finishing child brings the previous one back.
 */
public class TabGroupActivity extends ActivityGroup {

	// Ids of the stacked children, the one shown last
	protected ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIdList = new ArrayList<String>();
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		// Index of the child on top. Below 1 it is the only child left, so the whole tab finishes
		// instead of going back.
		int index = mIdList.size() - 1;

		if (index < 1) {
			finish();
		} else {
			manager.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			index--;
			// The child beneath the removed one is started again under its id with the intent it
			// was first given, and its window is shown.
			String lastId = mIdList.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			Window window = manager.startActivity(lastId, lastIntent);
			setContentView(window.getDecorView());
		}
	}

	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Only a child that gave a window goes on the stack. addFlags also changes the caller's
		// intent.
		if (window != null) {
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}
}
