/*
 * Shows the device's video folders as albums in a list or a grid, with a banner ad above them.
 * onCreateView inflates the layout and opens the "prefsortby" preferences, then getVideoList runs
 * one grouped media-store query, counts each bucket's videos through videoCountByAlbum, and passes
 * the result to setData. setData binds the albums to the grid or the list, and onCreateView makes
 * the same view visible, both chosen by the "viewby" preference. Tapping an album opens
 * MainPagerActivity with that album's bucket name as an extra.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.GalleryAlbumAdapter;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.ImageAdapter;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.GalleryPhotoAlbum;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.MediaObject;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.MediaType;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.Utils;

public class MainAlbumActivity extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Albums in the order the query returned them, one per distinct bucket name. The adapter is
     * given this same list, so onItemClick can index it directly by position.
     */
    private ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    private GalleryAlbumAdapter galleryAlbumAdapter;

    private boolean isImage = true;
    private SharedPreferences.Editor prefEditor;
    /**
     * Holds the "viewby" choice: "grid" in any letter case picks the grid view, and any other
     * value or no value picks the list.
     */
    private SharedPreferences prefSortBy;
    private Cursor mVideoCursor = null;
    private GridView gvPhotoAlbum;
    private ListView lvPhotoAlbum;
    /**
     * Bucket names already turned into albums, kept in step with arrayListAlbums so that a name
     * appearing twice in the grouped result yields a single album.
     */
    private ArrayList arrayListAlbumNames;

    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    boolean found = true;
    int x = 0;

    private ArrayList<MediaObject> cursorData;
    private ImageAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_album, container, false);
        gvPhotoAlbum = v.findViewById(R.id.fragment_create_gallery_listview);
        lvPhotoAlbum = v.findViewById(R.id.list_folder);
        // Must be set before getVideoList runs, because setData reads the same preference to
        // choose which view gets the adapter.
        prefSortBy = getActivity().getSharedPreferences("prefsortby", Context.MODE_PRIVATE);
        prefEditor = prefSortBy.edit();
        arrayListAlbums = new ArrayList<>();
        arrayListAlbumNames = new ArrayList<>();

        // Albums are loaded and bound right here in onCreateView, before the view is returned; the
        // media-store queries run on the thread that calls onCreateView.
        getVideoList();
        isImage = false;
        mAdView = v.findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerAdRequest);
        // A failed load hides the banner, and it is shown again once an ad arrives, so it only
        // takes space when there is something to show.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }
        });
        // The empty default sends a missing preference to the list branch. This test must match
        // the one in setData, or the adapter is bound to the hidden view.
        if (prefSortBy.getString("viewby", "").equalsIgnoreCase("grid")) {
            gvPhotoAlbum.setVisibility(View.VISIBLE);
            lvPhotoAlbum.setVisibility(View.GONE);
        } else {
            gvPhotoAlbum.setVisibility(View.GONE);
            lvPhotoAlbum.setVisibility(View.VISIBLE);
        }
            return v;
    }



    /**
     * Runs a full query for videos whose bucket display name equals the argument and returns its
     * row count. Any exception, including a null cursor failing on getCount, returns 0. Because
     * matching is by display name, two folders with the same name are counted together.
     */
    private int videoCountByAlbum(String bucket) {
        try
        {
            String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";

            Cursor localCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
                    new String[]{bucket}, "" + MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (localCursor.getCount() > 0) {
                int count = localCursor.getCount();
                localCursor.close();
                return count;
            }
            localCursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * Fills arrayListAlbums from a single query grouped by bucket, then binds it through setData.
     * Both lists and prefSortBy must already exist when this runs.
     */
    private void getVideoList(){

        final String[] PROJECTION_BUCKET ={
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA };

        // selection is closed and reopened so the provider groups the rows by bucket
        final String BUCKET_GROUP_BY =
                "1) GROUP BY 1,(2";

        // Sorts the groups by their newest video, so the folder with the most recent video comes
        // first.
        final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

        Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = getActivity().getContentResolver().query(images,
                PROJECTION_BUCKET,
                BUCKET_GROUP_BY,
                null,
                BUCKET_ORDER_BY);
        Log.v("ListingImages", " query count=" + cur.getCount());

        // An empty result skips the loop, so setData finds no albums and binds nothing.
        if (cur.moveToFirst()) {
            String bucket;
            String date;
            String data;
            long bucketId;
            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);

            int dateColumn = cur.getColumnIndex(
                    MediaStore.Video.VideoColumns.DATE_TAKEN);

            int dataColumn = cur.getColumnIndex(
                    MediaStore.Video.VideoColumns.DATA);

            int bucketIdColumn = cur.getColumnIndex(
                    MediaStore.Video.VideoColumns.BUCKET_ID);

            do {
                // Get the field values
                bucket = cur.getString(bucketColumn);
                date = cur.getString(dateColumn);
                data = cur.getString(dataColumn);
                bucketId = cur.getInt(bucketIdColumn);

                // Rows without a bucket name are skipped. A continue inside do-while still
                // evaluates moveToNext, so the loop moves on to the next row.
                if (bucket == null || bucket.length() < 1)
                    continue;
                GalleryPhotoAlbum temp = new GalleryPhotoAlbum();
                temp.setBucketId(bucketId);
                temp.setBucketName(bucket);
                temp.setDateTaken(date);
                temp.setData(data);
                // Costs one extra query per album: for example, 20 folders take 21 queries in
                // total.
                temp.setTotalCount(videoCountByAlbum(bucket));
                // The first row for a name is kept and any later row with that name is dropped,
                // which preserves the newest-first order.
                if (!arrayListAlbumNames.contains(bucket)) {
                    arrayListAlbumNames.add(bucket);
                    arrayListAlbums.add(temp);
                }
                Log.v("ListingImages",
                        " bucket=" + bucket
                                + "  date_taken=" + date
                                + "  _data=" + data + " bucket_id=" + bucketId);
            } while (cur.moveToNext());
        }
        cur.close();
        setData();
    }
    /**
     * Binds the albums only when there is at least one; with none, neither view gets an adapter.
     * The adapter is created on the first call and reused on later calls, and each call gives it
     * the shared list again.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {
            if (galleryAlbumAdapter == null) {
                galleryAlbumAdapter = new GalleryAlbumAdapter(getActivity());
            } else {
                galleryAlbumAdapter.notifyDataSetChanged();
            }
            galleryAlbumAdapter.setData(arrayListAlbums);
            if (prefSortBy.getString("viewby", "").equalsIgnoreCase("grid")) {
                gvPhotoAlbum.setAdapter(galleryAlbumAdapter);
                gvPhotoAlbum.setOnItemClickListener(this);
            } else {
                lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
                lvPhotoAlbum.setOnItemClickListener(this);
            }
        }
    }
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Position i indexes arrayListAlbums, which is valid because the adapter was bound to that
     * same list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = new Intent(getActivity(),  MainPagerActivity.class);
        intent.putExtra("bucketname", arrayListAlbums.get(i).getBucketName());
        startActivity(intent);

    }



    /**
     * Queries one bucket's videos, newest first. When the bucket has any videos, it puts them in a
     * ViewFiles fragment under "data" and swaps that fragment into fragcontainer, adding the swap
     * to the back stack so Back returns here. An empty bucket, or any exception, leaves the screen
     * unchanged.
     */
    private void initVideoImages(String bucketname) {
        try
        {
            String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            mVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{bucketname}, "" + MediaStore.Video.Media.DATE_TAKEN + " DESC");

             if(mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<>();
                cursorData.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));

                // insert data
                Fragment f = new ViewFiles();
                 Bundle b = new Bundle();
                 b.putSerializable("data",cursorData);
                  f.setArguments(b);
                  getFragmentManager().beginTransaction().replace(R.id.fragcontainer,f,"FRAGVIEWFILES").addToBackStack(null).commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
