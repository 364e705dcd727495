/*
 * Inflates its own layout into itself, takes the starting title from the android:text attribute on
 * its XML tag, and wires the back icon. A listener from setOnBackClickListener replaces the
 * default back action; without one, the click finishes the Activity found by unwrapping the view's
 * context. The title can also be changed at run time and made clickable.
 */
package com.lib.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.scan.R;

/**
 * Page title bar: a back button (finishes the page unless a back listener is set) and a centred
 * title.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView backView;
    private final TextView titleView;
    private View.OnClickListener backListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true puts the layout's children straight under this RelativeLayout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        backView = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_title_text);
        // the title the layout gives (android:text)
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        // getText(0) is null when the tag has no android:text, which leaves the title empty.
        titleView.setText(a.getText(0));
        // The TypedArray is read before it is recycled, because a recycled array goes back to a
        // shared pool.
        a.recycle();
        backView.setOnClickListener(v -> {
            // The listener field is read at click time, so a listener set or changed after
            // construction still takes effect.
            if (backListener != null) {
                backListener.onClick(v);
                return;
            }
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setOnBackClickListener(@Nullable View.OnClickListener listener) {
        backListener = listener;
    }

    public void setOnTitleClickListener(@Nullable View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    @Nullable
    private static Activity findActivity(Context context) {
        // A context wrapped one or more times, such as a theme wrapper, holds the Activity deeper
        // in the chain, so each base context is unwrapped in turn. An application context, or a
        // chain with no Activity, gives null, and the click then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
