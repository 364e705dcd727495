/*
 * Renders a spacer row whose background color and height come from an EmptyBean. Any other data
 * type leaves the row unchanged.
 */
package com.smart.scan.homepage.home.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.smart.scan.R;
import com.smart.scan.homepage.home.ui.bean.EmptyBean;

public class NormalViewHolder extends IViewHolder {
    public LinearLayout root;
    public NormalViewHolder(@NonNull View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.ll_root);
    }

    @Override
    public void bind(Object data) {
        if (data instanceof EmptyBean) {
            root.setBackgroundColor(((EmptyBean) data).color);
            // The height is changed only when the row already has layout params.
            if (root.getLayoutParams() != null) {
                root.getLayoutParams().height = ((EmptyBean) data).h;
            }
        }
    }
}
