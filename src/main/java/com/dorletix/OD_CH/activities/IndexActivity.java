/*
 * Shows a list of index entries, each a country name, a hex colour and a number, first from the
 * database and then from two RSS feeds. onCreate starts one RssFetcher for the index feed and a
 * second one, with the extra flag, for the countries feed. updateData parses the first feed item
 * into entries and stores them; it also saves the item title as "indexTitle". registerDetails
 * collects the title-to-description pairs of every item and polls firstTask until it is FINISHED
 * before storing them. It then reloads indexArray from the database. onPostExecute rebinds the
 * list and wakes any waiter.
 */
package com.dorletix.OD_CH.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.DataBaseHelper;
import com.dorletix.database.tables.Data;
import com.dorletix.database.tables.Index;
import com.dorletix.display.ListAdapter;
import com.dorletix.libraries.rss.RssFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IndexActivity extends ODCHActivity implements RssFetcherDelegate {

	
	private IndexActivity ctx;
	private DataBaseHelper dbHelper;		
	private ArrayList<Data> indexArray;
	private ListView indexListView;
	private ListAdapter adapter;
	/**
	 * Kept so registerDetails can check this task's status; onChangeLanguage replaces it with the
	 * new index fetch.
	 */
	private RssFetcher firstTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noRefresh = true;
		OpenDoorsCHActivity.mainActivity.indexActivity = this;
		
		ctx = this;
		
        dbHelper = new DataBaseHelper(ctx);
		// Stored entries are shown at once, so the list is filled before either feed arrives.
		indexArray = Index.getStoredIndex(dbHelper);
		
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language",null);
		// Without a content language the process ends before any fetch is started.
		if(content_language == null) System.exit(-1);
		
		String URL = settings.getString("URLIndexFeed_"+content_language,null);
        firstTask = new RssFetcher(this);
		firstTask.execute(URL);
		
		URL = settings.getString("URLCountriesFeed_"+content_language,null);
		// The true flag makes this fetcher distinct from the index fetch started above.
		RssFetcher secondTask = new RssFetcher(this,true);
		secondTask.execute(URL);
        
		setContentView(R.layout.news_layout);
		
		indexListView = (ListView) findViewById(R.id.newsList);
		TextView t = (TextView) findViewById(R.id.header);
		t.setVisibility(TextView.VISIBLE);
		// indexTitle is written by updateData, so on the very first run the header is empty until
		// a feed has been parsed.
		t.setText(settings.getString("indexTitle", null));
		
		ColorDrawable whiteSeparator = new ColorDrawable(Color.WHITE);
		indexListView.setDivider(whiteSeparator);
		indexListView.setDividerHeight(1);
		
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
        	public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
        		Data d = indexArray.get(position);
        		// Only entries that carry a description open a detail screen; taps on the others
        		// are ignored.
        		if(d.getDescription() != null)
        		{
        			Intent i = new Intent(getParent(), NewsDetailActivity.class);
        			i.putExtra("Title",d.getTitle()).putExtra("Description", d.getDescription());
        			((TabGroupActivity)getParent()).startChildActivity("NewsDetailActivity", i);
        		}
        	}
		});
        
        	adapter = new ListAdapter(ctx, indexArray, false, true);
		
			indexListView.setAdapter(adapter);
	}

	public void updateData(Document doc){
		Element docEle = doc.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName("item");
        // Only the first item of the feed is read; all entries are packed into its description.
        if(nl != null && nl.getLength() > 0) {
        	ArrayList<Data> itemFound = new ArrayList<Data>();
      		Element el = (Element)nl.item(0);
				
      		NodeList smallList = el.getElementsByTagName("title");
      		if(smallList != null && smallList.getLength() > 0) {
      			String arrayTitle = smallList.item(0).getTextContent();
      			SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
      			SharedPreferences.Editor editor = settings.edit();
      			editor.putString("indexTitle",arrayTitle);
      			editor.commit();
      		}
      		
      		smallList = el.getElementsByTagName("description");
      		String description = "";
      		if(smallList != null && smallList.getLength() > 0) {
      			Element element = (Element)smallList.item(0);
      			// The description may be split over several text or CDATA children, so all their
      			// values are joined.
      			for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
      			{
      				if(child != null && child.getNodeValue() != null ) description = description + child.getNodeValue();
      			}
      			
      			// entries look like "index;R-G-B;...;name#", with no white space around them
      			description = description.trim();
      			while(description.length()>0)
      			{
      				String countryDescription = description.substring(0,description.indexOf("#"));
      				description = description.substring(description.indexOf("#")+1);
      				String indexOfCountry = countryDescription.substring(0,countryDescription.indexOf(";"));
      				countryDescription = countryDescription.substring(countryDescription.indexOf(";")+1);
      				String R = countryDescription.substring(0,countryDescription.indexOf("-"));
      				countryDescription = countryDescription.substring(countryDescription.indexOf("-")+1);
      				String G = countryDescription.substring(0,countryDescription.indexOf("-"));
      				countryDescription = countryDescription.substring(countryDescription.indexOf("-")+1);
      				String B = countryDescription.substring(0,countryDescription.indexOf(";"));
      				countryDescription = countryDescription.substring(countryDescription.indexOf(";")+1);
      				// Only the first ";" after the colour is cut, so a name may itself contain
      				// ";".
      				countryDescription = countryDescription.substring(countryDescription.indexOf(";")+1);
      				String countryName = countryDescription;
      				// Each channel becomes two lowercase hex digits, so 255, 128 and 0 give
      				// "#ff8000".
      				String color = String.format("#%02x%02x%02x", Integer.parseInt(R), Integer.parseInt(G), Integer.parseInt(B));
      				Index myIndex = new Index(countryName, color, Integer.parseInt(indexOfCountry));
      				itemFound.add(myIndex);
      			}
      		}
      		     
      		// The list is replaced even when the description is empty; in that case an empty list
      		// is stored.
      		indexArray = itemFound;
      		Index.storeIndex(dbHelper, indexArray);
        }
	}
	
	public void registerDetails(Document doc){
		HashMap<String,String> data = new HashMap<String,String>();
        Element docEle = doc.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName("item");
        if(nl != null && nl.getLength() > 0) {
        	// Duplicate titles keep the last description, and an item without a title is stored
        	// under "".
        	for(int i = 0 ; i < nl.getLength();i++) {
        		String title = "";
        		Element el = (Element)nl.item(i);
				
        		NodeList smallList = el.getElementsByTagName("title");
        		if(smallList != null && smallList.getLength() > 0) {
        			title = smallList.item(0).getTextContent();
        		}
				
        		String description = "";
        		smallList = el.getElementsByTagName("description");
        		if(smallList != null && smallList.getLength() > 0) {
        			Element element = (Element)smallList.item(0);
        			for ( Node child = element.getFirstChild(); child != null; child = child.getNextSibling() )
        			{
        				if(child != null && child.getNodeValue() != null ) description = description + child.getNodeValue();
        			}
        		}
        		data.put(title,description);
              }
        }
        
        // wait until the index feed has been stored; AsyncTask marks it FINISHED only after the
        // notify() of its onPostExecute, so the status is checked again at least every 100 ms
        while(firstTask.getStatus() != AsyncTask.Status.FINISHED)
        {
        	synchronized (this){
        		try {
        		    wait(100);
        		} catch(InterruptedException ie){
        		    ie.printStackTrace();
        		}
            }
        	
        }
        
        // Details are stored only after the index rows exist, then indexArray is reread so it
        // includes them.
        Index.storeIndexDetails(dbHelper, data);
        indexArray = Index.getStoredIndex(dbHelper);
	}

	public void onChangeLanguage(String newLanguage){
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String URL = settings.getString("URLIndexFeed_"+newLanguage,null);

        // Replacing firstTask makes a pending registerDetails wait for the new index fetch instead
        // of the old one.
        firstTask = new RssFetcher(this);
		firstTask.execute(URL);
		
		URL = settings.getString("URLCountriesFeed_"+newLanguage,null);
		RssFetcher secondTask = new RssFetcher(this,true);
		secondTask.execute(URL);
	}

	/**
	 * The adapter is rebuilt from whichever list indexArray holds now, so the database reload done
	 * by registerDetails is also picked up.
	 */
	public void onPostExecute(){
		adapter = new ListAdapter(ctx, indexArray, false, true);
		 
		indexListView.setAdapter(adapter);
		TextView t = (TextView) findViewById(R.id.header);
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		t.setText(settings.getString("indexTitle", null));
		synchronized (this){
    		// notify wakes one thread waiting on this; the waiting loop still checks the task
    		// status, so a wake-up before FINISHED just waits again.
    		notify();
        }
	}
}
