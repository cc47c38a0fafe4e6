/*
 * Feed-fetch callbacks: updateData receives the parsed XML document, and onPostExecute carries no
 * data.
 */
package com.dorletix.OD_CH.activities;

import org.w3c.dom.Document;

public interface RssFetcherDelegate {
	public void updateData(Document doc);
	public void onPostExecute();
}
