/*
 * Tab group host whose only job is to start IndexActivity as its first child under the id
 * "IndexActivity".
 */
package com.dorletix.OD_CH.activities;

import android.content.Intent;
import android.os.Bundle;

public class IndexActivityParent extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		startChildActivity("IndexActivity", new Intent(this, IndexActivity.class));
    }

}
