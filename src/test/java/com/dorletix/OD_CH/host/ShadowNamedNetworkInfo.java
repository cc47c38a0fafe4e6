package com.dorletix.OD_CH.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Host stand-in: Robolectric's networks carry no type name; a phone's are named by their type
 * ("WIFI", "MOBILE").
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

	@Implementation
	protected String getTypeName() {
		// Derives the name from the network type, so TYPE_WIFI gives "WIFI" and TYPE_MOBILE gives
		// "MOBILE".
		return ConnectivityManager.getNetworkTypeName(getType());
	}
}
