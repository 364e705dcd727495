package com.jaltetor.commonlib.utils;

import android.widget.ImageView;

/**
 * The host's image loader, for pictures the update dialog shows from a URL.
 */
public final class ImageLoader {
    public interface CustomLoader {
        void load(ImageView view, String url);
    }

    private static CustomLoader customLoader;

    public static void setCustomLoader(CustomLoader loader) {
        customLoader = loader;
    }

    /**
     * False when the host has set no loader.
     */
    public static boolean load(ImageView view, String url) {
        if (customLoader == null) {
            return false;
        }
        customLoader.load(view, url);
        return true;
    }
}
