/*
 * Hosts the portrait home screen, where a view pager shows one fragment per tab from MineApi and a
 * bottom bar switches among them. onCreate injects the routed cmd, builds the views, fills the tab
 * list, attaches the pager adapter and then selects the initial tab with changeTab. currentTab
 * holds the selected tab's type string. It is saved and restored across recreation and read by
 * getCurrentTab, so back presses go first to the current tab. Bottom-bar clicks go through
 * onTabClicked into selectTab, which moves the pager and reports a "show" event.
 */
package com.smart.scan;

import router.RouteManager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.service.data.WlbEvent;
import com.smart.scan.homepage.IMainView;
import com.smart.scan.homepage.MainLifecycleObserver;
import com.smart.scan.widget.HomeBottomView;
import com.smart.scan.widget.HomeContentView;

import toast.ToastHelper;

import utils.KeyValueStore;
import utils.ActivityUtils;
import util.StatusBarUtils;

import service.ServiceLocator;

import app.pager.FragmentPageList;

import appcontext.AppContextHolder;

import app.navigation.LaunchStats;

import imageloader.ImageLoadUtils;

import home.func.StatisticsUtil;

import tab.AppPlatform;
import tab.MineApi;

@Route(name = "主页", path = "/ar/activity/main")
public class MainActivity extends ImmersiveActivity implements IMainView {

    /**
     * The generated injector fills this from the "key_cmd" extra when onCreate calls RouteManager
     * inject. It stays null when the intent does not carry that extra.
     */
    @Autowired(name = "key_cmd")
    public String cmd;

    /**
     * The loop index in changeTab is used as the bottom-bar position, and the pager adapter reads
     * pages and fragments from this list by index.
     */
    public final FragmentPageList<AppPlatform> tabs = new FragmentPageList<>();

    /**
     * The type string of the selected tab. When it is null or empty, getCurrentTab treats the
     * first tab as current.
     */
    public String currentTab;

    public HomeBottomView bottomTabView;
    public FrameLayout bottomTabContainer;
    public HomeContentView contentView;
    public ImageView floatingView;
    public MainLifecycleObserver lifecycleObserver;
    public static final String CURRENT_CMD_KEY = "key_current_cmd";
    /**
     * Time of the back press that last showed the exit hint. The starting value of 0 makes the
     * first press always show the hint.
     */
    public long lastBackPressTime = 0L;

    /**
     * True when the stored fetch time is at least one hour away in either direction. Math.abs also
     * counts a clock moved backwards, and a missing value reads as 0, which is stale. Example: a
     * fetch 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so the result is false.
     */
    public final boolean isRemoteConfigStale() {
        long time = KeyValueStore.getLong("key_fetch_remote_config_time", 0);
        return Math.abs(System.currentTimeMillis() - time) >= 1000 * 60 * 60;
    }

    @Override
    public void onBackPressed() {
        AppPlatform tab = getCurrentTab();
        // The current tab may consume the press, for example to close its own UI, before exit
        // handling runs.
        if (tab != null && tab.handleBackPressed()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a press at 10,000 ms stores that time and shows the hint. A press at 11,500 ms
        // differs by 1,500 ms and exits; a press at 12,500 ms shows the hint again and stores the
        // new time.
        if (currentTimeMillis - lastBackPressTime < 2000) {
            // With fresh config the app goes to the launcher and this activity stays alive. With
            // stale config the default back handling runs instead.
            if (!isRemoteConfigStale()) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            } else {
                super.onBackPressed();
            }
        } else {
            lastBackPressTime = currentTimeMillis;
            ToastHelper.show(R.string.press_one_more_time_to_exit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LaunchStats.INSTANCE.incrementLaunchCount();
        preOperate();
        StatusBarUtils.setStatusBarStyle(this, false);
        // Injection runs before changeTab at the end of onCreate, which reads cmd.
        RouteManager.getInstance().inject(this);
        setContentView(R.layout.activity_main);
        // Needs the layout set just before. It also fills tabs and the adapter, so changeTab below
        // has tabs to match against.
        initViews();
        lifecycleObserver = new MainLifecycleObserver(this);
        getLifecycle().addObserver(lifecycleObserver);
        if (!TextUtils.isEmpty(cmd)) {
            currentTab = cmd;
        }
        // If cmd matches no tab type, changeTab selects tab 0 without changing currentTab.
        changeTab(cmd);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (lifecycleObserver != null) {
            lifecycleObserver.handleNewIntent(intent);
        }
    }

    public final void initViews() {
        bottomTabView = findViewById(R.id.tab_layout);
        bottomTabContainer = findViewById(R.id.fl_bottom_tab);
        contentView = findViewById(R.id.content_main);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt on every switch.
        contentView.setOffscreenPageLimit(3);
        floatingView = findViewById(R.id.iv_floating);
        loadTabs();
        setupPager();
    }

    public final void loadTabs() {
        // Appends without clearing, so this relies on running once per activity instance, from
        // initViews.
        for (AppPlatform platform : MineApi.getInstance().getTabs()) {
            tabs.addItem(platform);
        }
        bottomTabView.setItems(tabs);
        bottomTabView.setOnItemClickListener((tabType, view, position) -> this.onTabClicked(tabType, view, position));
    }

    private void onTabClicked(String tabType, View v, int position) {
        // The clicked item view carries its AppPlatform as its tag, and only that tag decides what
        // happens. "feature" tabs are only reported through StatisticsUtil; they never move the
        // pager or change currentTab.
        final AppPlatform item = (AppPlatform) v.getTag();
        if (item != null) {
            if (TextUtils.equals(item.getTabType(), "feature")) {
                StatisticsUtil.onFeatureClick(item, this, item.getTabType());
            } else {
                if (selectTab(item)) {
                    bottomTabView.setSelectedItemView(item.getTabType());
                    currentTab = item.getTabType();
                }
            }
            // A "click" event is sent for every tagged item, including "feature" tabs, separately
            // from the "show" event that selectTab sends.
            ServiceLocator.getInstance().sendEvent(new WlbEvent.Builder("click").setCategory("tab").setLabel(item.getTabType()).build());
        }
    }

    // Falls back to the last tab when no tab matches the current one
    public final AppPlatform getCurrentTab() {
        AppPlatform tab = null;
        // No stored type means the first tab counts as current.
        if (TextUtils.isEmpty(currentTab)) {
            tab = tabs.getItem(0);
        } else {
            // A match breaks with tab pointing at it. Null items are skipped for matching but
            // still overwrite tab, so if nothing matches and the last item is null, the result is
            // null.
            for (int i = 0; i < tabs.size(); i++) {
                tab = tabs.getItem(i);
                if (tab != null && TextUtils.equals(tab.getTabType(), currentTab)) {
                    break;
                }
            }
        }
        return tab;
    }

    /**
     * Jumps the pager, without animation, to the item's own getPosition rather than its list
     * index. It returns false only when the pager or the item is missing, and onTabClicked uses
     * that result to decide whether to update the bar and currentTab.
     */
    public final boolean selectTab(AppPlatform tabItemBean) {
        if (contentView == null || tabItemBean == null) {
            return false;
        }
        contentView.setCurrentItem(tabItemBean.getPosition(), false);
        ServiceLocator.getInstance().sendEvent(new WlbEvent.Builder("show").setCategory("tab").setLabel(tabItemBean.getTabType()).build());
        return true;
    }

    @NonNull
    @Override
    public FragmentActivity optActivity() {
        return this;
    }

    @Nullable
    @Override
    public Intent optIntent() {
        return getIntent();
    }

    public final void setupPager() {
        // The page count and fragments come straight from tabs, so the adapter follows the list as
        // loadTabs built it.
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.getFragment(position);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab type, which may be null if none was ever set.
        outState.putString(CURRENT_CMD_KEY, currentTab);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it replaces the value onCreate took from cmd. Only the
        // field changes here; the pager is not reselected.
        currentTab = savedInstanceState.getString(CURRENT_CMD_KEY);
    }

    @Override
    public void changeTab(String tabType) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                AppPlatform tab = tabs.getItem(i);
                if (tab != null && TextUtils.equals(tab.getTabType(), tabType)) {
                    // currentTab is not updated here. onCreate sets it itself before calling.
                    selectTab(tab);
                    bottomTabView.setSelectedItemView(i);
                    return;
                }
            }
            // 没找到则选择第0个Tab
            if (bottomTabView != null && tabs.size() > 0) {
                selectTab(tabs.getItem(0));
                bottomTabView.setSelectedItemView(0);
            }
        }
    }

    public void showTabs() {
        // Skips the visibility change while ActivityUtils reports the activity invalid.
        if (!ActivityUtils.isActivityInvalid(this)) {
            if (bottomTabView != null) {
                bottomTabView.setVisibility(View.VISIBLE);
            }
            if (bottomTabContainer != null) {
                bottomTabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideTabs() {
        if (!ActivityUtils.isActivityInvalid(this)) {
            if (bottomTabView != null) {
                bottomTabView.setVisibility(View.GONE);
            }
            if (bottomTabContainer != null) {
                bottomTabContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View showFloatingView(@NonNull String iconUrl) {
        if (floatingView != null) {
            // The default drawable is passed twice for the two image slots. The image loads with
            // the application context, not this activity.
            ImageLoadUtils.loadImage(AppContextHolder.getContext(), floatingView, iconUrl, R.drawable.home_subfeature_default, R.drawable.home_subfeature_default, false);
            floatingView.setVisibility(View.VISIBLE);
        }
        // Returns the view, or null if the layout lacks it. hideFloatingView later clears any
        // click listener the caller sets on it.
        return floatingView;
    }

    @Override
    public void hideFloatingView() {
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
            // Removing the listener means the hidden view no longer holds the caller's click
            // handler.
            floatingView.setOnClickListener(null);
        }
    }
}
