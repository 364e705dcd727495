/* Stand-in for Sceneform's com.google.ar.sceneform.Scene (Google Maven only): only the per-frame listeners. */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final List<OnUpdateListener> listeners = new ArrayList<>();

    public void addOnUpdateListener(OnUpdateListener listener) {
        listeners.add(listener);
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(frameTime);
        }
    }
}
