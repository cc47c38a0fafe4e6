/*
 * Creates the four content tables in one SQLite file and keeps a single connection in the static
 * mDb, which every table class reads and writes through. Each table method calls openDB or
 * openDBReadOnly first, then uses mDb directly, then closes it.
 */
package com.dorletix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorletix.database.tables.Agenda;
import com.dorletix.database.tables.Index;
import com.dorletix.database.tables.News;
import com.dorletix.database.tables.Prayers;

public class DataBaseHelper extends SQLiteOpenHelper 
{	
	/**
	 * Static, so every helper instance shares it; only the open methods assign it.
	 */
	public static SQLiteDatabase mDb;
	
	private static final String DATABASE_NAME = "OpenDoors.db";
    private static final int DATABASE_VERSION = 1;
    
    public DataBaseHelper(Context context)
    {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
    }
    
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		News.onCreate(database);
		Prayers.onCreate(database);
		Agenda.onCreate(database);
		Index.onCreate(database);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		News.onUpgrade(database, oldVersion, newVersion);
		Prayers.onUpgrade(database, oldVersion, newVersion);
		Agenda.onUpgrade(database, oldVersion, newVersion);
		Index.onUpgrade(database, oldVersion, newVersion);
	}
	
	public void openDB() throws SQLException
	{		
		// A read-only connection is replaced too, because writers need one that accepts changes.
		if(mDb == null || !mDb.isOpen() || mDb.isReadOnly())
			mDb = getWritableDatabase();		
	}
	
	public void openDBReadOnly() throws SQLException
	{		
		// Any open connection, writable or not, is reused as it is.
		if(mDb == null || !mDb.isOpen())
			mDb = getReadableDatabase();		
	}
	
	public void closeDB()
	{				
		if(mDb != null && mDb.isOpen())
			close();
	}	
}
