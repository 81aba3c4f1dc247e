/*
 * Turns a cursor over the media store's video table into MediaObject records, reading the id,
 * path, size and duration of each row.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.MediaObject;

public class Utils {

    /**
     * One MediaObject per row of the cursor, from its first row, in cursor order.
     */
    public static ArrayList<MediaObject> extractMediaList(Cursor cursor, MediaType mediaType) {
        ArrayList<MediaObject> list = new ArrayList<>();
        // moveToFirst is false for an empty cursor, so the list comes back empty. The cursor is
        // neither closed nor rewound here, so the caller still owns it.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop. The caller's projection must
            // include all four columns, since getColumnIndex gives -1 for a missing one.
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            do {
                list.add(new MediaObject(cursor.getLong(idColumn), cursor.getString(dataColumn),
                        cursor.getLong(sizeColumn), cursor.getLong(durationColumn)));
            } while (cursor.moveToNext());
        }
        return list;
    }
}
