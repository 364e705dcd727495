/*
 * Checks that OfflineMapAdapter binds each OfflineMapCity into a row: the city name, the size in
 * megabytes, and a state label or a download button chosen by the state number. Rows are built
 * through getView against a Robolectric-built OfflineMapActivity, both fresh and from a recycled
 * row, and are read back through their view ids.
 */
package app.gps;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.smart.scan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The offline-map city list binds name, size and state into its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineMapAdapterTest {

    /**
     * Builds a city with only the name, the size in bytes and the state set, the three fields the
     * rows show.
     */
    private static OfflineMapCity city(String name, long size, int state) {
        OfflineMapCity city = new OfflineMapCity();
        city.setCity(name);
        city.setSize(size);
        city.setState(state);
        return city;
    }

    /**
     * Reads a row's TextView by id; a wrong id or a non-text view would throw here.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowNameSizeAndStateLabel() {
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class).get();
        OfflineMapAdapter adapter = new OfflineMapAdapter(null, activity);
        List<OfflineMapCity> cities = new ArrayList<>();
        // States 4, 6 and 102 cover the three row looks checked below: a downloaded label, a
        // download button and a failure label.
        cities.add(city("北京市", 5_500_000L, 4));
        cities.add(city("上海市", 1_048_576L, 6));
        cities.add(city("广州市", 0L, 102));
        adapter.setCities(cities);
        LinearLayout parent = new LinearLayout(activity);

        View done = adapter.getView(0, null, parent);
        assertEquals("北京市", text(done, R.id.offline_city_name));
        // 5,500,000 bytes is 5.245 MB, cut to two decimals
        assertEquals("5.24 M", text(done, R.id.offline_city_size));
        assertEquals("已下载", text(done, R.id.offline_city_state));
        // A finished city hides its download button while its state label stays visible.
        assertEquals(View.GONE, done.findViewById(R.id.offline_city_download).getVisibility());

        // A recycled row is rebound: state 6 shows only the download button.
        View notLoaded = adapter.getView(1, done, parent);
        assertEquals("上海市", text(notLoaded, R.id.offline_city_name));
        // 1,048,576 bytes is exactly 1 MB and shows one decimal, 1.0, not 1.00.
        assertEquals("1.0 M", text(notLoaded, R.id.offline_city_size));
        // The recycled row had its label shown and its button hidden, so this proves that binding
        // sets both visibilities each time.
        assertEquals(View.GONE, notLoaded.findViewById(R.id.offline_city_state).getVisibility());
        assertEquals(View.VISIBLE, notLoaded.findViewById(R.id.offline_city_download).getVisibility());

        // State 102 binds the failure label on a fresh row.
        assertEquals("下载失败", text(adapter.getView(2, null, parent), R.id.offline_city_state));
    }
}
