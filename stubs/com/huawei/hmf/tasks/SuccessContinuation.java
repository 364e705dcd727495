/* Stand-in for the Huawei HMF Tasks listener interface of the same name (com.huawei.hmf:tasks, not served),
 * typed on the project's tasks.core.Task. */
package com.huawei.hmf.tasks;

import tasks.core.Task;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
