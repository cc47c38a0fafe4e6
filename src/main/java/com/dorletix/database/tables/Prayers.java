/*
 * Stores prayers with title, description and date in the Prayers table and returns only those
 * whose date has arrived. Dates are kept as yyyyMMdd text, so plain string comparison orders them.
 * getStoredPrayers reads rows newest first and drops any dated after today, and storePrayers
 * replaces the whole table with a new list in one transaction through the helper's shared mDb.
 */
package com.dorletix.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorletix.database.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Prayers extends Data
{
	public static final String TABLE_NAME = "Prayers";
	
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
	
	public Prayers(String title, String description, String date)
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
	 * The description also serves as the subtitle, because there is no separate field.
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

	@Override
	public int getId()
	{
		return 0;
	}
	
	public static ArrayList<Data> getStoredPrayers(DataBaseHelper dbHelper)
	{
		// Dates are compared as text, so both sides must be yyyyMMdd in ASCII digits: "20240105"
		// sorts before "20240110".
		SimpleDateFormat dateToFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Today's date comes from the device clock in its default time zone.
		Calendar c = Calendar.getInstance();
		String date = dateToFormatter.format(c.getTime());
		
		dbHelper.openDBReadOnly();
		// Sorting DESC on the text dates puts the most recent prayer first; future ones are sorted
		// in too and filtered out below.
		Cursor cursor = DataBaseHelper.mDb.query(TABLE_NAME, new String[] { ROWID, TITLE, DESCRIPTION, DATE }, null, null, null, null, DATE + " DESC");
		ArrayList<Data> data = new ArrayList<Data>();
		
		while(cursor.moveToNext()) 
		{
			// Only prayers dated today or earlier
			String date2 = cursor.getString(cursor.getColumnIndex(DATE));
			// compareTo is zero for today's date and positive for earlier dates, so both are kept;
			// a later date gives a negative result and is skipped.
			if(date.compareTo(date2) >= 0)
			{
    			try 
    			{				
    				data.add(new Prayers(cursor.getString(cursor.getColumnIndex(TITLE)), cursor.getString(cursor.getColumnIndex(DESCRIPTION)), 
    									cursor.getString(cursor.getColumnIndex(DATE))));
    			} 
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
			}
		}
		
		cursor.close();
		dbHelper.close();
		
		return data;
	}
	
	public static void storePrayers(DataBaseHelper dbHelper, ArrayList<Data> data)
	{
		dbHelper.openDB();
		DataBaseHelper.mDb.beginTransaction();
		
		try
		{
			// The clause "1" matches all rows, so the old prayers are removed before the new list
			// is written; a thrown error rolls this delete back too.
			DataBaseHelper.mDb.delete(TABLE_NAME, "1", null);
			for(Data dat : data)
			{	
				ContentValues initialValues = new ContentValues();
				
				initialValues.put(TITLE, dat.getTitle());
				initialValues.put(DESCRIPTION, dat.getDescription());
				// The date must already be yyyyMMdd text, or the filter in getStoredPrayers will
				// compare it wrongly.
				initialValues.put(DATE, dat.getPublishDate());
				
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
		}
	}
}
