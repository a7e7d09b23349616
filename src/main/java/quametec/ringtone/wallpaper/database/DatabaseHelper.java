/*
 * Stores favourite ringtones, notifications and wallpapers, plus category names, in a local SQLite
 * database named ringtone_db. onCreate creates nothing, so the four tables exist only after
 * CreateTables has run. CreateTables uses CREATE TABLE IF NOT EXISTS, so calling it again leaves
 * existing rows alone. The insert methods add rows, and the delete and check methods find rows by
 * exact name match. Each of these methods gets the writable database from the helper itself.
 * CreateMasterTable only builds SQL text into queryMaster and executes nothing.
 */
package quametec.ringtone.wallpaper.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("ALL")
public class DatabaseHelper extends SQLiteOpenHelper {
     SQLiteDatabase  database;


    /**
     * Passed to the SQLiteOpenHelper constructor, which calls onUpgrade when the version stored in
     * an existing file is lower than this value.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "ringtone_db";

    // Table Name
    public static final String TABLE_NAME = "RingtoneVersion";

    /**
     * The ringtone, notification and wallpaper tables share one layout of id, name, url and
     * thumburl, while category_mst has only id and name.
     */
    public static final String TABLE_RINGTONE ="ringtone_mst";
    public static final String TABLE_NOTIFICATION = "notification_mst";
    public static final String TABLE_WALLPAPER = "wallpaper_mst";
    public static final String TABLE_CATEGORY = "category_mst";
    public static final String TABLE_SAVERINGTONE = "ringtonesave_mst";

    // Table Columns
    public static final String ID = "Id";
    /**
     * Column names used by the RingtoneVersion table that CreateMasterTable describes.
     */
    public static final String TABLENAME = "TableName";
    public static final String VERSION = "Version";

    private static final String LOG = "DatabaseHelper";

    /**
     * Only assembles the CREATE TABLE statement for RingtoneVersion and stores it in queryMaster;
     * nothing is run against the database here.
     */
    public void CreateMasterTable(){
        String CREATE_MASTER_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TABLENAME + " VARCHAR NOT NULL,"
                + VERSION + " INTEGER NOT NULL )";
        queryMaster=CREATE_MASTER_TABLE;

    }

    public String queryCity=null;
    public String queryMaster=null;



    /**
     * The ringtone_db file is not opened here; it is created or opened on the first
     * getWritableDatabase call made by one of the methods below.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Left empty, so a freshly created file has no tables until CreateTables runs.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
    }

    /**
     * Opens the database for writing and then creates any of the four tables that are missing.
     * Because every statement uses IF NOT EXISTS, it can be called on each start without losing
     * saved rows. If the database cannot be opened, the exception reaches the caller unchanged and
     * no table is created.
     */
    public void CreateTables() throws Exception{
        SQLiteDatabase db =null;
        try{
            db = this.getWritableDatabase();
        }catch(Exception e){
            throw e;
        }
        String CREATE_RINGTONE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RINGTONE
                + "(" + "id" + "  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name" + " VARCHAR NOT NULL," + "url" + " VARCHAR NOT NULL,"+"thumburl"+" VARCHAR NOT NULL)";


        db.execSQL(CREATE_RINGTONE_TABLE);

        String CREATE_WALLPAPER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WALLPAPER
                + "(" + "id" + "  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name" + " VARCHAR NOT NULL," + "url" + " VARCHAR NOT NULL,"+"thumburl"+" VARCHAR NOT NULL)";

        db.execSQL(CREATE_WALLPAPER_TABLE);

        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION
                + "(" + "id" + "  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name" + " VARCHAR NOT NULL," + "url" + " VARCHAR NOT NULL,"+"thumburl"+" VARCHAR NOT NULL)";

        db.execSQL(CREATE_NOTIFICATION_TABLE);

        String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY
                + "(" + "id" + "  INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name" + " VARCHAR NOT NULL)";

        db.execSQL(CREATE_CATEGORY_TABLE);
    }

    /**
     * Matches name exactly, as the lookups below do. name has no UNIQUE constraint, so every row
     * with that name is removed.
     */
    public void DeleteFavRingtone(String name){
        // delete returns the count of removed rows, which is ignored here, so a name with no match
        // simply removes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RINGTONE, "name= ?", new String[] {name});
    }

    /**
     * Same exact-name delete as for ringtones, applied to notification_mst.
     */
    public void DeleteFavNotification(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFICATION, "name= ?", new String[] {name});
    }

    /**
     * Same exact-name delete, applied to wallpaper_mst.
     */
    public void DeleteFavWallpaper(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WALLPAPER, "name= ?", new String[] {name});
    }
    /**
     * Removes category rows by name only; rows in the ringtone, notification and wallpaper tables
     * are left untouched.
     */
    public void DeleteCategory(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CATEGORY, "name= ?", new String[] {name});
    }

    /**
     * Matches name exactly, as the deletes do, so "bell" does not find a stored "Jingle Bells".
     * The cursor is closed in finally, including on the early return.
     */
    public boolean checkIfRingtoneExistInFavourite(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql="SELECT * From ringtone_mst WHERE name = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[] {name});
            // Only the row count matters. For example, two stored rows named "Bell" give a count
            // of 2, so the result is true.
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same exact match as the ringtone lookup, applied to notification_mst.
     */
    public boolean checkIfNotificationExistInFavourite(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql="SELECT * From notification_mst WHERE name = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[] {name});
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same exact match as the ringtone lookup, applied to wallpaper_mst.
     */
    public boolean checkIfWallpaperExistInFavourite(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql="SELECT * From wallpaper_mst WHERE name = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[] {name});
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same exact match, applied to category_mst, so "Love" is not reported as existing because of
     * "Lovely".
     */
    public boolean checkIfCategoryExist(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql="SELECT * From category_mst WHERE name = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[] {name});
            if (cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Adds a row without looking for an existing name, so calling it twice with the same name
     * stores two rows, which a later delete then removes together. SQLiteDatabase.insert returns
     * -1 instead of throwing on a constraint error, and that result is ignored, so a null argument
     * for any of the NOT NULL columns adds nothing and reports nothing.
     */
    public void insertRingtoneList(String name,String url,String thumburl)
    {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("name", name);
        values.put("url", url);
        values.put("thumburl", thumburl);
        db.insert("ringtone_mst", null, values);
    }

    /**
     * Same unchecked insert as for ringtones, into notification_mst.
     */
    public void insertNotificationList(String name,String url,String thumburl)
    {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("name", name);
        values.put("url", url);
        values.put("thumburl", thumburl);
        db.insert("notification_mst", null, values);
    }
    /**
     * Same unchecked insert, into wallpaper_mst.
     */
    public void insertWallpaperList(String name,String url,String thumburl)
    {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("name", name);
        values.put("url", url);
        values.put("thumburl", thumburl);
        db.insert("wallpaper_mst", null, values);
    }

    /**
     * Stores only a name; checkIfCategoryExist can be called first to avoid storing the same name
     * twice.
     */
    public void insertCategoryList(String name)
    {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        values.put("name", name);
        db.insert("category_mst", null, values);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS" + queryMaster);
        db.execSQL("DROP TABLE IF EXISTS" + queryCity);

        // onCreate builds no tables, so after an upgrade the four tables come back only when
        // CreateTables is called again.
        onCreate(db);
    }


}
