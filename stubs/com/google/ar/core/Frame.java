/* Stand-in for ARCore's com.google.ar.core.Frame (Google Maven only): hitTest casts the tap into the stand-in
 * scene (StandInScene). */
package com.google.ar.core;

import com.huawei.hiar.StandInScene;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Frame {
    private final Session session;

    Frame(Session session) {
        this.session = session;
    }

    public List<HitResult> hitTest(MotionEvent event) {
        return hitTest(event.getX(), event.getY());
    }

    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        float[] p = StandInScene.floorHit(x, y, session.viewWidth, session.viewHeight);
        if (p != null) {
            hits.add(new HitResult(new Pose(p), session.floor));
        }
        return hits;
    }

    @SuppressWarnings("unchecked")
    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        // Unlike ARCore, which reports whatever changed in each frame, this stub hands out the
        // floor only on the session's first update.
        if (type.isAssignableFrom(Plane.class) && session.frameCount == 1) {
            List<T> list = new ArrayList<>();
            list.add((T) session.floor);
            return list;
        }
        return Collections.emptyList();
    }
}
