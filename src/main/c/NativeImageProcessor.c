#include <jni.h>

/* Effect codes, as in NativeImageProcessor.java. */
#define GRAYSCALE 0
#define SEPIA 1
#define INVERT 2
#define WARM 3

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/*
 * Rewrites each ARGB pixel in place; alpha is kept.
 * WARM raises brightness by 10, contrast by 1.25 around mid-grey, then tints red up and blue down.
 */
JNIEXPORT void JNICALL
Java_quametec_ringtone_wallpaper_filters_photofilters_photofiltersimageprocessors_NativeImageProcessor_applyEffect(
        JNIEnv *env, jclass clazz, jintArray pixels, jint effect) {
    jsize len = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    jsize i;
    for (i = 0; i < len; i++) {
        unsigned int c = (unsigned int) p[i];
        int a = (c >> 24) & 0xff, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int nr, ng, nb;
        switch (effect) {
            case GRAYSCALE:
                nr = ng = nb = (77 * r + 150 * g + 29 * b) >> 8;
                break;
            case SEPIA:
                nr = (393 * r + 769 * g + 189 * b) / 1000;
                ng = (349 * r + 686 * g + 168 * b) / 1000;
                nb = (272 * r + 534 * g + 131 * b) / 1000;
                break;
            case INVERT:
                nr = 255 - r;
                ng = 255 - g;
                nb = 255 - b;
                break;
            case WARM:
                nr = ((r + 10 - 128) * 5) / 4 + 128 + 30;
                ng = ((g + 10 - 128) * 5) / 4 + 128 + 10;
                nb = ((b + 10 - 128) * 5) / 4 + 128 - 30;
                break;
            default:
                nr = r;
                ng = g;
                nb = b;
        }
        p[i] = (jint) (((unsigned int) a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
