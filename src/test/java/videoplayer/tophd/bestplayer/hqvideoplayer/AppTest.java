/*
 * Robolectric tests that drive the whole app through its screens. Before each test a fresh
 * MediaProvider is registered under the "media" authority, and video files are added through
 * Phone.add. DrawerActivity is then launched from the package's launch intent, and views are found
 * and clicked by their visible text with Phone.screen and Phone.click. Activities the app starts
 * are taken as intents from the shadow application and built with start, so each check follows the
 * exact intent the app sent. Dialogs are read from ShadowDialog's latest dialog.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.MediaProvider;
import standin.Phone;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.DrawerActivity;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.activity.ViewFiles;
import videoplayer.tophd.bestplayer.hqvideoplayer.views.adapter.ImageAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Gives each test a new directory for its video files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyMediaStore() {
        // Runs before each test. The new provider's onCreate makes a new in-memory database, so no
        // rows carry over from an earlier test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** A 2048-byte video file in folder, put into the media store a second after the one before. */
    private String video(String folder, String name, long taken, long duration) throws Exception {
        // folder may be nested, as in "DCIM/Camera"; the bucket name is the last folder only.
        File file = new File(dir.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // 2048 zero bytes give a _size of 2048, which the info dialog shows as "2KB", and two
        // files total 4096 bytes. The duration comes from the argument instead.
        Files.write(file.toPath(), new byte[2048]);
        Phone.add(file, taken, duration);
        // Advancing the clock one second makes date_added, stored in whole seconds, differ between
        // videos, so an order by insertion is fixed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return file.getPath();
    }

    private ActivityController<DrawerActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher is DrawerActivity before building it from that same
        // intent.
        assertEquals(DrawerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DrawerActivity.class, intent).setup();
    }

    private Intent next() {
        // Removes and returns the earliest started-activity intent not yet taken, or null when
        // there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity start(Intent intent) throws Exception {
        // Builds whatever activity class the intent names and runs it through setup: create,
        // start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> screen(Activity activity) {
        // Runs posted work first, such as list layout and the ad failures that hide banners, so
        // the texts read are current.
        shadowOf(getMainLooper()).idle();
        return Phone.screen(activity.getWindow().getDecorView());
    }

    private static List<String> dialog() {
        return Phone.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void press(View root, String text, boolean hold) {
        // Fails with the text as its message when nothing shown carries that text.
        assertTrue(text, Phone.click(root, text, hold));
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text, false);
    }

    private static void hold(Activity activity, String text) {
        press(activity.getWindow().getDecorView(), text, true);
    }

    private static void tapDialog(String text) {
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false);
    }

    private Activity openFolder(String name) throws Exception {
        // A new launcher is built each time, and its folder row is tapped by name. The intent is
        // checked for the "bucketname" extra before it is started.
        tap(launch().get(), name);
        Intent intent = next();
        assertEquals(name, intent.getStringExtra("bucketname"));
        return start(intent);
    }

    @Test
    public void startShowsFoldersAndEveryVideoOldestAddedFirst() throws Exception {
        // added-first has the later datetaken (2000) but is inserted first. The Videos tab listing
        // it first shows that this list follows insertion order, not datetaken; a zero duration
        // shows as "00:00".
        video("Movies", "added-first.mp4", 2000, 0);
        video("Camera", "added-last.mp4", 1000, 0);
        DrawerActivity drawer = launch().get();
        assertEquals(Arrays.asList("Folders", "Videos"), screen(drawer).subList(0, 2));

        ((ViewPager) drawer.findViewById(R.id.pager)).setCurrentItem(1, false);
        assertEquals(Arrays.asList("Folders", "Videos", "added-first.mp4", "00:00", "added-last.mp4", "00:00"),
                screen(drawer).subList(0, 6));
        // The private cursor is read by reflection; it must already be closed once the list is
        // built.
        assertTrue(ReflectionHelpers.<Cursor>getField(DrawerActivity.myPagerAdapter.getItem(1), "mVideoCursor").isClosed());
    }

    @Test
    public void foldersSharingANameCountTogetherNewestFolderFirst() throws Exception {
        // Both Camera folders have the same bucket_display_name, though their paths and so their
        // bucket_id differ. They count together as "2 videos", and Camera comes first because
        // copy.mp4 is both the last added and the latest taken.
        video("DCIM/Camera", "old.mp4", 1000, 0);
        video("Movies", "film.mp4", 2000, 0);
        video("Backup/Camera", "copy.mp4", 3000, 0);
        // subList(2, 6) skips the two tab titles, which come first in drawing order.
        assertEquals(Arrays.asList("Camera", "2 videos", "Movies", "1 videos"), screen(launch().get()).subList(2, 6));
    }

    @Test
    public void emptyMediaStoreGivesEmptyLists() {
        DrawerActivity drawer = launch().get();
        // With no rows, only the tab titles, the toolbar title and the toggle's "Open menu"
        // content description are shown, on both tabs.
        List<String> bars = Arrays.asList("Folders", "Videos", app.getString(R.string.app_name), "Open menu");
        assertEquals(bars, screen(drawer));
        ((ViewPager) drawer.findViewById(R.id.pager)).setCurrentItem(1, false);
        assertEquals(bars, screen(drawer));
        assertEquals(0, ((RecyclerView) drawer.findViewById(R.id.rc)).getAdapter().getItemCount());
    }

    @Test
    public void folderOpensItsVideosNewestTakenFirstWithDurationAndPlaceholder() throws Exception {
        // 65000 ms is 1 min 5 s, shown "01:05". 3725000 ms is 1 h 2 min 5 s, shown "1:02:05" with
        // the hour unpadded. long.mp4 (taken 2000) comes before short.mp4 (1000), and the Movies
        // video is left out.
        video("Camera", "short.mp4", 1000, 65000);
        video("Camera", "long.mp4", 2000, 3725000);
        video("Movies", "other.mp4", 3000, 0);
        Activity folder = openFolder("Camera");
        assertEquals(Arrays.asList("long.mp4", "1:02:05", "short.mp4", "01:05"), screen(folder).subList(0, 4));
        assertTrue(ReflectionHelpers.<Cursor>getField(folder, "mVideoCursor").isClosed());

        ImageView thumb = folder.findViewById(R.id.img);
        // The zero-filled files yield no thumbnail, so the loader sets a null bitmap and the
        // view's background placeholder stays.
        assertNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
        assertTrue(thumb.getBackground() != null);
    }

    @Test
    public void tapPlaysTheVideoThenTheNextOfTheListThenStops() throws Exception {
        String first = video("Camera", "first.mp4", 2000, 0);
        String last = video("Camera", "last.mp4", 1000, 0);
        Activity folder = openFolder("Camera");
        // taps and holds that come before the relayout after a change, when rows have no position
        RecyclerView rows = folder.findViewById(R.id.rc);
        rows.getAdapter().notifyDataSetChanged();
        // Both clicks come while the rows have no adapter position; the null intent below shows
        // that both are ignored.
        rows.getChildAt(0).performClick();
        rows.getChildAt(0).performLongClick();
        assertNull(next());
        // One second of looper time lets the relayout run, so the rows have positions again before
        // the real tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(folder, "first.mp4");
        Intent intent = next();
        assertEquals(first, intent.getStringExtra("path"));
        // The player gets every path of the folder in list order: first (taken 2000), then last
        // (1000).
        assertEquals(Arrays.asList(first, last), intent.getStringArrayListExtra("list"));

        VideoView video = start(intent).findViewById(R.id.video);
        assertEquals(first, shadowOf(video).getVideoPath());
        // The first call finds first at index 0 and plays index 1, last. The second finds last at
        // index 1, and 2 is not below size 2, so nothing new plays and the path stays last. The
        // null player is passed because onCompletion ignores its argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(last, shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(last, shadowOf(video).getVideoPath());
    }

    @Test
    public void longPressStartsSelectionTapsToggleAndLastUnselectEndsIt() throws Exception {
        // A hold opens selection mode with Delete, Info and a count of "1". Taps then toggle rows,
        // and clearing the last one ends the mode; since taps in this mode only toggle, no player
        // intent is started.
        video("Camera", "a.mp4", 2000, 0);
        video("Camera", "b.mp4", 1000, 0);
        Activity folder = openFolder("Camera");
        hold(folder, "a.mp4");
        assertTrue(screen(folder).containsAll(Arrays.asList("Delete", "Info", "1")));
        tap(folder, "b.mp4");
        assertTrue(screen(folder).contains("2"));
        tap(folder, "a.mp4");
        tap(folder, "b.mp4");
        assertFalse(screen(folder).contains("Delete"));
        assertNull(next());
    }

    @Test
    public void deleteAsksThenRemovesTheFilesFromStoreDiskAndList() throws Exception {
        // Selects a and b (taken 3000 and 2000) and keeps c. NO must leave both files on disk. YES
        // deletes through the provider, which also removes the files, leaving one row and only c
        // in the list.
        String a = video("Camera", "a.mp4", 3000, 0);
        String b = video("Camera", "b.mp4", 2000, 0);
        video("Camera", "c.mp4", 1000, 0);
        Activity folder = openFolder("Camera");
        hold(folder, "a.mp4");
        tap(folder, "b.mp4");
        tap(folder, "Delete");
        assertEquals(Arrays.asList("DELETE", "Do You Want to Delete the the Files", "NO", "YES"), dialog());
        tapDialog("NO");
        assertTrue(new File(a).exists() && new File(b).exists());

        tap(folder, "Delete");
        tapDialog("YES");
        assertEquals(Arrays.asList("SUCCESSFULL", "Successfully Deleted", "OK"), dialog());
        tapDialog("OK");
        assertFalse(new File(a).exists() || new File(b).exists());
        assertEquals(1, app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        // The selection bar is gone, so the toolbar shows the app name again after c and its
        // duration.
        assertEquals(Arrays.asList("c.mp4", "00:00", app.getString(R.string.app_name)), screen(folder));

        // the list of paths shrinks with the list, so info still finds the video left
        hold(folder, "c.mp4");
        tap(folder, "Info");
        assertEquals("c.mp4", dialog().get(0));
    }

    @Test
    public void infoShowsOneVideoOrTheCountAndTotalOfSeveral() throws Exception {
        // With one video the dialog shows name, path, "MPEG 4" for video/mp4, 3723000 ms as
        // "01:02:03" (the hour padded here, unlike in the list) and 2048 bytes as "2KB". With two
        // it shows the count and 2 × 2048 = 4096 bytes.
        String a = video("Camera", "a.mp4", 2000, 3723000);
        video("Camera", "b.mp4", 1000, 0);
        Activity folder = openFolder("Camera");
        hold(folder, "a.mp4");
        tap(folder, "Info");
        assertEquals(Arrays.asList("a.mp4", a, "MPEG 4", "01:02:03", "2KB", "OK"), dialog());
        tapDialog("OK");

        tap(folder, "b.mp4");
        tap(folder, "Info");
        assertEquals(Arrays.asList("Properties", "Contains \t2videos\nTotal Size \t4096 (bytes)", "Ok"), dialog());
    }

    @Test
    public void drawerSwitchesBothTabsAndFoldersBetweenGridAndList() throws Exception {
        video("Camera", "a.mp4", 1000, 0);
        ActivityController<DrawerActivity> controller = launch();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_grid, 0);
        shadowOf(getMainLooper()).idle();
        DrawerActivity drawer = controller.get();
        // In grid mode the folder GridView shows and the folder list hides, the Videos list uses a
        // two-column GridLayoutManager, and a folder screen opened afterwards is a grid too.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.fragment_create_gallery_listview).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.list_folder).getVisibility());
        RecyclerView videos = drawer.findViewById(R.id.rc);
        assertEquals(2, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
        assertTrue(((RecyclerView) openFolder("Camera").findViewById(R.id.rc)).getLayoutManager() instanceof GridLayoutManager);

        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_list, 0);
        shadowOf(getMainLooper()).idle();
        // After choosing list, the folder list shows again and the Videos RecyclerView no longer
        // uses a grid layout.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.list_folder).getVisibility());
        assertFalse(((RecyclerView) controller.get().findViewById(R.id.rc)).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void privacyPolicyOpensEachLink() throws Exception {
        ((NavigationView) launch().get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Activity policy = start(next());
        // Each policy text, found through its string resource, must start an ACTION_VIEW intent
        // with its URL as data.
        tap(policy, app.getString(R.string.google_privacy));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://policies.google.com/privacy", view.getDataString());
        tap(policy, app.getString(R.string.admob_privacy));
        assertEquals("https://support.google.com/admob/answer/6128543?hl=en", next().getDataString());
    }

    @Test
    public void bannersHideWhenNoAdLoads() throws Exception {
        // The AdView used in tests always posts a no-fill failure, and the app hides both banners
        // on the launcher and the folder banner in reply.
        video("Camera", "a.mp4", 1000, 0);
        DrawerActivity drawer = launch().get();
        assertEquals(View.GONE, drawer.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.badView).getVisibility());
        Activity folder = openFolder("Camera");
        assertEquals(View.GONE, folder.findViewById(R.id.badView).getVisibility());
    }

    @Test
    public void networkCheckIsTrueOnlyWhileANetworkIsConnected() throws Exception {
        video("Camera", "a.mp4", 1000, 0);
        DrawerActivity drawer = launch().get();
        ViewFiles videos = (ViewFiles) DrawerActivity.myPagerAdapter.getItem(1);
        ImageAdapter rows = (ImageAdapter) ((RecyclerView) drawer.findViewById(R.id.rc)).getAdapter();
        // Robolectric starts with a connected network, so both checks are true; once every
        // NetworkInfo is set to DISCONNECTED, both turn false.
        assertTrue(videos.isNetworkAvailable(drawer) && rows.isNetworkAvailable(drawer));
        ConnectivityManager cm = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(videos.isNetworkAvailable(drawer) || rows.isNetworkAvailable(drawer));
    }
}
