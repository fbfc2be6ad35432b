/*
 * Plays 16-bit mono PCM through a streaming AudioTrack owned by a lazily created shared instance.
 * initTrack builds the track for a sample rate and screen mode, startPlay and stopPlay toggle it,
 * and writeFrame pushes caller bytes into it. setScreenMode rebuilds the track with the rate saved
 * by the last initTrack while holding the class lock that writeFrame also takes, so a write cannot
 * reach a track that is being torn down. Helpers map stream-type names to integers and back, and
 * read a stream type from a key=value file.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AudioPlayer {
    private static AudioPlayer _Instance;
    private static String TAG = "AudioPlayer";

    private Context _context = null;
    private AudioTrack _audioTrack = null;
    private boolean _isAudioPlaying = false;
    private int _playoutSampleLen = 0;
    private byte[] _byteBufferPlayout = null;
    private int mRate;
    private volatile boolean mStopPlay;

    /**
     * Null, "STREAM_MUSIC" and any unrecognised name all give STREAM_MUSIC. Matching is exact and
     * case-sensitive, so input must be trimmed first, as getTrackType does.
     */
    public int audioTypeToInt(String streamtype) {
        LoggerNative.info("AudioGrabber: audioSourceToInt()  streamtype="+streamtype);
        int type = AudioManager.STREAM_MUSIC;
        if(streamtype != null) {
            if (streamtype.equals("STREAM_ALARM")) {
                type = AudioManager.STREAM_ALARM;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_ALARM.");
            } else if (streamtype.equals("STREAM_DTMF")) {
                type = AudioManager.STREAM_DTMF;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_DTMF.");
            } else if (streamtype.equals("STREAM_MUSIC")) {
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_MUSIC.");
            } else if (streamtype.equals("STREAM_NOTIFICATION")) {
                type = AudioManager.STREAM_NOTIFICATION;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_NOTIFICATION.");
            } else if (streamtype.equals("STREAM_RING")) {
                type = AudioManager.STREAM_RING;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_RING.");
            } else if (streamtype.equals("STREAM_SYSTEM")) {
                type = AudioManager.STREAM_SYSTEM;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_SYSTEM.");
            } else if (streamtype.equals("STREAM_VOICE_CALL")) {
                type = AudioManager.STREAM_VOICE_CALL;
               LoggerNative. info(TAG + "audioTypeToInt()  STREAM_VOICE_CALL.");
            }
        }
        return type;
    }

    /**
     * Inverse of audioTypeToInt for logging; any other integer yields "Wrong Source".
     */
    public String audioTypeToString(int type){
        String source = "Wrong Source";
        if(type == AudioManager.STREAM_ALARM)
            source = "AudioManager.STREAM_ALARM";
        else if(type == AudioManager.STREAM_DTMF)
            source = "AudioManager.STREAM_DTMF";
        else if(type == AudioManager.STREAM_MUSIC)
            source = "AudioManager.STREAM_MUSIC";
        else if(type == AudioManager.STREAM_NOTIFICATION)
            source = "AudioManager.STREAM_NOTIFICATION";
        else if(type == AudioManager.STREAM_RING)
            source = "AudioManager.STREAM_RING";
        else if(type == AudioManager.STREAM_SYSTEM)
            source = "AudioManager.STREAM_SYSTEM";
        else if(type == AudioManager.STREAM_VOICE_CALL)
            source = "AudioManager.STREAM_VOICE_CALL";
        return source;
    }

    public boolean getIsPlayStarting(){
        return _isAudioPlaying;
    }

    /**
     * Returns the stream type from a line whose key is exactly AudioManager.StreamType, or
     * STREAM_MUSIC by default. Example: "AudioManager.StreamType= STREAM_RING" splits into the key
     * and " STREAM_RING", and the trimmed value maps to STREAM_RING. The key is not trimmed, so
     * "AudioManager.StreamType = STREAM_RING" does not match. The break only leaves the token
     * loop, so a later matching line overrides an earlier one.
     */
    public int getTrackType(String file){
        int trackType = AudioManager.STREAM_MUSIC;
        if(file != null) {
            try {
                new File(file);
                // Opening and closing the file once first makes a missing or unreadable file throw
                // here, into the catch that logs it and keeps STREAM_MUSIC.
                new BufferedReader(new InputStreamReader(new FileInputStream(new File(file)), "UTF-8")).close();
                File filename = new File(file);
                InputStreamReader reader = new InputStreamReader(new FileInputStream(filename), "UTF-8");
                BufferedReader br = new BufferedReader(reader);
                String line = "";
                while ((line = br.readLine()) != null) {
                    String[] array = line.split("=");
                    for (int index = 0; index < (array.length - 1); index++) {
                        if (array[index].equals("AudioManager.StreamType")) {
                            trackType = audioTypeToInt(array[index + 1].trim());
                            break;
                        }
                    }
                }
                br.close();
            } catch (Exception e) {
                LoggerNative.error(TAG + "getTrackType() read errors :" + e);
            }
        }
        return trackType;
    }

    public void initTrack(int nSampleRate, boolean screenMode) {
        int minBufferSize = 0;
        String Internaltrack_Start = "Audio initAudioTrack enter";
       Log.i(TAG, Internaltrack_Start + " nSampleRate=" + nSampleRate);
        LoggerNative. info(TAG + ":initTrack(() nSampleRate_="+nSampleRate);
        try {
            int nSampleRate_ = nSampleRate;
            // mRate is stored before getMinBufferSize can throw, so setScreenMode reuses this rate
            // even if the size query fails.
            mRate = nSampleRate;
            int nchannel = (AudioFormat.CHANNEL_OUT_MONO);
            int nBit = (AudioFormat.ENCODING_PCM_16BIT);

            // If this throws, minBufferSize stays 0 and the 40 ms size below is used alone.
            minBufferSize = AudioTrack.getMinBufferSize(nSampleRate_, nchannel, nBit);
        } catch (Exception e) {
           Log.i(TAG, "AudioTrack getMinBufferSize failed,reason:" + e.toString());
            LoggerNative. info(TAG + ":initTrack(() getMinBufferSize failed,reason:" + e.toString());
        }

        int playoutSampletime = 20 + 20;
        // Bytes in 40 ms of 16-bit mono audio: rate times 40, divided by 1000 with truncation,
        // then doubled. Example: 16000 Hz gives 640000, then 640 samples, then 1280 bytes; 44100
        // Hz gives 3528 bytes.
        _playoutSampleLen = nSampleRate * playoutSampletime / 1000 * 2;

        // Ten of those 40 ms chunks, 400 ms in total; releaseTrack drops it.
        _byteBufferPlayout = new byte[_playoutSampleLen * 10];
        if (_byteBufferPlayout == null) {
           Log.i(TAG, "ConsumerOpen():byteBufferPlayout==null");
            LoggerNative. info(TAG + ":initTrack(() byteBufferPlayout==null");
        }

        // The larger of the platform minimum and one 40 ms chunk. getMinBufferSize returns a
        // negative code on error, so taking the max also keeps the size positive in that case.
        int BufferSize = Math.max(minBufferSize, _playoutSampleLen);
        LoggerNative. info(TAG + ":initTrack(() BufferSize:minBufferSize:_playoutSampleLen="
                    +BufferSize+":"+minBufferSize+":"+_playoutSampleLen);
        try {
            String Internaltrack_type = "AudioManager.STREAM_MUSIC";
            // Screen mode plays on STREAM_SYSTEM and voice mode on STREAM_VOICE_CALL, the same
            // streams AudioMgr requests focus for.
            if(screenMode){
                _audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, nSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, BufferSize, AudioTrack.MODE_STREAM);
                Internaltrack_type = "AudioManager.STREAM_SYSTEM";
            }else{
                _audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, nSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, BufferSize, AudioTrack.MODE_STREAM);
                Internaltrack_type = "AudioManager.STREAM_VOICE_CALL";
            }
            LoggerNative. info(TAG + ":initTrack(() track_type = "+Internaltrack_type);
        } catch (Exception e) {
            _audioTrack = null;
            LoggerNative. info(TAG + ":initTrack(() new AudioTrack()  failed,reason:" + e.toString());
        }

        // Retry once if the track could not be created or initialized
        if (_audioTrack == null || _audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            // The failed track is released before the retry, which uses the same stream type, rate
            // and size; a second failure leaves _audioTrack null.
            if (_audioTrack != null) {
                _audioTrack.release();
                _audioTrack = null;
            }

            try {
                String force_set_type = "AudioManager.STREAM_VOICE_CALL";
                if(!screenMode){
                    _audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,nSampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            BufferSize, AudioTrack.MODE_STREAM);
                }else{
                    _audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM,nSampleRate,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            BufferSize, AudioTrack.MODE_STREAM);
                    force_set_type = "AudioManager.STREAM_SYSTEM";
                }
                LoggerNative.error(TAG + ":initTrack(() force to set " + force_set_type);
            } catch (Exception e) {
                if (_audioTrack != null) {
                    _audioTrack.release();
                }
                _audioTrack = null;
                LoggerNative.error(TAG + ":initTrack(() force to set MIC failed");
            }
        }
        // With no track, later startPlay calls only log and writeFrame returns -1.
        if (_audioTrack == null) {
           Log.i(TAG, "_audioTrack is null");
            LoggerNative. info(TAG + ":initTrack(() _audioTrack is null");
            return;
        }

        int state = _audioTrack.getState();
        // 1 is AudioTrack.STATE_INITIALIZED; any other state is only logged and the track is kept.
        if (state != 1) {
           Log.i(TAG, "ConsumerOpen failed,state error:" + state);
            LoggerNative. info(TAG + ":initTrack(() state error:" + state);
        }

        String Internaltrack_End = "Audio ConsumerOpen end.";
       Log.i(TAG, Internaltrack_End);
        LoggerNative. info(TAG + ":initTrack(() end.");
    }

    /**
     * Releases the track and drops the playout buffer so initTrack can rebuild both. It leaves
     * _isAudioPlaying unchanged; stopPlay is what clears it.
     */
    public void releaseTrack() {
        String internaltrack_closestart = "Audio closeAudioTrack enter.";
        Log.i(TAG, internaltrack_closestart);
        LoggerNative. info(TAG + ":releaseTrack() begin.");

        if (_audioTrack != null) {
            try {
                _audioTrack.release();
                _audioTrack = null;
            } catch (Exception e) {
                LoggerNative. info(TAG + ":releaseTrack() _audioTrack.release()  failed,reason:"+e.toString());
                _audioTrack = null;
            }
        }
        if (_byteBufferPlayout != null) {
            try {
                _byteBufferPlayout = null;
                // Requests a garbage collection once the buffer reference is dropped; the runtime
                // may ignore the request.
                System.gc();
            } catch (Exception e) {
                LoggerNative. info(TAG + ":releaseTrack() System.gc();  failed,reason:"+e.toString());
                _byteBufferPlayout = null;
            }
        }

        String internaltrack_closeend = "Audio closeAudioTrack succeed.";
        Log.i(TAG, internaltrack_closeend);
        LoggerNative. info(TAG + ":releaseTrack() end.");
    }

    /**
     * Releases the track but keeps the reference in _audioTrack.
     */
    public void reset() {
        if (null != _audioTrack) {
            _audioTrack.release();
        }
    }

    public void setScreenMode(boolean screenMode){
        LoggerNative. info(TAG + ":setScreenMode(() start screenMode="+screenMode);
        // mStopPlay stays raised for the whole rebuild, and writeFrame checks it under the same
        // lock and returns -1. Stopping before release also clears _isAudioPlaying, so the next
        // startPlay calls play on the new track. initTrack runs even when no track existed, using
        // mRate from an earlier initTrack.
        synchronized (AudioPlayer.class) {
            mStopPlay = true;
            if(_audioTrack != null) {
                stopPlay();
                releaseTrack();
            }
            initTrack(mRate,screenMode);
            mStopPlay = false;
        }
        LoggerNative. info(TAG + ":setScreenMode(() end screenMode="+screenMode);
    }

    public void startPlay() {
        // Begin is logged only when not already playing, so calls made after every written frame
        // stay quiet.
        if(!_isAudioPlaying)
            LoggerNative. info(TAG+":startPlay() begin.");
        if (_audioTrack != null) {
            // play runs only on the change from not playing to playing; if it throws, the flag
            // stays false and the next call tries again.
            if (_isAudioPlaying == false) {
                try {
                    _audioTrack.play();
                } catch (Exception e) {
                    LoggerNative. info(TAG + ":startPlay() _audioTrack.play()  failed,reason:"+e.toString());
                    return;
                }
                _isAudioPlaying = true;
                LoggerNative. info(TAG + ":startPlay() end.");
            }
        } else {
           Log.i(TAG, "mAudioTrack is null!");
            LoggerNative.info(TAG + ":startPlay() _audioTrack is nul.");
        }
    }

    public void stopPlay() {
        String internaltak_stop = "Audio stopAudioTrack enter.";
       Log.i(TAG, internaltak_stop);
        LoggerNative. info(TAG + ":stopPlay() begin.");

        if (_audioTrack != null) {
            try {
                // If stop throws, the track reference is dropped without release; the playing flag
                // is cleared in either case.
                _audioTrack.stop();
            } catch (Exception e) {
                LoggerNative. info(TAG + ":stopPlay() _audioTrack.stop()  failed,reason:"+e.toString());
                _audioTrack = null;
            }
        }
        _isAudioPlaying = false;

        String internaltak_stopend = "Audio stopAudioTrack succeed.";
        Log.i(TAG, internaltak_stopend);
        LoggerNative. info(TAG + ":stopPlay() end.");
    }


    public int writeFrame(byte[] audioData, int Size){
        synchronized (AudioPlayer.class) {
            // Returns -1 during a rebuild, with no track or with null data. Otherwise it returns
            // AudioTrack.write's result, which is the byte count written or a negative error code.
            // Size is passed unchanged from offset 0.
            if (mStopPlay || _audioTrack == null || audioData == null) {
                Log.i(TAG, "mAudioTrack is null!");
                return -1;
            }
            return _audioTrack.write(audioData, 0, Size);
        }
    }

    /**
     * Lazily creates one shared player bound to the application context; the public constructor
     * still allows separate instances.
     */
    public static AudioPlayer shareInstance(Context context)
    {
        if(_Instance == null)
        {
            _Instance = new AudioPlayer(context.getApplicationContext());
        }

        return _Instance;
    }

    public AudioPlayer(Context context) {
        _context = context;
    }
}
