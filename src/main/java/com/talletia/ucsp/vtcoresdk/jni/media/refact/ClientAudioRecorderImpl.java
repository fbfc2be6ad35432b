/*
 * Captures microphone audio with the platform AudioRecord and hands each full fixed-size chunk to
 * ClientAudioBridge.onClientProcessRecordData on a dedicated consumer thread. The constructor
 * copies the parameters and builds the recorder. start() creates the recorder again if needed,
 * starts it, raises isRecording and launches the consumer thread. stop(), release() and
 * resetRecordParams() clear isRecording before taking mAudioRecordLock, so the reading loop can
 * finish its current read and exit. Any failure in initRecord is kept in the error code and
 * description fields rather than thrown.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioRecord;
import android.os.Process;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基于AudioRecord实现的录音器
 * 该类是Java层管理录音的接口类，调用该类进行录音，停止录音，释放资源
 */
public class ClientAudioRecorderImpl implements IClientAudioRecord {

    private static final String TAG = "ClientAudioRecorderImpl, ";

    /**
     * Null until initRecord succeeds, and set back to null by release() and by a failed state
     * check; every read, start, stop and release goes through mAudioRecordLock.
     */
    private AudioRecord mAudioRecord;
    private byte[] mRecordBuffer; //录音字节数组
    /**
     * Held by the consumer thread around each blocking read, and by start, stop, release and
     * reset, so the recorder cannot be released or replaced in the middle of a read.
     */
    private final Object mAudioRecordLock = new Object();
    private int requestByteLength; //限制每个buffer的大小,比如 16k 采样率，10ms传输，则限制是320
    /**
     * Taken only inside initRecord, which start() and resetRecordParams() call while already
     * holding mAudioRecordLock.
     */
    private final Object mAudioInitLock = new Object();
    /**
     * 0 after a successful initRecord; each failure path sets its own nonzero code, and
     * getRecordErrorCode returns it.
     */
    private int initRecordErrorCode;
    private String initRecordErrorDescription;

    //录音器相关参数
    private RecordParams mRecordParams;
    //录音状态标志
    private volatile boolean isRecording;
    //录制，线程池
    private ExecutorService mExecutor;

    //初始化录制控制器
    public ClientAudioRecorderImpl(RecordParams recordParams) {
        initRecordErrorCode = 0;
        initRecordErrorDescription = "";
        // Works on a private copy, so later changes to the caller's object have no effect; the
        // boolean result of initRecord is dropped here, and start() retries the initialisation.
        mRecordParams = RecordParams.obtain(recordParams);
        initRecord(this.mRecordParams);
    }

    /**
     * @param recordParams 录音器参数
     * @return true 初始化成功
     */
    private boolean initRecord(RecordParams recordParams) {
        synchronized (mAudioInitLock) {
            LoggerNative.info(TAG + "initRecord start");
            //获取系统录制音频的最小缓冲区
            int bufferSize = AudioRecord.getMinBufferSize(recordParams.sampleRateInHz, recordParams.channelConfig, recordParams.audioFormat);
            // getMinBufferSize reports failure with these negative constants instead of a size.
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
                LoggerNative.info(TAG + "initRecord, getMinBufferSize error bufferSize = bufferSize+recordParams = " + recordParams.toString());
                initRecordErrorCode = 60;
                initRecordErrorDescription = "ClientAudioRecorderImpl initRecord, " + "error bufferSize = " + bufferSize + " recordParams["+recordParams.toString()+"]";
                return false;
            }
            // Samples per interval times two bytes, computed as if the audio were 16-bit mono;
            // channelConfig and audioFormat are not used here. With 16000 Hz and 10 ms: 16000*10 =
            // 160000, /1000 = 160 samples, *2 = 320 bytes.
            requestByteLength = recordParams.sampleRateInHz * recordParams.recordIntervalTimeMills / 1000 * 2;
            LoggerNative.info(TAG + "initRecord, " + "requestByteLength = " + requestByteLength + ", " + "minBufferSize = " + bufferSize);

            // Makes the internal buffer hold at least one full chunk, so each read can be
            // satisfied.
            if (bufferSize < requestByteLength) {
                // 如果获取到的最小录音buffer比要求的aecbuffer小，则重新赋值
                bufferSize = requestByteLength;
            }

            //初始化AudioRecord对象
            try {
                mAudioRecord = new AudioRecord(recordParams.audioSource, recordParams.sampleRateInHz, recordParams.channelConfig, recordParams.audioFormat, bufferSize);
            } catch (IllegalArgumentException e) {
                LoggerNative.info(TAG + "initRecord, " + "new AudioRecord IllegalArgumentException e:" + e);
                initRecordErrorCode = 76;
                initRecordErrorDescription = "ClientAudioRecorderImpl initRecord, new AudioRecord IllegalArgumentException e:" + e;
                return false;
            }
            // The constructor can return an object that is not usable without throwing; releasing
            // it and setting the field to null makes the next start() try initialisation again.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "initRecord, new AudioRecord error!");
                mAudioRecord.release();
                mAudioRecord = null;
                return false;
            }
            // Exactly one chunk long; the same array is reused for every read and passed straight
            // to the bridge.
            mRecordBuffer = new byte[requestByteLength];
            initRecordErrorCode = 0;
            initRecordErrorDescription = "";
            LoggerNative.info(TAG + "initRecord success");
            return true;
        }
    }

    /**
     * 录音子线程执行体，主要是消耗 byte[]
     */
    private class RecordRunnable implements Runnable {
        int recordErrorCount = 0;
        int recordNormalCount = 0;

        @Override
        public void run() {
            //调整运行优先级为音频线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            LoggerNative.info(TAG + "RecordRunnable start");
            // Runs until isRecording is cleared; shutdownNow alone does not end it, because an
            // interrupt during sleep is caught and the loop carries on.
            while (isRecording) {
                int readResult = 0;
                synchronized (mAudioRecordLock) {
                    if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        // Blocks until requestByteLength bytes are read, or returns fewer bytes or
                        // a negative error code.
                        readResult = mAudioRecord.read(mRecordBuffer, 0, requestByteLength);
                    } else {
                        try {
                            // With no usable recorder the loop sleeps 10 ms per pass rather than
                            // spinning.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (recordNormalCount % 2000 == 0) {
                    LoggerNative.info(TAG + "RecordRunnable statistics ! recordNormalCount = " + recordNormalCount + ", recordErrorCount = " + recordErrorCount);
                    recordNormalCount++;
                }
                if (recordErrorCount % 1000 == 0) {
                    LoggerNative.info(TAG + "RecordRunnable statistics ! recordNormalCount = " + recordNormalCount + ", recordErrorCount = " + recordErrorCount);
                    recordErrorCount++;
                }
                // Only complete chunks are forwarded; short reads and negative error results are
                // only counted.
                if (readResult == requestByteLength) {
                    recordNormalCount++;
                    //回调、送给native做处理
                    ClientAudioBridge.onClientProcessRecordData(mRecordBuffer, readResult);
                } else {
                    //其余情况，不处理
                    recordErrorCount++;
                }
                if ((recordErrorCount + recordNormalCount) >= Integer.MAX_VALUE) {
                    recordNormalCount = 0;
                    recordErrorCount = 0;
                }
            }
            LoggerNative.info(TAG + "RecordRunnable stop");
        }
    }

    /**
     * 启动录音数据消费线程
     */
    private void startRecordRunnable() {
        //录音数据转录线程
        mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AudioConsumerThread");
            }
        }, new ThreadPoolExecutor.DiscardPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                LoggerNative.info(TAG + ": rejectedExecution");
            }
        });
        mExecutor.execute(new RecordRunnable());
    }

    /**
     * 停止录音数据消费线程
     */
    private void stopRecordRunnable() {
        if (mExecutor != null) {
            // Interrupts the worker and refuses new tasks; the loop itself ends through the
            // isRecording flag.
            mExecutor.shutdownNow();
        }
    }

    /**
     * @return 初始化录音器的错误码，0表示成功
     */
    @Override
    public int getRecordErrorCode() {
        return initRecordErrorCode;
    }

    @Override
    public String getRecordErrorDescription() {
        return initRecordErrorDescription;
    }

    @Override
    public boolean isRecordAvailable() {
        // Always true, whatever state the recorder is in.
        return true;
    }

    /**
     * @return 是否正在录制
     */
    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void release() {
        // Cleared before the lock is taken so the consumer loop leaves after its current read,
        // which frees mAudioRecordLock for this method.
        isRecording = false;
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "release()");
            stopRecordRunnable();
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    @Override
    public boolean resetRecordParams(RecordParams recordParams) {
        isRecording = false;
        synchronized (mAudioRecordLock) {
            // equals compares all five parameter fields; when they match and the recorder is still
            // initialised, the recorder is kept and only the consumer thread is stopped.
            if (mRecordParams.equals(recordParams) && mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                //不需要重置录音器
                LoggerNative.info(TAG + "resetRecordParams(), do not need to resetRecordParams");
                stopRecordRunnable();
                return true;
            } else {
                //需要重置录音器
                LoggerNative.info(TAG + "resetRecordParams(), need to resetRecordParams");
                stopRecordRunnable();
                if (mAudioRecord != null) {
                    mAudioRecord.release();
                }
                // The new parameters are copied before initRecord rebuilds the recorder and the
                // chunk buffer from them.
                mRecordParams = RecordParams.obtain(recordParams);
                return initRecord(mRecordParams);
            }
        }
    }

    /**
     * 开始录制
     *
     * @return true开始录制成功, false录制失败
     */
    @Override
    public boolean start() {
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "start()");
            // The || short-circuits, so initRecord runs only when no initialised recorder exists.
            if ((mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                    || initRecord(mRecordParams)) {
                // A second start while already recording returns true without starting another
                // consumer thread.
                if (!isRecording) {
                    // The recorder is started before the flag is raised and the thread launched,
                    // so the first read happens on a running recorder.
                    mAudioRecord.startRecording();
                    isRecording = true;
                    startRecordRunnable();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 停止录制
     */
    @Override
    public void stop() {
        // Cleared before locking for the same reason as in release().
        isRecording = false;
        synchronized (mAudioRecordLock) {
            LoggerNative.info(TAG + "stop()");
            stopRecordRunnable();
            if (mAudioRecord != null) {
                // A recorder that is not initialised is released rather than stopped.
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    mAudioRecord.release();
                } else {
                    mAudioRecord.stop();
                }
            }
        }
    }
}
