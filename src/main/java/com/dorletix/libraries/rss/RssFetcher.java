/*
 * Runs an RSS fetch off the UI thread: the URL string given to execute is parsed and handed, with
 * the delegate and both flags, to an RssHandler, and the delegate is called once the work ends.
 * The main activity's counter is raised before the fetch and lowered after the delegate callback,
 * so each run counts as pending between those two points.
 */
package com.dorletix.libraries.rss;

import android.os.AsyncTask;

import com.dorletix.OD_CH.activities.OpenDoorsCHActivity;
import com.dorletix.OD_CH.activities.RssFetcherDelegate;

import java.net.MalformedURLException;
import java.net.URL;

public class RssFetcher extends AsyncTask<String, Void, Void> {
	
	private RssFetcherDelegate delegate;
    private boolean indexDetail=false;
    private boolean forNews =false;
	
	public RssFetcher(RssFetcherDelegate delegate) {
		this.delegate = delegate;
	}

    public RssFetcher(RssFetcherDelegate delegate, boolean indexDetail, boolean news) {
        this(delegate);
        this.indexDetail = indexDetail;
        this.forNews =news;
    }
    public RssFetcher(RssFetcherDelegate delegate, boolean indexDetail) {
        this(delegate);
        this.indexDetail = indexDetail;
        this.forNews = false;
    }

	@Override
	protected Void doInBackground(String... urls) {
		RssHandler myRssHandler = new RssHandler();

		URL url = null;
		try {
			// Only the first URL is read; if it is malformed, url stays null and is still passed
			// on.
			url = new URL(urls[0]);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

        myRssHandler.getRSSFile(url, delegate, indexDetail, forNews);
		
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		OpenDoorsCHActivity.mainActivity.increaseCounter();
	}
	
	@Override
	protected void onPostExecute(Void v) {
		delegate.onPostExecute();
		OpenDoorsCHActivity.mainActivity.decreaseCounter();
	}
	
}
