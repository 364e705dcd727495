/* Stand-in for Sceneform's com.google.ar.sceneform.ArSceneView (Google Maven only). A SurfaceView with no renderer:
 * while resumed it updates the session every FRAME_MS on the main thread and calls the scene's listeners; its size
 * is the session's display geometry. */
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

public class ArSceneView extends SurfaceView implements Runnable {
    /**
     * Frames come from this fixed timer on the main looper and nothing is drawn, unlike Sceneform,
     * which updates on the display's frame callbacks and renders the camera image.
     */
    private static final long FRAME_MS = 33;
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final Scene scene = new Scene();
    private Session session;
    private Frame arFrame;
    private boolean resumed;

    public ArSceneView(Context context) {
        super(context);
    }

    public void setupSession(Session session) {
        this.session = session;
        if (getWidth() > 0) {
            session.setDisplayGeometry(0, getWidth(), getHeight());
        }
    }

    public Session getSession() {
        return session;
    }

    public Frame getArFrame() {
        return arFrame;
    }

    public Scene getScene() {
        return scene;
    }

    public void resume() throws CameraNotAvailableException {
        if (session == null || resumed) {
            return;
        }
        session.resume();
        resumed = true;
        frameHandler.postDelayed(this, FRAME_MS);
    }

    public void pause() {
        resumed = false;
        frameHandler.removeCallbacks(this);
        if (session != null) {
            session.pause();
        }
    }

    public void destroy() {
        pause();
        if (session != null) {
            session.close();
            session = null;
        }
        arFrame = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (session != null) {
            session.setDisplayGeometry(0, w, h);
        }
    }

    @Override
    public void run() {
        if (!resumed) {
            return;
        }
        try {
            arFrame = session.update();
        } catch (CameraNotAvailableException e) {
            return;
        }
        scene.dispatchUpdate(new FrameTime());
        frameHandler.postDelayed(this, FRAME_MS);
    }
}
