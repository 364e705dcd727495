/*
 * Request for one special permission, driven by its checker. start reports a grant at once when
 * the checker says the permission is enabled; otherwise it lets the callback intercept or executes
 * the request. Grants and denials reach the callback through UiThread.post, and dispatchResult has
 * the checker check again and notify.
 */
package app.permission.base;

import app.permission.listener.SinglePermissionListener;

import app.permission.util.UiThread;

public abstract class SpecialPermissionRequest<T extends SpecialPermissionHandler> extends PermissionRequest {
    public T checker;
    public SinglePermissionListener callback;

    public SpecialPermissionRequest(T checker) {
        super(checker.getContext());
        this.checker = checker;
    }

    @Override
    public void onDenied() {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                // The callback may still be null when the posted task runs, because setCallback is
                // optional.
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }

    @Override
    public void start() {
        if (checker.isEnabled()) {
            notifyGranted();
        } else {
            // A true result from interceptRequest skips execute here; with no callback the request
            // always executes.
            if (callback == null || !callback.interceptRequest(context, this)) {
                execute();
            }
        }
    }

    public void notifyGranted() {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        });
    }

    public SpecialPermissionRequest setCallback(SinglePermissionListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dispatchResult(String[] permissions, int[] grantResults) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                // permissions and grantResults are ignored; the checker decides afresh and reports
                // to the same callback.
                checker.request(callback);
            }
        });
    }
}
