/*
 * Binding for a tutorial category item: an included header bound as a nested
 * LayoutTutorialCateHeaderBinding, above a RecyclerView. create maps the root into a three-slot
 * array using the ids in VIEWS_WITH_IDS. The constructor turns slot 1 into the header binding,
 * which runs the header's own mapping over that subtree, and casts slot 2 to RecyclerView. It
 * declares no variables, so a rebind applies nothing.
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

/** Binding of res/layout/layout_tutorial_cate_item.xml, written by hand as the data binding compiler would generate it. */
public class LayoutTutorialCateItemBinding extends ViewDataBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // Slot numbers must agree with the indexes read in the constructor and stay below the
        // array size 3 passed in create.
        VIEWS_WITH_IDS.put(R.id.header, 1);
        VIEWS_WITH_IDS.put(R.id.recycler_view, 2);
    }

    @NonNull public final LayoutTutorialCateHeaderBinding header;
    @NonNull public final RecyclerView recyclerView;

    private LayoutTutorialCateItemBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        // The header's bind runs its own create on the included root, so the header's title is
        // found in a second walk of that subtree; the included view has to be present in the
        // layout.
        header = LayoutTutorialCateHeaderBinding.bind((View) views[1]);
        // The cast fails if the view with R.id.recycler_view is not a RecyclerView.
        recyclerView = (RecyclerView) views[2];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Called by the mapper. */
    public static LayoutTutorialCateItemBinding create(DataBindingComponent component, View root) {
        // Size 3: slot 0 is the root, slot 1 the header and slot 2 the list.
        return new LayoutTutorialCateItemBinding(component, root, mapBindings(component, root, 3, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static LayoutTutorialCateItemBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_tutorial_cate_item, null, false);
    }

    @NonNull
    public static LayoutTutorialCateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_tutorial_cate_item, parent, attach);
    }

    @NonNull
    public static LayoutTutorialCateItemBinding bind(@NonNull View view) {
        // Builds the nested header binding as well, through the constructor.
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
