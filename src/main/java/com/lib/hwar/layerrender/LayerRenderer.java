package com.lib.hwar.layerrender;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.huawei.igraphicskit.IGFXNode;
import com.huawei.igraphicskit.IGFXSceneManager;

/**
 * Owns the graphics-kit scene in which the measuring lines and labels live. init() creates the scene on the UI
 * thread; prepare() runs on the GL thread, where the scene becomes ready to draw.
 */
public class LayerRenderer {
    public static final String TAG = "LayerRenderer";

    public final Context context;
    public final AssetManager assetManager;
    public IGFXSceneManager sceneManager;
    public volatile boolean ready;
    public int surfaceWidth;
    public int surfaceHeight;

    public LayerRenderer(Context context, AssetManager assetManager) {
        this.context = context;
        this.assetManager = assetManager;
    }

    public void init() {
        sceneManager = new IGFXSceneManager();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Does nothing until init has created the scene.
     */
    public void prepare() {
        if (sceneManager == null) {
            Log.e(TAG, "prepare before init");
            return;
        }
        ready = true;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public IGFXSceneManager getSceneManager() {
        return sceneManager;
    }

    public IGFXNode getRootNode() {
        return sceneManager.getRootNode();
    }

    public void release() {
        ready = false;
        if (sceneManager != null) {
            sceneManager.delete();
            sceneManager = null;
        }
    }
}
