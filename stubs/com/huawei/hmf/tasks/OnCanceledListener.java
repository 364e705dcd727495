// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks, not served by any registry): listener interface typed on the
// project's own tasks.core.Task.
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
