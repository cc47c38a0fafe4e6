/*
 * Holds agenda items (title, description, date) as Data objects and mirrors them in the Agenda
 * table. getStoredAgenda reads every row back in table order, and storeAgenda replaces the whole
 * table with a new list inside one transaction. Both go through the helper's shared mDb connection
 * and close it when done.
 */
package com.dorletix.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletix.database.DataBaseHelper;

import java.util.ArrayList;

public class Agenda extends Data
{
	public static final String TABLE_NAME = "Agenda";
	
	public static final String ROWID = "_id";
    public static final String TITLE = "Title";
    public static final String DESCRIPTION = "Description";
    public static final String DATE = "Date";
    
	private static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" + ROWID + " integer primary key autoincrement, " +
							            TITLE + " text not null, " + DESCRIPTION + " text not null, " + DATE + " text not null);";
	
	public static void onCreate(SQLiteDatabase database) 
	{
        database.execSQL(TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
    {
    
    }
	
	private String title, description, date;
	
	public Agenda(String title, String description, String date)
	{
		this.title = title;
		this.description = description;
		this.date = date;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}

	/**
	 * No separate subtitle is kept, so the description doubles as one.
	 */
	@Override
	public String getSubtitle()
	{
		return description;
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
	 * The row's _id is not read back, so every Agenda reports 0.
	 */
	@Override
	public int getId()
	{
		return 0;
	}
	
	public static ArrayList<Data> getStoredAgenda(DataBaseHelper dbHelper)
	{
		dbHelper.openDBReadOnly();
		Cursor cursor = DataBaseHelper.mDb.query(TABLE_NAME, new String[] { ROWID, TITLE, DESCRIPTION, DATE }, null, null, null, null, null);
		ArrayList<Data> data = new ArrayList<Data>();
		
		while(cursor.moveToNext()) 
		{
			// A row that fails to convert is logged and skipped, so the list may hold fewer items
			// than the table.
			try 
			{
				data.add(new Agenda(cursor.getString(cursor.getColumnIndex(TITLE)), cursor.getString(cursor.getColumnIndex(DESCRIPTION)), 
									cursor.getString(cursor.getColumnIndex(DATE))));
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
	
	public static void storeAgenda(DataBaseHelper dbHelper, ArrayList<Data> data)
	{
		dbHelper.openDB();
		DataBaseHelper.mDb.beginTransaction();
		
		try
		{
			// The where clause "1" matches every row, so the old agenda is cleared before the new
			// list goes in.
			DataBaseHelper.mDb.delete(TABLE_NAME, "1", null);
			for(Data dat : data)
			{	
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(TITLE, dat.getTitle());
				initialValues.put(DESCRIPTION, dat.getDescription());
				initialValues.put(DATE, dat.getPublishDate());
				
				DataBaseHelper.mDb.insert(TABLE_NAME, null, initialValues);
			}
			
			// Reached only if nothing threw; otherwise endTransaction rolls back the delete as
			// well, leaving the previous rows in place.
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
		}			
	}
}
