/*
 * Shows the tool tab as a RecyclerView whose rows come from a ToolAdapter fed with home info plus
 * tool info. When the view is created, updateData fills it from HomeDataCache and TaltaDor.
 * Later, tool info from the view model replaces the rows through refreshTool, and a login change
 * reloads them from TaltaDor. The adapter and layout manager stay null until the first valid home
 * info arrives, so every refresh path checks the adapter first.
 */
package com.smart.scan.homepage.tool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;
import com.smart.scan.homepage.home.ui.viewholder.BannerViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.VipEntryOneImgViewHolder;
import com.smart.scan.homepage.home.ui.viewholder.VipEntryViewHolder;
import com.smart.scan.homepage.tool.adapter.CommonToolAdapter;
import com.smart.scan.homepage.tool.adapter.ToolAdapter;
import com.smart.scan.homepage.tool.bean.ToolInfoEntity;

import util.RecyclerViewUtils;

import service.EventBusHelper;

import events.LoginChangedEvent;

import app.home.HomeDataCache;

import appcontext.AppContextHolder;

import taltador.TaltaDor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolFragment extends Fragment {
    public ToolViewModel viewModel;
    public ToolAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * LiveData observer for tool info; it does nothing until updateData has created the adapter.
     */
    private void refreshTool(ToolInfoEntity toolInfo) {
        CommonToolAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setData(HomeDataCache.getHomeInfo(), toolInfo);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the row at the adapter's banner position is reported, and only while that row is laid
     * out. A bannerPosition of -1, meaning no banner was added, skips the lookup. The holder's
     * class picks which show call is used.
     */
    public final void refreshVisibleItem() {
        CommonToolAdapter adapter = this.adapter;
        if (adapter != null && adapter.getBannerPosition() >= 0) {
            View view = RecyclerViewUtils.findViewByPosition(layoutManager, this.adapter.getBannerPosition());
            if (view != null && recyclerView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof BannerViewHolder) {
                    ((BannerViewHolder) viewHolder).reportShow();
                } else if (viewHolder instanceof VipEntryViewHolder) {
                    ((VipEntryViewHolder) viewHolder).reportShow();
                } else if (viewHolder instanceof VipEntryOneImgViewHolder) {
                    ((VipEntryOneImgViewHolder) viewHolder).trackShow();
                }
            }
        }
    }

    /**
     * Same refill as refreshTool, but the tool info is reread from TaltaDor.
     */
    public final void resetTools() {
        CommonToolAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setData(HomeDataCache.getHomeInfo(), TaltaDor.load());
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created once, on the first valid home info, and the layout manager and list
     * wiring are set on each new view, so recyclerView must already be set by onCreateView. Null or
     * invalid home info leaves the
     * list untouched.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void updateData(HomeInfoEntity result, ToolInfoEntity tools) {
        if (result != null && result.valid()) {
            if (this.adapter == null) {
                this.adapter = new ToolAdapter(this.getActivity());
            }
            if (this.recyclerView.getAdapter() != this.adapter) {
                this.layoutManager = new LinearLayoutManager(this.getActivity());
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(this.adapter);
            }
            this.adapter.setData(result, tools);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // factory.create builds a fresh ToolViewModel on each onCreate instead of taking one kept
        // by a ViewModelStore. Loading starts before the view exists, and LiveData hands its
        // latest value to the observer added in onViewCreated.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(AppContextHolder.getAppContext()).create(ToolViewModel.class);
        viewModel.loadToolInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tool, container, false);
        recyclerView = root.findViewById(R.id.rv_tools_group);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the adapter changes on the thread that owns the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedLoginChanged(LoginChangedEvent event) {
        resetTools();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking the visibility hint keeps a resumed but hidden tab from reporting a banner
        // show.
        if (this.getUserVisibleHint()) {
            refreshVisibleItem();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusHelper.register(this);
        this.updateData(HomeDataCache.getHomeInfo(), TaltaDor.load());
        // Cached data fills the list first. The observer is bound to the view lifecycle, so it
        // stops when the view is destroyed.
        this.viewModel.getToolInfo().observe(this.getViewLifecycleOwner(), this::refreshTool);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshVisibleItem();
        }
    }
}
