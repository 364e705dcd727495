/*
 * List adapter for document folders that either opens or selects a folder on tap. convert fills
 * each row and attaches a click handler. After ClickGuard filters rapid taps, the handler either
 * flips the folder's checked flag and redraws only that row's mark (edit mode) or reports the
 * folder through GroupCallback. Bulk selection walks mData and fires selectedStatusChange once.
 * setEditMode does not refresh rows, so the caller has to notify the adapter for the marks to
 * appear or hide.
 */
package com.smart.scan.homepage.document.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.smart.scan.R;

import app.scanresult.DocumentGroup;
import util.ClickGuard;

/**
 * Folder rows of the documents tab (homework edition): icon, name and count; a tap opens the folder, and in
 * edit mode it toggles the folder's selection instead.
 */
public class DocumentGroupAdapter extends BaseQuickAdapter<DocumentGroup, BaseViewHolder> {

    public interface GroupCallback {
        void onItemClicked(@NonNull DocumentGroup entity);

        void selectedStatusChange();
    }

    /**
     * Optional: every use checks it for null, so without it a tap outside edit mode does nothing.
     */
    public GroupCallback groupCallback;
    /**
     * Read both when a row is bound and when it is tapped, so a row bound before a change already
     * acts by the new mode on tap.
     */
    public boolean editMode = false;

    public DocumentGroupAdapter() {
        super(R.layout.layout_item_document_group);
    }

    public void setGroupCallback(GroupCallback groupCallback) {
        this.groupCallback = groupCallback;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Stops at the first checked folder; false when data is null or empty.
     */
    public boolean hasSelected() {
        if (mData != null) {
            for (DocumentGroup group : mData) {
                if (group != null && group.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike selectAll, this also redraws every row; after selectAll the marks update only once
     * the caller notifies the adapter.
     */
    public void clearSelection() {
        setSelection(false);
        notifyDataSetChanged();
    }

    public void selectAll() {
        setSelection(true);
    }

    /**
     * Null entries are skipped; the callback fires once after the whole pass, even when there is
     * no data.
     */
    private void setSelection(boolean selected) {
        if (mData != null) {
            for (DocumentGroup group : mData) {
                if (group != null) group.setSelected(selected);
            }
        }
        if (groupCallback != null) {
            groupCallback.selectedStatusChange();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentGroup item) {
        if (helper == null || item == null) {
            return;
        }
        helper.setImageResource(R.id.iv_icon, item.getIconResId());
        helper.setText(R.id.tv_title, item.getGroupName());
        helper.setText(R.id.tv_count, String.valueOf(item.getTotal()));
        // GONE outside edit mode so the mark takes no space; it is set on every bind because rows
        // are recycled.
        helper.getView(R.id.rb_select).setVisibility(editMode ? View.VISIBLE : View.GONE);
        helper.setImageResource(R.id.rb_select, item.isChecked() ? R.drawable.icon_select : R.drawable.icon_un_select);
        // The listener captures this item and is replaced on each bind, so a recycled row always
        // acts on the folder it now shows.
        helper.itemView.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (editMode) {
                item.setSelected(!item.isChecked());
                // Only this row's image is updated, so a single toggle needs no rebind of the
                // list.
                helper.setImageResource(R.id.rb_select, item.isChecked() ? R.drawable.icon_select : R.drawable.icon_un_select);
                if (groupCallback != null) groupCallback.selectedStatusChange();
            } else if (groupCallback != null) {
                groupCallback.onItemClicked(item);
            }
        });
    }
}
