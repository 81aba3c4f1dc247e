package videoplayer.tophd.bestplayer.hqvideoplayer.views.utils;

public enum MediaType {

    VIDEO, PHOTO, AUDIO;

    /**
     * Enum constructors are always private, so this declaration adds nothing.
     */
    private MediaType() {
    }
}
