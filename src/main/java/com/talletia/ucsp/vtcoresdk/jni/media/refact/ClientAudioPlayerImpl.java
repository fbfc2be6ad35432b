/*
 * Plays PCM through an AudioTrack built from PlayerParams, keeping an error code and description
 * from the latest init attempt. Lifecycle calls such as start, stop, release and resetPlayerParams
 * first set pausePlaying and then take mPlayLock, so writeAudioData returns -1 at once instead of
 * blocking behind them. Successful start and unchanged-params reset clear the flag; release and
 * stop leave it set, so writes fail until the next start.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioTrack;
import android.os.Build;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioPlayerImpl implements IClientAudioPlayer{

    private static final String TAG = "ClientAudioPlayerImpl, ";
    /**
     * Guards initPlayer; it is entered both from the constructor and from inside mPlayLock in
     * start and resetPlayerParams.
     */
    private final Object mInitLock = new Object();
    private final Object mPlayLock = new Object();
    /**
     * Checked without the lock at the top of writeAudioData, so a write can bail out before
     * contending for mPlayLock.
     */
    private volatile boolean pausePlaying;
    private PlayerParams mPlayerParams;
    private AudioTrack mAudioTrack;
    private volatile boolean isPlaying;
    private int initPlayerErrorCode = 0;
    private String initPlayerErrorDescription = "";

    public ClientAudioPlayerImpl(PlayerParams playerParams) {
        mPlayerParams = PlayerParams.obtain(playerParams);
        initPlayer(playerParams);
    }

    /**
     * Sizes the buffer as the larger of the platform minimum and one play interval, then builds
     * the track; each failure sets its own code (50, 71 or 84) and description and returns false,
     * while success resets the code to 0.
     */
    private boolean initPlayer(PlayerParams playerParams) {
        synchronized (mInitLock) {
            LoggerNative.info(TAG + "initPlayer() start");
            int playBufferSize = AudioTrack.getMinBufferSize(playerParams.sampleRateInHz,
                    playerParams.channelConfig, playerParams.audioFormat);
            // Below API 24 only a positive minimum is multiplied by 4, for example 1024 becomes
            // 4096; negative error values are left alone for the check below.
            if (Build.VERSION.SDK_INT < 24 && playBufferSize > 0) {
                playBufferSize *= 4;
            }
            if (playBufferSize == AudioTrack.ERROR_BAD_VALUE ||
                    playBufferSize == AudioTrack.ERROR) {
                LoggerNative.info(TAG + "initPlayer, getMinBufferSize error " + playBufferSize);
                LoggerNative.info(TAG + "initPlayer, getMinBufferSize error " +
                        "playerParams = " + playerParams.toString());
                initPlayerErrorCode = 50;
                initPlayerErrorDescription = "ClientAudioPlayerImpl initPlayer() playBufferSize = " +
                        playBufferSize + " " + "playerParams[" + playerParams.toString() + "]";
                return false;
            }

            // Samples per play interval, doubled: at 16000 Hz and 20 ms this gives 16000 × 20 /
            // 1000 = 320, times 2 = 640; with a minimum of 1280 the buffer stays 1280.
            int expectPlayLength = (playerParams.sampleRateInHz *
                    playerParams.playIntervalTimeMills / 1000) * 2;
            LoggerNative.info(TAG + "initPlayer(), expectPlayLength = " + expectPlayLength +
                    ", minBufferSize = " + playBufferSize);
            playBufferSize = playBufferSize < expectPlayLength ? expectPlayLength : playBufferSize;

            try {
                mAudioTrack = new AudioTrack(playerParams.streamType,
                        playerParams.sampleRateInHz, playerParams.channelConfig,
                        playerParams.audioFormat, playBufferSize, playerParams.playerMode);
            } catch (IllegalArgumentException e) {
                LoggerNative.info(TAG + "initPlayer(), new AudioRecord " +
                        "IllegalArgumentException e =" + e);
                initPlayerErrorCode = 71;
                initPlayerErrorDescription = "ClientAudioPlayerImpl initPlayer(), new AudioRecord " +
                        "IllegalArgumentException e =" + e
                        + " playerParams[" + playerParams + "]";
                return false;
            }
            // A track built without throwing can still be uninitialized; it is released and nulled
            // so start sees a null track and retries init.
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "initPlayer(), new AudioRecord error!");
                initPlayerErrorCode = 84;
                initPlayerErrorDescription = "ClientAudioPlayerImpl new AudioRecord error " +
                        "[AudioTrack State = " + mAudioTrack.getState() + "]";
                mAudioTrack.release();
                mAudioTrack = null;
                return false;
            }
            initPlayerErrorCode = 0;
            initPlayerErrorDescription = "";
            LoggerNative.info(TAG + "initPlayer() success");
            return true;
        }
    }

    @Override
    public int getPlayerErrorCode() {
        return initPlayerErrorCode;
    }

    @Override
    public String getPlayerErrorDescription() {
        return initPlayerErrorDescription;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void release() {
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "release()");
            isPlaying = false;
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    /**
     * If PlayerParams.equals reports the same params and the track is initialized, the track is
     * kept and writes are re-enabled; otherwise playback is marked stopped, the old track released
     * and a new one built from the new params.
     */
    @Override
    public boolean resetPlayerParams(PlayerParams playerParams) {
        pausePlaying = true;
        synchronized (mPlayLock) {
            if (mPlayerParams.equals(playerParams) && mAudioTrack != null &&
                    mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "resetPlayerParams(), do not need to resetPlayerParams");
                pausePlaying = false;
                return true;
            } else {
                LoggerNative.info(TAG + "resetPlayerParams(), need to resetPlayerParams");
            }
            isPlaying = false;
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            mPlayerParams = PlayerParams.obtain(playerParams);
            return initPlayer(playerParams);
        }
    }

    @Override
    public boolean start() {
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "start()");
            if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "start mAudioTrack == null || " +
                        "mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
                if (!initPlayer(mPlayerParams)) {
                    LoggerNative.info(TAG + "start failed");
                    return false;
                }
            }
            // The isPlaying guard makes repeated start calls a no-op for an already playing track.
            if (!isPlaying) {
                mAudioTrack.play();
                isPlaying = true;
            }
            pausePlaying = false;
            return true;
        }
    }

    @Override
    public void stop() {
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "stop()");
            isPlaying = false;
            if (mAudioTrack != null) {
                if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    mAudioTrack.release();
                } else {
                    mAudioTrack.stop();
                }
            }
        }
    }

    @Override
    public int writeAudioData(byte[] data, int playLength) {
        if (pausePlaying) {
            return -1;
        }
        synchronized (mPlayLock) {
            if (isPlaying && mAudioTrack != null) {
                return mAudioTrack.write(data, 0, playLength);
            }
        }
        return -1;
    }
}
