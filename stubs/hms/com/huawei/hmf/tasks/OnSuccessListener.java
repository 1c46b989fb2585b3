// Stand-in for HMS Core's task API (not served by any registry here): only the members this app calls.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
