/*
 * Shows a list of prayers that arrive as an RSS feed whose item descriptions are AES-encrypted.
 * onCreate fills the list from the database at once and starts an RssFetcher for the feed URL of
 * the stored content language, passing this activity as its delegate; refresh and onChangeLanguage
 * start the same fetch. updateData decrypts each item, stores every item in the database and keeps
 * in prayersArray only those dated today or earlier, and onPostExecute rebuilds the adapter from
 * prayersArray. The decryption key and the feed URLs come from the ODCHProps preferences, and a
 * missing language or key ends the process.
 */
package com.dorletix.OD_CH.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.DataBaseHelper;
import com.dorletix.database.tables.Data;
import com.dorletix.database.tables.Prayers;
import com.dorletix.display.ListAdapter;
import com.dorletix.libraries.crypto.Utility;
import com.dorletix.libraries.rss.RssFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrayerActivity extends ODCHActivity implements RssFetcherDelegate, Refreshable {
	private ListView prayerListView;
	/**
	 * Self reference used as the Context for the database helper and for each adapter built here.
	 */
	private PrayerActivity ctx;
	private DataBaseHelper dbHelper;
	/**
	 * Prayers backing the list: the stored ones after onCreate, then replaced by updateData with
	 * the items dated up to today, newest first.
	 */
	private ArrayList<Data> prayersArray;
	private ListAdapter adapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx = this;
		// Makes this instance reachable through the static main activity; the field is overwritten
		// each time this activity is created.
		OpenDoorsCHActivity.mainActivity.prayerActivity = this;
		dbHelper = new DataBaseHelper(ctx);
		
		// Fills the list from the database before the network fetch so the screen has content
		// right away; onPostExecute replaces it later.
		prayersArray = Prayers.getStoredPrayers(dbHelper);
				
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language", null);
		// Without a stored content language there is no feed URL key to look up, so the process
		// exits.
		if (content_language == null) {
			System.exit(-1);
		}
		
		// Build URL
		String URL = settings.getString("URLPrayersFeed_" + content_language, null);
				
		// Fetch data
		RssFetcher fetcher = new RssFetcher(this);
		// The fetcher holds this activity as its delegate, and the fetched feed comes back through
		// updateData and onPostExecute.
		fetcher.execute(URL);

        setContentView(R.layout.news_layout);
	    
		prayerListView = (ListView) findViewById(R.id.newsList);
		prayerListView.setDividerHeight(0);

		// Compute the list
		adapter = new ListAdapter(ctx, prayersArray, false, false);
		// Set up the list
		prayerListView.setAdapter(adapter);
	}

	
	/**
	 * Walks every item element of the feed: the title is joined from its child text nodes and
	 * HTML-unescaped, and the description is turned into bytes with Utility.toByte and decrypted
	 * with AES in ECB mode under the stored key. The plaintext begins with an 8-character ddMMyyyy
	 * date, rewritten as yyyyMMdd to become the publish date, and the rest becomes the prayer
	 * text. With no item elements nothing is stored and prayersArray keeps its previous content.
	 */
	@Override
	public void updateData(Document doc) {
		SharedPreferences settings = getSharedPreferences("ODCHProps", 0);
		String key = settings.getString("key", null);
		// Every description is decrypted with this key, so without it the process exits.
		if (key == null) {
			System.exit(-1);
		}		
		
		String title = "";
		String description = "";
		Node child;
		
        Element docEle = doc.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName("item");
        if (nl != null && nl.getLength() > 0) {
            
        	Locale locale = Locale.US;
        	SimpleDateFormat dateFromFormatter = new SimpleDateFormat("ddMMyyyy", locale);
        	// yyyyMMdd puts the most significant field first, so these strings compare as plain
        	// text in date order; today, the publish dates and CustomComparator all rely on this.
        	SimpleDateFormat dateToFormatter = new SimpleDateFormat("yyyyMMdd", locale);
        	Date myPubDate;
        	
            Calendar currentDate = Calendar.getInstance();
            String today = dateToFormatter.format(currentDate.getTime());
            
        	ArrayList<Data> itemFound = new ArrayList<Data>();
            ArrayList<Data> itemFoundAndDisplay = new ArrayList<Data>();
            Cipher cipher = null;
		    try {
				cipher = Cipher.getInstance("AES/ECB/NoPadding");
				// AES only accepts keys of 16, 24 or 32 bytes, so a stored key of any other byte
				// length makes init throw InvalidKeyException and the process exits.
				SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				System.exit(-1);
			} catch (NoSuchPaddingException e1) {
				e1.printStackTrace();
				System.exit(-1);
			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				System.exit(-1);
			}
            for (int i = 0; i < nl.getLength(); i++) {
            	Element el = (Element) nl.item(i);

        		// Reset for each item so text from the previous item never carries over.
        		title = "";
        		description = "";
            	String publish_date = null;
            	
        		NodeList smallList = el.getElementsByTagName("title");
        		if (smallList != null && smallList.getLength() > 0) {
        			// Text may be split across several child nodes, so the values of all siblings
        			// are concatenated.
        			child = smallList.item(0).getFirstChild();
        			while (child != null) {
        				if (child.getNodeValue() != null)
        					title += child.getNodeValue();
        				child = child.getNextSibling();
        			}
        			title = StringEscapeUtils.unescapeHtml3(title);
        		}

        		smallList = el.getElementsByTagName("description");
        		if (smallList != null && smallList.getLength() > 0) {
        			child = smallList.item(0).getFirstChild();
        			while (child != null) {
        				if (child.getNodeValue() != null)
        					description += child.getNodeValue();
        				child = child.getNextSibling();
        			}
        		}

        		// Decipher the message
        		byte[] result = Utility.toByte(description);
        		try {
        			ByteArrayInputStream fis = new ByteArrayInputStream(result);			
        			CipherInputStream cis = new CipherInputStream(fis, cipher);
        			ByteArrayOutputStream fos = new ByteArrayOutputStream();
        			// Plaintext is read 8 bytes at a time, and j is the count actually read.
        			byte[] b = new byte[8];
        			int j;
        			while( (j = cis.read(b)) != -1 ) {
        				// Drop the trailing zero padding of the block
        				for (int t = b.length-1; t>=0 && b[t] == 0; t--) j = t;
        				// Worked example: a chunk holding 'abc' followed by five zero bytes leaves
        				// j at 3, so only 'abc' is written; any run of zero bytes that ends a
        				// chunk is dropped, not only one in the final block.
        				fos.write(b,0,j);
        			}
        			fos.flush();
        			fos.close();
        			cis.close();
        			fis.close();
        			description = fos.toString();
        			// The first 8 plaintext characters hold the date in ddMMyyyy form, and the
        			// prayer text starts right after them.
        			String displayDate = description.substring(0, 8);
        			myPubDate = dateFromFormatter.parse(displayDate);
        			publish_date = dateToFormatter.format(myPubDate);
        			description = description.substring(8);
        		} catch (IOException e2) {
        			e2.printStackTrace();
        			System.exit(-1);
        		} catch (ParseException e2) {
					// A date that does not parse is only logged: publish_date stays null and
					// description keeps the full plaintext, date included.
					e2.printStackTrace();
				}
        		
        		Data myPrayer = new Prayers(title, description, publish_date);
        		
        		itemFound.add(myPrayer);
        		// Items dated after today are stored but left out of the list until their date
        		// comes.
        		if (myPrayer.getPublishDate().compareTo(today) <= 0)
        			itemFoundAndDisplay.add(myPrayer);
            }
            
            // Sort the itemFound list to get the first date at index 0
            Collections.sort(itemFound, new CustomComparator());
            // and the shown list newest first, as the stored list reads
            Collections.sort(itemFoundAndDisplay, Collections.reverseOrder(new CustomComparator()));
            
            // The whole fetched set, future items included, goes to storage in ascending date
            // order.
            Prayers.storePrayers(dbHelper, itemFound);
            // Only the field changes here; the list shows it once onPostExecute builds a new
            // adapter.
            prayersArray = itemFoundAndDisplay;
        }
	}
	

	/**
	 * Fetches the prayers feed for the given language code instead of the stored one; results come
	 * back through the same updateData and onPostExecute callbacks.
	 */
	public void onChangeLanguage(String newLanguage) {
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		// Build URL
		String URL = settings.getString("URLPrayersFeed_" + newLanguage, null);
		// Fetch data
		RssFetcher fetcher = new RssFetcher(this);
		fetcher.execute(URL);
	}
	
	/**
	 * Orders prayers by their yyyyMMdd publish date strings, oldest first.
	 */
	class CustomComparator implements Comparator<Data> {

		@Override
		public int compare(Data lhs, Data rhs) {
		    return lhs.getPublishDate().compareTo(rhs.getPublishDate());
		}
	
	}


	/**
	 * A fresh adapter over prayersArray makes the list show whatever updateData left there.
	 */
	@Override
	public void onPostExecute() {
		adapter = new ListAdapter(ctx, prayersArray, false, false);
		// Set up the list
		prayerListView.setAdapter(adapter);
	}


	/**
	 * Same fetch as in onCreate, using the content language currently stored in preferences.
	 */
	@Override
	public void refresh() {
		// Get language
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language", null);
		if (content_language == null) {
			System.exit(-1);
		}
		// Get URL
		String URL = settings.getString("URLPrayersFeed_" + content_language, null);
		
		// Fetch data
		RssFetcher fetcher = new RssFetcher(this);
		fetcher.execute(URL);		
	}

}
