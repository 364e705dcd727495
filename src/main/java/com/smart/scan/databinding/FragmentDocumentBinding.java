/*
 * Gives the document list fragment typed access to its views. These are a search box, a title,
 * edit, cancel, select-all and delete controls, two RecyclerViews for groups and items, and empty
 * and content views. create has mapBindings gather the ten ids into an eleven-slot array. The
 * constructor casts each slot, clears the root's tag, records this binding on the root and queues
 * a rebind. No layout variables exist, so nothing is bound from data, and showing or hiding these
 * views is done by whatever holds the binding.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.smart.scan.R;

/** Binding of res/layout/fragment_document.xml, written by hand as the data binding compiler would generate it. */
public class FragmentDocumentBinding extends ViewDataBinding {
    /**
     * Ten ids map to indices 1 to 10; the size 11 in create is the largest index plus one.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.search_input, 1);
        VIEWS_WITH_IDS.put(R.id.title_view, 2);
        VIEWS_WITH_IDS.put(R.id.edit_button, 3);
        VIEWS_WITH_IDS.put(R.id.cancel_button, 4);
        VIEWS_WITH_IDS.put(R.id.select_all_button, 5);
        VIEWS_WITH_IDS.put(R.id.delete_button, 6);
        VIEWS_WITH_IDS.put(R.id.group_recycler, 7);
        VIEWS_WITH_IDS.put(R.id.list_recycler, 8);
        VIEWS_WITH_IDS.put(R.id.empty_view, 9);
        VIEWS_WITH_IDS.put(R.id.content_view, 10);
    }

    @NonNull public final EditText searchInput;
    @NonNull public final TextView titleView;
    /**
     * The four action controls are cast to TextView, so the layout must declare each as a TextView
     * or a subclass, or construction throws ClassCastException.
     */
    @NonNull public final TextView editButton;
    @NonNull public final TextView cancelButton;
    @NonNull public final TextView selectAllButton;
    @NonNull public final TextView deleteButton;
    @NonNull public final RecyclerView groupRecycler;
    @NonNull public final RecyclerView listRecycler;
    /**
     * emptyView and contentView are plain View, which leaves their container types free in the
     * layout.
     */
    @NonNull public final View emptyView;
    @NonNull public final View contentView;

    private FragmentDocumentBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        searchInput = (EditText) views[1];
        titleView = (TextView) views[2];
        editButton = (TextView) views[3];
        cancelButton = (TextView) views[4];
        selectAllButton = (TextView) views[5];
        deleteButton = (TextView) views[6];
        groupRecycler = (RecyclerView) views[7];
        listRecycler = (RecyclerView) views[8];
        emptyView = (View) views[9];
        contentView = (View) views[10];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Called by the mapper. */
    public static FragmentDocumentBinding create(DataBindingComponent component, View root) {
        return new FragmentDocumentBinding(component, root, mapBindings(component, root, 11, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static FragmentDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_document, null, false);
    }

    @NonNull
    public static FragmentDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_document, parent, attach);
    }

    @NonNull
    public static FragmentDocumentBinding bind(@NonNull View view) {
        // Reuses create, so views are found through the same id table as the other entry points.
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
