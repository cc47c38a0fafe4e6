/*
 * Shows an agenda list built from an RSS feed whose URL depends on the selected content language.
 * onCreate fills the list from entries stored in the database, then starts an RssFetcher.
 * updateData turns each item element of the fetched document into an Agenda entry, replaces
 * agendaArray and stores the entries. onPostExecute rebuilds the adapter from agendaArray. refresh
 * and onChangeLanguage start the same fetch, and because only onPostExecute rebuilds the adapter,
 * entries set by updateData stay hidden until that callback runs.
 */
package com.dorletix.OD_CH.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.dorletix.OD_CH.R;
import com.dorletix.database.DataBaseHelper;
import com.dorletix.database.tables.Agenda;
import com.dorletix.database.tables.Data;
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

public class AgendaActivity extends ODCHActivity implements RssFetcherDelegate,Refreshable {
	
	private DataBaseHelper dbHelper;
	private ArrayList<Data> agendaArray;
	private ListAdapter adapter;
	private ListView agendaListView;
	private AgendaActivity ctx=this;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Publishes this instance through the main activity so that code there can reach it.
    	OpenDoorsCHActivity.mainActivity.agendaActivity=this;
    	dbHelper = new DataBaseHelper(ctx);
    	// Stored entries are shown right away, before the network fetch finishes.
    	agendaArray=Agenda.getStoredAgenda(dbHelper);
    	SharedPreferences settings = getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
    	String content_language = settings.getString("content_language", null);
		// Without a content language the process exits here, before any layout is set or any fetch
		// starts.
		if (null==content_language) System.exit(-1);
    	// The feed URL key ends in the language code, so each language has its own stored URL.
    	String URL = settings.getString("URLAgendaFeed_"+content_language, null);
        new RssFetcher(this).execute(URL);
    	
    	setContentView(R.layout.news_layout);
    	agendaListView = (ListView) findViewById(R.id.newsList);
		
		adapter=new ListAdapter(ctx,agendaArray,false,false,true);
		agendaListView.setAdapter(adapter);
    }
    
    public void updateData(Document doc){
    	Element docEle = doc.getDocumentElement();
        NodeList nl = docEle.getElementsByTagName("item");
        ArrayList<Data> itemFound = new ArrayList<Data>();
        // If the document has no item elements, itemFound stays empty and the stored agenda is
        // replaced by an empty list.
        if(nl != null && nl.getLength() > 0) {
            
            Locale locale = Locale.US;
            // Expects pubDate text as weekday, day, month name, year, time and a literal GMT. The
            // US locale lets English day and month names parse on any device.
            SimpleDateFormat dateFromFormatter = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss 'GMT'",locale);
            SimpleDateFormat dateToFormatter = new SimpleDateFormat("'('dd'.'MM'.'yyyy') '");
            
            for(int i = 0; i < nl.getLength(); i++) {
            	
            	Element el = (Element)nl.item(i);
            	
            	String title=null;
        		NodeList smallList = el.getElementsByTagName("title");
        		// title stays null when the item has no title element.
        		if(smallList!=null && smallList.getLength()>0)  title = smallList.item(0).getTextContent();
            		
            	
            	String description="";
            	smallList = el.getElementsByTagName("description");
        		if(smallList!=null && smallList.getLength()>0){
        			Element desc = (Element)smallList.item(0);
        			Node sub = desc.getFirstChild();
        			
        			// Joins the values of the description's direct children. Element children have
        			// a null node value and are skipped, so text and CDATA pieces are kept while
        			// the text of nested elements is dropped.
        			while (null!=sub){
        				if (null!=sub.getNodeValue()) description+=sub.getNodeValue();
        				sub=sub.getNextSibling();
        			}
        		}
        			
            	
        		String pubDate="";
        		smallList = el.getElementsByTagName("pubDate");
        		if(smallList!=null && smallList.getLength()>0){
        			pubDate=smallList.item(0).getTextContent();
        			
                	try {
						Date myPubDate = dateFromFormatter.parse(pubDate);
						// The date becomes dd.MM.yyyy in parentheses with a trailing space. If
						// parsing fails, the raw pubDate text is kept.
						pubDate=dateToFormatter.format(myPubDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
        			
        		}
        		
        		Agenda myAgendaItem=new Agenda(title, description,pubDate);
        		itemFound.add(myAgendaItem);
                
            } // for
            
            
        }// if
        // Replaces rather than merges, so entries missing from the new feed disappear from both
        // the list and the store.
        agendaArray=itemFound;
        Agenda.storeAgenda(dbHelper,itemFound);
    }

    /**
     * Uses newLanguage directly for the feed key instead of reading content_language.
     */
    public void onChangeLanguage(String newLanguage) {
    	SharedPreferences settings = getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
    	String URL = settings.getString("URLAgendaFeed_"+newLanguage, null);
        new RssFetcher(this).execute(URL);
    	
	}

	@Override
	public void onPostExecute() {
		// A new adapter is needed because updateData pointed agendaArray at a different list from
		// the one the old adapter was given.
		adapter=new ListAdapter(ctx,agendaArray,false,false,true);
		agendaListView.setAdapter(adapter);
	}
	
	public void refresh() {
		SharedPreferences settings = getSharedPreferences("ODCHProps", Context.MODE_PRIVATE);
    	String content_language = settings.getString("content_language", null);
    	if(null==content_language) System.exit(-1);
    	String URL = settings.getString("URLAgendaFeed_"+content_language, null);
        new RssFetcher(this).execute(URL);
    	
	}

}
