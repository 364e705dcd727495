/*
 * setItems builds one equal-width TextView per tab and keeps the tab object as that view's tag.
 * setSelectedItemView(String) later reads those tags to find the tab's index, and
 * setSelectedItemView(int) recolours every child. A click only reports the tab type and index to
 * the listener, so the caller decides whether to select the tab.
 */
package com.smart.scan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pager.FragmentPageList;
import tab.AppPlatform;

/** The main screen's bottom bar: one item per tab (tagged with its AppPlatform), the selected one highlighted. */
public class HomeBottomView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(String tabType, View view, int position);
    }

    private static final int COLOR_SELECTED = 0xFF3097FD;
    private static final int COLOR_NORMAL = 0xFF666666;

    private OnItemClickListener listener;

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(FragmentPageList<AppPlatform> tabs) {
        removeAllViews();
        // Each call rebuilds the bar from scratch, so any earlier selection is lost until
        // setSelectedItemView runs again.
        for (int i = 0; i < tabs.size(); i++) {
            AppPlatform tab = tabs.getItem(i);
            TextView item = new TextView(getContext());
            item.setText(tab.getTitle());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(COLOR_NORMAL);
            // setSelectedItemView(String) casts every child's tag to AppPlatform, so children must
            // come only from this method.
            item.setTag(tab);
            // The index is copied into a final local so that each click lambda keeps its own
            // position.
            final int position = i;
            item.setOnClickListener(v -> {
                // The listener is read at click time, so a listener set after setItems still
                // receives clicks.
                if (listener != null) {
                    listener.onItemClick(tab.getTabType(), v, position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly: with four tabs, each item gets a
            // quarter of the width.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the first child whose tab type matches; an unknown tab type changes nothing.
     */
    public void setSelectedItemView(String tabType) {
        for (int i = 0; i < getChildCount(); i++) {
            if (TextUtils.equals(((AppPlatform) getChildAt(i).getTag()).getTabType(), tabType)) {
                setSelectedItemView(i);
                return;
            }
        }
    }

    /**
     * Every child is reset, so at most one stays selected; a position out of range leaves none
     * selected.
     */
    public void setSelectedItemView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setSelected(i == position);
            ((TextView) item).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
