/*
 * Checks that IMapService.getInstance() returns MapServiceImpl, then drives its plot-measure view.
 * Four taps report point count, perimeter and area through the callback, and revoke() drops one
 * point.
 */
package com.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lib.service_map.IMapService;
import com.lib.service_map.PlotMeasureOptions;
import com.lib.service_map.callback.IPlotMeasureCallback;
import com.lib.service_map.view.IPlotMeasureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map service found at /map/service gives the plot view; four taps 100 px apart outline a 100 m square. */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {

    @Test
    public void plotOfFourTapsReportsPerimeterAndArea() {
        IMapService service = IMapService.getInstance();
        assertTrue(service instanceof MapServiceImpl);
        IPlotMeasureView view = service.getPlotMeasureView(RuntimeEnvironment.getApplication(), new PlotMeasureOptions(30.0, 120.0));
        view.getMapView().layout(0, 0, 400, 400);
        // These hold the latest callback values: [0] point count, [1] perimeter, [2] area; an
        // array lets the anonymous callback write them.
        float[] last = new float[3];
        view.setMeasureCallback(new IPlotMeasureCallback() {
            @Override public void onPointsChanged(int size) { last[0] = size; }
            @Override public void onPerimeterChanged(float meters) { last[1] = meters; }
            @Override public void onAreaChanged(float meters) { last[2] = meters; }
        });
        // These are the corners of a 100 px square in order, and the expected 400 m and 10000 m²
        // mean 1 px measures about 1 m here.
        view.add(100, 100);
        view.add(200, 100);
        view.add(200, 200);
        view.add(100, 200);
        assertEquals(4f, last[0], 0f);
        assertEquals(400f, last[1], 0.01f);
        assertEquals(10000f, last[2], 1f);
        // Removing any one corner of the square leaves a right triangle of half its area, 5000 m².
        view.revoke();
        assertEquals(3f, last[0], 0f);
        assertEquals(5000f, last[2], 1f);
    }
}
