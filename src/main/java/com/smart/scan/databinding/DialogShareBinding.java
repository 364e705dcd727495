/*
 * Gives the share dialog typed access to a selected-count label, a select-all control, two lists
 * for images and formats, and four share or save targets. create has mapBindings gather eight ids
 * into a nine-slot array. The constructor casts each slot, clears the root's tag, records this
 * binding on the root and queues a rebind. The four targets are typed only as View, so callers can
 * attach listeners to them but need a cast for anything more specific. The layout has no
 * variables, so the override methods bind nothing.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;

/** Binding of res/layout/dialog_share.xml, written by hand as the data binding compiler would generate it. */
public class DialogShareBinding extends ViewDataBinding {
    /**
     * Each value is the index the constructor reads. Adding a view means a new index, a new cast,
     * and raising the 9 passed to mapBindings.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_selected_count, 1);
        VIEWS_WITH_IDS.put(R.id.tv_select_all, 2);
        VIEWS_WITH_IDS.put(R.id.rv_images, 3);
        VIEWS_WITH_IDS.put(R.id.rv_formats, 4);
        VIEWS_WITH_IDS.put(R.id.share_wechat, 5);
        VIEWS_WITH_IDS.put(R.id.share_moments, 6);
        VIEWS_WITH_IDS.put(R.id.share_system, 7);
        VIEWS_WITH_IDS.put(R.id.save_album, 8);
    }

    @NonNull public final TextView tvSelectedCount;
    @NonNull public final TextView tvSelectAll;
    /**
     * Images are at index 3 and formats at index 4. If their ids were swapped in the table, each
     * field would silently get the other list, because both casts are to RecyclerView.
     */
    @NonNull public final RecyclerView rvImages;
    @NonNull public final RecyclerView rvFormats;
    @NonNull public final View shareWechat;
    @NonNull public final View shareMoments;
    @NonNull public final View shareSystem;
    @NonNull public final View saveAlbum;

    private DialogShareBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        tvSelectedCount = (TextView) views[1];
        tvSelectAll = (TextView) views[2];
        rvImages = (RecyclerView) views[3];
        rvFormats = (RecyclerView) views[4];
        shareWechat = (View) views[5];
        shareMoments = (View) views[6];
        shareSystem = (View) views[7];
        saveAlbum = (View) views[8];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Called by the mapper. */
    public static DialogShareBinding create(DataBindingComponent component, View root) {
        return new DialogShareBinding(component, root, mapBindings(component, root, 9, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is not attached and its layout attributes have nothing to
        // apply to until the view is added somewhere.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_share, null, false);
    }

    @NonNull
    public static DialogShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_share, parent, attach);
    }

    @NonNull
    public static DialogShareBinding bind(@NonNull View view) {
        // Each call builds a new binding over the given root through create.
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
