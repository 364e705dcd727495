/*
 * Wraps the included button row of the area-calculation screen, looking up clear, undo, redo and
 * save by id inside the given root. ActivityAreaCalcBinding creates it from its mapped views. It
 * is a plain holder, not a ViewDataBinding, so it has no rebind cycle.
 */
package com.smart.scan.databinding;

import android.view.View;
import android.widget.TextView;

import com.smart.scan.R;

/** Binding of the included layout layout_area_calc_buttons (hand-written as the data-binding compiler would generate it). */
public class LayoutAreaCalcButtonsBinding {
    private final View root;
    public final TextView clear;
    public final TextView undo;
    public final TextView redo;
    public final TextView save;

    private LayoutAreaCalcButtonsBinding(View root) {
        this.root = root;
        // Lookups are scoped to this root, so matching ids elsewhere on the screen are not picked
        // up. A missing id leaves its field null.
        clear = root.findViewById(R.id.clear);
        undo = root.findViewById(R.id.undo);
        redo = root.findViewById(R.id.redo);
        save = root.findViewById(R.id.save);
    }

    public static LayoutAreaCalcButtonsBinding bind(View root) {
        return new LayoutAreaCalcButtonsBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
