/*
 * Drives the home screen's mixed RecyclerView, where each entry in items is a HomeData block, a
 * String section title or an EmptyBean. resolveViewType turns the entry into a view type, and
 * onCreateViewHolder inflates the matching holder. It tags each holder with the activity and the
 * "home" tab. setHomeInfo replaces the whole list and the selected index from the HomeFunc
 * builder, and one extra trailing row is always counted past the data.
 */
package com.smart.scan.homepage.home.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;
import com.smart.scan.homepage.home.ui.bean.EmptyBean;
import com.smart.scan.homepage.home.ui.viewholder.BannerViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.FourGridViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.FourGridWithTitleViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.GridListViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.IViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.LeftOneRightTwoStyleTwoViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.LeftOneRightTwoViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.NormalViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.TitleViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.TitleWithBtnViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.ToolGridBigViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.ToolGridStyleTwoViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.ToolGridViewHolder;

import java.util.ArrayList;

import app.home2.HomeData;

import home.func.HomeFunc;
import home.func.NoBannerListBuilder;

import org.jetbrains.annotations.NotNull;

public class FunctionAdapter extends RecyclerView.Adapter<IViewHolder> {

    public FragmentActivity activity;
    /**
     * Heterogeneous entries; their runtime class decides the row type, so adding a new class needs
     * a branch in resolveViewType.
     */
    public final ArrayList<Object> items;

    public FunctionAdapter(FragmentActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stays -1 until setHomeInfo copies the builder's position.
     */
    public int selectedIndex = -1;

    /**
     * HomeData uses its own code as the view type, a String gives 6 (title), an EmptyBean gives
     * 19, and anything else, including the extra trailing position, gives 1; with 5 items,
     * position 5 yields 1.
     */
    public final int resolveViewType(int position) {
        if (position >= 0 && position < items.size()) {
            if (items.get(position) instanceof HomeData) {
                return ((HomeData) items.get(position)).code;
            } else if (items.get(position) instanceof String) {
                return 6;
            } else if (items.get(position) instanceof EmptyBean) {
                return 19;
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull IViewHolder holder, int position) {
        if (holder == null) return;
        // The extra row counted by getItemCount lands here and is left unbound, as are null
        // entries.
        if (position < 0 || position >= items.size()) {
            return;
        }
        Object o = items.get(position);
        if (o == null) {
            return;
        }
        holder.bind(o);
    }

    @NonNull
    @NotNull
    @Override
    public IViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        IViewHolder vh;
        if (viewType == 2) {
            vh = new BannerViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout__banner_item, parent, false));
        } else if (viewType == 4) {
            vh = new ToolGridBigViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_two_tool_grid_big, parent, false));
        } else if (viewType == 3) {
            vh = new ToolGridViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_two_tool_grid, parent, false));
        } else if (viewType == 6) {
            vh = new TitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_title_item, parent, false));
        } else if (viewType == 8) {
            vh = new FourGridViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feature_four_grid, parent, false));
        } else if (viewType == 9) {
            vh = new FourGridWithTitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_feature_four_grid_with_title, parent, false), NoBannerListBuilder.INSTANCE.getColumnCount());
        } else if (viewType == 12) {
            vh = new LeftOneRightTwoViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_left_1_right_2, parent, false));
        } else if (viewType == 11) {
            vh = new GridListViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_grid_list, parent, false), 3);
        } else if (viewType == 16) {
            vh = new TitleWithBtnViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_title_with_btn, parent, false));
        } else if (viewType == 15) {
            vh = new LeftOneRightTwoStyleTwoViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_left_1_right_2_style_2, parent, false));
        } else if (viewType == 14) {
            vh = new ToolGridStyleTwoViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_two_tool_grid_2, parent, false));
        } else if (viewType == 19) {
            vh = new NormalViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_normal_item, parent, false));
        } else {
            vh = new NormalViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_normal_item, parent, false));
        }
        vh.setActivity(activity);
        // Every holder from this adapter reports the "home" tab type.
        vh.setTabType("home");
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    public void setHomeInfo(HomeInfoEntity info) {
        // A null or invalid info keeps the current items and selectedIndex unchanged.
        if (info == null || !info.valid()) {
            return;
        }
        // Clears before refilling, so the list is never a merge of old and new data; no change
        // notification is sent here.
        items.clear();
        HomeFunc homeFunc = NoBannerListBuilder.INSTANCE.buildHomeList(info);
        items.addAll(homeFunc.getList());
        selectedIndex = homeFunc.getBannerPosition();
    }

    @Override
    public int getItemCount() {
        // One more than the data so a trailing normal row is always shown; with an empty list the
        // count is 1.
        return items.size() + 1;
    }
}
