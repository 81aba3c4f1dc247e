// Stand-in phone: runs the app under Robolectric on the videos of a folder, with the media store
// stand-in, and lets a user drive it with typed lines (tap TEXT, hold TEXT, back).
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class Phone {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] args) {
        System.setProperty("phone.folder", args.length > 0 ? args[0] : ".");
        // as the tests run (surefire's argLine): Robolectric instruments android-all itself
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Registers the media store stand-in and puts every video file under folder into it. */
    public static void scan(File folder) {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        put(folder);
    }

    private static void put(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                put(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(mp4|m4v|3gp|mov|mkv|webm|avi)")) {
                add(file, file.lastModified(), duration(file));
            }
        }
    }

    /** Puts one video into the media store, as a phone's scanner does. */
    public static void add(File file, long taken, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("datetaken", taken);
        values.put("duration", duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The duration in ms from an MP4 header's moov/mvhd box, or 0 where there is none. */
    static long duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0, end = in.length();
            // Unlike a phone's media scanner, which reads durations from every video format it
            // supports, this reads only MP4-style box headers, so a file of another container,
            // such as mkv, webm or avi, is stored with a duration of 0.
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                String box = new String(type, "ISO-8859-1");
                if (box.equals("moov")) {
                    end = pos + size;
                    pos += header;
                } else if (box.equals("mvhd")) {
                    int version = in.read();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long scale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : units * 1000 / scale;
                } else if (size < header) {
                    return 0;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    @Test
    public void run() throws Exception {
        scan(new File(System.getProperty("phone.folder")));
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print();
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("back")) {
                back();
            } else if (line.startsWith("tap ") || line.startsWith("hold ")) {
                if (!click(top(), line.substring(line.indexOf(' ') + 1), line.startsWith("hold "))) {
                    System.out.println("nothing shown says: " + line.substring(line.indexOf(' ') + 1));
                }
            } else {
                System.out.println("type: tap TEXT, hold TEXT or back");
                continue;
            }
            settle();
            if (!stack.isEmpty()) {
                print();
            }
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs what the tap posted, starts the activities it asked for and drops finished ones. */
    private void settle() throws ClassNotFoundException {
        // Nothing draws under Robolectric, so each step draws the screen once to run its scrolls.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View screen = top();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A phone would hand an intent with no component to whichever app handles its data;
            // here no other app exists, so the intent is only printed and the stack is left as it
            // was.
            if (next.getComponent() == null) {
                System.out.println("opens " + next.getData());
            } else {
                start(next);
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View top() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Activity activity = stack.peek().get();
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Clicks, or long-clicks, the shown view with that text or the row holding it. */
    public static boolean click(View root, String text, boolean hold) {
        for (View view : shown(root, new ArrayList<View>())) {
            if (!text.equals(text(view))) {
                continue;
            }
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A tap on a list row calls performItemClick directly rather than sending touch
                // events through the view tree as a phone's screen does, so touch listeners and
                // press states on the row never run.
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                if (hold ? v.isLongClickable() : v.isClickable()) {
                    return hold ? v.performLongClick() : v.performClick();
                }
            }
        }
        return false;
    }

    private void print() {
        System.out.println("----");
        for (String text : screen(top())) {
            System.out.println(text);
        }
    }

    /** The texts shown on screen under root, in drawing order. */
    public static List<String> screen(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root, new ArrayList<View>())) {
            texts.add(text(view));
        }
        return texts;
    }

    private static String text(View view) {
        if (view instanceof VideoView) {
            return "playing " + shadowOf((VideoView) view).getVideoPath();
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        return view instanceof ImageView && view.isClickable() && view.getContentDescription() != null
                ? view.getContentDescription().toString() : null;
    }

    /** The views on screen that show a text, in drawing order. */
    private static List<View> shown(View view, List<View> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (text(view) != null) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
