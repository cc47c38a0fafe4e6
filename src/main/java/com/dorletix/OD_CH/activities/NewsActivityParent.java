/*
 * Tab group host whose only job is to start NewsActivity as its first child under the id
 * "NewsActivity".
 */
package com.dorletix.OD_CH.activities;

import android.content.Intent;
import android.os.Bundle;

public class NewsActivityParent extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		startChildActivity("NewsActivity", new Intent(this, NewsActivity.class));
    }

}
