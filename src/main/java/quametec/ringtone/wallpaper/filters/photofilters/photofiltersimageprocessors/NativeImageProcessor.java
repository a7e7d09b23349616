package quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors;

/**
 * Java side of libNativeImageProcessor.so, which the preview activity loads. The effect codes
 * below are the ones NativeImageProcessor.c switches on.
 */
public class NativeImageProcessor {
    public static final int GRAYSCALE = 0;
    public static final int SEPIA = 1;
    public static final int INVERT = 2;
    public static final int WARM = 3;

    /**
     * Rewrites the ARGB pixels in place with the given effect. Alpha is kept.
     */
    public static native void applyEffect(int[] pixels, int effect);
}
