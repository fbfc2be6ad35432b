/*
 * Captures mono 16-bit PCM through AudioRecord in 10 ms chunks and passes each full chunk to an
 * OnAudioTransferListener. The expected order is shareInstance, setAudioTransferListener,
 * initRecord, startRecord, then repeated getFrame calls, ending with stopRecord and then
 * releaseRecord or reset. initRecord tries the source chosen by screen mode and falls back to MIC;
 * the source named in the config file is only read and logged. setScreenMode rebuilds the recorder
 * at the last sample rate. The recorder, the read buffer and the recording flag are fields shared
 * by all these methods.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/*
 * 麦克风采集类
 * */
public class AudioGrabber {

    private static AudioGrabber _Instance = null;
    private Context _context = null;
    private static String TAG="AudioGrabber";
    private int mRate;

    public AudioGrabber(Context context){
        this._context = context;
    }

    /**
     * Creates the single shared instance on the first call, wrapping the application context.
     * Later calls return that instance and ignore their argument.
     */
    public static AudioGrabber shareInstance(Context context){
        if(_Instance == null){
            _Instance = new AudioGrabber(context.getApplicationContext());
        }
        return _Instance;
    }


    /**
     * 读写使用
     */
    private AudioRecord _AudioRecord = null;

    // 采样参数
    private int _recordSampleLen = 0;

    // 将录制的音频数据存放在这里
    private byte[] _byteBufferRecord = null;

    /**
     * Set by startRecord and cleared by stopRecord or reset, but releaseRecord leaves it set.
     * While it is true, startRecord does nothing, so stopRecord must run before a restart.
     */
    private boolean _isAudioRecording = false;

    private long _readDataLen = 0;
    /**
     * A value of 0 means no read has happened yet. startRecord resets it, the first getFrame sets
     * it, and failed reads use it as the start of a 2.5 s logging window.
     */
    private long startRecordTimeStamp = 0;

    /**
     * getFrame calls this listener without a null check, so it must be set before the first full
     * chunk is read.
     */
    private OnAudioTransferListener _audioTransferListener = null;

    // 切换采集模式期间置位
    private volatile boolean mStopCapture = false;

    // 录制的音频数据输出回调
    public interface OnAudioTransferListener {
        /**
         * data is the grabber's single read buffer, which the next getFrame overwrites. A listener
         * that keeps samples must copy the first size bytes before returning.
         */
        public void outputData(byte[] data, int size);
    }

    /*采集本地流*/
    public native static void onAudioGrabberCapture(byte[] audioDataLocal, int audioDataSize);

    /** * 音频源名称转换为AudioSource值 */
    public int audioSourceToInt(String audSrcType){
            // Matches names exactly and case-sensitively to the ints 0 to 8, which equal the
            // MediaRecorder.AudioSource constants of the same names. A null name or any other
            // name, such as "mic", falls through to 6, VOICE_RECOGNITION.
            String msg;
            int audSrcInt = 6;
        if (audSrcType != null){
            if(audSrcType.equals("DEFAULT")){
                audSrcInt = 0;
                msg = "AudioGrabber: audioSourceToInt()  AudioSource.DEFAULT.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("MIC")){
                audSrcInt = 1;
                msg = "AudioGrabber: audioSourceToInt()  AudioSource.MIC.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("VOICE_UPLINK")){
                audSrcInt = 2;
                msg = "AudioGrabber: audioSourceToInt()  VOICE_UPLINK.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("VOICE_DOWNLINK")){
                audSrcInt = 3;
                msg = "AudioGrabber: audioSourceToInt()  VOICE_DOWNLINK.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("VOICE_CALL")){
                audSrcInt = 4;
                msg = "AudioGrabber: audioSourceToInt()  VOICE_CALL.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("CAMCORDER")){
                audSrcInt = 5;
                msg = "AudioGrabber: audioSourceToInt()  CAMCORDER.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("VOICE_RECOGNITION")){
                audSrcInt = 6;
                msg = "AudioGrabber: audioSourceToInt()  VOICE_RECOGNITION.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("VOICE_COMMUNICATION")){
                audSrcInt = 7;
                msg = "AudioGrabber: audioSourceToInt()  VOICE_COMMUNICATION.";
                LoggerNative.info(msg);
            }else if(audSrcType.equals("REMOTE_SUBMIX")){
                audSrcInt = 8;
                msg = "AudioGrabber: audioSourceToInt()  REMOTE_SUBMIX.";
                LoggerNative.info(msg);
            }
        }
        return audSrcInt;
    }

    public String audioSourceToString(int audSrcInt){
        String audSrcType;
        if(audSrcInt == 0){
            audSrcType = "AudioSource.DEFAULT";
        }else if(audSrcInt == 1){
            audSrcType = "AudioSource.MIC";
        }else if(audSrcInt == 2){
            audSrcType = "AudioSource.VOICE_UPLINK";
        }else if(audSrcInt == 3){
            audSrcType = "AudioSource.VOICE_DOWNLINK";
        }else if(audSrcInt == 4){
            audSrcType = "AudioSource.VOICE_CALL";
        }else if(audSrcInt == 5){
            audSrcType = "AudioSource.CAMCORDER";
        }else if(audSrcInt == 6){
            audSrcType = "AudioSource.VOICE_RECOGNITION";
        }else if(audSrcInt == 7){
            audSrcType = "AudioSource.VOICE_COMMUNICATION";
        }else if(audSrcInt == 8){
            audSrcType = "AudioSource.REMOTE_SUBMIX";
        }else{
            audSrcType = "Wrong Source";
        }
        return audSrcType;
    }

    /**
     * Returns 0 when there is no recorder or buffer, and -1 when the read throws
     * IllegalStateException. Otherwise it returns AudioRecord.read's result: the chunk size on
     * success, or a smaller count or a negative error code.
     */
    public int getFrame() {
        if (_AudioRecord == null) {
            return 0;
        }

        if (_byteBufferRecord == null) {
            return 0;
        }
        int iReadLen = -1;
        try {

            if(startRecordTimeStamp == 0){
                startRecordTimeStamp = System.currentTimeMillis();
            }

            // Blocking read of one chunk; at 16000 Hz that is 320 bytes, or 10 ms of audio.
            iReadLen = _AudioRecord.read(_byteBufferRecord, 0, _recordSampleLen);

            // Only complete chunks reach the listener; short reads and error reads are dropped, so
            // the consumer receives fixed 10 ms frames.
            if (iReadLen == _recordSampleLen) {
                _audioTransferListener.outputData(_byteBufferRecord, iReadLen);
            } else {
                // 读取失败时限频打印日志
                if(System.currentTimeMillis() - startRecordTimeStamp > 2500){
                    LoggerNative.info("AudioGrabber: getFrame() Failed!! iReadLen =" + iReadLen + ",_recordSampleLen="
                            + _recordSampleLen);
                    startRecordTimeStamp = System.currentTimeMillis();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            iReadLen = -1;
        }
        return iReadLen;
    }

    public boolean getIsRecordStarting() {
        return _isAudioRecording;
    }

    /**
     * Returns 7, VOICE_COMMUNICATION, when the path is null, the file cannot be read, or no line
     * has the key. Each line is split on "=", and a trimmed part equal to
     * MediaRecorder.AudioSource takes the next part as the source name, so
     * "MediaRecorder.AudioSource = MIC" gives 1. The break exits only the inner loop, so the last
     * matching line wins; an unknown name gives 6.
     */
    public int getRecordSource(String audSrc){

        int audio_src = 7;//缺省值是VOICE_COMMUNICATION

        if (audSrc == null){
            return audio_src;
        }
        try {
            File apanelFileTmp = new File(audSrc);
            // This first open only checks that the file can be opened. A failure jumps to the
            // catch, and the default is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(audSrc)), "UTF-8"));
            reader.close();

            File apanelFile = new File(audSrc);
            FileInputStream inputStream = new FileInputStream(apanelFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufreader = new BufferedReader(inputStreamReader);
            try {
            String line = "";
            String enter = "=";
            while((line = bufreader.readLine()) != null)
            {
                String data1 = line;
                String s[] = data1.split(enter);
                    for(int i = 0; i < s.length -1; i++)
                        {
                            if(s[i].trim().equals("MediaRecorder.AudioSource")){
                                String audSrcType = s[i+1].trim();
                                audio_src = audioSourceToInt(audSrcType);
                                break;
                            }
                    }
                }
            } finally {
                bufreader.close();
            }
        } catch(Exception e){
            LoggerNative.info("AudioGrabber:getRecordSource() read errors :" +e);
        }
        return audio_src;
    }

    /*初始化录音参数，创建或打开录音设备*/
    public void initRecord(int nSampleRate_,boolean bScreenGrabberMode) {// 初始化录
        Log.d(TAG, "initRecord nSampleRate_=" + nSampleRate_);
        LoggerNative.info("AudioGrabber: initRecord() nSampleRate_=" + nSampleRate_);

        String audioGrabberLog = "AudioGrabber: getMinBufferSize() fail";
        int minBufferSize = 0;
        int bufferSize = 0;

        try {
            // 音频的参数
            mRate = nSampleRate_;
            // getMinBufferSize reports bad parameters with a negative return value rather than an
            // exception. The max below therefore still yields at least one chunk in that case.
            minBufferSize = AudioRecord.getMinBufferSize(nSampleRate_, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        } catch (Exception e) {
            LoggerNative.info(audioGrabberLog);
            return;
        }

        int bytesPerFrame = 2;//AudioFormat.ENCODING_PCM_16BIT 每帧长度2字节
        int measurePerFrame = 10;
        // As a side effect, sets _recordSampleLen to one 10 ms mono chunk in bytes: rate * 10 /
        // 1000 samples times 2 bytes. For example, 16000 Hz gives 320, and 11025 Hz truncates
        // 110.25 samples to 110, giving 220. The next step raises the buffer to at least 200
        // chunks, which is 64000 bytes, or 2 s, at 16000 Hz.
        bufferSize = Math.max(minBufferSize, _recordSampleLen = nSampleRate_ * measurePerFrame / 1000 * bytesPerFrame);

        audioGrabberLog = "AudioGrabber: initRecord()  minBufferSize=" + minBufferSize+",_recordSampleLen="+
                _recordSampleLen+",bufferSize="+bufferSize;
        LoggerNative.info(audioGrabberLog);

        // 缓冲区至少为200个10ms帧
        bufferSize = bufferSize >= _recordSampleLen * 200 ? bufferSize : _recordSampleLen * 200;
        if ((_byteBufferRecord = new byte[_recordSampleLen]) == null) {
            LoggerNative.info("AudioGrabber: initRecord() byteBufferRecord==null");
        }

        String audioSourcePath = "sdcard/Truemeet/VTCoreSDK/audioSource.txt";
        // The value read from the file is only logged; the recorder below takes its source from
        // bScreenGrabberMode alone.
        int audio_source = getRecordSource(audioSourcePath);

        String audio_source_log = "AudioGrabber: initRecord() audio_source =" + audio_source + ":" + audioSourceToString(audio_source);
        LoggerNative.info(audio_source_log);

        try {
            // 屏采模式使用MIC，否则使用VOICE_COMMUNICATION
            _AudioRecord = new AudioRecord((bScreenGrabberMode==true)? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION ,
                    nSampleRate_, AudioFormat.CHANNEL_IN_MONO,  AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            // A throwing constructor leaves _AudioRecord at its previous value, so this frees any
            // recorder left from an earlier initRecord before clearing the field.
            if (_AudioRecord != null) {
                _AudioRecord.release();
            }
            _AudioRecord = null;
            audio_source_log = "AudioGrabber: initRecord() error audio_source =" + audio_source + ":" +
                    audioSourceToString(audio_source);
            LoggerNative.info(audio_source_log);

        }
        // State 0 is AudioRecord.STATE_UNINITIALIZED. A null recorder maps to 0 as well, so the
        // single MIC fallback below handles both failure kinds.
        int iState = _AudioRecord != null ? _AudioRecord.getState() : 0;

        audioGrabberLog= "AudioGrabber: initRecord() iState="+iState+",_AudioRecord="+_AudioRecord;
        LoggerNative.info(audioGrabberLog);

        if(_AudioRecord==null || iState==0)
            // 创建失败或未初始化时强制使用MIC
        {
            if(_AudioRecord != null){
                _AudioRecord.release();
                _AudioRecord = null;
                LoggerNative.info("AudioGrabber: initRecord() force to set MIC _AudioRecord != null");
            }
            try {
                _AudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, nSampleRate_, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                LoggerNative.info("AudioGrabber: initRecord() force to set MIC");
                } catch (Exception e) {
                    if (_AudioRecord != null) {
                        _AudioRecord.release();
                    }
                    _AudioRecord = null;
                    LoggerNative.info("AudioGrabber: initRecord() force to set MIC failed");
                }
        }
        //实例化结束后再检测AudioRecord的状态
        if (_AudioRecord == null) {
            audioGrabberLog = "AudioGrabber: initRecord() fail.";
        } else if (_AudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // Checks the final recorder, whichever path created it. One that is not initialized is
            // released and set to null, so getFrame returns 0 and startRecord only logs.
            LoggerNative.info("AudioGrabber: initRecord() AudioRecord.getState() fail");
            _AudioRecord.release();
            _AudioRecord = null;
            audioGrabberLog = "AudioGrabber: initRecord() AudioRecord.getState() fail,_AudioRecord.release()";
        } else {
            audioGrabberLog = "AudioGrabber: initRecord() succeed.";
        }
        LoggerNative.info(audioGrabberLog);
    }

    /*释放缓存*/
    public void releaseRecord() {
        // Frees the recorder and the read buffer, so getFrame returns 0 afterwards. It does
        // nothing if the recorder is already null, and it never clears _isAudioRecording, so call
        // stopRecord first, as setScreenMode does.
        LoggerNative.info("AudioGrabber: releaseRecord() enter.");
        if (_AudioRecord != null) {
            try {
            _AudioRecord.release();
            _AudioRecord = null;
            _byteBufferRecord = null;
            System.gc();
            } catch (IllegalStateException e) {
            e.printStackTrace();
            }
            try {
                if (_byteBufferRecord != null) {
                _byteBufferRecord = null;
                System.gc();
                }
            } catch (Exception e) {
                _byteBufferRecord = null;
            }
        }
        LoggerNative.info("AudioGrabber: releaseRecord()  succeed.");
    }

    /** * 释放音频设备 */
    public void reset() {
        // Releases the recorder without stopping it and clears the recording flag, keeping the
        // read buffer and mRate. getFrame then returns 0 until initRecord runs again.
        Log.d(TAG, "resetRecord  _AudioRecord=" + _AudioRecord);
        if (_AudioRecord != null) {
            _AudioRecord.release();
            _AudioRecord = null;
        }
        _isAudioRecording = false;
    }


    public void setAudioTransferListener(OnAudioTransferListener listener) {
        _audioTransferListener = listener;
    }

    /**
     * Rebuilds capture in a fixed order. stopRecord clears the flag so the final startRecord can
     * run, releaseRecord frees the old recorder, and initRecord reuses mRate, so initRecord must
     * have run earlier. The lock on AudioRecord.class serializes concurrent switches, and
     * mStopCapture stays set for the whole switch.
     */
    public void setScreenMode(boolean isScreenGrabberMode){
        LoggerNative.info(TAG + ":setScreenMode(() start screenMode="+isScreenGrabberMode);
        synchronized (AudioRecord.class) {
            mStopCapture = true;
            if (_AudioRecord != null) {
                stopRecord();
                releaseRecord();
            }

            initRecord(mRate,isScreenGrabberMode);
            startRecord();
            mStopCapture = false;
        }
        LoggerNative.info(TAG + ":setScreenMode(() end screenMode="+isScreenGrabberMode);
    }


    /** * 开始采集 */
    public void startRecord() {
        String audioGrabberLog = "AudioGrabber: startRecord() begin!";
        LoggerNative.info(audioGrabberLog);
        if (_AudioRecord == null) {
            audioGrabberLog = "AudioGrabber: startRecord() mAudioRecod is null!";
        } else if (_isAudioRecording) {
            audioGrabberLog = "AudioGrabber: startRecord() mAudioRecod is Recording!";
        } else {

            LoggerNative.info("AudioGrabber: startRecord() before _AudioRecord.startRecording()!");
            _AudioRecord.startRecording();

            startRecordTimeStamp = 0;
            _isAudioRecording = true;
            audioGrabberLog = "AudioGrabber: startRecord() end!";
        }

        LoggerNative.info(audioGrabberLog);
    }

    /** * 停止采集 */
    public void stopRecord() {
        LoggerNative.info("AudioGrabber: stopRecord() stopAudioRecord enter.");
        // The flag is cleared only when stop succeeds; after an IllegalStateException it keeps its
        // old value.
        if (_AudioRecord != null) {
            try {
                _AudioRecord.stop();
                _isAudioRecording = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        LoggerNative.info("AudioGrabber: stopRecord() stopAudioRecord succeed.");
    }

}
