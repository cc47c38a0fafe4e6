package com.dorletix.OD_CH.host;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in: replaces Robolectric's fake TabHost so that the framework's own TabHost code runs.
 */
@Implements(android.widget.TabHost.class)
public class ShadowTabHost extends org.robolectric.shadows.ShadowViewGroup {
}
