package com.dorletix.OD_CH.host;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in: replaces Robolectric's fake TabSpec so that the framework's own TabSpec code runs.
 */
@Implements(android.widget.TabHost.TabSpec.class)
public class ShadowTabSpec {
}
