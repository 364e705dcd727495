/*
 * Displays a section title row by setting its text view from a String item. Any other data type is
 * ignored and the old text stays.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smart.scan.R;

/**
 * @desc : 标题
 */
public class TitleViewHolder extends IViewHolder {
    public TextView titleView;
    public TitleViewHolder(@NonNull View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Object data) {
        if (!(data instanceof String)) {
            return;
        }
        String title = (String) data;
        titleView.setText(title);
    }
}
