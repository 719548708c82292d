/*
 * Keeps a prebuilt SQLite file, named from a prefix, DATABASE_VERSION and a suffix, at the path
 * Context.getDatabasePath gives. manageDatabase puts that file in place: it moves any matching
 * file out of the files directory, removes other matching files from the databases directory, and
 * copies the asset parts in when the file is missing or an overwrite is asked for. The
 * SQLiteOpenHelper side and openDataBase then open that same file, and the static checks test for
 * it, delete it or look for the game_type table. The constructor stores the context in a static
 * field that openDataBase and doesExistsGameTypeTable read, so a helper must be built before they
 * are called.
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

public class DatabaseHelper1 extends SQLiteOpenHelper {
// Database Version

    private static final String DATABSE_FILE_PREFIX = "xdb";

    /**
     * Prefix and suffix also choose which files manageDatabase copies or deletes: any name
     * starting with xdb and ending with .db matches.
     */
    private static final String DATABSE_FILE_POSTFIX = ".db";

    /**
     * Part of the file name as well as the version handed to SQLiteOpenHelper, so raising it makes
     * manageDatabase treat the file under the old name as stale and copy a fresh one from assets.
     */
    private static final int DATABASE_VERSION = 7;
    public static final String DATABSE_FILE_FOLDER_NAME = "db/";

    /**
     * Asset names under db/, written one after another into the single database file, so a
     * database split into several assets is joined in this order.
     */
    private static String[] FILE_PARTS = new String[]{"logos.db"};

    /**
     * Static, so it holds the context of the most recently built helper; the static
     * doesExistsGameTypeTable and checkDataBase read it.
     */
    private static Context context;
    /**
     * Connection opened by openDataBase, apart from the one SQLiteOpenHelper keeps for
     * getReadableDatabase; close shuts both.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Keeps a reference of the passed context.
     */
    public DatabaseHelper1(Context context) {

        super(context, getFileName(context), null, DATABASE_VERSION);
        this.context = context;

    }



    private static String getFileName(Context context) {

        return getDBName(context);
    }

    /**
     * Builds xdb + 7 + .db, giving xdb7.db; the context argument is not used.
     */
    private static String getDBName(Context context) {

        String ret = "";

        try {

            ret = DATABSE_FILE_PREFIX + DATABASE_VERSION + DATABSE_FILE_POSTFIX;
        } catch (Exception e) {

            e.printStackTrace();


        }

        return ret;
    }
    /**
     * Opens read-write without CREATE_IF_NECESSARY, so the file must already exist, as
     * manageDatabase leaves it, or openDatabase throws; NO_LOCALIZED_COLLATORS skips the locale
     * setup.
     */
    public void openDataBase() throws SQLException {

        //Open the database

        myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(getDBName(context)).getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }
    @Override
    public synchronized void close() {

        // Null when openDataBase was never called; super.close then closes the connection the
        // helper opened itself.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Does nothing, so a file the helper has to create itself holds no tables; the tables come
     * from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Queries sqlite_master for a table named game_type, whatever tableName holds, over its own
     * short-lived connection. Any failure, including a missing file or no helper yet built to set
     * context, is caught and gives false.
     */
    public static final boolean doesExistsGameTypeTable(String tableName)
    {
        boolean ret = false;

        try
        {

            SQLiteDatabase rdb = SQLiteDatabase.openDatabase(context.getDatabasePath(getDBName(context)).getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);


            String qry = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name='game_type');";
            Cursor cursor = rdb.rawQuery(qry, null);
            // COUNT(*) returns one row; a count above 0 means the table exists.
            if (cursor.moveToFirst())
            {
                Log.e("check", "XXX" + cursor.getInt(0));
                if(cursor.getInt(0) > 0)
                {
                    ret = true;
                }
            }

            cursor.close();
            rdb.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * The app's files directory, where manageDatabase looks for database files to move into the
     * databases directory.
     */
    private static String getDatabasePreviousDir(Context context)
    {

        return context.getFilesDir().getPath();
    }



    /**
     * True when the files directory exists; it does not look for the database file itself.
     */
    private static boolean checkDataBase() {

        return new File(getDatabasePreviousDir(context)).exists();


    }

   /**
    * Uses the given context rather than the static field, so it works before any helper is built.
    */
   static public boolean databaseFileExists(Context context) {

        boolean ret = false;

        try {

            ret = context.getDatabasePath(getDBName(context)).exists();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns false when the file was absent or could not be removed.
     */
    static public boolean deleteDatabaseFile(Context context) {

        boolean ret = false;

        try {

            ret = context.getDatabasePath(getDBName(context)).delete();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return ret;
    }


    public static void manageDatabases(Context context) {

    }
    /**
     * Must run before openDataBase or the helpers open the file. Exceptions are caught and
     * printed, so a failed step leaves whatever state it reached and the method returns normally.
     */
    public static void manageDatabase(Context context, boolean overWriteExistingDBWithSameName) throws IOException
    {
        System.out.println("come baby");
        try {

            String databaseFileName = getDBName(context);
            File pFile = new File(getDatabasePreviousDir(context));
            File dbFile = new File(pFile, databaseFileName);

            File databaseFile = context.getDatabasePath(databaseFileName);
            File parentFile = databaseFile.getParentFile();

            // When the files directory is itself the databases path there is nothing to move.
            if (dbFile.getAbsolutePath().equals(databaseFile.getAbsolutePath())) { //do nothing

            } else {

                if (pFile.exists() && pFile.isDirectory()) {

                    File[] files = pFile.listFiles();

                    if (files != null && files.length > 0) {

                        for (int i = 0; i < files.length; i++) {

                            // Each matching file here is copied over databaseFile, which
                            // FileOutputStream truncates, and then deleted; with several matches
                            // the last one listed wins. For example files/xdb6.db becomes the
                            // databases entry xdb7.db.
                            if (files[i].isFile() && files[i].getName().endsWith(DATABSE_FILE_POSTFIX) &&
                                    files[i].getName().startsWith(DATABSE_FILE_PREFIX)) {

                                try {

                                    OutputStream myOutput = new FileOutputStream(databaseFile);
                                    byte[] buffer = new byte[1024];
                                    FileInputStream myInput = new FileInputStream(files[i]);
                                    int length;
                                    while ((length = myInput.read(buffer)) > 0) {
                                        myOutput.write(buffer, 0, length);
                                    }

                                    myInput.close();
                                    myOutput.flush();
                                    myOutput.close();
                                    files[i].delete();
                                }catch (Exception e) {


                                    e.printStackTrace();
                                    // A failed copy deletes the partly written target.
                                    databaseFile.delete();
                                }
                            }
                        }
                    }
                }
            }

            if (parentFile.exists()) {

                if (parentFile.isDirectory()) {

                    File[] files = parentFile.listFiles();

                    if (files != null && files.length > 0) {

                        for (int i = 0; i < files.length; i++) {

                            // Every other matching file in the databases directory, such as
                            // xdb6.db beside xdb7.db, is removed. When databaseFile is missing the
                            // old file is first renamed onto it, but that renamed file is then
                            // deleted too, so the asset copy below creates the file.
                            if (files[i].isFile() && !files[i].getName().equals(databaseFileName)) {

                                try {

                                    if (files[i].getName().endsWith(DATABSE_FILE_POSTFIX) &&
                                            files[i].getName().startsWith(DATABSE_FILE_PREFIX)) {

                                        System.out.println("update need");
                                        System.out.println("update need");
                                        if (!databaseFile.exists()) {
                                            files[i].renameTo(databaseFile);
                                            databaseFile.delete();
                                        }
                                        files[i].delete();

                                    }
                                }

                                catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } else {

                    // A plain file in place of the databases directory is removed so the directory
                    // can be made.
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {

                parentFile.mkdirs();
            }
            boolean exists = databaseFile.exists();
            // The flag forces a fresh copy from assets even when the current file exists; exists
            // is cleared so the copy step below runs.
            if (overWriteExistingDBWithSameName && exists) {

                try {

                    databaseFile.delete();
                    exists = false;

                }

                catch (Exception e) {

                    e.printStackTrace();
                }
            }


            if (!exists) {

                try {

                    InputStream myInput;
                    OutputStream myOutput = new FileOutputStream(databaseFile);

                    byte[] buffer = new byte[1024];

                    int length;
                    // Concatenates every asset part in FILE_PARTS order into the one output
                    // stream.
                    for(int j = 0; j <  FILE_PARTS.length; j ++) {
                        myInput = context.getAssets().open(DATABSE_FILE_FOLDER_NAME + FILE_PARTS[j]);

                        while ((length = myInput.read(buffer)) > 0) {            //transfer bytes from the inputfile to the output file
                            myOutput.write(buffer, 0, length);
                        }
                        myInput.close();
                    }

                    myOutput.flush();
                    myOutput.close();

                } catch (Exception e) {

                    e.printStackTrace();
                    // Removing the partial file means the next call sees it missing and copies
                    // again.
                    databaseFile.delete();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
