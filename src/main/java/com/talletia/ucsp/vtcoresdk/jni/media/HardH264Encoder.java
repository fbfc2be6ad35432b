/*
 * Wraps one process-wide Android MediaCodec H.264 encoder held in static state. createHardEncoder
 * builds and starts it, ctrlHardEncoder restarts the same codec with a new size, frame rate or bit
 * rate, and deleteHardEncoder stops and releases it. processHardEncoder takes one NV21 frame per
 * call and converts it to NV12. It queues the frame with a timestamp taken from a running frame
 * counter, then waits briefly for one encoded buffer. That buffer goes to native code through
 * sendOutStream, tagged as config, key frame or other frame. The width, height and frame rate
 * stored by create or ctrl set both the input size expected per frame and the timestamps.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HardH264Encoder {

    private static String TAG = "HardH264Encoder";
    /**
     * Shared by every static method. Each createHardEncoder call replaces it after trying to stop
     * and release the previous instance.
     */
    private static MediaCodec mediaEncoder;
    /**
     * Output wait in microseconds, as MediaCodec takes it: 50 ms per processHardEncoder call.
     */
    private static int TIMEOUT_USEC = 50000;
    private static BufferedOutputStream outputStream;
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test1.h264";
    public static byte[] configbyte;
    static int m_width;
    static int m_height;
    static int m_framerate;
    /**
     * Count of frames queued since class load; it is only ever incremented, never reset by create
     * or ctrl, so timestamps keep rising across reconfigurations.
     */
    static long generateIndex = 0;
    byte[] m_info = null;
    static int m_bitrate;
    /**开启硬编码器**/
    public static void createHardEncoder(int width, int height,int framerate,int bitrate) {
        LoggerNative.info(TAG + "createHardEncoder begin");
        // Stored before the codec is created, so processHardEncoder and computePresentationTime
        // use these values even if codec creation later fails.
        m_width = width;
        m_height = height;
        m_framerate = framerate;
        m_bitrate = bitrate;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        //比特率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        //帧率
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        //I帧间隔
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        // Profile and level are set only here; the format built in ctrlHardEncoder omits both
        // keys, so after a reconfigure they are left to the codec.
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel52);

        // An encoder from an earlier call is stopped and released first; errors are logged and
        // ignored so that a new one is still created.
        if(mediaEncoder != null) {
            try {
                mediaEncoder.stop();
                mediaEncoder.release();
            } catch (Throwable e) {
                e.printStackTrace();
                LoggerNative.error(TAG + "[HardH264Encoder]createHardEncoder release mediaCodec error,reason:" + e.toString());
            }
        }

        try {
            mediaEncoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            LoggerNative.error(TAG + "[HardH264Encoder]createHardEncoder error,reason:" + e.toString());
            return;
        }

        // configure and start are not wrapped in try, so a format the device rejects throws out of
        // this method to the caller.
        mediaEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        mediaEncoder.start();
        LoggerNative.info(TAG + "createHardEncoder end");
    }
    public static void createfile()
    {
        // Any existing file at path is deleted, then a buffered stream is opened on it into
        // outputStream; open failures are only printed, leaving outputStream as it was.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**牵制硬编码器**/
    public static int ctrlHardEncoder(int width, int height,int framerate,int bitrate) {
        LoggerNative.info(TAG + "ctrlHardEncoder begin");
        // Returns -1 without touching the codec when all four values are unchanged, and -1 when
        // reconfiguring throws, as controlHardDecoder does. Otherwise it returns 0.
        if(m_width == width
                && m_height == height
                && m_framerate == framerate
                && m_bitrate == bitrate)
        {
            LoggerNative.info(TAG + "ctrlHardEncoder prms is not changed");
            return -1;
        }
        // New values are stored before the reconfigure attempt, so even after a failed attempt a
        // later call with the same values returns -1 as unchanged.
        m_width = width;
        m_height = height;
        m_framerate = framerate;
        m_bitrate = bitrate;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        //颜色空间 从 MediaCodecInfo.CodecCapabilities 中选择
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        //比特率
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        //帧率
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        //I帧间隔
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        // MediaCodec must be stopped before configure can be called again; this reuses the same
        // codec instance. A null mediaEncoder throws here and is reported as -1.
        try {
            mediaEncoder.stop();
            mediaEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaEncoder.start();
        } catch (Throwable e) {
            LoggerNative.error(TAG + "[HardH264Encoder]ctrlHardEncoder error,reason:" + e.toString());
            e.printStackTrace();
            return -1;
        }
        LoggerNative.info(TAG + "ctrlHardEncoder end");
        return 0;
    }

    /**关闭硬编码器**/
    public static void deleteHardEncoder() {
        if(mediaEncoder != null) {
            try {
                mediaEncoder.stop();
                mediaEncoder.release();
            } catch (Exception e) {
                LoggerNative.error(TAG + "[HardH264Encoder]deleteHardEncoder error,reason:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**硬编码过程**/
    public static int processHardEncoder(byte[] inBuf) {
        // Result: -1 when nothing was emitted, 0 for split codec config, 1 for a key frame, 2 for
        // any other frame; the same codes go to sendOutStream as MethodType.
        int bKeyFrame=-1;
        if(inBuf == null || mediaEncoder == null) {
            if(inBuf == null)
                LoggerNative.info(TAG + "[HardH264Encoder] processHardEncoder inBuf is null");
            if(mediaEncoder == null)
                LoggerNative.info(TAG + "[HardH264Encoder] processHardEncoder mediaEncoder is null");
            return -1;
        }
        try {
            // NV12 takes 1.5 bytes per pixel: 640x480 gives 307200 luma bytes plus 153600
            // interleaved chroma bytes, 460800 in all.
            int dataLen = m_width * m_height * 3 / 2;
            byte[] data = new byte[dataLen];
            NV21ToNV12(inBuf,data,m_width,m_height);
            ByteBuffer[] inputBuffers = mediaEncoder.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaEncoder.getOutputBuffers();
            //1.从输入队列拿到可用buf index
            int inputBufferIndex = mediaEncoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                //2.计算每一帧的时间戳
                long pts = computePresentationTime(generateIndex);
                //3.拿到可用的buf
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                //4.清理buf
                ((Buffer) inputBuffer).clear();
                //5.数据填充
                inputBuffer.put(data);
                //5.入队列
                mediaEncoder.queueInputBuffer(inputBufferIndex, 0, dataLen, pts, 0);
                generateIndex += 1;
            }
            //等待可用的输出队列buf，超时则返回
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Only one output buffer is drained per call, so encoded output can trail input by
            // several frames; any negative index (try again, format or buffers changed) returns -1
            // without emitting.
            int outputBufferIndex = mediaEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (outputBufferIndex < 0) {
                LoggerNative.info(TAG + "processHardEncoder is failure");
                return bKeyFrame;
            }
            //outputBuffer就是编码后的H264数据
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            byte[] outData = new byte[bufferInfo.size];
            // Copies bufferInfo.size bytes starting at the buffer's current position.
            outputBuffer.get(outData);

            //长度包括 0x00,0x00,0x00,0x01 4字节
            if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG){
                // Scans from byte 4 for the next 00 00 00 01 start code, past the one at offset 0.
                // Example: a 30-byte config whose first unit is 18 bytes stops at i=18 (18 < 26),
                // sending 18 bytes and then the remaining 12.
                int i = 4;
                while(i < bufferInfo.size - 4)
                {
                    if(outData[i] == 0 && outData[i+1] == 0 && outData[i+2] == 0 && outData[i+3] == 1)
                    {
                        break;
                    }
                    i++;
                }
                // If no second start code is found, nothing is sent and the result stays -1,
                // though the output buffer is still released below.
                if(i < bufferInfo.size - 4)
                {
                    //按第二个起始码拆分配置数据，分两次发送
                    byte[] configByteI_nfo = new byte[bufferInfo.size - i];
                    System.arraycopy(outData,i,configByteI_nfo,0,bufferInfo.size - i);
                    bKeyFrame=0;
                    // Passes the whole array with i as the size, covering bytes 0 to i-1; the
                    // copied tail is sent 20 ms later.
                    sendOutStream(outData,i,0);
                    Thread.sleep(20);
                    sendOutStream(configByteI_nfo,bufferInfo.size - i,0);
                }


            }else if(bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME){
                bKeyFrame=1;
                sendOutStream(outData,bufferInfo.size,1);
            }else{
                bKeyFrame=2;
                sendOutStream(outData,bufferInfo.size,2);                    }
            // Skipped when anything above throws; the return value then keeps whatever branch code
            // had already been set.
            mediaEncoder.releaseOutputBuffer(outputBufferIndex, false);
        } catch (Throwable e) {
            LoggerNative.error(TAG + "[HardH264Encoder]processHardEncoder error,reason:" + e.toString());
            e.printStackTrace();
        }
        return bKeyFrame;
    }

    //Method<type> 0:Config 1:KeyFrame 2:Frame
    public static native void sendOutStream(byte[] outData,int size,int MethodType);

    /**
     * Asks the running encoder for a sync frame, keeping the frames already queued. Failures are
     * only logged.
     */
    public static void makeKeyFrame() {
        LoggerNative.info(TAG + "makeKeyFrame begin");
        try {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            // If mediaEncoder is null this throws and is only logged.
            mediaEncoder.setParameters(params);
        } catch (Throwable e) {
            LoggerNative.error(TAG + "failure,reason:" + e.toString());
            e.printStackTrace();
        }
        LoggerNative.info(TAG + "makeKeyFrame end");
    }

    private static long computePresentationTime(long frameIndex) {
        // Microsecond timestamp: index times 1,000,000 over the frame rate, plus 132. At 25 fps,
        // frame 3 gives 132 + 3000000/25 = 120132. A frame rate of 0 throws ArithmeticException,
        // which processHardEncoder catches after the input buffer was dequeued.
        return 132 + frameIndex * 1000000 / m_framerate;
    }

     /**
     * 转化为视频编码支持的NV12格式，输入的前一半色度平面为U、后一半为V。
     */
    private static void NV21ToNV12(byte[] nv21bytes, byte[] nv12bytes, int width, int height) {
        if(nv21bytes == null || nv12bytes == null)
            return;
        // Luma is copied unchanged; chroma is interleaved in pairs. For a 4x2 frame vuStart=8 and
        // ufrmSize=2: input bytes 8 and 9 go to 8 and 10, bytes 10 and 11 to 9 and 11.
        int vuStart = width * height;
        int ufrmSize = vuStart / 4;
        System.arraycopy(nv21bytes, 0, nv12bytes, 0, vuStart);
        for(int i=0;i<ufrmSize;i++)
        {
            nv12bytes[vuStart + i*2] = nv21bytes[vuStart+i];
        }
        for(int i=0;i<ufrmSize;i++)
        {
            nv12bytes[vuStart+i*2+1] = nv21bytes[vuStart+i+ufrmSize];
        }
    }
}
