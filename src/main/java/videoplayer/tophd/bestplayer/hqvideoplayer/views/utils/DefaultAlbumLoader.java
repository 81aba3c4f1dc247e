package videoplayer.tophd.bestplayer.hqvideoplayer.views.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

public class DefaultAlbumLoader {

    /**
     * Shows a width x height thumbnail of the video at path. Where none can be made the image is
     * cleared, so the view's placeholder background shows.
     */
    public void loadVideo(ImageView imageView, String path, long id, int width, int height) {
        Bitmap thumb = null;
        try {
            thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(thumb == null ? null : ThumbnailUtils.extractThumbnail(thumb, width, height));
    }
}
