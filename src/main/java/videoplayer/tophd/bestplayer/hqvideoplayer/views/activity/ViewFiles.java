/*
 * Lists videos in a RecyclerView. The list comes either from the "data" argument or, when the
 * fragment has no arguments, from a query of all videos. Both branches fill paths in step with
 * mediaObjects and hand both to ImageAdapter, using a two-column grid or a linear list according
 * to "viewby". Outside callers drive selection through initActionMode and multiSelect, which
 * toggle paths in selectedIds and keep a contextual action mode open while anything is selected.
 * The mode's menu offers delete and a properties dialog, and onDestroyActionMode clears the
 * selection.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.ImageAdapter;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.MediaObject;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.MediaType;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.Utils;

public class  ViewFiles extends Fragment implements android.view.ActionMode.Callback{

    /**
     * Videos in display order. paths.get(i) holds mediaObjects.get(i).getPath(), and the info
     * action uses this to map a selected path back to its item.
     */
    ArrayList<MediaObject> mediaObjects;
    ImageAdapter imageAdapter;
    ArrayList paths;
    SharedPreferences sharedPreferences;
    Cursor mVideoCursor;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Projection used only by the query in the no-argument branch.
        String[] VIDEOS = new String[]{MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,MediaStore.Video.Media.BUCKET_ID
                ,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.MIME_TYPE
                ,MediaStore.Video.Media.DATE_ADDED,MediaStore.Video.Media.DATE_MODIFIED
                ,MediaStore.Video.Media.LATITUDE,MediaStore.Video.Media.LONGITUDE,MediaStore.Video.Media.SIZE
                ,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.RESOLUTION
        };
        View v = inflater.inflate(R.layout.fragment_viewfiles,container,false);
        paths = new ArrayList();
        sharedPreferences = getActivity().getSharedPreferences("prefsortby",Context.MODE_PRIVATE);
     mAdView = v.findViewById(R.id.badView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerAdRequest);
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
        // When arguments are present, the caller has already supplied the list and no query is
        // made.
        if(getArguments()!=null)
        {
            mediaObjects = getArguments().getParcelableArrayList("data");
            for (int x=0;x<mediaObjects.size();x++)
            {
                paths.add(mediaObjects.get(x).getPath());
            }
            RecyclerView rv = v.findViewById(R.id.rc);
            rv.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
            if(sharedPreferences.getString("viewby","").equalsIgnoreCase("grid"))
            {
                rv.setLayoutManager(mLayoutManager);
            }
            else
            {
                rv.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            imageAdapter = new ImageAdapter(getActivity(),mediaObjects,paths);
            rv.setAdapter(imageAdapter);
        }
        else
        {
            try{
                // With no sort direction the order is ascending, so the oldest added video comes
                // first. A null cursor or an empty result leaves mediaObjects empty, and the
                // adapter then shows nothing.
                mVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,VIDEOS,null,null,"date_added");

                mediaObjects = new ArrayList<>();
                if(mVideoCursor != null && mVideoCursor.getCount() > 0) {
                    mediaObjects.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));
                }

                for (int x=0;x<mediaObjects.size();x++)
                {
                    paths.add(mediaObjects.get(x).getPath());
                }

                RecyclerView rv = v.findViewById(R.id.rc);
                rv.setHasFixedSize(true);
                if(sharedPreferences.getString("viewby","").equalsIgnoreCase("grid"))
                {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    rv.setLayoutManager(mLayoutManager);
                }
                else
                {
                    rv.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                imageAdapter = new ImageAdapter(getActivity(),mediaObjects,paths);
                rv.setAdapter(imageAdapter);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on both success and exception, so the cursor is closed in every case.
                if (mVideoCursor != null) mVideoCursor.close();
            }
        }
        return v;
    }
    //-------------------------------------multiple actions-----------------------------

    private boolean isMultiSelect = false;

    /**
     * Non-null while the contextual action bar is showing. initActionMode starts a new mode only
     * when this is null.
     */
    private android.view.ActionMode actMode;

    /**
     * Holds the paths of the selected videos, not their positions, so toggling and the info lookup
     * both work by path.
     */
    private List<String> selectedIds = new ArrayList<String>();

    public boolean getMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean mMultiSelect) {
        this.isMultiSelect = mMultiSelect;
    }

    /**
     * Starts a new selection with item p. The list is reset on every call, so calling this while a
     * mode is already open drops the earlier picks. When the fragment is not attached to an
     * activity, the context argument is cast to Activity to start the mode, so the caller must
     * pass an Activity then.
     */
    public void initActionMode(int p,Context c) {

        selectedIds = new ArrayList<String>();
       if(actMode == null){
            if(getActivity()!=null)
            {
                actMode = getActivity().startActionMode(this);
            }
            else {
                actMode = ((Activity)c).startActionMode(this);
            }
        }
        multiSelect(p);
    }

    /**
     * Toggles the path at this position and shows the selection count as the mode title. For
     * example, selecting items 0 and 3 sets the title to 2. Deselecting both ends the mode, which
     * runs onDestroyActionMode and replaces selectedIds before the adapter call below. Does
     * nothing while no mode is active or no list is loaded.
     */
    public void multiSelect(int position) {
        if (mediaObjects != null && actMode != null) {

                if (selectedIds.contains(mediaObjects.get(position).getPath()))
                    selectedIds.remove(mediaObjects.get(position).getPath());
                else
                    selectedIds.add(mediaObjects.get(position).getPath());
            if(selectedIds.size() > 0)
                actMode.setTitle(String.valueOf(selectedIds.size()));
            else
            {
                actMode.setTitle("");
                actMode.finish();
            }
            imageAdapter.setSelectedIds(selectedIds,position);
        }
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is CONNECTED.
     * Returns false when there is no service, no network info, or no connected network.
     */
    public boolean isNetworkAvailable(Context context) {

        boolean available = false;

        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return available;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return available;
    }

    @Override
    public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
        // action_menu must contain action_delete and action_info for the switch in
        // onActionItemClicked to act.
        actionMode.getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem menuItem) {
        // Ends as true only for action_info; the delete case opens a dialog and returns false.
        boolean ret = false;

        switch (menuItem.getItemId()) {
            case R.id.action_delete: {
                final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setTitle("DELETE");
                adb.setMessage("Do You Want to Delete the the Files");
                adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The adapter performs the removal. The same builder is then reused to
                        // show a confirmation whose OK button ends the action mode.
                        imageAdapter.updateadapter();
                        adb.setTitle("SUCCESSFULL");
                        adb.setMessage("Successfully Deleted");
                        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                actMode.finish();

                            }
                        });
                        // Removes the NO button set earlier on this builder, so the confirmation
                        // shows only OK.
                        adb.setNegativeButton(null,null);
                        adb.show();

                    }
                });
                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                adb.show();

                break;
            }
            case R.id.action_info:
                    // With more than one selection, the sizes are summed by looking up each path's
                    // index in paths. For example, videos of 1000 and 2500 bytes show a Total Size
                    // of 3500 (bytes).
                    if(selectedIds.size()>1)
                    {
                        long s=0;
                        for (int y=0;y<selectedIds.size();y++)
                        {
                            int in = paths.indexOf(selectedIds.get(y));

                            s = s + mediaObjects.get(in).getSize();

                        }
                        AlertDialog.Builder adb  = new AlertDialog.Builder(getActivity());
                        adb.setTitle("Properties");
                        adb.setMessage("Contains " + "\t" + selectedIds.size() + "videos" + "\n" + "Total Size " + "\t" + s + " " + "(bytes)");

                        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }


                        });
                        adb.show();

                    }
                    else {
                        // details of the selected video, falling back to the first one
                        int index = selectedIds.isEmpty() ? 0 : Math.max(0, paths.indexOf(selectedIds.get(0)));
                        final Dialog d = new Dialog(getActivity());
                        d.setContentView(R.layout.filedata);
                        TextView Title = d.findViewById(R.id.textView);
                        TextView Duration = d.findViewById(R.id.textView4);
                        TextView Format = d.findViewById(R.id.textView6);
                        TextView view = d.findViewById(R.id.textView8);
                        TextView Location = d.findViewById(R.id.textView2);
                        TextView Size = d.findViewById(R.id.textView10);

                        Button ok = d.findViewById(R.id.button);
                        // The title is the text after the last '/'; for example,
                        // /sdcard/Movies/a.mp4 shows a.mp4.
                        Title.setText(mediaObjects.get(index).getPath().substring(mediaObjects.get(index).getPath().lastIndexOf("/") + 1));
                        Location.setText(mediaObjects.get(index).getPath());
                        // The format is fixed text and is not read from the file.
                        Format.setText("MPEG 4");
                        long millisec = mediaObjects.get(index).getDuration();
                        // Splits milliseconds into hh:mm:ss by subtracting whole hours from the
                        // minutes and whole minutes from the seconds. For example, 3,725,000 ms
                        // gives 01:02:05.
                        String dur = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisec),
                                TimeUnit.MILLISECONDS.toMinutes(millisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisec)),
                                TimeUnit.MILLISECONDS.toSeconds(millisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisec)));
                        Duration.setText(dur);
                        // Integer division truncates, so 1,500 bytes shows as 1KB.
                        Size.setText(mediaObjects.get(index).getSize() / 1024 + "KB");

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d.cancel();
                            }
                        });

                        d.show();


                    }
                    ret = true;
                    break;
        }
        return ret;
    }

    /**
     * Runs whenever the mode ends, whether through finish or dismissal by the user. Clearing
     * actMode lets the next initActionMode start a new mode, and the adapter is handed an empty
     * selection.
     */
    @Override
    public void onDestroyActionMode(android.view.ActionMode actionMode) {
        actMode=null;
        isMultiSelect = false;
        selectedIds = new ArrayList<String>();
        imageAdapter.setSelectedIds(new ArrayList<String>());

    }
}
