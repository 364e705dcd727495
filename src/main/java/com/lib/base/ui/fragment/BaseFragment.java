/*
 * Inflates the layout that getLayoutId names (it defaults to getLayoutRes) and keeps the inflated
 * root for rootView. onViewCreated then calls initView and then initViews, so a subclass may
 * override either hook. When both layout methods answer 0, plain Fragment view creation runs
 * instead, and onViewCreated is only reached if that returns a view.
 */
package com.lib.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment: inflates the layout a subclass names (getLayoutId or getLayoutRes) and then
 * lets it set up its views (initView / initViews) once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    /**
     * Defaults to getLayoutRes, so a subclass overrides only one of the two; 0 means no layout of
     * its own.
     */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    public void initView() {
    }

    public void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so the root gets its layout params.
        rootView = layoutId != 0 ? inflater.inflate(layoutId, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initViews, and both run after the view exists, so views looked up
        // there come from the inflated root.
        initView();
        initViews();
    }

    /**
     * Null before onCreateView, or when no layout was given and the default creation returned no
     * view.
     */
    @Nullable
    public View rootView() {
        return rootView;
    }

    @Nullable
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
