package com.dorletix.OD_CH.host;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in: replaces Robolectric's fake TabActivity so that the framework's own TabActivity code runs.
 */
@Implements(android.app.TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
