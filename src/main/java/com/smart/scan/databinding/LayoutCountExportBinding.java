/*
 * Binding for the export bar of the count result screen, built only through create. The
 * constructor finds its two child views directly by id, without mapBindings. It declares no
 * variables, so its rebind and change hooks do nothing.
 */
package com.smart.scan.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.smart.scan.R;

/** Binding of layout layout_count_export, included by activity_count_result (hand-written as the compiler would). */
public class LayoutCountExportBinding extends ViewDataBinding {
    public final TextView btnExport;
    public final FrameLayout btnShareContainer;

    private LayoutCountExportBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // findViewById gives null when the root has no view with this id, and the final field then
        // stays null.
        btnExport = root.findViewById(R.id.btn_export);
        btnShareContainer = root.findViewById(R.id.btn_share_container);
        // Links the root view to this binding so later lookups on that view return this object.
        setRootTag(root);
    }

    public static LayoutCountExportBinding create(DataBindingComponent component, View root) {
        return new LayoutCountExportBinding(component, root);
    }

    /**
     * Nothing to apply: a rebind requested by invalidateAll leaves every view unchanged.
     */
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
