/*
 * Builds the home tab's rows with NoBannerListBuilder from HomeDataCache, then binds single rows
 * through their view holders directly, without a RecyclerView. setUp clears the cached config.
 * Each test then uses what getHomeInfo gives when nothing is cached, or installs its own JSON
 * through quickEntryRow. Taps go through HomeRows.tap and started intents are read from the
 * application's shadow. This covers routing to SubFeaturesActivity, an ARouter route registered at
 * run time with its extras, and the toast shown for a link with no route.
 */
package com.smart.scan.homepage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;
import com.smart.scan.homepage.home.ui.activity.SubFeaturesActivity;
import com.smart.scan.homepage.home.ui.viewholder.FourGridViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.FourGridWithTitleViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeDataCache;
import app.home2.HomeData;
import home.func.HomeFunc;
import home.func.NoBannerListBuilder;
import jsonutil.JsonConverter;

/**
 * The home tab's rows as FunctionAdapter builds and binds them: NoBannerListBuilder over the cached
 * config, each row bound by its view holder (FunctionAdapter and HomeFragment wait for
 * app.navigation.openArMain, see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** A screen that only the plain-feature test registers a route for. */
    public static class PlainTargetActivity extends Activity {
    }

    private FragmentActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // cachedInfo is static, so a config set by quickEntryRow in one test would otherwise leak
        // into the next.
        HomeDataCache.cachedInfo = null;
        HomeRows.forgetLastClick();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /** Binds the row the way FunctionAdapter.onCreateViewHolder/onBindViewHolder do for its code. */
    private View showRow(HomeData row) {
        // Code 8 gets the plain four-grid holder. Any other code, such as 9, gets the titled grid
        // with the builder's column count.
        IViewHolder holder = row.code == 8
                ? new FourGridViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feature_four_grid, null, false))
                : new FourGridWithTitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feature_four_grid_with_title, null, false),
                NoBannerListBuilder.INSTANCE.getColumnCount());
        holder.setActivity(activity);
        holder.setTabType("home");
        holder.bind(row);
        // Laid out at 1080 x 6000 so that nested lists create their items before texts or tap read
        // them.
        HomeRows.layout(holder.itemView);
        return holder.itemView;
    }

    private static List<String> titles(HomeData row) {
        List<String> titles = new ArrayList<>();
        for (FeaturesInfoEntity feature : row.features) {
            titles.add(feature.getTitle());
        }
        return titles;
    }

    @Test
    public void homeTabListsTheBundledConfigInTheBuildersRows() {
        // getList holds untyped rows, and the first three are cast to HomeData by position.
        List<Object> rows = NoBannerListBuilder.INSTANCE.buildHomeList(HomeDataCache.getHomeInfo()).getList();
        // two style-1 cards, one row of four quick entries, then the category block of style 3
        assertEquals(4, ((HomeData) rows.get(0)).code);
        assertEquals(List.of("文件扫描", "拍照识物"), titles((HomeData) rows.get(0)));
        assertEquals(8, ((HomeData) rows.get(1)).code);
        assertEquals(List.of("拍照测距", "扫描计数", "噪音检测", "海拔测量"), titles((HomeData) rows.get(1)));
        assertEquals(9, ((HomeData) rows.get(2)).code);
        // Row 2's texts are read from the bound view. containsAll ignores order and extra texts,
        // so only the three listed names must appear.
        List<String> texts = HomeRows.texts(showRow((HomeData) rows.get(2)));
        assertTrue(texts.toString(), texts.containsAll(List.of("文件工具", "导入文件", "测量工具")));
    }

    @Test
    public void featureWithSubFeaturesOpensTheSubFeatureList() {
        HomeFunc home = NoBannerListBuilder.INSTANCE.buildHomeList(HomeDataCache.getHomeInfo());
        // Tapping 测量工具 in row 2 starts SubFeaturesActivity. Its intent is replayed below to build
        // that screen.
        HomeRows.tap(showRow((HomeData) home.getList().get(2)), "测量工具");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubFeaturesActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent gives the screen the same extras it was started with.
        SubFeaturesActivity sub = Robolectric.buildActivity(SubFeaturesActivity.class, started).setup().get();
        // Laid out first so the recycler binds its rows before texts reads them.
        HomeRows.layout(sub.binding.recyclerView);
        List<String> texts = HomeRows.texts(sub.binding.recyclerView);
        assertTrue(texts.toString(), texts.contains("海拔测量") && texts.contains("噪音检测"));
    }

    private HomeData quickEntryRow(String firstTitle, String link) {
        // Four style-2 features, of which only the first has a link and a statisticsType, so the
        // tests tap it by its title. The title and link are pasted into the JSON as they are, so
        // they must not contain quotes or backslashes.
        HomeDataCache.cachedInfo = JsonConverter.fromJson("{\"features\":[{\"title\":\"" + firstTitle + "\",\"style\":2,\"statisticsType\":\"plain\","
                + "\"link\":\"" + link + "\"},{\"title\":\"b\",\"style\":2},{\"title\":\"c\",\"style\":2},{\"title\":\"d\",\"style\":2}]}", HomeInfoEntity.class);
        return (HomeData) NoBannerListBuilder.INSTANCE.buildHomeList(HomeDataCache.getHomeInfo()).getList().get(0);
    }

    @Test
    public void plainFeatureReachesItsRoute() {
        // Adds the route to ARouter's table at run time so that the link's path resolves to
        // PlainTargetActivity.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/hometest/activity/plain",
                RouteMeta.build(RouteType.ACTIVITY, PlainTargetActivity.class, "/hometest/activity/plain", "hometest", null, -1, Integer.MIN_VALUE)));
        // The link's query key_type=PLAIN arrives as an extra, and the feature's statisticsType as
        // key_statistics_type, as the assertions below check.
        HomeRows.tap(showRow(quickEntryRow("平面", "app://{scan_2345}/hometest/activity/plain?key_type=PLAIN")), "平面");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlainTargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PLAIN", started.getStringExtra("key_type"));
        assertEquals("plain", started.getStringExtra("key_statistics_type"));
    }

    @Test
    public void featureWhoseScreenIsNotInTheBuildSaysItIsComing() {
        // No route is registered for /hometest/activity/absent, so the tap shows the
        // home_feature_upcoming toast instead of starting a screen.
        HomeRows.tap(showRow(quickEntryRow("缺席", "app://{scan_2345}/hometest/activity/absent")), "缺席");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_feature_upcoming), ShadowToast.getTextOfLatestToast());
    }
}
