/*
 * Holds a divider line row. bind does nothing because the row shows no data.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * @desc : 线条
 */
public class LineViewHolder extends IViewHolder {
    public LineViewHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void bind(Object data) {

    }
}
