/*
 * Binding for the sample guide view: a ViewPager for the pages, the GuideIndicator dots and an
 * enter button, taken from slots 1 to 3 of the array that mapBindings fills using IDS. bind goes
 * through DataBindingUtil.bind, which resolves the binding class from the view instead of calling
 * create directly. The constructor sets the root tag without clearing it first and makes no first
 * rebind request. No variables are declared.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.smart.scan.R;
import com.smart.scan.homepage.flash.view.GuideIndicator;

/** Binding of layout view_sample_guide (hand-written as the data-binding compiler would generate it). */
public class ViewSampleGuideBinding extends ViewDataBinding {
    private static final SparseIntArray IDS = new SparseIntArray();

    static {
        // Each value is the index the constructor reads; all three stay below the size 4 passed in
        // create.
        IDS.put(R.id.view_pager, 1);
        IDS.put(R.id.indicator, 2);
        IDS.put(R.id.btn_enter, 3);
    }

    public final ViewPager viewPager;
    public final GuideIndicator indicator;
    public final View btnEnter;

    private ViewSampleGuideBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        // The casts throw if a mapped view is not of the declared type.
        viewPager = (ViewPager) views[1];
        indicator = (GuideIndicator) views[2];
        // Kept as a plain View, so any view type carrying this id works as the button.
        btnEnter = (View) views[3];
        setRootTag(root);
    }

    public static ViewSampleGuideBinding create(DataBindingComponent component, View root) {
        return new ViewSampleGuideBinding(component, root, mapBindings(component, root, 4, null, IDS));
    }

    public static ViewSampleGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.view_sample_guide, parent, attach);
    }

    public static ViewSampleGuideBinding bind(View view) {
        // DataBindingUtil returns a binding already attached to the view if there is one,
        // otherwise it resolves the class from the view's layout tag and throws if the view is not
        // the root of a binding layout.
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
