/* Stand-in for the Huawei HMF Tasks listener interface of the same name (com.huawei.hmf:tasks, not served),
 * typed on the project's tasks.core.Task. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
