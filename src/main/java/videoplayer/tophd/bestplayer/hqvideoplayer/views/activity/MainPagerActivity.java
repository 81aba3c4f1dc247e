/*
 * Screen opened when an album is picked. onCreate reads the "bucketname" extra and passes it to
 * initVideoImages. That method queries the bucket's videos, newest first, and shows them in a
 * ViewFiles fragment placed in fragcontainer, with the list passed under the "data" argument.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.MyPagerAdapter;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.model.MediaObject;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.MediaType;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.utils.Utils;

public class MainPagerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyPagerAdapter myPagerAdapter;

    private ArrayList<MediaObject> cursorData;
    private Cursor mVideoCursor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pager);

        String bn = getIntent().getStringExtra("bucketname");
        initVideoImages(bn);

    }

    /**
     * Unlike the album fragment's version of this method, it does not add the transaction to the
     * back stack, so Back leaves the activity. An empty bucket leaves the container empty, and
     * exceptions are printed and swallowed.
     */
    private void initVideoImages(String bucketname) {
        try
        {
            String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            mVideoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{bucketname}, "" + MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if(mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<>();
                // The items are copied into cursorData before the finally block closes the cursor.
                cursorData.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));

                // insert data
                Fragment fragment = new ViewFiles();
                Bundle b = new Bundle();
                b.putSerializable("data",cursorData);
                fragment.setArguments(b);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragcontainer, fragment, "FRAGVIEWFILES").commit();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (mVideoCursor != null) mVideoCursor.close();
        }
    }
}
