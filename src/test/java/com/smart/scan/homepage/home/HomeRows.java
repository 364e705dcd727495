/*
 * Holds static helpers for the UI tests. layout forces one measure and layout pass at 1080 by 6000
 * pixels so that lists bind many rows without a real screen. texts and withText walk the view tree
 * depth first, parents before children. tap turns a text into a click on its nearest clickable
 * ancestor. forgetLastClick resets ClickGuard's static field by reflection before a test clicks
 * anything.
 */
package com.smart.scan.homepage.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: lays a list out on a tall screen and finds its rows' texts. */
public final class HomeRows {
    private HomeRows() {
    }

    /**
     * Both specs are EXACTLY, so the root is sized 1080 x 6000 whatever its layout params say. The
     * tall height lets a RecyclerView create holders for many rows in one pass.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /**
     * Any TextView subclass counts. Only the view's own visibility is checked, so a visible
     * TextView inside a GONE parent is still listed.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static TextView withText(View view, String text) {
        // contentEquals compares characters, so a styled text matches too. The first match in
        // depth-first order wins, even if that view is hidden.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the clickable row or tile that holds the text. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        // If the text is not found, view starts out null and the AssertionError below reports it.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) throw new AssertionError("nothing tappable shows " + text);
        view.performClick();
    }

    /** ClickGuard keeps its last click across tests; each test starts with none. */
    public static void forgetLastClick() throws ReflectiveOperationException {
        Field last = util.ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Passing null as the target works only because lastClickTime is a static long field.
        last.setLong(null, -1L);
    }
}
