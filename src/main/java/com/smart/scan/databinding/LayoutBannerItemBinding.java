/*
 * Data-binding class for the banner item layout, which exposes no child views and no variables.
 * Both inflate overloads go through DataBindingUtil; bind goes straight to create, which walks the
 * view tree with mapBindings and hands the array to the private constructor. The constructor
 * clears the root's tag, links the root to this binding and requests a first rebind, which applies
 * nothing because executeBindings is empty.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.smart.scan.R;

/** Binding of res/layout/layout__banner_item.xml, written by hand as the data binding compiler would generate it. */
public class LayoutBannerItemBinding extends ViewDataBinding {
    /**
     * Empty map: no child view is looked up by id, so the array from mapBindings has only the root
     * slot.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
    }


    private LayoutBannerItemBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Called by the mapper. */
    public static LayoutBannerItemBinding create(DataBindingComponent component, View root) {
        // The size 1 covers the root alone; the constructor receives the array but reads nothing
        // from it.
        return new LayoutBannerItemBinding(component, root, mapBindings(component, root, 1, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static LayoutBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach false, the inflated root is returned detached, and the
        // caller adds it to a container later.
        return DataBindingUtil.inflate(inflater, R.layout.layout__banner_item, null, false);
    }

    @NonNull
    public static LayoutBannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.layout__banner_item, parent, attach);
    }

    @NonNull
    public static LayoutBannerItemBinding bind(@NonNull View view) {
        // Binds an already-inflated view with the default component by calling create directly,
        // without a lookup through DataBindingUtil.
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    /**
     * With no variables or observed fields, setVariable rejects every id and there is never a
     * pending binding.
     */
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
