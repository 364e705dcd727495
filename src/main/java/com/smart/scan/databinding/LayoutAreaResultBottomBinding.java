/*
 * Wraps the included bottom bar of the area-result screen, finding the copy and share buttons
 * inside the root passed to bind. ActivityAreaResultBinding builds it from its mapped views. As a
 * plain holder, it keeps only the root and the two lookups.
 */
package com.smart.scan.databinding;

import android.view.View;
import android.widget.TextView;

import com.smart.scan.R;

/** Binding of the included layout layout_area_result_bottom (hand-written as the data-binding compiler would generate it). */
public class LayoutAreaResultBottomBinding {
    private final View root;
    public final TextView copyButton;
    public final TextView shareButton;

    private LayoutAreaResultBottomBinding(View root) {
        this.root = root;
        // Each field is null if its id is missing from this root.
        copyButton = root.findViewById(R.id.copy_button);
        shareButton = root.findViewById(R.id.share_button);
    }

    public static LayoutAreaResultBottomBinding bind(View root) {
        return new LayoutAreaResultBottomBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
