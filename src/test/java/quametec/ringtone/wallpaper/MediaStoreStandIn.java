package quametec.ringtone.wallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's media store for files in public folders (legacy storage, which the app's File
 * paths need): one row per file path (_data is unique), so a second insert for a path gets no
 * row (null); delete and query select by _data.
 */
public class MediaStoreStandIn extends ContentProvider {
    static final Map<Uri, ContentValues> ROWS = new LinkedHashMap<>();
    static int lastId = 100;

    static boolean of(ContentValues row, String data) {
        return row.getAsString(MediaStore.MediaColumns.DATA).equals(data);
    }

    /** Puts a fresh, empty media store in place of Robolectric's. */
    static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A row for a file, as the media scanner leaves one. */
    static void add(String data) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, data);
        ROWS.put(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), ++lastId), row);
    }

    /** Whether a row for the file is left. */
    static boolean has(String data) {
        return ROWS.values().stream().anyMatch(v -> of(v, data));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (ROWS.values().stream().anyMatch(v -> of(v, values.getAsString(MediaStore.MediaColumns.DATA)))) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, ++lastId);
        ROWS.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        int before = ROWS.size();
        ROWS.values().removeIf(v -> of(v, args[0]));
        return before - ROWS.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        ROWS.forEach((u, v) -> {
            if (of(v, args[0])) {
                c.addRow(new Object[]{ContentUris.parseId(u)});
            }
        });
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        ROWS.get(uri).putAll(values);
        return 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
