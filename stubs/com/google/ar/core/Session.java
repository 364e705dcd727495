/* Stand-in for ARCore's com.google.ar.core.Session (Google Maven only). No camera: update() hands out frames of the
 * stand-in scene. */
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;

public class Session {
    final Plane floor = new Plane(this);
    int frameCount;
    int viewWidth = 1080;
    int viewHeight = 1920;
    private boolean resumed;

    public Session(Context context) throws UnavailableException {
        if (!ArCoreApk.getInstance().checkAvailability(context).isSupported()) {
            throw new UnavailableDeviceNotCompatibleException();
        }
    }

    /**
     * The rotation is ignored here; ARCore uses it to orient the frames it produces.
     */
    public void setDisplayGeometry(int displayRotation, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void resume() throws CameraNotAvailableException {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
    }

    public Frame update() throws CameraNotAvailableException {
        if (!resumed) {
            throw new IllegalStateException("session paused");
        }
        frameCount++;
        return new Frame(this);
    }
}
