/*
 * Declares refresh, which PrayerActivity implements by fetching its feed again.
 */
package com.dorletix.OD_CH.activities;

public interface Refreshable {
	public void refresh();
}
