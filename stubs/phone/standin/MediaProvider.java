// Stand-in for the phone's media store (authority "media"): one SQLite table of the videos put
// there, filled as a phone's media scanner would from each file.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, latitude REAL, longitude REAL, _size INTEGER,"
                + " duration INTEGER, resolution TEXT)");
        return true;
    }

    /** Both .../video/media and .../file read the one table; the builder wraps the selection in parentheses. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Takes _data and, where given, datetaken and duration; derives the rest from the file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues row = new ContentValues(values);
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", "video/" + (dot > 0 ? name.substring(dot + 1).toLowerCase() : "*"));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    /** Removes the matching rows and, as a phone does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
