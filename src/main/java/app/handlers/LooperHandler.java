package app.handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the looper it is given; MainThreadExecutor posts through it.
 */
public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
