// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks, not served by any registry): listener interface typed on the
// project's own tasks.core.Task.
package com.huawei.hmf.tasks;

import tasks.core.Task;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
