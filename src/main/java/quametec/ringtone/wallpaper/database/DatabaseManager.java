/*
 * Ships a prebuilt SQLite file in the app's assets and opens it by file path rather than through
 * the helper. On a first run the constructor copies the asset into the app's databases directory.
 * When that file already exists, the constructor deletes the database named by DB_NAMEOLD and
 * opens the existing copy read-write into myDataBase. The SQLiteOpenHelper callbacks are empty, so
 * all schema and data come from the copied asset. close releases both myDataBase and the helper's
 * own connection.
 */
package quametec.ringtone.wallpaper.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint({"ALL"})
public class DatabaseManager extends SQLiteOpenHelper {
    private static String DB_ASSETNAME = "Chanakyas.sqlite";
    private static String DB_NAME = "Chanakyas.sqlite";
    private static String DB_NAMEOLD = "chankyaniti.sqlite";
    public int GetCursor;
    ArrayList<String> arraylistUrl;
    public SQLiteDatabase myDataBase;
    private int oldVersion = 2;
    private int newVersion = 3;
    private String DB_PATH;
    private Context myContext;


    // DB_PATH is the parent directory of getDatabasePath(DB_NAME) with a trailing slash added, so
    // DB_PATH + DB_NAME is the full path the copy is written to and opened from.
    public DatabaseManager(Context context) throws IOException {
        super(context, DB_NAME, null, 3);
        this.myContext = context;
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // This branch only copies the asset, so myDataBase is still null afterwards until
        // opendatabase is called.
        if (!checkdatabase()) {
            System.out.println("Database doesn't exist");
            createdatabase();
        } else if (this.oldVersion != this.newVersion) {
            System.out.println("Database exists");
            context.deleteDatabase(DB_NAMEOLD);
            createdatabase();
            opendatabase();
        } else {
            System.out.println("Database exists");
            opendatabase();
        }
    }


    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }

    public void CreateTable(SQLiteDatabase db) {
    }

    // Copies only when the file is absent. getReadableDatabase first makes the helper create an
    // empty database at that path, which also creates the databases directory, so FileOutputStream
    // can open the target; the copy then overwrites that file. An IOException from the copy
    // becomes an Error.
    public void createdatabase() throws IOException {
        if (checkdatabase()) {
            System.out.println(" Database exists.");
        } else {
            getReadableDatabase();
            try {
                copydatabase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    // Only checks that the file exists, so an empty or partly written file counts as present and
    // is not copied again.
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            checkdb = new File(DB_PATH + DB_NAME).exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    // Copies the asset in 1024-byte chunks. read returns -1 at end of stream, which ends the loop.
    // Both streams are closed, also when a read or write fails.
    private void copydatabase() throws IOException {
        try (InputStream myinput = this.myContext.getAssets().open(DB_ASSETNAME);
             OutputStream myoutput = new FileOutputStream(DB_PATH + DB_NAME)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int length = myinput.read(buffer);
                if (length <= 0) {
                    break;
                }
                myoutput.write(buffer, 0, length);
            }
            myoutput.flush();
        }
    }

    // Throws SQLException if the file at DB_PATH + DB_NAME cannot be opened read-write.
    public void opendatabase() throws SQLException {
        this.myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    // Closes the connection opened by path first, then any connection the helper holds from
    // getReadableDatabase.
    public synchronized void close() {
        SQLiteDatabase db = this.myDataBase;
        if (db != null) {
            db.close();
        }
        super.close();
    }
}
