/*
 * Runs a second, independent MediaCodec H.264 decoder that follows the same steps and returns the
 * same values as the other decoder class, but keeps its own static codec, size and timestamp, so
 * both can exist at once. The caller obtains the wrapper through createHardH264Decoder and
 * getHardH264Decoder, builds the codec with createHardDecoder from SPS and PPS, and then calls
 * processHardDecoder for each encoded frame. Decoded YUV 4:2:0 frames leave through the native
 * sendDecodeData. controlHardDecoder swaps in new parameter sets, and destoryHardH264Decoder tears
 * the codec down through deleteDecoder.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HardH264DecoderAR {

    private static final String TAG = "HardH264DecoderAR";

    /**
     * Single wrapper instance, replaced under the class lock; the old one releases the shared
     * codec before the new one is stored.
     */
    private static HardH264DecoderAR decoder = null;

    /**
     * Static codec shared by every instance of this class, but separate from the other decoder
     * class's codec.
     */
    private static MediaCodec mediaDecoder = null;
    private static ByteBuffer[] mInputBuffers;
    private static ByteBuffer[] mOutputBuffers;

    static int m_width;
    static int m_height;


    /**
     * Microseconds, so each dequeue waits up to 10 ms.
     */
    private static long BUFFER_TIMEOUT = 10000;

    /**
     * Grows by 6000 for each queued frame and is never reset.
     */
    private static long m_timestamp;

    private static int startBit = 0;

    /**
     * Only allocates the wrapper; the caller must still call createHardDecoder before any frame is
     * processed.
     */
    public static synchronized void createHardH264Decoder() {
        if (decoder != null) {
            destoryHardH264Decoder();
        }
        decoder = new HardH264DecoderAR();

    }

    public static synchronized void destoryHardH264Decoder() {
        if (decoder != null) {
            decoder.deleteDecoder();
            decoder = null;
        }

    }

    public static synchronized HardH264DecoderAR getHardH264Decoder() {
        return decoder;
    }

    public HardH264DecoderAR() {

    }

    /**
     * Receives only frames whose length equals width * height * 3 / 2 for the codec's reported
     * output size.
     */
    public static native void sendDecodeData(byte[] buf, int width, int height);

    // Reads numBits bits, most significant bit first, starting at bit offset startBit
    public static short u(byte[] data, int numBits, int startBit) {

        int value = 0;

        // Example: data {0x00, 0x60}, numBits 2, startBit 9 reads bits 1 and 2 of data[1], both 1,
        // giving 3. The startBit here is the parameter, not the static field.
        for (int i = 0; i < numBits; i++) {

            value <<= 1;
            int temp = 0x01 << 7;

            if ((data[startBit/8] & (temp >> startBit % 8)) != 0) {
                value += 1;
            }

            startBit++;
        }
        return (short)value;
    }

    /**
     * Returns -1 as soon as flush, stop, configure or start throws, including when the codec is
     * null. On success, the codec runs again with the new SPS and PPS at the size stored by
     * createHardDecoder.
     */
    public int controlHardDecoder(byte[] sps, byte[] pps) {

        LoggerNative.info(TAG + "controlHardDecoder begin");

        try {
            mediaDecoder.flush();
        } catch (Exception e) {
            LoggerNative.info(TAG + "[controlHardDecoder] mediaDecoder.flush() " + " failed,reason:" + e.toString());
            return -1;
        }
        try {
            mediaDecoder.stop();
        } catch (Exception e) {
            LoggerNative.info(TAG + "[controlHardDecoder] mediaDecoder.stop() " + " failed,reason:" + e.toString());
            return -1;
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, m_width, m_height);
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);

        try {

            // Flags 0 configures a decoder rather than an encoder, with no surface or crypto.
            mediaDecoder.configure(mediaFormat, null, null, 0);
            mediaDecoder.start();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            LoggerNative.info(TAG + "[controlHardDecoder] MediaCodec.createDecoderByType()" + " failed,reason:" + e.toString());
            return -1;
        }

        LoggerNative.info(TAG + "controlHardDecoder end");
        return 1;
    }

    //create hardware codec
    public int createHardDecoder(byte[] sps, byte[] pps) {

        // Fixed creation size; the real frame size is read from the output format later.
        m_width = 1280;
        m_height = 720;

        int flag = 0;

        LoggerNative.info(TAG + "createHardDecoder begin");

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_width, m_height);
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);

        try {
            // If this throws IOException, the codec stays null and the method returns -1.
            // configure and start below are not guarded.
            mediaDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            mediaDecoder = null;
            e.printStackTrace();
            LoggerNative.info(TAG + "[createHardDecoder] MediaCodec.createDecoderByType()" + " failed,reason:" + e.toString());
            return -1;
        }

        mediaDecoder.configure(mediaFormat, null, null, flag);
        mediaDecoder.start();
        mediaDecoder.flush();

        LoggerNative.info(TAG + "createHardDecoder end");

        return 1;
    }


    /**
     * Nothing stops the teardown early: a throwing step is logged and the next one still runs, and
     * the shared fields are nulled at the end. It always returns 1.
     */
    public int deleteDecoder() {

        LoggerNative.info(TAG + "deleteDecoder begin");
        try {
            mediaDecoder.flush();
        } catch (Exception e) {
            LoggerNative.info(TAG + "[deleteDecoder] mediaDecoder.flush() " + " failed,reason:" + e.toString());
        }
        try {
            mediaDecoder.stop();
        } catch (Exception e) {
            LoggerNative.info(TAG + "[deleteDecoder] mediaDecoder.stop() " + " failed,reason:" + e.toString());
        }
        try {
            mediaDecoder.release();
        } catch (Exception e) {
            LoggerNative.info(TAG + "[deleteDecoder] mediaDecoder.release() " + " failed,reason:" + e.toString());
        }

        mediaDecoder = null;

        mInputBuffers = null;
        mOutputBuffers = null;

        LoggerNative.info(TAG + "deleteDecoder end");

        return 1;
    }

    /**
     * Feeds one frame and then polls once for output, so a decoded frame may be returned on a
     * later call than the input that produced it. It returns 0 only if a correctly sized frame was
     * sent to native code.
     */
    public int processHardDecoder(byte[] buf, int buf_len, long streamType) {
        int ret = -1;
        byte[] temp = new byte[buf_len];
        // Copies exactly buf_len bytes; a buf_len larger than buf makes arraycopy throw.
        System.arraycopy(buf, 0, temp, 0, buf_len);
        if (mediaDecoder != null) {
            int inIndex = mediaDecoder.dequeueInputBuffer(BUFFER_TIMEOUT);
            if (inIndex >= 0) {
                // The input buffer array is fetched again on every call instead of being cached.
                mInputBuffers = mediaDecoder.getInputBuffers();
                ByteBuffer inputBuffer = mInputBuffers[inIndex];
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(temp, 0, temp.length);
                // The byte count passed is buf_len, which matches the number of bytes just put
                // into the buffer.
                mediaDecoder.queueInputBuffer(inIndex, 0, buf_len, m_timestamp, 0);
                m_timestamp += 6000;

            } else {

                LoggerNative.info(TAG + " processHardDecoder is failure");

            }

            int width = 0;
            int height = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = mediaDecoder.dequeueOutputBuffer(info, BUFFER_TIMEOUT);

            // Only a non-negative index holds decoded data; the codec's informational negative
            // codes are logged as failure.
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
                    // For the 1280x720 setup, only a 1382400-byte buffer passes this check.
                    if ((outData != null) && (outData.length == width * height * 3 / 2)) {
                        sendDecodeData(outData, width, height);
                    } else {
                        result = false;
                    }

                    // Exact comparison, so a key frame that also carries other flags is not
                    // logged.
                    if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                        LoggerNative.info(TAG + " processHardDecoder get I frame");
                    }
                    if (result) {
                        ret = 0;
                    }
                }

                // The buffer is released even when the frame was not sent, so output slots do not
                // run out.
                mediaDecoder.releaseOutputBuffer(outIndex, true);

            } else {

                LoggerNative.info(TAG + " processHardDecoder is failure");

            }
        } else {
            LoggerNative.info(TAG + "[HardH264Encoder] processHardEncoder mediaDecoder is null");
        }

        return ret;
    }


}
