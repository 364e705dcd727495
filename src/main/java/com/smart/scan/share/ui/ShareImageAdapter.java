/*
 * Keeps a set of selected indexes beside its own copy of the image paths. Rows read the set when
 * they are bound. Every change to the set calls notifyListener with the count and the selected
 * paths in list order: construction, a tap, selectAll and unselectAll. getSelectedImages and
 * hasSelection let the share sheet read the choice at any time.
 */
package com.smart.scan.share.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import imageloader.ImageLoadUtils;
import util.DisplayUtils;

/**
 * The images of the share sheet in a row: a tap selects or deselects one (a selected image is drawn opaque, the others
 * faded); the first image starts selected. Each change reports the selected count to the listener.
 */
public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ImageHolder> {

    public interface OnSelectChangedListener {
        void onSelectChanged(int selectedCount, List imageList);
    }

    private final FragmentActivity activity;
    private final List<String> images = new ArrayList<>();
    /**
     * Holds positions in images, not paths, so two equal paths can be picked separately.
     * LinkedHashSet keeps membership tests cheap.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private final OnSelectChangedListener listener;

    public ShareImageAdapter(FragmentActivity activity, List<String> imgs, OnSelectChangedListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (imgs != null) {
            images.addAll(imgs);
        }
        if (!images.isEmpty()) {
            selected.add(0);
        }
        // The listener hears the initial state from inside the constructor. The count is 1 for a
        // non-empty list and 0 for an empty one.
        notifyListener();
    }

    public List<String> getSelectedImages() {
        List<String> list = new ArrayList<>();
        // Walks images in list order rather than the set's insertion order. Tapping index 3 and
        // then index 1 yields images[1] before images[3].
        for (int i = 0; i < images.size(); i++) {
            if (selected.contains(i)) {
                list.add(images.get(i));
            }
        }
        return list;
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public void selectAll() {
        for (int i = 0; i < images.size(); i++) {
            selected.add(i);
        }
        // Rebinds every row, since any row may have changed its selected state.
        notifyDataSetChanged();
        notifyListener();
    }

    public void unselectAll() {
        // Rebinds every row after clearing, and the listener then hears a count of 0.
        selected.clear();
        notifyDataSetChanged();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSelectChanged(selected.size(), getSelectedImages());
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(activity);
        int size = DisplayUtils.dp2px(80);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.rightMargin = DisplayUtils.dp2px(8);
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        ImageLoadUtils.loadImage(activity, view, images.get(position), 0, false);
        boolean isSelected = selected.contains(position);
        view.setSelected(isSelected);
        view.setAlpha(isSelected ? 1f : 0.4f);
        view.setOnClickListener(v -> {
            // Reads the current adapter position at tap time. A row that is being removed reports
            // NO_POSITION and is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // remove returns false when the index was not selected. One call therefore both tests
            // and deselects, and only an unselected index gets added.
            if (!selected.remove(pos)) {
                selected.add(pos);
            }
            notifyItemChanged(pos);
            // The listener hears every toggle, including one that leaves nothing selected.
            notifyListener();
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
