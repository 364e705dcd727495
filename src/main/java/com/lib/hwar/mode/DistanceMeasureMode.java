package com.lib.hwar.mode;

import com.lib.hwar.layerrender.MeasureUnitStore;

/**
 * Two taps on a plane; the length is the straight distance between them.
 */
public class DistanceMeasureMode extends MeasureMode {
    @Override
    public int getModeType() {
        return TYPE_DISTANCE;
    }

    @Override
    public String getModeName() {
        return "distance";
    }

    @Override
    public float computeLength() {
        return MeasureUnitStore.distance(points.get(0), points.get(1));
    }
}
