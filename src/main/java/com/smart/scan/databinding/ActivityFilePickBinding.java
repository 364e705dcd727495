/*
 * Gives the file-picking screen typed access to its title bar, the row showing a chosen file with
 * its icon and name, the pick button and an included file-show layout. create has mapBindings
 * gather the six ids in IDS into a seven-slot array. The constructor casts each slot by the index
 * the table gave it. inflate goes through DataBindingUtil for activity_file_pick. With no layout
 * variables, the override methods leave nothing to bind.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;

/** Binding of layout activity_file_pick (hand-written as the data-binding compiler would generate it). */
public class ActivityFilePickBinding extends ViewDataBinding {
    /**
     * Values are slot indices. The size passed to mapBindings (7) must be one more than the
     * largest index (6); a smaller size would make the read of views[6] fall out of range.
     */
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.title_bar, 1);
        IDS.put(R.id.ll_file_show, 2);
        IDS.put(R.id.iv_file_icon, 3);
        IDS.put(R.id.tv_file_name, 4);
        IDS.put(R.id.tv_pick_file, 5);
        IDS.put(R.id.file_show_layout, 6);
    }

    public final TitleBar titleBar;
    public final LinearLayout llFileShow;
    public final ImageView ivFileIcon;
    public final TextView tvFileName;
    public final TextView tvPickFile;
    public final LayoutFilePickShowBinding fileShowLayout;

    private ActivityFilePickBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        titleBar = (TitleBar) views[1];
        llFileShow = (LinearLayout) views[2];
        ivFileIcon = (ImageView) views[3];
        tvFileName = (TextView) views[4];
        tvPickFile = (TextView) views[5];
        // Slot 6 holds the included layout's root. LayoutFilePickShowBinding.bind wraps it so that
        // the inner views are found inside that subtree.
        fileShowLayout = LayoutFilePickShowBinding.bind((View) views[6]);
        setRootTag(root);
    }

    public static ActivityFilePickBinding create(DataBindingComponent component, View root) {
        return new ActivityFilePickBinding(component, root, mapBindings(component, root, 7, null, IDS));
    }

    public static ActivityFilePickBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_file_pick, parent, attach);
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
        // Nothing is ever queued for binding, so this is constantly false.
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
