/*
 * Binds media items to a RecyclerView. Each row shows a video thumbnail, a formatted duration and
 * the file name, and the row layout is grid or linear depending on the "viewby" value in the
 * "prefsortby" preferences. Selection is a list of path strings set from outside through
 * setSelectedIds, and bound rows whose path is in it are painted gray. A click is routed to the
 * ViewFiles fragment tagged "FRAGVIEWFILES", or else to page 1 of DrawerActivity's pager: in
 * multi-select mode the position goes to multiSelect, otherwise FullscreenActivity opens with the
 * path and the whole Paths list. updateadapter deletes the selected files and removes the matching
 * index from both Data and Paths, so the two lists are treated as parallel.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoplayer.tophd.bestplayer.hqvideoplayer.FullscreenActivity;
import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.DrawerActivity;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.ViewFiles;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.MediaObject;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.DefaultAlbumLoader;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Viewholder>{

    private Context mContext;
    /**
     * Holds the caller's list itself because the constructor only casts it, so removals in
     * updateadapter also change the caller's list.
     */
    List<MediaObject> Data;
    /**
     * Sent whole as the "list" extra to FullscreenActivity and trimmed at the same index as Data,
     * so its order must match Data.
     */
    ArrayList Paths;
    /**
     * Entries are file paths, compared against MediaObject.getPath; setSelectedIds swaps in the
     * caller's list by reference.
     */
    private List<String> selectedIds = new ArrayList<String>();

    LayoutInflater vi;
    SharedPreferences sharedPreferences;

    public ImageAdapter(Context con, ArrayList<? extends MediaObject> data, ArrayList mpath) {

        mContext = con;
        Data = (List<MediaObject>) data;
        Paths = mpath;

        vi = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read again on every view creation and bind, so a changed "viewby" only affects rows
        // created or bound afterwards.
        sharedPreferences = mContext.getSharedPreferences("prefsortby",
                Context.MODE_PRIVATE);

    }

    /**
     * Deletes every selected path through the MediaStore and drops the items with a matching path
     * from Data and Paths.
     */
    public void updateadapter() {

        for(int s=0;s<selectedIds.size();s++)
        {
            Log.e("pass",selectedIds.get(s).toString());

            File fdelete = new File(selectedIds.get(s).toString());

            // The result of the delete is ignored, so matching entries are removed from the lists
            // whether or not the file is gone.
            delete(mContext,fdelete);

            for(int g=0;g<Data.size();g++)
            {
                // Matching is exact string equality between the stored path and the selected path.
                if(Data.get(g).getPath().equals(selectedIds.get(s).toString()))
                {
                    // Paths is removed at the same index as Data, which relies on both lists
                    // having the same order.
                    Paths.remove(g);
                    Data.remove(g);

                }
            }

        }

    }


    // Removes the file through the MediaStore, trying a second time if it still exists.
    public static boolean delete(final Context context, final File file) {
        // Matches the MediaStore row whose DATA column equals the file's absolute path.
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[] {
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        // The "external" Files collection spans every media type, so the delete is not limited to
        // video rows.
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        // A second delete is issued only if the file is still on disk after the first.
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        // Reports success by checking the disk afterwards, not by the row count returned from the
        // resolver.
        return !file.exists();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        Viewholder viewholder=null;
        // Any value other than "grid", including a missing key which reads as "", inflates the
        // linear layout, and both branches pass type 0.
        if (sharedPreferences.getString("viewby", "").equalsIgnoreCase("grid")) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery, parent, false);
            viewholder = new  Viewholder(v1, 0);
        } else {

            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.linearlist_item_gallery, parent, false);

            viewholder =  new  Viewholder(v1, 0);
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {

        // The path doubles as the selection key.
        String id = Data.get(position).getPath();
        final MediaObject m = Data.get(position);

        String path = m.getPath();

        DefaultAlbumLoader loader = new DefaultAlbumLoader();
        loader.loadVideo(holder.imgThumb, Data.get(position).getPath(), Data.get(position).getId(), 100, 60);

        if(selectedIds.contains(id)){
            // Highlight selected items
            holder.rootView.setBackgroundColor(Color.GRAY);
        } else {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);

        }


        // The duration is taken as milliseconds. For example 3725000 becomes 3725 s, which gives
        // hours 1, minutes 2, seconds 5 and the text "1:02:05", while 65000 gives "01:05" because
        // minutes are always padded to two digits.
        String time = String.valueOf(m.getDuration());
        int timeInMillis = Integer.parseInt(time);
        // Integer division drops the sub-second remainder, so 59999 ms shows as "00:59".
        int duration = timeInMillis / 1000;
        int seconds = duration % 60;
        int minutes = duration % 3600 / 60;
        int hours   = duration / 3600;
        StringBuilder recycledBuilder = new StringBuilder();

        if(hours > 0) {
            recycledBuilder.append(hours).append(":");
        }
        if(minutes < 10) {
            recycledBuilder.append("0").append(minutes);
        } else {
            recycledBuilder.append(minutes);
        }

        recycledBuilder.append(":");

        if(seconds < 10) {
            recycledBuilder.append("0").append(seconds);
        } else {
            recycledBuilder.append(seconds);
        }

        holder.videoDuration.setText(recycledBuilder.toString());

        // Both branches show the text after the last '/'. A path with no '/' gives lastIndexOf -1
        // plus 1, which is 0, so the full path is shown.
        if(sharedPreferences.getString("viewby", "").equalsIgnoreCase("grid"))
        {
            holder.tvTitle.setText(path.substring(path.lastIndexOf("/") + 1));
        }
        else{
            holder.tvTitle.setText(path.substring(path.lastIndexOf("/") + 1));
        }


    }

    /**
     * Rebinds only the row at pos, so the caller must pass the position whose selection changed.
     */
    public void setSelectedIds(List<String> selectedIds,int pos){
        this.selectedIds = selectedIds;
        this.notifyItemChanged(pos);
    }

    /**
     * Rebinds every row, which suits changes that touch many rows at once, such as clearing the
     * selection.
     */
    public void setSelectedIds(List<String> selectedIds){
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }
    public class Viewholder extends  RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView videoDuration,tvTitle;
        FrameLayout rootView;

        private boolean isMultiSelect = false;

        AdView adView;

        public Viewholder(View convertView, int type) {
            super(convertView);
            imgThumb = convertView.findViewById(R.id.img);

            videoDuration=convertView.findViewById(R.id.txtDuration);
            tvTitle=convertView.findViewById(R.id.tvtitle);
            rootView = convertView.findViewById(R.id.itemrootlayout);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps on a holder whose item has been removed or is not yet laid out.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Casting mContext to FragmentActivity requires the adapter to be built with
                    // an activity context.
                    ViewFiles fragment = (ViewFiles)((FragmentActivity) mContext).getSupportFragmentManager().findFragmentByTag("FRAGVIEWFILES");
                    if (fragment != null) {
                        if(fragment.getMultiSelect()) {
                            fragment.multiSelect(getAdapterPosition());
                        }else {
                            Intent i = new Intent(mContext, FullscreenActivity.class);
                            i.putExtra("path", Data.get(getAdapterPosition()).getPath());
                            i.putExtra("list", Paths);
                            mContext.startActivity(i);
                        }

                    } else {

                        // Fallback when no fragment carries the tag: the pager's item at index 1
                        // is cast to ViewFiles and given the same handling.
                        if(DrawerActivity.myPagerAdapter != null) {
                            ViewFiles fragpager = (ViewFiles) DrawerActivity.myPagerAdapter.getItem(1);
                            if (fragpager != null) {
                                if (fragpager.getMultiSelect()) {
                                    fragpager.multiSelect(getAdapterPosition());
                                } else {
                                    Intent i = new Intent(mContext, FullscreenActivity.class);
                                    i.putExtra("path", Data.get(getAdapterPosition()).getPath());
                                    i.putExtra("list", Paths);
                                    mContext.startActivity(i);
                                }
                            }
                        }

                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;

                    ViewFiles fragment = (ViewFiles)((FragmentActivity) mContext).getSupportFragmentManager().findFragmentByTag("FRAGVIEWFILES");
                    if (fragment != null) {
                        // Multi-select is entered only once, so a long press while it is already
                        // active does nothing, and there is no pager fallback here.
                        if(!fragment.getMultiSelect()) {
                            fragment.setMultiSelect(true);
                            fragment.initActionMode(getAdapterPosition(),mContext);
                        }
                    }

                    return true;
                }
            });

        }

    }
    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * info array is null.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isNetworkUp = false;

        ConnectivityManager cm = (ConnectivityManager)

                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            if (netInfo != null) {

                for (int i = 0; i < netInfo.length; i++) {

                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNetworkUp = true;
                        break;
                    }
                }
            }
        }
        return isNetworkUp;
    }
}
