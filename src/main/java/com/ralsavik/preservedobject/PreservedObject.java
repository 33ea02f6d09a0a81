/*
 * Keeps objects in a SQLite table of rows holding a key, a byte-encoded value and a millisecond
 * timestamp, reached through a shared DatabaseManager. Each add inserts a new row, so one key can
 * hold many values. Index-based methods take the index-th row, counting from 1, of the cursor for
 * that key, read its timestamp, then act on rows matching key and timestamp. Values are encoded
 * with Parcel marshalling when isParceable is set and Java serialization otherwise, so the flag
 * must match when reading rows back.
 */
package com.ralsavik.preservedobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.util.Log;

import com.ralsavik.database_manager.DatabaseManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Date;

public class PreservedObject
{

	/**
	 * When true, every stored object must be a Parcel and every returned object is a new Parcel;
	 * when false, Java serialization is used both ways.
	 */
	public boolean isParceable;
	public enum RelationalOperator
	{
		/**
		 * Each tag follows a column name to form a one-parameter comparison, e.g. time_stamp with
		 * GREATER_THAN gives "time_stamp > ?".
		 */
		LESS_THAN(" < ?"), GREATER_THAN(" > ?"), EQUAL_TO(" = ?"), LESS_THAN_AND_EQUAL_TO(" <= ?"), GREATER_THAN_AND_EQUAL_TO(
				" >= ?");

		private final String tag;

		public String getTag()
		{
			return this.tag;
		}

		private RelationalOperator(String tag)
		{
			this.tag = tag;
		}
	}

	public PreservedObject(Context context)
	{
		// Every instance runs the create statement; IF NOT EXISTS leaves an existing table and its
		// rows untouched.
		databaseManager = DatabaseManager.getSharedInstance(context,"lhtdatabase");
		databaseManager.createTable(createTableQuery);
	}

	private DatabaseManager databaseManager;

	
	private final String tableName="preserveobject";
	private final String KEY="key";
	private final String VALUE="value";
	private final String TIME_STAMP="time_stamp";
	/**
	 * No column is unique, so repeated keys, and even repeated key and timestamp pairs, become
	 * separate rows.
	 */
	private final String createTableQuery="CREATE TABLE IF NOT EXISTS "+tableName+ " ("+KEY+" TEXT, "+VALUE+" BLOB, "+TIME_STAMP+" INTEGER);";

	public long addObjectForKey(Object object, String key)
	{
		long timeStamp = getCurrentTimeStamp();
		ContentValues values=prepareDataToStoreInDatabase(key,object,timeStamp);
		return databaseManager.insertData(tableName, values);
	}

	public void updateObjectForKeyAtIndex(Object object, String key, int index)
	{
		long timeStamp = getTimeStampForKeyAndIndex(key, index);
		// A timestamp of -1 means the key has fewer than index rows, and nothing is updated.
		if (timeStamp != -1)
		{
			ContentValues values=getContentValuesForUpdate(object);
			// Rows are matched by key and timestamp, so rows of other keys stored in the same
			// millisecond stay as they are.
			String whereClause=KEY+RelationalOperator.EQUAL_TO.getTag()+" AND "+TIME_STAMP+RelationalOperator.EQUAL_TO.getTag();
			String[] whereArgs={key, ""+timeStamp};
			databaseManager.updateData(tableName, values, whereClause, whereArgs);
		}
	}

	private ContentValues getContentValuesForUpdate(Object object)
	{
		byte[] data=convertObjectIntoByteArray(object);
		ContentValues values=new ContentValues();
		values.put(VALUE, data);
		return values;
	}
	
	private ContentValues prepareDataToStoreInDatabase(String key,Object object, long timeStamp)
	{
		byte[] data=convertObjectIntoByteArray(object);
		ContentValues values=new ContentValues();
		values.put(KEY, key);
		values.put(VALUE, data);
		values.put(TIME_STAMP, timeStamp);
		return values;
	}

	public int removeAllObjectsForKey(String key)
	{
		String whereClause=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs={key};
		return databaseManager.deleteData(tableName, whereClause, whereArgs);
	}

	public int removeAllObjects()
	{
		// A null where clause deletes every row of the table, whatever its key.
		return databaseManager.deleteData(tableName, null, null);
	}

	public void removeObjectForKeyAtIndex(String key, int index)
	{
		long timeStamp = getTimeStampForKeyAndIndex(key, index);
		if (timeStamp != -1)
		{
			// Every row with this key and the same millisecond timestamp is deleted, not only the
			// index-th one.
			String whereClause=KEY+RelationalOperator.EQUAL_TO.getTag()+" AND "+TIME_STAMP+RelationalOperator.EQUAL_TO.getTag();
			String[] whereArgs={key, ""+timeStamp};
			databaseManager.deleteData(tableName, whereClause, whereArgs);
		}
	}

	public boolean doesObjectExistForKey(String key)
	{
		boolean doesObjectExist=false;
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] selectionArgument={key};
		Cursor cursor=databaseManager.getData(tableName, selection, selectionArgument, TIME_STAMP, "1");
		if(cursor.getCount()>0)
		{
			doesObjectExist=true;
		}
		cursor.close();
		return doesObjectExist;
	}

	public boolean doesObjectExistForKeyAtIndex(String key, int index)
	{
		boolean doesObjectExist=false;
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] selectionArgument={key};
		Cursor cursor=databaseManager.getData(tableName, selection, selectionArgument, TIME_STAMP, null);
		// E.g. with 3 rows for the key, index 3 gives true and index 4 gives false.
		if(cursor.getCount()>=index)
		{
			doesObjectExist=true;
		}
		cursor.close();
		return doesObjectExist;
	}
	
	/**
	 * Returns -1 when the key has fewer than index rows; otherwise index 2, for example, moves to
	 * cursor position 1, the second row.
	 */
	private long getTimeStampForKeyAndIndex(String key,int index)
	{
		long timeStamp=-1;
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] selectionArgument={key};
		Cursor cursor=databaseManager.getData(tableName, selection, selectionArgument, TIME_STAMP, null);
		if(cursor.getCount()>=index)
		{
			cursor.moveToPosition(index-1);
			timeStamp=cursor.getLong(cursor.getColumnIndex(TIME_STAMP));
		}
		cursor.close();
		return timeStamp;
	}
	
	public Object getObjectForKeyAtIndex(String key, int index)
	{
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] selectionArgument={key};
		Cursor cursor=databaseManager.getData(tableName, selection, selectionArgument, TIME_STAMP, null);
		Object object=null;
		// Null results both when the key has too few rows and when the stored bytes cannot be
		// decoded.
		if(cursor.getCount()>=index)
		{
			cursor.moveToPosition(index-1);
			byte[] data=cursor.getBlob(cursor.getColumnIndex(VALUE));
			object = convertByteArrayIntoObject(data);
		}
		cursor.close();
		return object;
	}

	public Object[] getDataForKey(String key)
	{
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag();
		String[] selectionArgument={key};
		return getDataObjects(selection,selectionArgument);
	}

	public Object[] getDataForKeyAndTimeStamp(String key, Date timeStamp,RelationalOperator operator)
	{
		// The Date is compared as its millisecond value, so GREATER_THAN_AND_EQUAL_TO selects this
		// key's rows stored at or after that moment.
		String selection=KEY+RelationalOperator.EQUAL_TO.getTag()+" AND "+TIME_STAMP+operator.getTag();
		long timeStampInMilliseconds=getDateInMilliseconds(timeStamp);
		String[] selectionArgument={key,""+timeStampInMilliseconds};
		return getDataObjects(selection,selectionArgument);
	}

	public Object[] getDataForTimeStamp(Date timeStamp,RelationalOperator operator)
	{
		String selection=TIME_STAMP+operator.getTag();
		long timeStampInMilliseconds=getDateInMilliseconds(timeStamp);
		String[] selectionArgument={""+timeStampInMilliseconds};
		return getDataObjects(selection,selectionArgument);
	}
	
	private Object[] getDataObjects(String selection,String[] selectionArgument)
	{
		Cursor cursor=databaseManager.getData(tableName, selection, selectionArgument, TIME_STAMP, null);
		Object[] object=null;
		// No matching rows gives null, not an empty array; otherwise there is one entry per row in
		// cursor order.
		if(cursor.getCount()>0)
		{
			object=new Object[cursor.getCount()];
			int i=0;
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				byte[] data=cursor.getBlob(cursor.getColumnIndex(VALUE));
				object[i++]=convertByteArrayIntoObject(data);
				cursor.moveToNext();
			}	
		}
		cursor.close();
		return object;
	}
	
	private long getDateInMilliseconds(Date timeStamp)
	{
		return timeStamp.getTime();
	}

	private long getCurrentTimeStamp()
	{
		return getDateInMilliseconds(new Date());
	}


	private byte[] convertObjectIntoByteArray(Object object)
	{
		byte[] data;
		if (isParceable)
		{
			// A non-Parcel object throws ClassCastException, and the caller's parcel is recycled
			// here, so it must not be used afterwards.
			Parcel parcel = (Parcel) object;
			data = parcel.marshall();
			parcel.recycle();
		}
		else
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try
			{
				ObjectOutput out = new ObjectOutputStream(bos);
				out.writeObject(object);
			}
			catch (IOException e)
			{
				// The error is only logged, and whatever bytes reached the stream are stored.
				Log.e("Exception", "Converting Object into ByteArray", e);
			}
			data = bos.toByteArray();
		}
		return data;
	}

	private Object convertByteArrayIntoObject(byte[] data)
	{
		Object object = null;
		if (isParceable)
		{
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(data, 0, data.length);
			// Rewinding to position 0 lets the caller read the new Parcel from its start.
			parcel.setDataPosition(0);
			object = parcel;
		}
		else
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			try
			{
				ObjectInput in = new ObjectInputStream(bis);
				object = in.readObject();
			}
			catch (Exception e)
			{
				// Any failure, such as an unknown class or corrupt bytes, is logged and yields
				// null.
				Log.e("Exception", "Converting ByteArray into Object", e);
			}
		}
		return object;
	}
}
