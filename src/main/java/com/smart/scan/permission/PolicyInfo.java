package com.smart.scan.permission;

/**
 * Texts of the first-launch privacy dialog, as PermissionUtil.buildPolicyInfo reads them from resources.
 */
public class PolicyInfo {
    public String title;
    public String text;
    public String replaceHolder;
    public String privacyPolicyText;
    public String userAgreementText;
    public String teenagerText;
    public String privacySummaryText;
    public String privacyPolicyLink;
    public String userAgreementLink;
    public String retentionText;
    public String appNameHolder;
    public String supplementText;
}
