// Stand-in for the galdetix epermission SDK (in-house, not served): the executor a listener gets when it takes over a request.
package com.galdetix.epermission.callback;

public interface PermissionExecutor {
    void execute();

    void cancel();
}
