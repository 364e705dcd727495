package com.smart.scan.permission;

/**
 * Retention and settings texts of one permission group, as PermissionUtil.buildPermissionInfoList fills them.
 */
public class PermissionInfo {
    public int level;
    public String name;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    public String appNameHolder;
}
