package com.cc.zxy.ui.activity.webview.transto;

/**
 * 语音转文字的结果回调
 */
public interface WordCallBack {

    /**
     * 最新识别出的一段文字
     */
    void currentWord(CharSequence text);

    /**
     * 一次识别结束后的全部文字
     */
    void allWord(CharSequence text);

    /**
     * 到目前为止识别出的文字(随说话不断更新)
     */
    void forNowWord(CharSequence text);
}
