/*
 * Loads stored news, shows them, and fetches the news feed for the current content language.
 * RssFetcher hands the parsed document to updateData, which turns every item into a News record
 * and stores them. Each record holds the title, a plain teaser prefixed with the date, and an HTML
 * body prefixed with the date. onPostExecute rebinds the list to the new records. refresh and
 * onChangeLanguage only start another fetch, which ends up in the same two callbacks.
 */
package com.dorletix.OD_CH.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.DataBaseHelper;
import com.dorletix.database.tables.Data;
import com.dorletix.database.tables.News;
import com.dorletix.display.ListAdapter;
import com.dorletix.libraries.rss.RssFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class shows the RSS news received from the news feed 
 * or read from the local DataBase. The news appear on a list of item and can be clicked
 * to display the full description of the clicked item.
 */

public class NewsActivity extends ODCHActivity implements RssFetcherDelegate, Refreshable {
	
	private NewsActivity ctx;
	private DataBaseHelper dbHelper;		
	private ArrayList<Data> newsArray;
	private ListView newsListView;
	private ListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OpenDoorsCHActivity.mainActivity.newsActivity = this;
		noImage = false;
		ctx = this;
		
        dbHelper = new DataBaseHelper(ctx);
		newsArray = News.getStoredNews(dbHelper);
		
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language",null);
		// Without a content language the process ends before anything is fetched.
		if(content_language == null) System.exit(-1);
		
		String URL = settings.getString("URLNewsFeed_"+content_language,null);
        RssFetcher myFetcher = new RssFetcher(this,false,true);
        myFetcher.execute(URL);
        
		setContentView(R.layout.news_layout);
		
		newsListView = (ListView) findViewById(R.id.newsList); 		
		
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
        	public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
        		// The detail screen receives the description with its date prefix added in
        		// updateData.
        		Data d = newsArray.get(position);
        		Intent i = new Intent(getParent(), NewsDetailActivity.class);
    			i.putExtra("Title",d.getTitle()).putExtra("Description", d.getDescription());
    			((TabGroupActivity)getParent()).startChildActivity("NewsDetailActivity", i);
        	}
		});
        
        	adapter = new ListAdapter(ctx, newsArray,true,false);
		
			newsListView.setAdapter(adapter);
	}
	
	public void onChangeLanguage(String newLanguage){
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String URL = settings.getString("URLNewsFeed_"+newLanguage,null);
		new RssFetcher(this,false,true).execute(URL);
	}
	
	public void updateData(Document doc){
    	Element docEle = doc.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName("item");
        if(nl != null && nl.getLength() > 0) {
        	Locale locale = Locale.US;
        	// Locale.US lets English day and month names parse on any device. Because "GMT" is a
        	// literal, parsing and formatting both use the default time zone, so the day shown
        	// matches the feed's. A date that does not parse keeps its raw text.
        	SimpleDateFormat dateFromFormatter = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss 'GMT'",locale);
        	// Produces text like "(dd.MM.yyyy) " with a trailing space, used as the prefix of both
        	// subtitle and description.
        	SimpleDateFormat dateToFormatter = new SimpleDateFormat("'('dd'.'MM'.'yyyy') '");
        	ArrayList<Data> itemFound = new ArrayList<Data>();
        	
			for(int i = 0 ; i < nl.getLength();i++) {
				Element el = (Element)nl.item(i);
				String title = null;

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
						// Text and CDATA children are joined, since the description may be split
						// across several of them.
						if(child != null && child.getNodeValue() != null ) description = description + child.getNodeValue();
					}
				}
				
				String pubDate = "";
				smallList = el.getElementsByTagName("pubDate");
				if(smallList != null && smallList.getLength() > 0) {
					pubDate = smallList.item(0).getTextContent();
					try {
						Date myPubDate = dateFromFormatter.parse(pubDate);
						pubDate = dateToFormatter.format(myPubDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				//remove link return problem
				description = description.replaceAll("zzzyyyzzz", "<br>").trim();
				//replace non-breaking spaces
				description = description.replace('\u00a0', ' ').trim();
				
				int tmp;
				// Upper-casing the tag start lets one loop remove image tags in any case; each one
				// is cut from "<IMG" to the next ">".
				String subtitleHtml = description.replaceAll("(?i)<img", "<IMG");
				// Image tags are removed in either case, wherever they stand.
				while ((tmp = subtitleHtml.indexOf("<IMG")) >= 0 )
				{
					subtitleHtml = subtitleHtml.substring(0,tmp)+subtitleHtml.substring(subtitleHtml.indexOf(">",tmp)+1);
				}
				// Only these exact spellings of the strong and paragraph tags are removed; others
				// are left for Html.fromHtml.
				subtitleHtml = subtitleHtml.replaceAll("</STRONG>","").replaceAll("<STRONG>","").replaceAll("<P>","").replaceAll("</P>","").replaceAll("<P/>","").replaceAll("<p/>","").replaceAll("<p>","").replaceAll("</p>","");
				// Leading break tags are dropped by their lengths of 4, 5 and 6 characters, so the
				// teaser starts with text.
				while(subtitleHtml.startsWith("<br>") || subtitleHtml.startsWith("<BR>"))
				{
					subtitleHtml = subtitleHtml.substring(4);
				}
				while(subtitleHtml.startsWith("<br/>") || subtitleHtml.startsWith("<BR/>") || subtitleHtml.startsWith("<br >") ||subtitleHtml.startsWith("<BR >"))
				{
					subtitleHtml = subtitleHtml.substring(5);
				}
				while(subtitleHtml.startsWith("<br />") || subtitleHtml.startsWith("<BR />") || subtitleHtml.startsWith("<br/ >") ||subtitleHtml.startsWith("<BR/ >"))
				{
					subtitleHtml = subtitleHtml.substring(6);
				}
				Spanned sp = Html.fromHtml(subtitleHtml);
				String subtitle;
				// Longer text is cut at 103 characters, then back to the last space if there is one,
				// before "..." is added.
				if(sp.toString().length() > 105)
				{
					subtitle = sp.toString().substring(0, 103);
					int lastSpace = subtitle.lastIndexOf(" ");
					subtitle = subtitle.substring(0, lastSpace < 0 ? subtitle.length() : lastSpace)+"...";
				}
				else
				{
					subtitle = sp.toString();
				}
				subtitle = pubDate+"\n"+subtitle;
				description = pubDate+"<br>"+description;
				// pubDate is the formatted prefix, the raw text when parsing failed, or empty when
				// the item has no date.
				News myNew = new News(title,subtitle,description,pubDate);
				itemFound.add(myNew);
			}// for
			// Only a feed with at least one item replaces and stores the list; otherwise the
			// previous news stay.
			newsArray = itemFound;
			News.storeNews(dbHelper, newsArray);
    	}
	}

	public void onPostExecute(){
		adapter = new ListAdapter(ctx, newsArray, true,false);
		 
		newsListView.setAdapter(adapter);
	}
	
	public void refresh(){
		SharedPreferences settings = getSharedPreferences("ODCHProps", MODE_PRIVATE);
		String content_language = settings.getString("content_language",null);
		if(content_language == null) System.exit(-1);
		
		// Same fetch as in onCreate, so a refresh re-enters updateData and onPostExecute.
		String URL = settings.getString("URLNewsFeed_"+content_language,null);
        RssFetcher myFetcher = new RssFetcher(this,false,true);
        myFetcher.execute(URL);
	}
}
