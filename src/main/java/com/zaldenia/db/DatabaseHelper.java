/*
 * Prepares and opens the game's prepackaged SQLite file, whose name is a prefix, the version and
 * ".db" (xdb8.db for version 8). manageDatabase must run before DatabaseAccessor opens the file.
 * It moves copies from the files directory and clears any other versioned file after handing its
 * data to LoadDatainShare. It then copies the asset when no file is left, restores the saved data
 * and makes sure a scores table exists. onCreate and onUpgrade do nothing, since the schema comes
 * from the asset copy.
 */
package com.zaldenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper
{			
	/**
	 * Static so the static methods can reach it. Only the constructor sets it, so those methods
	 * need a DatabaseHelper created first.
	 */
	private static Context context = null;
	public static final String DATABSE_FILE_FOLDER_NAME = "db/";
	private static final String DATABSE_FILE_PREFIX = "xdb";
	private static final String DATABSE_FILE_POSTFIX = ".db";
	private static String[] FILE_PARTS = {"logos.db"};
	private SQLiteDatabase myDataBase; 
	/**
	 * Used both as the helper version and in the file name, so raising it makes the previous file
	 * count as another version in manageDatabase.
	 */
	static final int DB_VERSION  = 8;
	static LoadDatainShare lds;
	
	public DatabaseHelper(Context context) 
	{ 
		super(context, getFileName(context), null, getVersionNo(context));
		DatabaseHelper.context = context;
	}
	
	private static String getFileName(Context context)
	{
		return getDBName(context);
	}
	
	private static String getDBName(Context context)
	{
		String ret = "";
		
		try
		{
			ret = DATABSE_FILE_PREFIX + getVersionNo(context) + DATABSE_FILE_POSTFIX;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	private static int getVersionNo(Context context)
	{
		return DB_VERSION;
	}
	
	public void openDataBase() throws SQLException
	{ 
		 // This handle is separate from the ones SQLiteOpenHelper hands out; close releases it
		 // before the helper's own.
		 myDataBase = SQLiteDatabase.openDatabase((context.getDatabasePath(getDBName(context)).getAbsolutePath()), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
	
	public synchronized void close() 
	{ 
		if(myDataBase != null)
			myDataBase.close(); 
		super.close(); 
	}
	
	/**
	 * Opens and closes its own handle on each call; any error, including a missing file, gives
	 * false.
	 */
	public final static boolean doesExistsGameTypeTable(String category)
	{
		boolean ret = false;
		
		try
		{
			SQLiteDatabase rdb = SQLiteDatabase.openDatabase((context.getDatabasePath(getDBName(context)).getAbsolutePath()), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name='game_type');";
			Cursor cursor = rdb.rawQuery(qry, null);
			
			if(cursor.moveToFirst())
			{
				Log.e("check", "XXX" + cursor.getInt(0));
				if(cursor.getInt(0) > 0)
					ret = true;
			}
			
			cursor.close();
			rdb.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
 
	@Override
	public void onCreate(SQLiteDatabase db)
	{ 
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
			
	}
	
	/**
	 * The files directory, where manageDatabase looks for database files outside the database
	 * path.
	 */
	private static String getDatabasePreviousDir(Context context)
	{
		return context.getFilesDir().getPath();
	}
	
	private static boolean checkDataBase()
	{
		return new File(getDatabasePreviousDir(context)).exists();
	}
	
	public static boolean databaseFileExists(Context context)
	{
		boolean ret = false;
		
		try
		{
			ret = context.getDatabasePath(getDBName(context)).exists();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static boolean deleteDatabaseFile(Context context)
	{
		boolean ret = false;
		
		try 
		{
			ret =  context.getDatabasePath(getDBName(context)).delete();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static void manageDatabases(Context context)
	{
		
	}
	
	public static void manageDatabase(Context context, boolean forceDeletePrevious) throws IOException 
	{
		// Every exception is caught and printed below, so callers never see the declared
		// IOException.
		try
		{
			int restoreSavedData=0;
			String databaseFileName = getDBName(context);
			
			File pFile = new File(getDatabasePreviousDir(context));
			
			File dbFile = new File(pFile, databaseFileName);
			File databaseFile = context.getDatabasePath(databaseFileName);
			
			File parentFile = databaseFile.getParentFile();
			
			// Databases left in the old files directory
			if(!dbFile.getAbsolutePath().equals(databaseFile.getAbsolutePath())
					&& pFile.exists() 
					&& pFile.isDirectory())
			{
				File[] files = pFile.listFiles();
				
				if(files != null && files.length > 0)
				{
					for(int i = 0; i < files.length; i++)
					{
						// Each matching file is copied over the same target, so with several
						// matches the last one listed wins. On a failed copy the target is
						// deleted, so a fresh asset copy follows.
						if(files[i].isFile() && files[i].getName().endsWith(DATABSE_FILE_POSTFIX) && files[i].getName().startsWith(DATABSE_FILE_PREFIX))
						{
							try
							{
								OutputStream myOutput = new FileOutputStream(databaseFile);
								byte[] buffer = new byte[1024];
								
								FileInputStream myInput = new FileInputStream(files[i]);
							    int length;
							    
							    while ((length = myInput.read(buffer)) > 0)
							    {
							    	myOutput.write(buffer, 0, length);
							    }
								
							    myInput.close();
								myOutput.flush();
								myOutput.close();
								files[i].delete();
							}
							catch(Exception e)
							{
								e.printStackTrace();
								databaseFile.delete();
							}
						}
					}
				}
			}
		 
			if(parentFile.exists())
			{				
				if(parentFile.isDirectory())
				{
					File[] files = parentFile.listFiles();
					
					if(files != null && files.length > 0)
					{
						for(int i = 0; i < files.length; i++)
						{
							// Skips the current file. Journal files fail the ".db" suffix test.
							if(files[i].isFile() && !files[i].getName().equals(databaseFileName))
							{
								try
								{

									// Database of another version: keep its data in shared preferences before replacing it
									if(files[i].getName().endsWith(DATABSE_FILE_POSTFIX) && files[i].getName().startsWith(DATABSE_FILE_PREFIX))
									{
										lds=new LoadDatainShare(context);
										System.out.println("update need");
										lds.Database_to_share();
										lds.Database_to_share_score();
										
										restoreSavedData=1;
										// Whether or not the rename succeeds, the two deletes
										// leave neither the old file nor the current one, so the
										// asset copy below runs. For example, finding xdb7.db
										// while xdb8.db is current removes both.
										files[i].renameTo(databaseFile);
										
										
										databaseFile.delete();

										
										files[i].delete();
									}
									
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
				else
				{
					// A plain file at the database directory path is replaced by a directory.
					parentFile.delete();
					parentFile.mkdirs();
				}
			}
			else
			{
				parentFile.mkdirs();
			}
			
			boolean exists = databaseFile.exists();
			
			if(forceDeletePrevious && exists)
			{
				try
				{
					databaseFile.delete();
					exists = false;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if(!exists)
			{
				OutputStream myOutput = new FileOutputStream(databaseFile);
				
				byte[] buffer = new byte[1024];
				InputStream myInput;  
				
				// Parts are appended in order into one file; with the single part here it is a
				// straight copy of assets/db/logos.db.
				for(int i = 0; i < FILE_PARTS.length; i++)
				{
					myInput = context.getAssets().open(DATABSE_FILE_FOLDER_NAME + FILE_PARTS[i]);
					
					int length;
					while ((length = myInput.read(buffer)) > 0)
					{
						myOutput.write(buffer, 0, length);
					}
					
					myInput.close();
				}
				
				myOutput.flush();
				myOutput.close();
			}
			// Runs only after an old file was found and after the fresh copy exists, so the saved
			// data goes into the new file. lds is closed before a new accessor opens the file.
			if(restoreSavedData==1){
				    lds.Share_to_Database();
				    lds.closeDB();
				    DatabaseAccessor dbAccessor = new DatabaseAccessor(context);
					dbAccessor.createScoreTable();
					// insertScoreTable reads score_row and the numbered score keys from the
					// "mypred" preferences.
					dbAccessor.insertScoreTable();
					dbAccessor.closeDB();
				    System.out.println("updated");
			}
			// Runs on every call. When the restore above already made the scores table, this finds
			// it and does nothing.
			DatabaseAccessor dbAccessor = new DatabaseAccessor(context);
			dbAccessor.createScoreTable();
			dbAccessor.closeDB();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
