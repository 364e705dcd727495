/*
 * Shows a single-choice dialog of the two units, with the one MeasureUnitStore now reports already
 * selected. A pick writes the chosen unit code to a system property, closes the dialog, then calls
 * the ClickListener with this dialog. create and setClickListener chain before show.
 */
package com.lib.hwar;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.hwar.layerrender.MeasureUnitStore;

import arutil.SystemPropertyHelper;

/**
 * Choice of the measuring unit, metric or imperial. The choice is stored; the listener then refreshes the screen.
 */
public class MeasureUnitDialog {
    public interface ClickListener {
        void onUnitClicked(MeasureUnitDialog dialog);
    }

    public final Activity activity;
    public ClickListener clickListener;
    public AlertDialog dialog;

    public MeasureUnitDialog(Activity activity) {
        this.activity = activity;
    }

    public static MeasureUnitDialog create(Activity activity) {
        return new MeasureUnitDialog(activity);
    }

    public MeasureUnitDialog setClickListener(ClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void show() {
        String[] units = {activity.getString(R.string.hwar_unit_metric), activity.getString(R.string.hwar_unit_imperial)};
        // Index 1 is imperial, matching the order of units above; any stored unit other than
        // UNIT_IMPERIAL preselects metric.
        int checked = MeasureUnitStore.UNIT_IMPERIAL.equals(MeasureUnitStore.getUnit()) ? 1 : 0;
        dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.hwar_unit_title)
            .setSingleChoiceItems(units, checked, (d, which) -> {
                // which is the clicked index in units, so 1 stores UNIT_IMPERIAL and 0 stores
                // UNIT_METRIC.
                SystemPropertyHelper.putString("persist_never_restore_unit_value",
                    which == 1 ? MeasureUnitStore.UNIT_IMPERIAL : MeasureUnitStore.UNIT_METRIC);
                d.dismiss();
                // The listener is read at click time, so with none set the choice is still written
                // but nobody is told.
                if (clickListener != null) {
                    clickListener.onUnitClicked(this);
                }
            })
            .show();
    }
}
