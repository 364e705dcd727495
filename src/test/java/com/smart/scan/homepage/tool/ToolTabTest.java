/*
 * Shows ToolFragment in a bare FragmentActivity with the cached config cleared, while the
 * StandInRule built with two nulls is in place. After laying out the whole decor view, the test
 * checks the view types at two positions and that every expected category and tool name is among
 * the texts. It then taps 噪音检测 and expects NoiseCalcActivity to be started.
 */
package com.smart.scan.homepage.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.homepage.home.HomeRows;
import com.smart.scan.R;
import com.smart.scan.api.StandInRule;
import com.smart.scan.tools.activity.NoiseCalcActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.home.HomeDataCache;

@RunWith(RobolectricTestRunner.class)
public class ToolTabTest {
    /** The tools tab asks the server for its config when created: the stand-in on this machine answers. */
    @Rule
    public final StandInRule server = new StandInRule(null, null);

    @Test
    public void toolsTabShowsTheCategoriesOfTheBundledConfig() throws ReflectiveOperationException {
        // The click guard and the cache are both static and shared with other test classes, so
        // they are reset before the fragment exists.
        HomeRows.forgetLastClick();
        HomeDataCache.cachedInfo = null;
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ToolFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_tools_group);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Laying out the decor view at 1080 x 6000 makes the RecyclerView bind its rows before
        // texts collects them.
        HomeRows.layout(activity.getWindow().getDecorView());

        // one category row per category, a separator between them
        assertEquals(0, adapter.getItemViewType(0));
        // With a separator between category rows, the list starts row, separator, row, so
        // positions 0 and 2 both have view type 0.
        assertEquals(0, adapter.getItemViewType(2));
        List<String> texts = HomeRows.texts(list);
        for (String text : new String[]{"扫描", "文件扫描", "导入文件", "测量", "海拔测量", "噪音检测"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // a tap on a tool opens it (its link's route)
        HomeRows.tap(list, "噪音检测");
        assertEquals(NoiseCalcActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
