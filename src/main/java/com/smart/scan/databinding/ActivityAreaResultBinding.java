/*
 * Gives the area-result screen typed access to its title bar, tab radio group, area text, result
 * image and the bottom bar of copy and share buttons. create has mapBindings collect the five ids
 * in IDS into a six-slot array, and the constructor casts slots 1 to 5 to their view types. If a
 * layout change alters a view's type, that cast throws ClassCastException during construction.
 * inflate goes through DataBindingUtil with the activity_area_result layout.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;

/** Binding of layout activity_area_result (hand-written as the data-binding compiler would generate it). */
public class ActivityAreaResultBinding extends ViewDataBinding {
    /**
     * Each id's value is the array index the constructor reads. Keep these in step with the casts
     * and with the size 6 passed to mapBindings.
     */
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.toolbar, 1);
        IDS.put(R.id.tab_group, 2);
        IDS.put(R.id.area_text, 3);
        IDS.put(R.id.result_image, 4);
        IDS.put(R.id.bottom_bar, 5);
    }

    public final TitleBar toolbar;
    public final RadioGroup tabGroup;
    public final TextView areaText;
    public final ImageView resultImage;
    public final LayoutAreaResultBottomBinding bottomBar;

    private ActivityAreaResultBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        toolbar = (TitleBar) views[1];
        tabGroup = (RadioGroup) views[2];
        areaText = (TextView) views[3];
        resultImage = (ImageView) views[4];
        // views[5] is the root of the included bottom bar. Its own binding resolves copy_button
        // and share_button within that view, not across the whole screen.
        bottomBar = LayoutAreaResultBottomBinding.bind((View) views[5]);
        setRootTag(root);
    }

    public static ActivityAreaResultBinding create(DataBindingComponent component, View root) {
        return new ActivityAreaResultBinding(component, root, mapBindings(component, root, 6, null, IDS));
    }

    public static ActivityAreaResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_area_result, parent, attach);
    }

    /**
     * The layout has no expressions, so there is nothing to apply when a rebind runs.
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
