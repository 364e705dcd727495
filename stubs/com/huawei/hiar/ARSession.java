/* Stand-in for the Huawei AR Engine session (com.huawei.hiar.ARSession, Huawei's repository only). There is no
 * camera or engine here: update() hands out frames of the simulated scene (StandInScene), in which the floor
 * plane is tracked from the first frame on. */
package com.huawei.hiar;

import android.content.Context;

import com.huawei.hiar.exceptions.ARSessionPausedException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ARSession {
    private final ARPlane floor = new ARPlane(this);
    private boolean resumed;
    private boolean stopped;
    int frameCount;
    int viewWidth = 1080;
    int viewHeight = 1920;

    public ARSession(Context context) {
        if (!AREnginesApk.isAREngineApkReady(context)) {
            throw new ARUnavailableServiceNotInstalledException("AR Engine service not installed");
        }
    }

    /** The simulated scene has one way of working: there is nothing to configure. */
    public void configure(ARConfigBase config) {
    }

    public void resume() {
        if (stopped) {
            throw new IllegalStateException("session stopped");
        }
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void stop() {
        resumed = false;
        stopped = true;
    }

    /** No camera image is drawn, so the texture is not needed. */
    public void setCameraTextureName(int textureName) {
    }

    public void setDisplayGeometry(int displayRotation, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public ARFrame update() {
        if (!resumed) {
            throw new ARSessionPausedException("session not resumed");
        }
        frameCount++;
        return new ARFrame(this, frameCount * 33_333_333L);
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getAllTrackables(Class<T> type) {
        if (type.isAssignableFrom(ARPlane.class) && frameCount > 0) {
            List<T> list = new ArrayList<>();
            list.add((T) floor);
            return list;
        }
        return Collections.emptyList();
    }

    ARPlane floor() {
        return floor;
    }
}
