// Stand-in for android.support.v4.app.ActivityOptionsCompat (old support library, not in this build): ARouter's
// Postcard.withOptionsCompat only reads toBundle(); this wraps the AndroidX ActivityOptionsCompat.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    private final androidx.core.app.ActivityOptionsCompat options;

    public ActivityOptionsCompat(androidx.core.app.ActivityOptionsCompat options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return options.toBundle();
    }
}
