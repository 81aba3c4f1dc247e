/*
 * Builds the app's first screen, which the tests reach through the package launch intent. onCreate
 * puts the two tab fragments from MyPagerAdapter into a ViewPager, links the tab strip to it, and
 * wires an ActionBarDrawerToggle to the drawer and the home button. A drawer pick either saves the
 * grid or list choice and recreates the activity, or starts PrivacyPolicyActivity. The pager
 * adapter is kept in a static field so that code outside this activity can reach the fragments.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.MyPagerAdapter;

/**
 * The launcher: the Folders and Videos tabs, and a drawer that switches both between grid and
 * list or opens the privacy policy.
 */
public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static and replaced on each onCreate, so after a recreate it holds the new adapter. The
     * tests fetch the Videos fragment through getItem(1).
     */
    public static MyPagerAdapter myPagerAdapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);

        ViewPager viewPager = findViewById(R.id.pager);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Run after the listener is added, so the toggle icon matches the drawer's current open or
        // closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first and handles the home button by opening or closing the drawer.
        // Any other item falls through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed at once, so that a recreated screen does not restore the drawer as open.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        switch (item.getItemId()) {
            case R.id.nav_grid:
            case R.id.nav_list:
                // Read by MainAlbumActivity, ViewFiles and ImageAdapter; recreating redraws both tabs.
                getSharedPreferences("prefsortby", Context.MODE_PRIVATE).edit()
                        .putString("viewby", item.getItemId() == R.id.nav_grid ? "grid" : "list").apply();
                // recreate builds a new activity, pager and fragments, so the value saved just
                // above must be applied first, which apply does in memory before returning.
                recreate();
                break;
            case R.id.nav_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
        // Returning true for every id, including ids not in the switch, marks the item as handled.
        return true;
    }
}
