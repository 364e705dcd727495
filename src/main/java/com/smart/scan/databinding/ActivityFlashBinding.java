/*
 * Gives the flash screen one typed reference, a FrameLayout container. create maps the single id
 * to slot 1 of a two-slot array. Both inflate and bind go through DataBindingUtil, and bind works
 * on a view that is already inflated. There are no layout variables, so the override methods bind
 * nothing.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.smart.scan.R;

/** Binding of layout activity_flash (hand-written as the data-binding compiler would generate it). */
public class ActivityFlashBinding extends ViewDataBinding {
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.container, 1);
    }

    /**
     * The only view exposed; this binding places nothing in it.
     */
    public final FrameLayout container;

    private ActivityFlashBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        container = (FrameLayout) views[1];
        setRootTag(root);
    }

    public static ActivityFlashBinding create(DataBindingComponent component, View root) {
        return new ActivityFlashBinding(component, root, mapBindings(component, root, 2, null, IDS));
    }

    public static ActivityFlashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_flash, parent, attach);
    }

    /**
     * DataBindingUtil.bind returns the binding already attached to this layout root, or creates
     * one if none exists yet.
     */
    public static ActivityFlashBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
