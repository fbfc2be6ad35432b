/*
 * Shows a toast reporting whether a Tencent SDK share succeeded, failed or was cancelled, using
 * the context passed at construction.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import core.eamp.cc.base.utils.ToastManager;

public class ShareUiListener implements IUiListener {
    /**
     * Used only to look up the ToastManager instance in each callback.
     */
    private Context mContext;

    public ShareUiListener(Context context) {
        mContext = context;
    }

    @Override
    public void onComplete(Object response) {
        ToastManager.getInstance(mContext).showToast("QQ分享成功！");
    }

    @Override
    public void onError(UiError e) {
        ToastManager.getInstance(mContext).showToast("QQ分享失败！");
    }

    @Override
    public void onCancel() {
        ToastManager.getInstance(mContext).showToast("QQ分享取消！");
    }
}
