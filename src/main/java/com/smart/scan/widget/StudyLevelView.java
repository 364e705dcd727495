/*
 * The selected state alone decides the colours. The constructor and every setSelected call run
 * applyState: selected gives a blue background with white text, unselected a light grey background
 * with dark text.
 */
package com.smart.scan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 掌握程度选项（完全掌握/部分掌握/未掌握）：选中时高亮。
 */
public class StudyLevelView extends AppCompatTextView {
    public StudyLevelView(Context context) {
        this(context, null);
    }

    public StudyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        applyState();
    }

    @Override
    public void setSelected(boolean selected) {
        // super must run first, because applyState reads the new value back through isSelected().
        super.setSelected(selected);
        applyState();
    }

    private void applyState() {
        setBackgroundColor(isSelected() ? Color.parseColor("#FF2F80ED") : Color.parseColor("#FFF2F3F5"));
        setTextColor(isSelected() ? Color.WHITE : Color.parseColor("#FF333333"));
    }
}
