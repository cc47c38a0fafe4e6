/*
 * Activity with no screen content of its own; creation only runs ODCHActivity's setup.
 */
package com.dorletix.OD_CH.activities;

import android.os.Bundle;

public class InfoActivity extends ODCHActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
