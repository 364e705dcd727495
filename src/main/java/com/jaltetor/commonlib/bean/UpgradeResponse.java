/*
 * A flat, immutable copy of an update offer as the host receives it in the dialog-click and check
 * callbacks; being Serializable, it can travel in an Intent or Bundle.
 */
package com.jaltetor.commonlib.bean;

import java.io.Serializable;

/**
 * The update offer as handed to the host's click and check callbacks.
 */
public class UpgradeResponse implements Serializable {
    public final boolean forced;
    public final String packname;
    public final String updatelog;
    public final String version;
    public final String userVersion;
    public final String downurl;
    public final String filesize;
    public final String newChannel;

    /**
     * Takes every value in field order and checks none, so null strings pass through as given.
     */
    public UpgradeResponse(boolean forced, String packname, String updatelog, String version, String userVersion,
                           String downurl, String filesize, String newChannel) {
        this.forced = forced;
        this.packname = packname;
        this.updatelog = updatelog;
        this.version = version;
        this.userVersion = userVersion;
        this.downurl = downurl;
        this.filesize = filesize;
        this.newChannel = newChannel;
    }
}
