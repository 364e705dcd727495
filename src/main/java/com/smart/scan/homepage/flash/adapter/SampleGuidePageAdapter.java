/*
 * Supplies the pages of a swipeable guide to a ViewPager. The constructor fixes four pages, each
 * pairing a top and a bottom drawable, and sizes pageLayouts with one slot per page. When the
 * pager asks for a position, instantiateItem either re-adds a layout already held in that slot or
 * inflates layout_guide_item, fills its two images and adds it to the container. The returned view
 * is itself the page key, which is why isViewFromObject compares by identity and destroyItem casts
 * the key back to a View to remove it.
 */
package com.smart.scan.homepage.flash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.smart.scan.R;

import java.util.ArrayList;
import java.util.List;

import app.splash.ModelItem;

public class SampleGuidePageAdapter extends PagerAdapter {
    public List<ModelItem> pages;
    public Context context;
    public ConstraintLayout[] pageLayouts;

    public SampleGuidePageAdapter(Context context, List<ModelItem> pages) {
        this.context = context;
        // The guide always shows the four built-in pages; the passed list is not used
        this.pages = new ArrayList<>();
        this.pages.add(new ModelItem("", "", R.drawable.guidance_image_top_1, R.drawable.guidance_image_b_1));
        this.pages.add(new ModelItem("", "", R.drawable.guidance_image_top_2, R.drawable.guidance_image_b_2));
        this.pages.add(new ModelItem("", "", R.drawable.guidance_image_top_3, R.drawable.guidance_image_b_3));
        this.pages.add(new ModelItem("", "", R.drawable.guidance_image_top_4, R.drawable.guidance_image_b_4));
        if (this.pages != null && this.pages.size() > 0) {
            // One slot per page, so the index checks in instantiateItem cover exactly the
            // positions getCount reports (0 to 3 with the four fixed pages).
            this.pageLayouts = new ConstraintLayout[this.pages.size()];
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // True only when the pager's key is this very view, since instantiateItem returns the view
        // it added.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // The cast holds because every non-null key returned by instantiateItem is the page view.
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A position outside the slot array or a missing context falls through to the null return
        // at the end.
        if (pageLayouts != null && position < pageLayouts.length
                && position >= 0 && context != null) {
            if (pages != null && position < pages.size()) {
                ModelItem modelItem = pages.get(position);
                if (modelItem == null) {
                    return null;
                }
                // A layout already held for this position is re-added to the container instead of
                // being inflated again.
                View view = pageLayouts[position];
                if (view != null) {
                    container.addView(view);
                    return view;
                }

                // Inflated with attachToRoot false so the container's layout params are applied,
                // while the addView call below does the attaching.
                ConstraintLayout itemLayout = (ConstraintLayout)LayoutInflater.from(context)
                        .inflate(R.layout.layout_guide_item, container, false);

                container.addView(itemLayout);
                ImageView imageView = itemLayout.findViewById(R.id.iv_guide_top);
                ImageView imageViewB = itemLayout.findViewById(R.id.iv_guide_bottom);
                // The top image takes getSize() and the bottom image takes getVersion() as
                // drawable resource ids.
                imageView.setImageResource(modelItem.getSize());
                imageViewB.setImageResource(modelItem.getVersion());
                view = itemLayout;
                return view;
            }
        }
        return null;
    }
}
