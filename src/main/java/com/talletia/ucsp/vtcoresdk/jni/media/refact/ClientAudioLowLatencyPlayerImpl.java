/*
 * Implements IClientAudioPlayer by handing all playback to the OboeManager singleton. Construction
 * and resetPlayerParams pass the params to OboeManager.initPlayer, start and stop map to startPlay
 * and stopPlay, and release does the same as stop. It always reports error code 0 with an empty
 * description.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

public class ClientAudioLowLatencyPlayerImpl implements IClientAudioPlayer {
    private static final String TAG = "ClientAudioLowLatencyPlayerImpl, ";
    private PlayerParams mPlayerParams;

    public ClientAudioLowLatencyPlayerImpl(PlayerParams playerParams) {
        initPlayer(playerParams);
    }

    private boolean initPlayer(PlayerParams playerParams) {
        mPlayerParams = PlayerParams.obtain(playerParams);
        OboeManager.getInstance().initPlayer(playerParams);
        return true;
    }

    @Override
    public int getPlayerErrorCode() {
        return 0;
    }

    @Override
    public String getPlayerErrorDescription() {
        return "";
    }

    @Override
    public boolean isPlaying() {
        return OboeManager.getInstance().isPlaying();
    }

    @Override
    public void release() {
        OboeManager.getInstance().stopPlay();
    }

    @Override
    public boolean resetPlayerParams(PlayerParams playerParams) {
        return  initPlayer(playerParams);
    }

    @Override
    public boolean start() {
        return OboeManager.getInstance().startPlay();
    }

    @Override
    public void stop() {
        OboeManager.getInstance().stopPlay();
    }

    @Override
    public int writeAudioData(byte[] audioData, int sizeInBytes) {
        // Returning the full length makes every write count as complete to the caller.
        return sizeInBytes; // 数据不在此处写入，直接返回传入长度
    }
}
