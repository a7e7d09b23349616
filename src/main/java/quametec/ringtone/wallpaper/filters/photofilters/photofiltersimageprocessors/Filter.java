package quametec.ringtone.wallpaper.filters.photofilters.photofiltersimageprocessors;

import android.graphics.Bitmap;

/**
 * One entry of the filter strip: the name shown under its thumbnail and the native effect it
 * applies.
 */
public class Filter {
    private String name;
    private int effect;

    public Filter(String name, int effect) {
        this.name = name;
        this.effect = effect;
    }

    public String getName() {
        return name;
    }

    /**
     * Filters the bitmap in place, so it must be mutable, and returns it.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.applyEffect(pixels, effect);
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }
}
