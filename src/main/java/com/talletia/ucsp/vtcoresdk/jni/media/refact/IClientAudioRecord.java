package com.talletia.ucsp.vtcoresdk.jni.media.refact;

/**
 * 客户端音频录制器接口
 */
public interface IClientAudioRecord {
    /**
     * @return 返回录音器的错误码
     */
    int getRecordErrorCode();

    /**
     * @return 返回录音器的错误信息
     */
    String getRecordErrorDescription();

    /**
     * @return 返回录音器是否可用
     */
    boolean isRecordAvailable();

    /**
     * @return 返回录音器是否正在录音
     */
    boolean isRecording();

    /**
     * 释放录音器的所有资源，录音线程也会被强制结束
     */
    void release();

    /**
     * 通知录音器参数修改，需要重置内部录音器
     */
    boolean resetRecordParams(RecordParams recordParams);

    /**
     * @return 开始录制
     */
    boolean start();

    /**
     * 停止录制
     */
    void stop();
}
