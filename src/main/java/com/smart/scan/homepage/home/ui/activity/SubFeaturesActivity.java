/*
 * Shows a secondary list of features taken from one parent feature passed in as JSON through the
 * router. openSubFeatures packs the parent entity and flags into route parameters. onCreate
 * injects them, decodes the parent, and hands its sub-features to bindFeatures, which builds a row
 * adapter whose clicks go through onItemClick to ToolNavigator.
 */
package com.smart.scan.homepage.home.ui.activity;

import routing.RouteInjector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.service.data.WlbEvent;
import com.smart.scan.R;
import com.smart.scan.databinding.ActivitySubfeaturesBinding;
import com.smart.scan.homepage.home.bean.FeaturesInfoEntity;
import com.smart.scan.route.Router;

import java.util.HashMap;
import java.util.List;

import util.StatusBarHelper;
import util.ClickGuard;
import jsonutil.JsonConverter;

import appcontext.AppContextHolder;

import home.func.ToolNavigator;

@Route(path = "/ar/activity/subFeatures", name = "二级功能页面")
public class SubFeaturesActivity extends ImmersiveActivity {
    /**
     * Route parameter key for the icon-source flag; "1" selects bundled drawables, anything else
     * loads remote icons.
     */
    public static final String USE_RES_KEY = "key_use_res";
    @Autowired(name = USE_RES_KEY)
    public String useRes;
    /**
     * JSON of the parent FeaturesInfoEntity, filled by the injector and decoded in onCreate.
     */
    @Autowired(name = "deeplink_object_key")
    public String deeplinkObject;
    /**
     * The key_check_vip entry has no matching autowired field in this class, so the injector here
     * does not copy it into the activity.
     */
    public static void openSubFeatures(FeaturesInfoEntity featuresInfoEntity, String key_use_res, String isCheckVip) {
        HashMap<String, String> param = new HashMap<>();
        param.put("deeplink_object_key", JsonConverter.toJson(featuresInfoEntity));
        param.put(USE_RES_KEY, key_use_res);
        param.put("key_check_vip", isCheckVip);
        Router.open("/ar/activity/subFeatures", param);
    }
    public ActivitySubfeaturesBinding binding;
    public BaseQuickAdapter<FeaturesInfoEntity, BaseViewHolder> adapter;
    /**
     * Parent entity decoded from deeplinkObject; it stays null if decoding yields nothing, and
     * then no list is bound.
     */
    public FeaturesInfoEntity featuresInfo;

    /**
     * Maps a corner tag to a badge drawable, with 0 meaning no badge; matching is case-sensitive,
     * so "HOT" gives the hot drawable but "hot" gives 0.
     */
    public final int getCornerResId(String cornerTag) {
        if (TextUtils.isEmpty(cornerTag)) {
            return 0;
        }
        if (cornerTag.equals("HOT")) {
            return R.drawable.home_corner_hot;
        } else if (cornerTag.equals("NEW")) {
            return R.drawable.home_corner_new;
        }
        return 0;
    }

    public final void handleEmptyList() {
    }

    private void onItemClick(List<FeaturesInfoEntity> homeTools, BaseQuickAdapter adapter, View view, int position) {
        // Repeated taps inside the guard's window are dropped before any lookup.
        if (ClickGuard.isFastClick()) return;
        // Position is checked against the list the listener captured, so an out-of-range or empty
        // list does nothing.
        if (homeTools != null && homeTools.size() > 0 && position >= 0 && position < homeTools.size()) {
            FeaturesInfoEntity info = homeTools.get(position);
            if (info != null) {
                // Copies the parent's tab type onto the tapped entity itself, so the click event
                // built below and any later use of this entity carry the parent's tab.
                if (this.featuresInfo != null) {
                    info.setTabType(this.featuresInfo.getTabType());
                }
                ToolNavigator.navigate(
                        info,
                        this,
                        new WlbEvent.Builder("click").setStatisticsType((info.getStatisticsType())).setTabType(info.getTabType())
                                .build(),
                        info.getStatisticsType()
                );
            }
        }

    }

    /**
     * Type 0 builds a fresh adapter and attaches it to the RecyclerView, which needs binding to
     * exist; type 1 only swaps data on an existing adapter and does nothing if none was built; any
     * other type falls to handleEmptyList.
     */
    public final void bindFeatures(List<FeaturesInfoEntity> features, int type) {
        if (features == null || features.size() == 0) {
            handleEmptyList();
        }
        if (type == 0) {
            adapter = new BaseQuickAdapter<FeaturesInfoEntity, BaseViewHolder>(R.layout.view_subfeatures_item, features) {
                @Override
                public void convert(@NonNull BaseViewHolder helper, FeaturesInfoEntity item) {
                    ImageView iv= (ImageView) helper.getView(R.id.iv_icon);
                    // Only the exact string "1" selects the local resource id; null or any other
                    // value takes the remote path.
                    if (TextUtils.equals(useRes, "1")) {
                        helper.setImageResource(R.id.iv_icon, item.getResId());
                    } else {
                        // A null icon skips Glide and shows the default drawable directly, which
                        // is also given to Glide for the load path.
                        if (item.getIcon() != null) {
                            Glide.with(AppContextHolder.getContext())
                                    .load(item.getIcon())
                                    .placeholder(R.drawable.home_subfeature_default)
                                    .into(iv);
                        } else {
                            helper.setImageResource(R.id.iv_icon, R.drawable.home_subfeature_default);
                        }
                    }
                    // Missing title or description shows "--" rather than leaving the text from a
                    // recycled row.
                    helper.setText(R.id.tv_title, item.getTitle() != null ? item.getTitle() : "--");
                    helper.setText(R.id.tv_desc, item.getDesc() != null ? item.getDesc() : "--");
                    // Unavailable items show the upcoming badge and leave the corner view as it
                    // is; available items hide the upcoming badge and show a corner only when the
                    // tag maps to a non-zero drawable.
                    if (!item.isAvailable()) {
                        helper.setImageResource(R.id.iv_upcoming, R.drawable.home_upcoming);
                        helper.setVisible(R.id.iv_upcoming, true);
                    } else {
                        helper.setVisible(R.id.iv_upcoming, false);
                        if (item.getCorner()!=null) {
                            if (getCornerResId(item.getCorner()) != 0) {
                                helper.setImageResource(R.id.iv_corner, getCornerResId(item.getCorner()));
                                helper.setVisible(R.id.iv_corner, true);
                            } else {
                                helper.setVisible(R.id.iv_corner, false);
                            }
                        } else {
                            helper.setVisible(R.id.iv_corner, false);
                        }
                    }

                    if (helper.getLayoutPosition() == features.size() - 1) {
                        helper.setVisible(R.id.bottom_line, false);
                    } else {
                        helper.setVisible(R.id.bottom_line, true);
                    }
                }
            };
            // Clicks index into the list captured here, not into data later set through type 1.
            adapter.setOnItemClickListener((adapter12, view, position) -> {
                onItemClick(features, adapter12, view, position);
            });
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
            binding.recyclerView.setAdapter(adapter);
        } else if (type == 1) {
            if (adapter != null) {
                adapter.setNewData(features);
            }
        } else {
            handleEmptyList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place when the base class's onCreate runs.
        statusBarDark = false;
        super.onCreate(savedInstanceState);
        // Injection has to come before reading deeplinkObject and useRes, which stay null until
        // the route extras are copied in.
        RouteInjector.getInstance().inject(this);
        initImmersive();
        StatusBarHelper.applyStatusBarStyle(this, false);
        // The layout must be bound before bindFeatures, which sets up binding.recyclerView.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subfeatures);
        featuresInfo = JsonConverter.fromJson(deeplinkObject, FeaturesInfoEntity.class);
        if (featuresInfo != null) {
            bindFeatures(featuresInfo.getSubFeatures(), 0);
        }
    }
}
