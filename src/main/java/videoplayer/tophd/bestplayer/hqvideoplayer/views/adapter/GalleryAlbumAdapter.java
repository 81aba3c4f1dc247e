/*
 * Adapter for an AdapterView over GalleryPhotoAlbum rows. It starts with an empty list, so
 * getCount is 0 until setData swaps in a list and tells the view to redraw. Each row shows the
 * bucket name and its video count.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.GalleryPhotoAlbum;

/**
 * Shows each video folder with its number of videos; item i is album i of the list given to
 * setData.
 */
public class GalleryAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GalleryPhotoAlbum> data = new ArrayList<>();

    public GalleryAlbumAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<GalleryPhotoAlbum> data) {
        // The caller's list itself is kept, so later edits to it appear only after another
        // notifyDataSetChanged.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in; a recycled row simply
            // gets new texts.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.album_item, parent, false);
        }
        GalleryPhotoAlbum album = data.get(i);
        ((TextView) convertView.findViewById(R.id.tvAlbumName)).setText(album.getBucketName());
        ((TextView) convertView.findViewById(R.id.tvAlbumCount)).setText(album.getTotalCount() + " videos");
        return convertView;
    }
}
