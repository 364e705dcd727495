/*
 * Gives the sub-features screen typed access to its single RecyclerView. create maps recycler_view
 * to slot 1 of a two-slot array. The constructor casts that slot, clears the root's tag, records
 * this binding on the root and queues a rebind. There are three ways in: inflate, with or without
 * a parent, and bind over an existing view. The layout has no variables, so the override methods
 * bind nothing.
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
import androidx.recyclerview.widget.RecyclerView;

/** Binding of res/layout/activity_subfeatures.xml, written by hand as the data binding compiler would generate it. */
public class ActivitySubfeaturesBinding extends ViewDataBinding {
    /**
     * There is a single entry at index 1, hence the array size 2 in create.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.recycler_view, 1);
    }

    @NonNull public final RecyclerView recyclerView;

    private ActivitySubfeaturesBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        // Throws ClassCastException if recycler_view in the layout is not a RecyclerView or a
        // subclass.
        recyclerView = (RecyclerView) views[1];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Called by the mapper. */
    public static ActivitySubfeaturesBinding create(DataBindingComponent component, View root) {
        return new ActivitySubfeaturesBinding(component, root, mapBindings(component, root, 2, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static ActivitySubfeaturesBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_subfeatures, null, false);
    }

    @NonNull
    public static ActivitySubfeaturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_subfeatures, parent, attach);
    }

    @NonNull
    public static ActivitySubfeaturesBinding bind(@NonNull View view) {
        // Uses whatever default component has been set through DataBindingUtil, which is null if
        // none was set.
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
