/*
 * Forwards both calls to ImageLoadUtils. In both the File load and the URL load, the placeholder
 * also serves as the error image.
 */
package imageloader;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/** Loads result images into views (see ImageLoadUtils). */
public class ImageLoader {

    public static void load(Context context, ImageView view, File file, int placeholder, boolean skipCache) {
        ImageLoadUtils.loadImage(context, view, file, placeholder, skipCache);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder, boolean skipCache) {
        ImageLoadUtils.loadImage(context, view, url, placeholder, skipCache);
    }
}
