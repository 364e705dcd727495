/*
 * Sets geometryChanged whenever the display or view size may have changed, and clears it once
 * updateSession has passed the current rotation and view size to the ARSession. onResume registers
 * it as a display listener and onPause unregisters it, so display changes are seen only while
 * resumed.
 */
package arcontrol;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.huawei.hiar.ARSession;

/**
 * Keeps the AR session's display geometry (rotation and view size) in step with the screen: a change of size or
 * of rotation is handed to the session before its next update.
 */
public class CameraRenderer implements DisplayManager.DisplayListener {
    public final Activity activity;
    /**
     * Volatile because display callbacks and surface changes may set it on a thread other than the
     * one calling updateSession.
     */
    public volatile boolean geometryChanged;
    public int viewWidth;
    public int viewHeight;

    public CameraRenderer(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            dm.registerDisplayListener(this, null);
        }
        // Forces one geometry push after resume, since the rotation could have changed while the
        // listener was off.
        geometryChanged = true;
    }

    public void onPause() {
        DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            dm.unregisterDisplayListener(this);
        }
    }

    public void onSurfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        geometryChanged = true;
    }

    public void updateSession(ARSession session) {
        // Before the first onSurfaceChanged the width is 0, so the flag stays set and the push
        // waits.
        if (!geometryChanged || session == null || viewWidth == 0) {
            return;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        session.setDisplayGeometry(display.getRotation(), viewWidth, viewHeight);
        geometryChanged = false;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        geometryChanged = true;
    }
}
