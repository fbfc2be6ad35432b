/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms), which no reachable registry serves:
 * receives the result of a PendingResult.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
