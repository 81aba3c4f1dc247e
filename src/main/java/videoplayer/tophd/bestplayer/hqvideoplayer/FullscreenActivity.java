package videoplayer.tophd.bestplayer.hqvideoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays the "path" extra full screen, then each path that follows it in the "list" extra.
 */
public class FullscreenActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private VideoView videoView;
    private ArrayList<String> list;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        videoView = findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        list = getIntent().getStringArrayListExtra("list");
        play(getIntent().getStringExtra("path"));
    }

    private void play(String videoPath) {
        path = videoPath;
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // After the last video of the list, or one not in it, playback stops.
        int next = list == null ? 0 : list.indexOf(path) + 1;
        if (next > 0 && next < list.size()) {
            play(list.get(next));
        }
    }
}
