/*
 * Gathers the host's upgrade settings through setters that return this, so one chained expression
 * can build a config. Nothing here checks or fills in values: unset strings stay null, the
 * interval stays 0 and the switch stays false until the SDK reads them through the getters.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.ImageLoader;

/**
 * The host's settings for the upgrade SDK: where to check, the dialog, and how often automatic
 * checks may run.
 */
public class UpgradeConfig {
    private String checkUrl;
    private String appKey;
    private String channel;
    private IUpgradeDialogMaker upgradeDialogMaker;
    private long intervalRequestTim;
    private boolean uMengStatisticsSwitch;
    private ImageLoader.CustomLoader imageLoader;

    public String getCheckUrl() { return checkUrl; }
    public UpgradeConfig setCheckUrl(String checkUrl) { this.checkUrl = checkUrl; return this; }
    public String getAppKey() { return appKey; }
    public UpgradeConfig setAppKey(String appKey) { this.appKey = appKey; return this; }
    public String getChannel() { return channel; }
    public IUpgradeDialogMaker getUpgradeDialogMaker() { return upgradeDialogMaker; }
    public UpgradeConfig setUpgradeDialogMaker(IUpgradeDialogMaker maker) { this.upgradeDialogMaker = maker; return this; }
    /** Least time between two automatic checks, in ms. */
    public long getIntervalRequestTim() { return intervalRequestTim; }
    public UpgradeConfig setIntervalRequestTim(long intervalRequestTim) { this.intervalRequestTim = intervalRequestTim; return this; }
    /**
     * StaticsEngine's comment ties this switch to whether upgrade events are reported to the
     * statistics service.
     */
    public boolean isuMengStatisticsSwitch() { return uMengStatisticsSwitch; }
    public ImageLoader.CustomLoader getImageLoader() { return imageLoader; }
}
