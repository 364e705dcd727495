/*
 * Wraps Glide requests for image views. The public loadImage and load overloads build a request
 * from a URL or a File and pass it to one private helper, which applies the placeholder, the error
 * image and the cache bypass before loading. Overloads without a separate error id reuse the
 * placeholder as the error image. A view-less variant hands the drawable, or the failure, to a
 * listener. loadRounded adds a center crop and rounded corners, with an optional fixed size.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.smart.scan.utils.imageloader.ImageLoadListener;

import java.io.File;

import util.DisplayUtils;

/**
 * Loads images into views with Glide. placeholder shows while loading, error when the load fails;
 * skipCache loads past the memory and disk caches (for a file rewritten under the same path).
 */
public class ImageLoadUtils {

    /**
     * A resource id of 0 means "none" and leaves that option unset. Each builder call returns a
     * request, so the result is reassigned before into().
     */
    private static void into(RequestBuilder<Drawable> request, ImageView view, int placeholder, int error, boolean skipCache) {
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        // The memory cache and the disk cache are both bypassed, so the image is decoded from its
        // source on every load.
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(view);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error, boolean skipCache) {
        into(Glide.with(context).load(url), view, placeholder, error, skipCache);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder, boolean skipCache) {
        loadImage(context, view, url, placeholder, placeholder, skipCache);
    }

    public static void loadImage(Context context, ImageView view, File file, int placeholder, boolean skipCache) {
        into(Glide.with(context).load(file), view, placeholder, placeholder, skipCache);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, view, url, placeholder, placeholder, false);
    }

    public static void load(Context context, ImageView view, String url, int placeholder, int error, boolean skipCache) {
        loadImage(context, view, url, placeholder, error, skipCache);
    }

    /** Loads the image at url without a view and hands the result to the listener. */
    public static void load(Context context, String url, ImageLoadListener listener) {
        // No reference to the target is kept. onLoadCleared is empty, so the listener is not told
        // when the request is cleared and should not depend on the drawable staying valid.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                listener.onLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onLoadFail();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** The file center-cropped with corners of radiusDp, sized width x height when both are known. */
    @SuppressWarnings("unchecked")
    public static void loadRounded(Context context, ImageView view, File file, float radiusDp, int width, int height, boolean skipCache) {
        // The center crop runs before the rounding, so the corners apply to the cropped frame. The
        // dp radius is converted to pixels and held to at least 1, because RoundedCorners needs a
        // positive radius.
        RequestBuilder<Drawable> request = Glide.with(context).load(file)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DisplayUtils.dp2px(radiusDp))));
        // The size is fixed only when both sides are positive; otherwise Glide sizes the image to
        // the view. For example, width 200 with height 0 keeps the view's size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        // Passing 0 for both ids means a rounded load has no placeholder and no error image.
        into(request, view, 0, 0, skipCache);
    }
}
