// Stand-in for the galdetix permission SDK (in-house, not served): a permission listed in the privacy dialog.
package request;

import android.graphics.drawable.Drawable;

public class PolicyItem {
    public String name;
    public String description;
    public Drawable icon;
}
