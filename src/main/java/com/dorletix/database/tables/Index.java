/*
 * Keeps an ordered list of titled entries, each with a color and an optional description, in the
 * table Indx. storeIndex replaces all rows and writes each entry's position into _id, and
 * getStoredIndex reads them back sorted by that position. storeIndexDetails later fills in
 * descriptions for entries already stored, matched by title, so it only has an effect after
 * storeIndex.
 */
package com.dorletix.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletix.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Index extends Data
{
	public static final String TABLE_NAME = "Indx";
	
	public static final String ROWID = "_id";
    public static final String TITLE = "Title";
    /**
     * The subtitle is stored in a column named Color and holds the entry's color value.
     */
    public static final String SUBTITLE = "Color";
    public static final String DESCRIPTION = "Description";
    
	/**
	 * _id is a plain integer here, not an automatic key: it holds the position given by the
	 * caller, and the title is the primary key.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + ROWID + " integer, " +
							            TITLE + " text primary key, " + SUBTITLE + " text not null, " + DESCRIPTION + " text);";
	
	public static void onCreate(SQLiteDatabase database) 
	{
        database.execSQL(TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
    {
    
    }
	
	private String title, color, description;
	private int index;
	
	/**
	 * Leaves the description null, which this table allows, unlike the other columns.
	 */
	public Index(String title, String color, int index)
	{
		this(title, color, index, null);
	}
	
	public Index(String title, String color, int index, String description)
	{
		this.title = title;
		this.color = color;
		this.index = index;
		this.description = description;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public String getSubtitle()
	{
		return color;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getPublishDate()
	{
		return null;
	}

	@Override
	public int getId()
	{
		return index;
	}
	
	public static ArrayList<Data> getStoredIndex(DataBaseHelper dbHelper)
	{
		dbHelper.openDBReadOnly();
		// Sorting on _id returns entries in the positions they were stored with; for example, ids
		// 2, 0, 1 come back as 0, 1, 2.
		Cursor cursor = DataBaseHelper.mDb.query(TABLE_NAME, new String[] { ROWID, TITLE, SUBTITLE, DESCRIPTION }, null, null, null, null, ROWID);
		ArrayList<Data> data = new ArrayList<Data>();
		
		while(cursor.moveToNext()) 
		{
			try 
			{				
				data.add(new Index(cursor.getString(cursor.getColumnIndex(TITLE)), cursor.getString(cursor.getColumnIndex(SUBTITLE)), 
						cursor.getInt(cursor.getColumnIndex(ROWID)), cursor.getString((cursor.getColumnIndex(DESCRIPTION)))));
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		cursor.close();
		dbHelper.close();
		
		return data;
	}
	
	public static void storeIndex(DataBaseHelper dbHelper, ArrayList<Data> data)
	{
		dbHelper.openDB();
		DataBaseHelper.mDb.beginTransaction();
		
		try
		{
			DataBaseHelper.mDb.delete(TABLE_NAME, "1", null);
			for(Data dat : data)
			{	
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(TITLE, dat.getTitle());
				initialValues.put(SUBTITLE, dat.getSubtitle());
				initialValues.put(DESCRIPTION, dat.getDescription());
				// Two entries with the same title break the primary key; SQLiteDatabase.insert
				// reports that by returning -1 rather than throwing, so the later entry is dropped
				// and the rest still commit.
				initialValues.put(ROWID, dat.getId());
				
				DataBaseHelper.mDb.insert(TABLE_NAME, null, initialValues);
			}
			
			DataBaseHelper.mDb.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			DataBaseHelper.mDb.endTransaction();
			dbHelper.closeDB();
			System.out.println("Index closes DB");
		}
	}
	
	public static void storeIndexDetails(DataBaseHelper dbHelper, HashMap<String, String> data)
	{
		dbHelper.openDB();
		System.out.println("Index opens DB for detail");
		DataBaseHelper.mDb.beginTransaction();
		
		try
		{
			for(Map.Entry<String, String> entry : data.entrySet())
			{		
				ContentValues updatedValues = new ContentValues();
				updatedValues.put(DESCRIPTION, entry.getValue());

				// A title with no stored row updates nothing and raises no error; only the
				// description column changes.
				DataBaseHelper.mDb.update(TABLE_NAME, updatedValues, TITLE + "= ?", new String[]{entry.getKey()});
			}
			
			DataBaseHelper.mDb.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			DataBaseHelper.mDb.endTransaction();
			dbHelper.closeDB();
			System.out.println("Index closes DB for detail");
		}
	}
}
