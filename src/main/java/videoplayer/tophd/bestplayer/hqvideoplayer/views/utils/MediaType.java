/*
 * Kinds of media an item can represent: video, photo or audio.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.utils;

public enum MediaType {

    VIDEO, PHOTO, AUDIO;
}
