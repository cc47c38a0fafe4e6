/*
 * Stores news items with title, subtitle, description and date as Data objects in the News table.
 * getStoredNews loads every row in table order, and storeNews swaps the table contents for a new
 * list in one transaction. Both open the shared mDb through the helper before use and close it
 * afterwards.
 */
package com.dorletix.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletix.database.DataBaseHelper;

import java.util.ArrayList;

public class News extends Data
{
	public static final String TABLE_NAME = "News";
	
	public static final String ROWID = "_id";
    public static final String TITLE = "Title";
    public static final String SUBTITLE = "Subtitle";
    public static final String DESCRIPTION = "Description";
    public static final String DATE = "Date";
    
	/**
	 * All four text columns are not null, so an item missing any field cannot be stored.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + ROWID + " integer primary key autoincrement, " +
							            TITLE + " text not null, " + SUBTITLE + " text not null, " + DESCRIPTION + " text not null, " + 
							            DATE + " text not null);";
	
	public static void onCreate(SQLiteDatabase database) 
	{
        database.execSQL(TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
    {
    
    }
	
	private String title, subtitle, description, date;
	
	public News(String title, String subtitle, String description, String date)
	{
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.date = date;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getSubtitle()
	{
		return subtitle;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getPublishDate()
	{
		return date;
	}

	/**
	 * No id is kept: the row's _id is not read back, and every item reports 0.
	 */
	@Override
	public int getId()
	{
		return 0;
	}
	
	public static ArrayList<Data> getStoredNews(DataBaseHelper dbHelper)
	{
		dbHelper.openDBReadOnly();
		Cursor cursor = DataBaseHelper.mDb.query(TABLE_NAME, new String[] { ROWID, TITLE, SUBTITLE, DESCRIPTION, DATE }, null, null, null, null, null);
		ArrayList<Data> data = new ArrayList<Data>();
		
		while(cursor.moveToNext()) 
		{
			// getColumnIndex looks each column up by name, so the order of the projection array
			// does not matter.
			try 
			{
				data.add(new News(cursor.getString(cursor.getColumnIndex(TITLE)), cursor.getString(cursor.getColumnIndex(SUBTITLE)),
						cursor.getString(cursor.getColumnIndex(DESCRIPTION)), cursor.getString(cursor.getColumnIndex(DATE))));
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		cursor.close();
		// Closes through the helper itself, which closes the shared mDb opened above.
		dbHelper.close();
		
		return data;
	}
	
	public static void storeNews(DataBaseHelper dbHelper, ArrayList<Data> data)
	{
		dbHelper.openDB();
		DataBaseHelper.mDb.beginTransaction();
		
		try
		{
			// The always-true clause "1" empties the table, so after a commit the table holds just
			// the last list passed in, minus any rows that insert rejected.
			DataBaseHelper.mDb.delete(TABLE_NAME, "1", null);
			for(Data dat : data)
			{	
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(TITLE, dat.getTitle());
				initialValues.put(SUBTITLE, dat.getSubtitle());
				initialValues.put(DESCRIPTION, dat.getDescription());
				initialValues.put(DATE, dat.getPublishDate());
				
				DataBaseHelper.mDb.insert(TABLE_NAME, null, initialValues);
			}
			
			DataBaseHelper.mDb.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			// Without setTransactionSuccessful, endTransaction in finally rolls back and restores
			// the old rows.
			e.printStackTrace();
		}
		finally
		{
			DataBaseHelper.mDb.endTransaction();
			dbHelper.closeDB();
		}
	}
}
