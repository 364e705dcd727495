/*
 * Exposes the settings screen's views. These are the app name, version, filing number and three
 * algorithm labels, the rows behind them, the account-center row, the log-out row and the title
 * bar. create has mapBindings gather the thirteen ids in VIEWS_WITH_IDS into a fourteen-slot
 * array. The constructor casts each slot, clears the root's tag, records this binding on the root
 * and requests a first rebind. inflate without a parent returns an unattached binding, while bind
 * wraps an existing root using the default component.
 */
package com.smart.scan.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lib.base.ui.widget.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.smart.scan.R;

/** Binding of res/layout/activity_setting.xml, written by hand as the data binding compiler would generate it. */
public class ActivitySettingBinding extends ViewDataBinding {
    /**
     * Values run from 1 to 13 and must match the indices the constructor reads; the 14 in create
     * is the largest index plus one.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_app_name, 1);
        VIEWS_WITH_IDS.put(R.id.tv_version, 2);
        VIEWS_WITH_IDS.put(R.id.tv_filing_no, 3);
        VIEWS_WITH_IDS.put(R.id.tv_algo_text, 4);
        VIEWS_WITH_IDS.put(R.id.tv_algo_image, 5);
        VIEWS_WITH_IDS.put(R.id.tv_algo_audio, 6);
        VIEWS_WITH_IDS.put(R.id.rl_filing, 7);
        VIEWS_WITH_IDS.put(R.id.rl_algo_filing, 8);
        VIEWS_WITH_IDS.put(R.id.rl_algo_image, 9);
        VIEWS_WITH_IDS.put(R.id.rl_algo_audio, 10);
        VIEWS_WITH_IDS.put(R.id.rl_account_center, 11);
        VIEWS_WITH_IDS.put(R.id.ll_login_out, 12);
        VIEWS_WITH_IDS.put(R.id.title_bar, 13);
    }

    @NonNull public final TextView tvAppName;
    @NonNull public final TextView tvVersion;
    @NonNull public final TextView tvFilingNo;
    @NonNull public final TextView tvAlgoText;
    @NonNull public final TextView tvAlgoImage;
    @NonNull public final TextView tvAlgoAudio;
    /**
     * The row fields are typed only as View, so changing a row's container type in the layout
     * needs no change here.
     */
    @NonNull public final View rlFiling;
    @NonNull public final View rlAlgoFiling;
    @NonNull public final View rlAlgoImage;
    @NonNull public final View rlAlgoAudio;
    @NonNull public final View rlAccountCenter;
    @NonNull public final View llLoginOut;
    @NonNull public final TitleBar titleBar;

    private ActivitySettingBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        tvAppName = (TextView) views[1];
        tvVersion = (TextView) views[2];
        tvFilingNo = (TextView) views[3];
        tvAlgoText = (TextView) views[4];
        tvAlgoImage = (TextView) views[5];
        tvAlgoAudio = (TextView) views[6];
        rlFiling = (View) views[7];
        rlAlgoFiling = (View) views[8];
        rlAlgoImage = (View) views[9];
        rlAlgoAudio = (View) views[10];
        rlAccountCenter = (View) views[11];
        llLoginOut = (View) views[12];
        titleBar = (TitleBar) views[13];
        // Clears whatever tag the layout gave the root before setRootTag records this binding on
        // it.
        root.setTag(null);
        setRootTag(root);
        // Queues a rebind pass; with no expressions, executeBindings does nothing when it runs.
        invalidateAll();
    }

    /** Called by the mapper. */
    public static ActivitySettingBinding create(DataBindingComponent component, View root) {
        return new ActivitySettingBinding(component, root, mapBindings(component, root, 14, null, VIEWS_WITH_IDS));
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_setting, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_setting, parent, attach);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View view) {
        return create(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
