/*
 * Request base that holds a handler, the permissions and a rationale listener. Its context comes
 * from the handler, and both setters return this so calls can be chained.
 */
package app.permission.base;

import app.permission.listener.MultiPermissionListener;

public abstract class PermissionRequestBuilder<T extends PermissionHandler> extends PermissionRequest {
    public T handler;
    public MultiPermissionListener rationale;
    public String[] permissions;

    public PermissionRequestBuilder(T handler) {
        // A null handler throws here.
        super(handler.getContext());
        this.handler = handler;
    }

    public PermissionRequestBuilder setRationale(MultiPermissionListener rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequestBuilder setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
}
