// Stand-in for the galdetix permission SDK (in-house, not served): texts of the retention / settings dialogs
// shown when a permission is refused; dialog is the app's own retention dialog.
package uiconfig;

import android.graphics.drawable.Drawable;

import o00ooOoo.BaseDialog;

public class WarningInfo {
    public String title;
    public String subTitle;
    public String content;
    public Drawable background;
    public BaseDialog dialog;
}
