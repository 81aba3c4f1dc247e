package videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.MainAlbumActivity;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.ViewFiles;

/**
 * The two tabs: the folders, and every video. Each fragment is made once, so that getItem(1) is
 * the ViewFiles that ImageAdapter asks about.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments = {new MainAlbumActivity(), new ViewFiles()};
    private String[] titles = {"Folders", "Videos"};

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles[i];
    }
}
