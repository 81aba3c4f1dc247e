/*
 * Immutable record of one video, built from a cursor row by Utils.extractMediaList or rebuilt from
 * a Parcel. A Parcel keeps no field names, so writeToParcel and the Parcel constructor must use
 * the same order: id, path, size, duration.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the media store: its _id, _data path, _size in bytes and duration in ms.
 */
public class MediaObject implements Parcelable {

    private long id;
    private String path;
    private long size;
    private long duration;

    public MediaObject(long id, String path, long size, long duration) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    protected MediaObject(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow writeToParcel's order.
        // Reordering either side would shift each value into the wrong field.
        this(in.readLong(), in.readString(), in.readLong(), in.readLong());
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // 0 because only longs and a string are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(path);
        parcel.writeLong(size);
        parcel.writeLong(duration);
    }
}
