/*
 * Reads and writes the game's SQLite database, which the constructor opens through DatabaseHelper
 * and keeps as a read handle and a write handle. Query methods turn rows into Game, Level, Logo
 * and Score objects, and update methods change game_type and scores rows. Most methods catch their
 * own exceptions and return an empty list, false or zero instead of failing. The database file
 * must already be in place before construction, and closeDB must be the last call because it nulls
 * both handles.
 */
package com.zaldenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldenia.model.Game;
import com.zaldenia.model.Level;
import com.zaldenia.model.Logo;
import com.zaldenia.model.Score;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccessor 
{
	public DatabaseHelper myDbHelper = null;
	public SQLiteDatabase rdb = null;
	public SQLiteDatabase wdb = null;
	public Context context;
	
	public DatabaseAccessor(Context context) 
	{
		 myDbHelper = new DatabaseHelper(context);
		 // openDataBase opens the file at the database path without creating it, so it fails when
		 // DatabaseHelper.manageDatabase has not put the file there first.
		 myDbHelper.openDataBase();
		 rdb = myDbHelper.getReadableDatabase();
		 wdb = myDbHelper.getWritableDatabase();
		 this.context=context;
	}
	
	public final synchronized void closeDB() 
	{
		// The helper's close also closes the handle opened by openDataBase. After closeDB, every
		// method here that uses rdb or wdb throws a NullPointerException.
		myDbHelper.close();
		rdb.close();
		wdb.close();
		myDbHelper = null;
		rdb = null;
		wdb = null;
	}
	
	/**
	 * Looks up the given table name in sqlite_master. COUNT(*) gives one row, and any count above
	 * zero means the table exists; an error is logged and gives false.
	 */
	public final boolean doesExistsTable(String category)
	{
		boolean ret = false;
		
		try
		{
			String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name=?) ORDER BY name;";
			Cursor cursor = rdb.rawQuery(qry, new String[] {category});
			
			while(cursor.moveToNext())
			{
				if(Integer.parseInt(cursor.getString(0)) > 0)
					ret = true;
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

	public final void createTabeIfDoesNotExists(String tableName)
	{
		try
		{
			// The name is joined into the SQL text because table names cannot be bound as
			// parameters, so it must be a plain SQL identifier.
			wdb.execSQL("create table if not exists " + tableName + "(id INTEGER PRIMARY KEY, word TEXT)");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void createScoreTable()
	{
		try
		{
			String tableName = "scores";
			
			// The existence check and "if not exists" both make repeated calls do nothing once the
			// table is there.
			if(!doesExistsTable(tableName))
			{
				wdb.execSQL("create table if not exists " + tableName + " (id INTEGER PRIMARY KEY, name TEXT, score INTEGER, category text, game_mode text)");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Copies the scores saved in shared preferences into the scores table.
	public final void insertScoreTable()
	{
		// Rows come from keys "id0", "name0", "game_mode0" and so on, up to score_row minus one.
		// The stored id is not inserted, so new ids are assigned.
		SharedPreferences settings = context.getSharedPreferences("mypred", 0);
		int id;
		String name;
		int score;
		String category;
		String game_mode;
		String res="";
		int i=settings.getInt("score_row", 0);
		new DatabaseAccessor(context).closeDB();
		
		for(int j=0;j<i;j++)
		{
			id =  settings.getInt("id"+j, 0);
			name=  settings.getString("name"+j, "");
			score=settings.getInt("score"+j, 0);
			category=settings.getString("category"+j, "");
			game_mode=settings.getString("game_mode"+j, "");
			
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("score", score);
			values.put("category", category);
			values.put("game_mode", game_mode);
			// insertOrThrow is not caught here, so one failing row stops the loop and the
			// exception goes to the caller. Rows already inserted stay.
			wdb.insertOrThrow("scores", null, values);
			res=res+id+" "+name+" "+score+" "+category+game_mode+"\n";
		}
		Log.e("lol",""+res);
	}

	public final List<Game> getAllGameType()
	{
		List<Game> gameList = new ArrayList<Game>();
		
		try
		{
			// Rows come back in order_id order. Columns are read by position, so each getter index
			// must match the SELECT list.
			String query = "SELECT id, type, high_score, highest_unlocked_level FROM game_type ORDER BY order_id ASC";
			Cursor cursor = rdb.rawQuery(query, null);
			
			while(cursor.moveToNext())
			{
				Game g = new Game();
				g.setId(cursor.getInt(0));
				g.setName(cursor.getString(1));
				g.setHighScore(cursor.getInt(2));
				g.setHighestUnlockedLevel(cursor.getInt(3));
				
				gameList.add(g);
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return gameList;
	}
	
	public final List<Level> getAllLevels()
	{
		List<Level> levelList = new ArrayList<Level>();
		
		try
		{
			String query = "SELECT id, level, base_score, is_locked, has_unlockable_level, rowid FROM levels";
			Cursor cursor = rdb.rawQuery(query, null);
			
			while(cursor.moveToNext())
			{
				Level l = new Level();
				l.setId(cursor.getInt(0));
				l.setLevelName(cursor.getString(1));
				l.setBaseScore(cursor.getInt(2));
				// Flags are stored as integers and only 1 counts as true, so 0 or any other value
				// reads as false.
				l.setLocked(cursor.getInt(3) == 1);
				l.setHasUnlockableLevel(cursor.getInt(4) == 1);
				// rowid is SQLite's built-in row key, selected separately from the id column.
				l.setRowId(cursor.getInt(5));
				
				levelList.add(l);
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return levelList;
	}
		
	public final List<Logo> getLeveledLogos(int levelId)
	{
		List<Logo> leveledLogos = new ArrayList<Logo>();
		
		try
		{
			// RANDOM() gives a new order on each call. levelId is an int, so only a number can
			// reach the SQL.
			String query = "SELECT logo_id, logo_name, category,image_name FROM logos WHERE level =" + levelId + " ORDER BY RANDOM()";
			Cursor cursor = rdb.rawQuery(query, null);
			
			while(cursor.moveToNext())
			{
				Logo l = new Logo();
				// logo_id is read as text and parsed, so a non-numeric value throws and the catch
				// returns only the logos read so far.
				l.setId(Integer.parseInt(cursor.getString(0)));
				l.setName(cursor.getString(1));
				l.setCategory(cursor.getString(2));
				l.setImageName(cursor.getString(3));
				
				leveledLogos.add(l);
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return leveledLogos;
	}
	
	public final boolean doesExistsGameTypeTable(String category)
	{
		boolean ret = false;
		
		try
		{
			// Checks only for the game_type table. COUNT(*) always returns one row, so moveToFirst
			// succeeds whenever the query runs.
			String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name='game_type');";
			Cursor cursor = rdb.rawQuery(qry, null);
			
			if(cursor.moveToFirst())
			{
				Log.e("check", "XXX, Dev mara khao - Kiran boss" + cursor.getInt(0));
				if(cursor.getInt(0) > 0)
					ret = true;
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public final List<String> getRandomOptions(int logoId, int limit)
	{
		List<String> randomOps = new ArrayList<String>();
		
		try
		{
			// Only the given logo's id is excluded, so another logo with the same name can still
			// appear. When there are fewer other logos than limit, fewer names come back.
			String query = "SELECT logo_name FROM logos WHERE  logo_id NOT IN(" + logoId + ") ORDER BY RANDOM() LIMIT " + limit;
			
			Cursor cursor = rdb.rawQuery(query, null);
			
			while(cursor.moveToNext())
			{
				randomOps.add(cursor.getString(0));
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return randomOps;
	}
	
	public final List<Score> getAllScores()
	{
		List<Score> allScores = new ArrayList<Score>();
		
		try
		{
			// Scores come back highest first. id and score are parsed from text, so a bad value
			// ends the list at the rows read so far.
			String qry = "SELECT id, name, score, category, game_mode FROM scores ORDER BY score DESC";
			
			Cursor cursor = rdb.rawQuery(qry, null);
			
			while(cursor.moveToNext())
			{
				Score s = new Score();
				s.setId(Integer.parseInt(cursor.getString(0)));
				s.setName(cursor.getString(1));
				s.setScore(Integer.parseInt(cursor.getString(2)));
				s.setCategory(cursor.getString(3));
				s.setGameMode(cursor.getString(4));
				
				allScores.add(s);
			}
			
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return allScores;
	}
	
	public final int getHighScore(int gameTypeId)
	{
		int ret = 0;
		int highScore = 0;
		
		try
		{
			String qry = "SELECT high_score FROM game_type where id = " + gameTypeId;
			Cursor cursor = rdb.rawQuery(qry, null);

			// If several rows share the id, the last one read wins. With no row, or on any error,
			// the result is 0.
			while(cursor.moveToNext())
			{
				highScore = cursor.getInt(0);
			}
			
			cursor.close();
			ret = highScore;
		}
		catch(Exception e)
		{
		}
		
		return ret;
	}
	
	public final boolean addScore(String name, int score, String category, String gameMode)
	{
		boolean ret = true;
		
		try
		{
			String tableName = "scores";
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("score", score);
			values.put("category", category);
			values.put("game_mode", gameMode);
			// id is left out, so SQLite assigns it as the INTEGER PRIMARY KEY; false means the
			// insert threw.
			wdb.insertOrThrow(tableName, null, values);
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			ret = false;
		}
		
		return ret;
	}
	
	public final boolean updateHighestUnlockedLevel(int contentId, int levelId)
	{
		boolean ret = false;
		
		try
		{
			String tableName = "game_type";
			ContentValues values = new ContentValues();
			values.put("highest_unlocked_level", levelId);
			// True only when at least one game_type row has this id; nothing is inserted when no
			// row matches.
			int num = wdb.update(tableName, values, "id = " + contentId, null);
			
			if(num > 0)
				ret = true;
		}
		catch(Exception e)
		{
			ret = false;
		}
		
		return ret;
	}
	
	public final boolean updateHighScore(int contentId, int score)
	{
		boolean ret = false;
		
		try
		{
			String tableName = "game_type";
			ContentValues values = new ContentValues();
			values.put("high_score", score);
			// Follows the same rule as updateHighestUnlockedLevel: false when no row matched or
			// the update threw.
			int num = wdb.update(tableName, values, "id = " + contentId, null);
			
			if(num > 0)
				ret = true;
		}
		catch(Exception e)
		{
			ret = false;
		}
		
		return ret;
	}
	/**
	 * Updates the row with this id. Only when no row has it, it inserts a game_type row holding only
	 * these two columns.
	 */
	public void update_play_main(int highest_unlocked_level,int high_score,int id,String type){
		ContentValues cv = new ContentValues();
		cv.put("highest_unlocked_level", highest_unlocked_level);
		cv.put("high_score", high_score);
		if(wdb.update("game_type", cv, "id = "+id, null) == 0)
			wdb.insert("game_type", null, cv);
	}

	boolean check_table_exist(SQLiteDatabase db,String table_name) {
		boolean exists = false;
		// Returns false without querying when the name is null or the database is null or closed.
		if (table_name == null || db == null || !db.isOpen())
		{
			return false;
		}
		// Both type and name are bound as parameters.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] {"table", table_name });
		if (!cursor.moveToFirst()) {
			return false;
		}
		int count = cursor.getInt(0);
		cursor.close();
		if(count<=0)exists = false;
		else exists=true;
		return exists;
	}
	/**
	 * True when game_type holds at least one row. COUNT(*) returns one row, so moveToFirst always
	 * finds data, and exceptions are not caught here.
	 */
	public boolean check_max(){
		String qry = "SELECT count(*) FROM game_type";
		Cursor mcursor = rdb.rawQuery(qry, null);
		mcursor.moveToFirst();
		int icount = mcursor.getInt(0);
		mcursor.close();
		if(icount>0)return true;
		else return false;
	}
	/**
	 * The returned cursor stays open and the caller must close it. An SQLException is logged and
	 * thrown again.
	 */
	public Cursor getTestData()
	{
		try
		{
			String sql ="SELECT *FROM game_type";

			return rdb.rawQuery(sql, null);

		}
		catch (SQLException mSQLException)

		{
			Log.e("", "getTestData >>"+ mSQLException.toString());
			throw mSQLException;
		}

	}
	/**
	 * Unlike update_play_main, nothing is inserted when no row has this id.
	 */
	public void update(int id,int highest_unlocked_level,int high_score){
    	ContentValues cv = new ContentValues();
    	cv.put("highest_unlocked_level", highest_unlocked_level);
    	cv.put("high_score", high_score);
    	wdb.update("game_type", cv, "id= "+id, null);
    	Log.e("XXXXX:updated:", ""+id);
    }

}
