// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks, not served by any registry): listener interface typed on the
// project's own tasks.core.Task.
package com.huawei.hmf.tasks;

import tasks.core.Task;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
