package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * The upgrade server's offer (the "data" object of the check answer; JSON names are the field
 * names), plus two local flags: tagApkReady and fromManualCheck.
 */
public class UnityUpdateResponse implements Serializable {
    private String packname;
    private String version;
    private String user_version;
    private String updatelog;
    private String downurl;
    private String filesize;
    private String md5;
    private String new_channel;
    private int is_force;
    private int can_ignore;
    private int networkUpdateMethod;
    private int is_download_return;
    private String diff_downurl;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    private long diff_filesize;
    private int diff_g_ceil;
    private String popup_background;
    private String popup_version_color;
    private String popup_control_color;
    private String popup_control_text_color;
    private String popup_progress_bar_color;
    private boolean tagApkReady;
    private boolean fromManualCheck;

    public String getPackname() { return packname; }
    public void setPackname(String packname) { this.packname = packname; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUser_version() { return user_version; }
    public void setUser_version(String user_version) { this.user_version = user_version; }
    public String getUpdatelog() { return updatelog; }
    public void setUpdatelog(String updatelog) { this.updatelog = updatelog; }
    public String getDownurl() { return downurl; }
    public void setDownurl(String downurl) { this.downurl = downurl; }
    public String getFilesize() { return filesize; }
    public void setFilesize(String filesize) { this.filesize = filesize; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getNew_channel() { return new_channel; }
    public void setNew_channel(String new_channel) { this.new_channel = new_channel; }
    public int getIs_force() { return is_force; }
    public void setIs_force(int is_force) { this.is_force = is_force; }
    public int getCan_ignore() { return can_ignore; }
    public void setCan_ignore(int can_ignore) { this.can_ignore = can_ignore; }
    public int getNetworkUpdateMethod() { return networkUpdateMethod; }
    public void setNetworkUpdateMethod(int networkUpdateMethod) { this.networkUpdateMethod = networkUpdateMethod; }
    public int getIs_download_return() { return is_download_return; }
    public void setIs_download_return(int is_download_return) { this.is_download_return = is_download_return; }
    public String getDiff_downurl() { return diff_downurl; }
    public void setDiff_downurl(String diff_downurl) { this.diff_downurl = diff_downurl; }
    public String getDiff_file_md5() { return diff_file_md5; }
    public void setDiff_file_md5(String diff_file_md5) { this.diff_file_md5 = diff_file_md5; }
    public String getDiff_check_merge_md5() { return diff_check_merge_md5; }
    public void setDiff_check_merge_md5(String diff_check_merge_md5) { this.diff_check_merge_md5 = diff_check_merge_md5; }
    public long getDiff_filesize() { return diff_filesize; }
    public void setDiff_filesize(long diff_filesize) { this.diff_filesize = diff_filesize; }
    public int getDiff_g_ceil() { return diff_g_ceil; }
    public void setDiff_g_ceil(int diff_g_ceil) { this.diff_g_ceil = diff_g_ceil; }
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
