// Stand-in for the galdetix permission SDK (in-house, not served): a function switch of the tabbed privacy dialog.
package o00ooOo;

import android.graphics.drawable.Drawable;

public class FunctionInfo {
    public String key;
    public String functionName;
    public String functionDesc;
    public Drawable icon;
    public boolean defaultValue;
}
