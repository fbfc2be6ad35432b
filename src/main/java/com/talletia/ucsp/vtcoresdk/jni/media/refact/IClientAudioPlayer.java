package com.talletia.ucsp.vtcoresdk.jni.media.refact;

/**
 * 客户端音频播放器接口
 */
public interface IClientAudioPlayer {
    /**
     * @return true 启动音频播放成功
     * false，启动音频播放失败
     */
    boolean start();

    /**
     * 停止音频播放
     */
    void stop();

    /**
     * @param data 写入播放器要播放的音频数据
     * @param size 音频数据的长度
     * @return 返回写入的字节数
     */
    int writeAudioData(byte[] data, int size);

    /**
     * @return true 音频播放器正在播放
     * false，音频播放器没有播放
     */
    boolean isPlaying();

    /**
     * 通知播放器参数修改，需要重置内部播放器
     */
    boolean resetPlayerParams(PlayerParams playerParams);

    /**
     * @return 播放器错误码
     */
    int getPlayerErrorCode();

    /**
     * @return 错误详细通知
     */
    String getPlayerErrorDescription();

    /**
     * 释放音频播放器资源
     */
    void release();
}
