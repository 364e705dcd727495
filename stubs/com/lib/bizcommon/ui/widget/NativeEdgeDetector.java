/*
 * Stand-in for the native document edge detection behind MCropImageView's auto crop (a native
 * library that no registry serves). It finds no edges: it answers the image's four corners
 * (top-left, top-right, bottom-right, bottom-left), as a detector does when it finds no document.
 */
package com.lib.bizcommon.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Point;

final class NativeEdgeDetector {
    private NativeEdgeDetector() {
    }

    static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }
}
