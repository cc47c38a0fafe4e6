/*
 * Common read-only view of a stored record, so lists from any table share one element type.
 */
package com.dorletix.database.tables;

public abstract class Data 
{
	public abstract String getTitle();
	public abstract String getSubtitle();
	public abstract String getDescription();
	public abstract String getPublishDate();
	public abstract int getId();
}
