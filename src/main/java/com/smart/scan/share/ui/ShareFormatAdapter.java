/*
 * Shows each share-format key as a 44dp text row and keeps a single selected position, which
 * getSelectedKey turns back into a key for the caller. Keys are copied in the iteration order of
 * the given set, so that order decides the row order. A tap moves the selection and redraws only
 * the old and new rows. The selected row is drawn in blue and the others in dark grey.
 */
package com.smart.scan.share.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import util.DisplayUtils;

/**
 * The formats of the share sheet (ShareHelper's KEY_ keys), one row each; exactly one is chosen at a time, the first
 * one at the start.
 */
public class ShareFormatAdapter extends RecyclerView.Adapter<ShareFormatAdapter.FormatHolder> {

    private final FragmentActivity activity;
    private final List<String> keys = new ArrayList<>();
    /**
     * Index into keys, or NO_POSITION when there are no keys.
     */
    private int selectedPosition;

    public ShareFormatAdapter(FragmentActivity activity, Set<String> keys) {
        this.activity = activity;
        if (keys != null) {
            this.keys.addAll(keys);
        }
        // A null or empty set leaves nothing selected, so getSelectedKey then returns null.
        selectedPosition = this.keys.isEmpty() ? RecyclerView.NO_POSITION : 0;
    }

    public String getSelectedKey() {
        return selectedPosition == RecyclerView.NO_POSITION ? null : keys.get(selectedPosition);
    }

    /** The label of one of ShareHelper's KEY_ values. */
    private static int labelOf(String key) {
        switch (key) {
            case "key_pdf":
                return R.string.share_format_pdf;
            case "key_word":
                return R.string.share_format_word;
            case "key_excel":
                return R.string.share_format_excel;
            case "key_ppt":
                return R.string.share_format_ppt;
            case "key_txt":
                return R.string.share_format_txt;
            // Any key not matched above gets the image label.
            default:
                return R.string.share_format_image;
        }
    }

    @NonNull
    @Override
    public FormatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44)));
        view.setGravity(Gravity.CENTER_VERTICAL);
        return new FormatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FormatHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(labelOf(keys.get(position)));
        boolean isSelected = position == selectedPosition;
        view.setSelected(isSelected);
        view.setTextColor(isSelected ? Color.parseColor("#1E6FFF") : Color.parseColor("#333333"));
        view.setOnClickListener(v -> {
            // The position is read when the tap happens, not taken from the bind call. The row may
            // have moved since it was bound.
            int pos = holder.getBindingAdapterPosition();
            // Tapping the row that is already selected, or a row no longer in the adapter, changes
            // nothing.
            if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) {
                return;
            }
            int old = selectedPosition;
            selectedPosition = pos;
            // Only the two affected rows are rebound. Moving the selection from 0 to 2 redraws
            // rows 0 and 2, and the old row is skipped when nothing was selected before.
            if (old != RecyclerView.NO_POSITION) {
                notifyItemChanged(old);
            }
            notifyItemChanged(pos);
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    static class FormatHolder extends RecyclerView.ViewHolder {
        FormatHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
