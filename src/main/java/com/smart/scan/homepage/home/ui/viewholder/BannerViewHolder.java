/*
 * Binds the home page's banner carousel from a HomeData item. bind hands the banner its images
 * (local resources for cached data, URLs otherwise), a Glide loader, a fixed rotation delay and a
 * click listener, then starts it. A page-change listener stores the shown page in position, and
 * reportShow reads it to send a "show" event for that entry. Taps go through onBannerClick, which
 * opens the entry and sends a "click" event. The banners list and position are the state these
 * paths share.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lib.service.data.WlbEvent;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import app.home2.HomeData;

import util.ClickGuard;
import app.util.CollectionUtils;

import service.ServiceLocator;

import home.func.BannerImages;
import home.func.ToolNavigator;

import org.jetbrains.annotations.NotNull;

public class BannerViewHolder extends IViewHolder {
    /**
     * Milliseconds between automatic page turns, passed to setDelayTime.
     */
    public static final int DELAY_TIME = 4000;
    public Banner banner;
    public List<BannersInfoEntity> banners;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0, so reportShow reports the
     * first entry before any page change.
     */
    public int position;

    public BannerViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.top_banner);
    }

    @Override
    public void bind(Object data) {
        if (!(data instanceof HomeData)) {
            return;
        }
        HomeData homeData = (HomeData) data;
        banners = ((HomeData) data).banners;
        // An absent or empty list returns early, so the banner is left unconfigured and is never
        // started.
        if (banners == null || banners.size() == 0) {
            return;
        }
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        // Cached data uses local resources, otherwise remote images
        banner.setImages(homeData.cached ? BannerImages.localImages(banners) : BannerImages.remoteImages(banners));
        banner.setDelayTime(DELAY_TIME);
        banner.setOnBannerListener(this::onBannerClick);
        position = 0;
        banner.start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the static helper to store the page index on the outer holder rather than
                // on the anonymous listener.
                updatePosition(BannerViewHolder.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onBannerClick(int position) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        // The banner library supplies the page index, and any index outside banners is ignored so
        // banners.get cannot throw.
        if (banners == null || position >= banners.size() || position < 0) {
            return;
        }
        BannersInfoEntity bannersInfoEntity = banners.get(position);
        if (bannersInfoEntity != null) {
            // Tags the entry with this holder's tab before navigation. The same tab, the entry's
            // click event and its link go into the click event.
            bannersInfoEntity.setTabType(tabType);
            ToolNavigator.openBanner(bannersInfoEntity, activity, new WlbEvent.Builder("click").setElement("banner").setTabType(tabType).setSubType(bannersInfoEntity.getClickEvent()).setLink(bannersInfoEntity.getLink()).build());
        }
    }

    public static void updatePosition(BannerViewHolder instance, int position) {
        instance.position = position;
    }

    public void reportShow() {
        if (banner == null || CollectionUtils.isEmpty(banners)) {
            return;
        }

        // position is reset to 0 when bind starts the banner, and any index outside banners is
        // skipped here.
        if (position >= 0 && position < banners.size()) {
            BannersInfoEntity bannersInfoEntity = banners.get(position);
            if (bannersInfoEntity == null) {
                return;
            }
            ServiceLocator.getInstance().sendEvent(new WlbEvent.Builder("show").setElement("banner").setTabType(tabType)
                    .setSubType(bannersInfoEntity.getStatisticsType()).setLink(bannersInfoEntity.getLink()).build());
        }
    }

    public static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.drawable.icon_banner_vip).into(imageView);
        }
    }
}
