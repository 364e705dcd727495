/*
 * Holds typed references to the views of the area-calculation screen: the title bar, result text,
 * drawing view and an included row of buttons. create asks mapBindings to collect the views listed
 * in IDS into a five-slot array, and the private constructor casts each slot by its index. inflate
 * goes through DataBindingUtil for the activity_area_calc layout instead. The layout declares no
 * variables or observed fields, so the binding callbacks are empty or return false.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lib.base.ui.widget.TitleBar;
import com.smart.area.AreaView;
import com.smart.scan.R;

/** Binding of layout activity_area_calc (hand-written as the data-binding compiler would generate it). */
public class ActivityAreaCalcBinding extends ViewDataBinding {
    /**
     * Maps each view id to the array slot the constructor reads. Index 0 is given to no id here,
     * so the size 5 passed to mapBindings covers indices 1 to 4.
     */
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        IDS.put(R.id.toolbar, 1);
        IDS.put(R.id.result_text, 2);
        IDS.put(R.id.area_view, 3);
        IDS.put(R.id.buttons, 4);
    }

    public final TitleBar toolbar;
    public final TextView resultText;
    public final AreaView areaView;
    public final LayoutAreaCalcButtonsBinding buttons;

    private ActivityAreaCalcBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        toolbar = (TitleBar) views[1];
        resultText = (TextView) views[2];
        areaView = (AreaView) views[3];
        // The included button row arrives as a plain View and is wrapped by its own binding, which
        // finds clear, undo, redo and save inside that row only.
        buttons = LayoutAreaCalcButtonsBinding.bind((View) views[4]);
        setRootTag(root);
    }

    public static ActivityAreaCalcBinding create(DataBindingComponent component, View root) {
        return new ActivityAreaCalcBinding(component, root, mapBindings(component, root, 5, null, IDS));
    }

    public static ActivityAreaCalcBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_area_calc, parent, attach);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // There are no expressions, so this only schedules a rebind pass whose executeBindings
        // does nothing.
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
