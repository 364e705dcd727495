/*
 * The rows are plain TextViews built in code, with no layout file. onBindViewHolder sets each
 * row's text, colour and click handler from the language at that position. The highlighted row is
 * matched by name, not by code. It is fixed when the adapter is built, so showing a new choice
 * needs a new adapter.
 */
package com.smart.scan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.homepage.home.bean.Language;

import java.util.List;

import util.DisplayUtils;

/**
 * The rows of the translation language picker: one 48dp row per language, the current one
 * highlighted; a tap reports the row's name and code.
 */
public class TransClassAdapter extends RecyclerView.Adapter<TransClassAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String name, String code);
    }

    private final Context context;
    private final List<Language> languages;
    /**
     * Compared with TextUtils.equals, so a null selectedName highlights only a language whose name
     * is null.
     */
    private final String selectedName;
    private OnItemClickListener listener;

    public TransClassAdapter(Context context, List<Language> languages, String selectedName) {
        this.context = context;
        this.languages = languages;
        this.selectedName = selectedName;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        // The row height is 48dp converted to pixels, and each row fills the list's width.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48)));
        tv.setGravity(Gravity.CENTER);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Language language = languages.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(language.name);
        // The colour is set on every bind, because a recycled row still carries the colour of the
        // language it showed before.
        tv.setTextColor(TextUtils.equals(language.name, selectedName) ? Color.parseColor("#FF2F6BFF") : Color.parseColor("#FF222222"));
        // The handler is replaced on each bind so it reports this row's language; the listener
        // itself is read at tap time.
        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(language.name, language.code);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return languages == null ? 0 : languages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
