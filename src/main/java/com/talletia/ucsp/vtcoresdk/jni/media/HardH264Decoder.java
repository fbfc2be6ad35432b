/*
 * Wraps an Android MediaCodec H.264 (AVC) decoder so that encoded frames from the caller are
 * decoded into YUV 4:2:0 byte arrays and passed to native code through sendDecodeData. The
 * expected order of calls is: createDecoder, then createHardDecoder on the instance from
 * getDecoder, then processHardDecoder once per encoded frame, then controlHardDecoder whenever new
 * SPS and PPS arrive, and finally destoryHardH264Decoder. The codec, its buffer arrays, its size
 * and its timestamp are static, so every instance shares them. The static synchronized methods
 * keep at most one wrapper instance alive at a time.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HardH264Decoder {
    /**
     * The one live wrapper, guarded by the static synchronized methods; createDecoder releases the
     * codec of any previous instance before replacing it.
     */
    private static HardH264Decoder decoder = null;

    /**
     * Static, so every instance shares this codec. It is null until createHardDecoder succeeds and
     * again after deleteDecoder.
     */
    private static MediaCodec mediaDecoder = null;
    private static ByteBuffer[] mInputBuffers;
    private static ByteBuffer[] mOutputBuffers;

    static int m_width;
    static int m_height;

    /**
     * MediaCodec dequeue timeouts are in microseconds, so each wait for an input or output buffer
     * lasts at most 10 ms.
     */
    private static long BUFFER_TIMEOUT = 10000;

    /**
     * Presentation time for the next queued input. deleteDecoder does not reset it, so it keeps
     * counting across decoder re-creation.
     */
    private static long m_timestamp;

    private static int startBit = 0;

    private static final String TAG = "HardH264Decoder";

    /**
     * Builds only the wrapper; the codec itself is created later by createHardDecoder on the
     * returned instance.
     */
    public static synchronized void createDecoder() {
        if (decoder != null) {
            destoryHardH264Decoder();
        }
        decoder = new HardH264Decoder();

    }

    public static synchronized void destoryHardH264Decoder() {
        if (decoder != null) {
            decoder.deleteDecoder();
            decoder = null;
        }

    }

    public static synchronized HardH264Decoder getDecoder() {
        return decoder;
    }

    public HardH264Decoder() {

    }

    /**
     * Native receiver for each decoded frame whose byte length matched width * height * 3 / 2 for
     * the size reported by the codec.
     */
    public static native void sendDecodeData(byte[] buf, int width, int height);


    // Reads numBits bits, most significant bit first, starting at bit offset startBit
    public static short u(byte[] data, int numBits, int startBit) {

        int value = 0;

        // Example: data {0xA0}, numBits 3 and startBit 0 read the bits 1, 0, 1, giving 5. The
        // parameter hides the static startBit field, and the short cast truncates any result wider
        // than 16 bits.
        for (int i = 0; i < numBits; i++) {

            value <<= 1;
            int temp = 0x01 << 7;

            // startBit / 8 selects the byte, and startBit % 8 shifts the 0x80 mask right to the
            // wanted bit within it.
            if ((data[startBit/8] & (temp >> startBit % 8)) != 0) {
                value += 1;
            }

            startBit++;
        }
        return (short)value;
    }



    /**
     * Reconfigures the existing codec with new SPS and PPS at the stored size by flushing and
     * stopping it, then configuring and starting it again. It returns 1 on success and -1 if any
     * step throws, including the NullPointerException raised when no codec exists. A failure after
     * stop leaves the codec stopped.
     */
    public int controlHardDecoder(byte[] sps, byte[] pps) {

        LoggerNative.info("HardH264Decoder" + "controlHardDecoder begin");

        try {
            mediaDecoder.flush();
        } catch (Exception e) {
            LoggerNative.info("HardH264Decoder" + "[controlHardDecoder] mediaDecoder.flush() " + " failed,reason:" + e.toString());
            return -1;
        }
        try {
            mediaDecoder.stop();
        } catch (Exception e) {
            LoggerNative.info("HardH264Decoder" + "[controlHardDecoder] mediaDecoder.stop() " + " failed,reason:" + e.toString());
            return -1;
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, m_width, m_height);
        // csd-0 and csd-1 are the codec-specific-data keys that MediaCodec reads for AVC; here
        // they hold the SPS and PPS.
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);

        try {

            mediaDecoder.configure(mediaFormat, null, null, 0);
            mediaDecoder.start();
        } catch (Exception e) {
            e.printStackTrace();
            LoggerNative.info("HardH264Decoder" + "[controlHardDecoder] MediaCodec.createDecoderByType()" + " failed,reason:" + e.toString());
            return -1;
        }

        LoggerNative.info("HardH264Decoder" + "controlHardDecoder end");
        return 1;
    }

    //create hardware codec
    public int createHardDecoder(byte[] sps, byte[] pps) {

        // The size is fixed at 1280x720 and reused by controlHardDecoder. The actual decoded size
        // is read from the output format in processHardDecoder.
        m_width = 1280;
        m_height = 720;

        int flag = 0;

        LoggerNative.info("HardH264Decoder" + "createHardDecoder begin");

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, m_width, m_height);
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);

        try {
            // Only this call's IOException is caught, and it returns -1; exceptions from configure
            // or start below reach the caller.
            mediaDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

        } catch (IOException e) {
            mediaDecoder = null;
            e.printStackTrace();

            LoggerNative.info("HardH264Decoder" + "[createHardDecoder] MediaCodec.createDecoderByType()" + " failed,reason:" + e.toString());
            return -1;
        }

        // No surface is given, so decoded frames land in byte buffers that processHardDecoder
        // copies out.
        mediaDecoder.configure(mediaFormat, null, null, flag);
        mediaDecoder.start();
        mediaDecoder.flush();

        LoggerNative.info("HardH264Decoder" + "createHardDecoder end");

        return 1;
    }


    /**
     * Each teardown step has its own catch, so release is still attempted when flush or stop
     * throws. It returns 1 regardless of what fails and nulls the shared codec and buffer fields.
     */
    public int deleteDecoder() {

        LoggerNative.info("HardH264Decoder" + "deleteDecoder begin");
        try {
            mediaDecoder.flush();
        } catch (Exception e) {
            LoggerNative.info("HardH264Decoder" + "[deleteDecoder] mediaDecoder.flush() " + " failed,reason:" + e.toString());
        }
        try {
            mediaDecoder.stop();
        } catch (Exception e) {
            LoggerNative.info("HardH264Decoder" + "[deleteDecoder] mediaDecoder.stop() " + " failed,reason:" + e.toString());
        }
        try {
            mediaDecoder.release();
        } catch (Exception e) {
            LoggerNative.info("HardH264Decoder" + "[deleteDecoder] mediaDecoder.release() " + " failed,reason:" + e.toString());
        }

        mediaDecoder = null;

        mInputBuffers = null;
        mOutputBuffers = null;


        LoggerNative.info("HardH264Decoder" + "deleteDecoder end");

        return 1;
    }

    /**
     * Queues one encoded frame and then tries to take at most one decoded frame. It returns 0 only
     * when a frame of the expected length reached sendDecodeData, and -1 otherwise, for example
     * when the codec has no output ready yet.
     */
    public int processHardDecoder(byte[] buf, int buf_len, long streamType) {
        int ret = -1;
        // Throws if buf_len exceeds buf.length; only the first buf_len bytes are queued.
        byte[] temp = new byte[buf_len];
        System.arraycopy(buf, 0, temp, 0, buf_len);
        if (mediaDecoder != null) {
            int inIndex = mediaDecoder.dequeueInputBuffer(BUFFER_TIMEOUT);
            if (inIndex >= 0) {
                // fill inputBuffers[inputBufferIndex] with valid data
                mInputBuffers = mediaDecoder.getInputBuffers();
                ByteBuffer inputBuffer = mInputBuffers[inIndex];
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(temp, 0, temp.length);
                mediaDecoder.queueInputBuffer(inIndex, 0,
                        buf_len, m_timestamp, 0);
                // Timestamps are in microseconds, so each frame advances the timeline by 6000.
                m_timestamp += 6000;

            } else {

                // When no input buffer frees within the timeout, this frame is dropped, but the
                // output side is still polled below.
                LoggerNative.info("HardH264Decoder" + " processHardDecoder is failure");

            }

            int width = 0;
            int height = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Negative results, such as try-again-later or output-format-changed, go to the else
            // branch and are logged as failure.
            int outIndex = mediaDecoder.dequeueOutputBuffer(info, BUFFER_TIMEOUT);

            if (outIndex >= 0) {
                MediaFormat outputFormat = mediaDecoder.getOutputFormat();
                height = outputFormat.getInteger("height");
                width = outputFormat.getInteger("width");

                mOutputBuffers = mediaDecoder.getOutputBuffers();
                if (mOutputBuffers[outIndex] != null) {
                    boolean result = true;

                    ByteBuffer outputBuffer = mOutputBuffers[outIndex];
                    byte[] outData = new byte[info.size];
                    ((Buffer) outputBuffer).position(info.offset);
                    ((Buffer) outputBuffer).limit(info.offset + info.size);
                    outputBuffer.get(outData, 0, info.size);
                    // Example: 1280x720 gives 1280 * 720 * 3 / 2 = 1382400 bytes; a buffer of any
                    // other length is not sent and leaves ret at -1.
                    if ((outData != null) && (outData.length == width * height * 3 / 2)) {
                        sendDecodeData(outData, width, height);
                    } else {
                        result = false;
                    }

                    // Uses equality rather than a bit test, so this logs only when the key-frame
                    // flag is the only flag set.
                    if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {

                        LoggerNative.info("HardH264Decoder" + " processHardDecoder get I frame");
                    }
                    if (result) {
                        ret = 0;
                    }
                }

                // Every dequeued output buffer is returned to the codec, whether or not it was
                // sent, so output slots stay available.
                mediaDecoder.releaseOutputBuffer(outIndex, true);

            } else {

                LoggerNative.info("HardH264Decoder" + " processHardDecoder is failure");

            }
        } else {

            LoggerNative.info("HardH264Decoder" + "[HardH264Encoder] processHardEncoder mediaDecoder is null");

        }

        return ret;
    }


}
