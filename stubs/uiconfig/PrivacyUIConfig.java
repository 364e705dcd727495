// Stand-in for the galdetix permission SDK (in-house, not served): the privacy dialog's settings as the app
// fills them; the SDK dialogs read the same object as PrivacyUiStyle.
package uiconfig;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;

import java.util.ArrayList;

import o00ooo00.PrivacyUiStyle;
import request.PolicyItem;

public class PrivacyUIConfig extends PrivacyUiStyle {
    public PmsPrivacyDialog dialog;
    public boolean showDisclaimer;
    public ArrayList<PolicyItem> permissionItems;
    public int paddingLeft;
    public int paddingTop;
}
