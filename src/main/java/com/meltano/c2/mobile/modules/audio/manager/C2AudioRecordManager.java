/*
 * Records microphone audio to an AMR-NB file through one MediaRecorder kept in a field, and
 * reports the start and end to an optional listener. start builds a fresh recorder, first
 * cancelling any recorder still held. It names the file after the current time and places it in
 * the download directory. stop finishes the recording and hands the listener a map with the path,
 * MIME type, file name and elapsed milliseconds. cancelRecord tears the recorder down and deletes
 * the file. filePath and fileName are shared between these calls, so stop or cancelRecord must
 * follow start on the same instance.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaRecorder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2TimeUtils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频录制管理类，具体进行录制工作，
 * 其中包括开始录制、停止录制
 * 以及取消录制
 */
public class C2AudioRecordManager{

    private MediaRecorder mMediaRecorder;
    private C2AudioRecordListener callback;
    private String filePath,fileName,audioDirRootPath;
    private long startTime,endTime;

    private final String TAG = "C2AudioRecordManager";

    /**
     * start passes this to setMaxDuration: 1000 × 60 × 10 = 600000 ms.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10; //音频录制的最长时间，为 10 分钟
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间



    /**
     * 设置回调
     */
    public C2AudioRecordManager setCallback(C2AudioRecordListener callback) {
        this.callback = callback;
        // Returns this instance so start can be chained, as the module does.
        return this;
    }

    /**
     * 开始录制
     */
    public void start(){
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }else{
            // A recorder still held from an earlier start is stopped and its file deleted before
            // the new recorder replaces it.
            cancelRecord();
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs the source, then the output format, then the encoder, all before
            // setOutputFile and prepare. A wrong order throws IllegalStateException, which the
            // catch below turns into cancelRecord.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            fileName = C2TimeUtils.getCurrentTime()+".amr";
            filePath = C2DirectoryManager.getDownloadDirWithFile(C2AudioManager.shareManager().getContext(),fileName).getPath();
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();//准备好初始化，采样
            mMediaRecorder.start();
            // startTime is set only after start succeeds. stop subtracts it from endTime to get
            // the duration.
            startTime = System.currentTimeMillis(); //获取当前时间
            C2Log.v(TAG,"音频开始录制，录制时间"+startTime);
            //回调
            if(callback != null){
                callback.onStart();
            }
        }catch (IllegalStateException e) {
            C2Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // After a failed setup the recorder is torn down and any output file is removed.
            // onStart is not called.
            cancelRecord();
        } catch (IOException e) {
            C2Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            cancelRecord();
        }
    }

    /**
     * 停止录制
     */
    public void stop(){
        if(mMediaRecorder == null){
            return;
        }
        try{
            // The calls must run in this order: stop, reset, release. Nulling the field makes a
            // second stop return early.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            endTime = System.currentTimeMillis();//获取结束时间

            //计算，返回录制的时长
            Map recordResult = new HashMap();
            recordResult.put("uri",filePath);
            recordResult.put("type","audio/amr");
            recordResult.put("fileName",fileName);
            // Elapsed wall-clock milliseconds as a Long; for example, a start at 1000 and a stop
            // at 4500 give 3500.
            recordResult.put("long",endTime - startTime);

            //回调录制结束
            if(callback != null){
                callback.onEnd(recordResult);
            }
            //最后初始化文件路径
            filePath = "";
            fileName = "";

        }catch (RuntimeException e){
            // MediaRecorder.stop throws a RuntimeException when stopped with no valid data. In
            // that case the recorder is still released, the partial file is deleted, and onEnd is
            // not called.
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
            filePath = "";
            fileName = "";
        }

    }
    /**
     * 取消录制
     */
    public void cancelRecord(){
        if(mMediaRecorder == null){
            return;
        }
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            // The recorder is still reset and released when stop throws, for example when it is
            // cancelled before any audio was captured.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        //删除文件
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        filePath = "";
    }

}
