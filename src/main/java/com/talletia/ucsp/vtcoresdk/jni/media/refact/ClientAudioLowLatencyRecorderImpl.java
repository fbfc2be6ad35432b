/*
 * Implements IClientAudioRecord by delegating recording to the OboeManager singleton. Params go to
 * OboeManager.initRecord on construction and reset, start and stop map to startRecord and
 * stopRecord, and release does the same as stop. isRecordAvailable is the only method that uses
 * the framework directly: it probes whether an AudioRecord with these params can be initialized.
 * The error code is always 0 and the description always empty.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioRecord;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioLowLatencyRecorderImpl implements IClientAudioRecord {
    private static final String TAG = "ClientAudioLowLatencyRecorderImpl, ";
    private RecordParams mRecordParams;

    public ClientAudioLowLatencyRecorderImpl(RecordParams recordParams) {
        initRecord(recordParams);
    }

    private boolean initRecord(RecordParams recordParams) {
        mRecordParams = RecordParams.obtain(recordParams);

        OboeManager.getInstance().initRecord(recordParams);
        return true;
    }

    @Override
    public int getRecordErrorCode() {
        return 0;
    }

    @Override
    public String getRecordErrorDescription() {
        return "";
    }

    @Override
    public boolean isRecordAvailable() {
        int minBufferSize = AudioRecord.getMinBufferSize(mRecordParams.sampleRateInHz, mRecordParams.channelConfig, mRecordParams.audioFormat);
        // A rate, channel or format combination the device rejects fails here, before any
        // AudioRecord is built.
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            LoggerNative.info(TAG + "initRecord, getMinBufferSize error bufferSize = " + minBufferSize);
            LoggerNative.info(TAG + "initRecord, getMinBufferSize error recordParams = " + mRecordParams.toString());
            return false;
        }

        // 取最小缓冲区与按采集间隔计算的缓冲区中的较大值
        int intervalBufferSize = mRecordParams.sampleRateInHz * mRecordParams.recordIntervalTimeMills / 1000 * 2;
        int bufferSize = minBufferSize < intervalBufferSize ? intervalBufferSize : minBufferSize;
        AudioRecord audioRecord = new AudioRecord(mRecordParams.audioSource, mRecordParams.sampleRateInHz, mRecordParams.channelConfig,
                mRecordParams.audioFormat, bufferSize);
        boolean bRet = false;
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            bRet = true;
        }
        // The probe instance is released whether or not it initialized, so the check holds no
        // recorder afterwards.
        audioRecord.release();
        return bRet;
    }


    @Override
    public boolean isRecording() {
        return OboeManager.getInstance().isRecording();
    }

    @Override
    public void release() {
        OboeManager.getInstance().stopRecord();
    }

    @Override
    public boolean resetRecordParams(RecordParams recordParams) {
        return  initRecord(recordParams);
    }

    @Override
    public boolean start() {
        int audioSource = mRecordParams.audioSource;

        return OboeManager.getInstance().startRecord();
    }

    @Override
    public void stop() {
        OboeManager.getInstance().stopRecord();
    }
}
