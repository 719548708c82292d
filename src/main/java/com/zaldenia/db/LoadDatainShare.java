/*
 * Moves game progress between the xdb7.db file and the SharedPreferences named mypred. The
 * constructor opens xdb7.db through DatabaseHelper1 for reading and a second database through
 * DatabaseHelper for writing. Database_to_share and Database_to_share_score copy game_type and
 * scores rows into preferences under keys suffixed with the row index, plus a row count;
 * Share_to_Database writes stored game_type values back through DatabaseAccessor, and
 * Share_to_Database_score reads the stored scores and logs them. closeDB nulls the connections, so
 * the methods that read rows fail after it.
 */
package com.zaldenia.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LoadDatainShare
{
    public DatabaseHelper1 myDbHelper = null;
    public DatabaseHelper currentDbHelper = null;
    public SQLiteDatabase rdb = null;
    public SQLiteDatabase wdb = null;
    public Context context;

    static final String MyPREFERENCES = "mypred";

    public LoadDatainShare(Context context_activity)
    {
        // DatabaseHelper1 must be built before openDataBase, which reads the static context its
        // constructor sets, and xdb7.db must already exist.
        myDbHelper = new DatabaseHelper1(context_activity);
        currentDbHelper = new DatabaseHelper(context_activity);

        // Opening Database
        myDbHelper.openDataBase();

        // The SQLiteOpenHelper connection to xdb7.db, separate from the one openDataBase opened;
        // getTestData and getScores read through it.
        rdb = myDbHelper.getReadableDatabase();
        wdb = currentDbHelper.getWritableDatabase();

        context = context_activity;
    }
    public final synchronized void closeDB() {


        myDbHelper.close();

        rdb.close();

        wdb.close();

        // Fields are nulled, so getTestData and getScores fail after this call; currentDbHelper is
        // kept.
        myDbHelper = null;
        rdb = null;
        wdb = null;


    }
    /**
     * Stores game_type row i under highest_unlocked_level+i, high_score+i, game_type_id+i and
     * type+i, and the row total under row; three rows fill slots 0 to 2 and set row to 3.
     */
    public void Database_to_share()
    {
        Log.e("ta", "comes");
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);


        Cursor c  = getTestData();
        int i = 0;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The first row is read before moveToNext is tested, so game_type needs at least one row.
        c.moveToFirst();
        do
        {
            Log.e("ta", "comes");
            editor.putInt("highest_unlocked_level"+i, c.getInt (c.getColumnIndex("highest_unlocked_level")));
            editor.putInt("high_score"+i, c.getInt(c.getColumnIndex("high_score")));
            editor.putInt("game_type_id"+i, c.getInt(c.getColumnIndex("id")));
            editor.putString("type" + i, c.getString(c.getColumnIndex("type")));
            ++ i;
            Log.e("TEG", "XXX"+ c.getInt(0) + c.getInt(1) + c.getInt(2) + c.getString(3));

        }while (c.moveToNext());
        c.close();
        editor.putInt("row", i);
        // commit writes synchronously, so the values are on disk when this method returns.
        editor.commit();


    }
    /**
     * Unlike Database_to_share, this guards against an empty table; "score_row" is then 0. The
     * score ids go under "id"+i, apart from the "game_type_id"+i keys of Database_to_share.
     */
    public void Database_to_share_score()
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);


        Cursor c  = getScores();
        int i = 0;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if(c.getCount() > 0)
        {
            c.moveToFirst();
            do
            {
                editor.putInt("id"+i, c.getInt(c.getColumnIndex("id")));
                editor.putString("name"+i, c.getString(c.getColumnIndex("name")));
                editor.putInt("score"+i, c.getInt(c.getColumnIndex("score")));
                editor.putString("category"+i, c.getString(c.getColumnIndex("category")));
                editor.putString("game_mode"+i, c.getString(c.getColumnIndex("game_mode")));
                ++ i;
                Log.e("TEG", "XXX"+ c.getInt(0) + c.getInt(1) + c.getInt(2) + c.getString(3));

            }while (c.moveToNext());
        }
        c.close();
        editor.putInt("score_row", i);
        editor.commit();


    }


    public void Share_to_Database()
    {
        SharedPreferences settings = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        String res = "";
        DatabaseAccessor mDbHelper = new DatabaseAccessor(context);
        // Walks slots 0 to 3 without reading row; a slot never stored reads as 0, 0, 0 and an
        // empty string, so update is then called with id 0.
        for(int j = 0; j < 4; j ++) {
            int   highest_unlocked_level = settings.getInt("highest_unlocked_level"+j, 0);
            int   high_score = settings.getInt("high_score"+j, 0);
            int   id = settings.getInt("game_type_id"+j, 0);
            String  type = settings.getString("type"+j, "");
            res += highest_unlocked_level + " "+ high_score + " " + id + " " + type + "\n";
            mDbHelper.update(id, highest_unlocked_level, high_score);
        }
        mDbHelper.closeDB();

        Log.e("lol", ""+ res);

    }
    public void Share_to_Database_score()
    {
        SharedPreferences settings = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        String res = "";
        // Bounds the loop by the count Database_to_share_score wrote; 0 when nothing was stored,
        // giving no iterations.
        int i = settings.getInt("score_row", 0);
        new DatabaseAccessor(context).closeDB();
        for(int j = 0; j < i; j ++) {
            int   id = settings.getInt("id"+j, 0);
            String  name = settings.getString("name"+j, "");
            int   score = settings.getInt("score"+j, 0);
            String  category = settings.getString("category"+j, "");
            String  game_mode = settings.getString("game_mode"+j, "");
            // Values are gathered only into the text logged below.
            res += id + " "+ name + " " + score +  " " + category + game_mode + "\n";

        }

        Log.e("lol", ""+ res);

    }
    /**
     * Returns an open cursor over every game_type row in xdb7.db, which the caller closes; SQL
     * errors are logged and rethrown.
     */
    public Cursor getTestData()
    {
        try
        {
            String sql = "SELECT *FROM game_type";
            return rdb.rawQuery(sql, null);
        }
        catch (SQLException mSQLException)
        {
            Log.e("", "getTestData >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }
    /**
     * Same as getTestData but over the scores table.
     */
    public Cursor getScores()
    {
        try
        {
            String sql = "SELECT *FROM scores";
            return rdb.rawQuery(sql, null);
        }
        catch (SQLException mSQLException)
        {
            Log.e("", "getTestData >>"+ mSQLException.toString());
            throw mSQLException;
        }
    }



}
