// Stand-in for android.support.v4.app.ActivityOptionsCompat (old support library, not in this build): ARouter's
// Postcard.withOptionsCompat reads toBundle(). Nothing in the project makes one; like the support library's base
// class, it carries no options.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    public Bundle toBundle() {
        return null;
    }
}
