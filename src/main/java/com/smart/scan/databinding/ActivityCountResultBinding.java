/*
 * Binds the count-result screen by calling findViewById on the root instead of using a mapped id
 * table. It covers the title bar, content layout, count image view, three text views and the
 * export section. Each lookup searches the root's subtree, so a view missing from the layout
 * leaves its field null instead of failing here. The export section is wrapped by
 * LayoutCountExportBinding.create with the same component. The layout has no variables, so the
 * override methods do nothing or return false.
 */
package com.smart.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;
import com.smart.scan.count.CountImageView;

/** Binding of layout activity_count_result (hand-written as the data-binding compiler would generate it). */
public class ActivityCountResultBinding extends ViewDataBinding {
    public final TitleBar toolbar;
    public final LinearLayout contentLayout;
    public final CountImageView imageView;
    public final TextView tvLeftNum;
    public final TextView tvCategory;
    public final TextView tvTime;
    public final LayoutCountExportBinding export;

    private ActivityCountResultBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        contentLayout = root.findViewById(R.id.content_layout);
        imageView = root.findViewById(R.id.image_view);
        tvLeftNum = root.findViewById(R.id.tv_left_num);
        tvCategory = root.findViewById(R.id.tv_category);
        tvTime = root.findViewById(R.id.tv_time);
        // R.id.export names the root of the export section; LayoutCountExportBinding looks up that
        // section's fields within this view.
        export = LayoutCountExportBinding.create(component, root.findViewById(R.id.export));
        setRootTag(root);
    }

    /**
     * Unlike the mapped bindings, create needs no id table, because the constructor performs every
     * lookup itself.
     */
    public static ActivityCountResultBinding create(DataBindingComponent component, View root) {
        return new ActivityCountResultBinding(component, root);
    }

    public static ActivityCountResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_count_result, parent, attach);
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
        // No binding work is ever queued, so there is never anything pending.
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
