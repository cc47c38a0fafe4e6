package com.dorletix.OD_CH.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in: as on a phone, an activity embedded in a group (a tab's screen) that finishes
 * hands that on to its parent's finishFromChild; Robolectric's own shadow only marks it finished.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	protected void finish() {
		// Only an embedded activity hands over. Its parent's finishFromChild decides what happens,
		// and the child is not marked finished here.
		if (getParent() != null)
			getParent().finishFromChild(realActivity);
		else
			super.finish();
	}
}
