// Stand-in for the galdetix permission SDK (in-house, not served): one permission request for
// EPermission.requestPermission, with the retention and settings texts shown on refusal.
package request;

import uiconfig.WarningInfo;

public class PermissionRequest {
    public String[] permissions;
    public boolean requestEnabled;
    public boolean showWarning;
    public WarningInfo retentionInfo;
    public WarningInfo settingInfo;
    public String name;
}
