// Stand-in for the galdetix permission SDK (in-house, not served): what EPermission.checkAndShowPrivacyDialogIfNeed shows.
package com.galdetix.permissionsdk.bean;

import uiconfig.PrivacyUIConfig;

public class PrivacyConfig {
    public PrivacyUIConfig privacyUIConfig;
    /** The retention dialog shown after "disagree". */
    public PrivacyUIConfig privacyWarningUIConfig;
    public boolean userFromUpdateShow;
    /** Show even when the consent was given before. */
    public boolean forceShow;
}
