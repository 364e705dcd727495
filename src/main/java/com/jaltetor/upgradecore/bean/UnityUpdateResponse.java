/*
 * The server's update offer as a Serializable bean that can pass between the SDK's parts in Intent
 * extras; DialogAppInstallForUpdateActivity reads it from "unityUpdateResponse". From outside,
 * only the two local flags can be written.
 */
package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * The upgrade server's offer (the "data" object of the check answer; JSON names are the field
 * names), plus two local flags: tagApkReady and fromManualCheck.
 */
public class UnityUpdateResponse implements Serializable {
    private String packname;
    private String version;
    /**
     * Keep these snake-case names, and getters such as getUser_version, as they are, because each
     * JSON key of the answer is bound to the field of the same name.
     */
    private String user_version;
    private String updatelog;
    private String downurl;
    private String filesize;
    private String md5;
    private String new_channel;
    private int is_force;
    private int can_ignore;
    private int networkUpdateMethod;
    /**
     * A value of 1 hands the dialog's clicks to the host's IUpgradeDialogClickCallback.
     */
    private int is_download_return;
    private String diff_downurl;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    /**
     * The patch size is numeric while filesize is text; a key missing from the JSON leaves numbers
     * at 0 and strings at null.
     */
    private long diff_filesize;
    private int diff_g_ceil;
    private String popup_background;
    private String popup_version_color;
    private String popup_control_color;
    private String popup_control_text_color;
    private String popup_progress_bar_color;
    /**
     * The server does not send these flags. They stay false until the SDK sets them, and because
     * they are not transient they are serialized with the rest.
     */
    private boolean tagApkReady;
    private boolean fromManualCheck;

    public String getPackname() { return packname; }
    public String getVersion() { return version; }
    public String getUser_version() { return user_version; }
    public String getUpdatelog() { return updatelog; }
    public String getDownurl() { return downurl; }
    public String getFilesize() { return filesize; }
    public String getMd5() { return md5; }
    public String getNew_channel() { return new_channel; }
    public int getIs_force() { return is_force; }
    public int getCan_ignore() { return can_ignore; }
    public int getNetworkUpdateMethod() { return networkUpdateMethod; }
    public int getIs_download_return() { return is_download_return; }
    public String getDiff_downurl() { return diff_downurl; }
    public String getDiff_file_md5() { return diff_file_md5; }
    public String getDiff_check_merge_md5() { return diff_check_merge_md5; }
    public long getDiff_filesize() { return diff_filesize; }
    public int getDiff_g_ceil() { return diff_g_ceil; }
    public String getPopup_background() { return popup_background; }
    public String getPopup_version_color() { return popup_version_color; }
    public String getPopup_control_color() { return popup_control_color; }
    public String getPopup_control_text_color() { return popup_control_text_color; }
    public String getPopup_progress_bar_color() { return popup_progress_bar_color; }
    public boolean isTagApkReady() { return tagApkReady; }
    public void setTagApkReady(boolean tagApkReady) { this.tagApkReady = tagApkReady; }
    public boolean isFromManualCheck() { return fromManualCheck; }
    public void setFromManualCheck(boolean fromManualCheck) { this.fromManualCheck = fromManualCheck; }
}
