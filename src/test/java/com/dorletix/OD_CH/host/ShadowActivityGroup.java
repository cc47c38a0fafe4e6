package com.dorletix.OD_CH.host;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in: replaces Robolectric's fake ActivityGroup so that the framework's own ActivityGroup code runs.
 */
@Implements(android.app.ActivityGroup.class)
public class ShadowActivityGroup extends ShadowEmbeddedActivity {
}
