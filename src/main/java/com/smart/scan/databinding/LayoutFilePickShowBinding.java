package com.smart.scan.databinding;

import android.view.View;
import android.widget.TextView;

import com.smart.scan.R;

/** Binding of the included layout layout_file_pick_show (hand-written as the data-binding compiler would generate it). */
public class LayoutFilePickShowBinding {
    private final View root;
    public final TextView btnRepick;
    public final TextView btnConvert;

    private LayoutFilePickShowBinding(View root) {
        this.root = root;
        btnRepick = root.findViewById(R.id.btn_repick);
        btnConvert = root.findViewById(R.id.btn_convert);
    }

    public static LayoutFilePickShowBinding bind(View root) {
        return new LayoutFilePickShowBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
