package com.cc.zxy.listener;

public interface OnPermissionResultListener {
    /**
     * Takes no arguments, so implementers receive no details about the permission outcome.
     */
    void onResult();
}
