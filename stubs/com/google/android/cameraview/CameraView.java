/*
 * Stand-in for com.google.android.cameraview.CameraView (google/cameraview, served only by JitPack).
 * The camera is a device: this plain view has no preview and no flash lamp. start() opens the "camera",
 * takePicture() delivers a JPEG picture of the view's size (a plain grey frame) to the callbacks on the
 * main thread. Only the members the project calls are here.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    // the flash lamp off or on, as the scan camera's switch has it
    public static final int FLASH_OFF = 0;
    public static final int FLASH_TORCH = 1;

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        opened = true;
    }

    public void stop() {
        opened = false;
    }

    public void addCallback(Callback callback) {
        if (callback != null) callbacks.add(callback);
    }

    /** There is no flash lamp to switch. */
    public void setFlash(int flash) {
    }

    /** Takes a picture when the camera is open; the JPEG bytes reach onPictureTaken on the main thread. */
    public void takePicture() {
        if (!opened) return;
        int w = getWidth() > 0 ? getWidth() : 720;
        int h = getHeight() > 0 ? getHeight() : 960;
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        final byte[] data = out.toByteArray();
        post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onPictureTaken(this, data);
        });
    }

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
