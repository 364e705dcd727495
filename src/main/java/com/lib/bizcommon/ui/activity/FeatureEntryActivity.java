package com.lib.bizcommon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.bizcommon.bean.FeatureEntryData;

/**
 * Base of the pages a feature opens (camera, crop, pick, results, health checks). Before the
 * subclass's onCreate goes on, it reads which feature it was opened for: the "featureData" extra
 * (a FeatureEntryData, or its JSON text) or else the route parameters of
 * {@link FeatureEntryData#toOriginMap()}, plus the picked file's "uri".
 *
 * <p>Subclasses read the entry under several names (featureData, featureEntryData, featureEntry,
 * personInfo); all hold the same object.
 */
public class FeatureEntryActivity extends ImmersiveActivity {

    public FeatureEntryData featureData;
    public FeatureEntryData featureEntryData;
    public FeatureEntryData featureEntry;
    public FeatureEntryData personInfo;
    public String featureType;
    /** The feature's name (what the feature checks, e.g. ScanPlatform.isPaperEditTool, go by). */
    public String featureId;
    public String pageTitle;
    /** The picked file's uri ("uri" route parameter), if any. */
    public String imageUri;
    public String fileUriString;

    /** The entry's fields, which a subclass may replace (e.g. from a saved scan result). */
    public String featureCategory;
    public String featureAnswer;
    public String featureName;
    public String featurePath;
    public String featureOcrResult;
    public String featureTabType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        readFeatureEntry(getIntent());
        super.onCreate(savedInstanceState);
    }

    private void readFeatureEntry(Intent intent) {
        FeatureEntryData data = null;
        if (intent != null) {
            Object extra = intent.getExtras() != null ? intent.getExtras().get("featureData") : null;
            if (extra instanceof FeatureEntryData) {
                data = (FeatureEntryData) extra;
            } else if (extra instanceof String && !TextUtils.isEmpty((String) extra)) {
                data = new Gson().fromJson((String) extra, FeatureEntryData.class);
            } else if (intent.hasExtra(FeatureEntryData.KEY_TYPE) || intent.hasExtra(FeatureEntryData.KEY_FEATURE_NAME)) {
                data = new FeatureEntryData(
                        intent.getStringExtra(FeatureEntryData.KEY_GROUP),
                        intent.getStringExtra(FeatureEntryData.KEY_GROUP_NAME),
                        intent.getStringExtra(FeatureEntryData.KEY_FEATURE_NAME),
                        intent.getStringExtra(FeatureEntryData.KEY_TYPE),
                        intent.getStringExtra(FeatureEntryData.KEY_MODEL),
                        intent.getStringExtra(FeatureEntryData.KEY_UNIT),
                        intent.getStringExtra(FeatureEntryData.KEY_STATISTICS_TYPE),
                        intent.getStringExtra(FeatureEntryData.KEY_TAB_TYPE),
                        null);
            }
            imageUri = intent.getStringExtra("uri");
            fileUriString = imageUri;
        }
        featureData = data;
        featureEntryData = data;
        featureEntry = data;
        personInfo = data;
        if (data != null) {
            featureType = data.getType();
            featureId = data.getFeatureName();
            pageTitle = data.getFeatureName();
            featureCategory = data.getGroupType();
            featureAnswer = data.getGroupName();
            featureName = data.getFeatureName();
            featurePath = data.getType();
            featureOcrResult = data.getStatisticsType();
            featureTabType = data.getTabType();
        }
    }

    @Nullable
    public String getEntryTitle() {
        return pageTitle;
    }

    /** The immersion flag of the base under the names these pages use. */
    public boolean getUseDefaultSetup() {
        return immersiveEnabled;
    }

    public void setUseDefaultSetup(boolean value) {
        immersiveEnabled = value;
    }

    public boolean getEnableBaseSetup() {
        return immersiveEnabled;
    }

    public void setEnableBaseSetup(boolean value) {
        immersiveEnabled = value;
    }

    public boolean getPersonLoaded() {
        return immersiveEnabled;
    }

    public void setPersonLoaded(boolean value) {
        immersiveEnabled = value;
    }

    public boolean getCanceled() {
        return immersiveEnabled;
    }

    public void setCanceled(boolean value) {
        immersiveEnabled = value;
    }

    /** The immersion step, for pages that cleared the flag. */
    public void setStatusBarColor() {
        applyImmersive();
    }

    public void setLoading(boolean show) {
        showLoading(show);
    }

    public void setLoadingVisible(boolean show) {
        showLoading(show);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
