/*
 * Fixed-size byte ring buffer: write copies bytes in at wp and read copies them out from rp, both
 * wrapping at size. One slot always stays empty, so wp equal to rp means empty and at most size -
 * 1 bytes are held.
 */
package creator.eamp.cc.im.utils.voice;

import core.eamp.cc.base.utils.LogUtil;

public class RingBuffer {
    private byte[] buffer;
    private int rp;
    private int wp;
    private int size;

    public RingBuffer(int size) {
        this.size = size;
        this.buffer = new byte[size];
        this.rp = 0;
        this.wp = 0;
    }

    /**
     * For size 8, rp 2, wp 6: 4 bytes can be read and 2 - 6 + 8 - 1 = 3 can be written.
     */
    private int checkSpace(boolean isWrite) {
        if (isWrite) {
            if (wp > rp) {
                return rp - wp + size - 1;
            } else if (wp < rp) {
                return rp - wp - 1;
            } else {
                return size - 1;
            }
        } else {
            int nSpace = 0;
            if (wp > rp) {
                nSpace = wp - rp;
            } else if (wp < rp) {
                nSpace = wp - rp + size;
            }
            return nSpace;
        }
    }


    /**
     * Copies at most len bytes into data starting at index 0, fewer if less is stored, and returns
     * the count; data must hold that many.
     */
    public int read(byte[] data, int len) {
        int nSpace = checkSpace(false);
        if (nSpace == 0) {
            return 0;
        }
        if (len > nSpace) {
            len = nSpace;
        }
        for (int i = 0; i < len; i++) {
            data[i] = buffer[rp++];
            if (rp == size) {
                rp = 0;
            }
        }
        return len;
    }


    public int write(byte[] data, int len) {
        int nSpace = checkSpace(true);
        if (nSpace == 0) {
            LogUtil.e(RingBuffer.class.getSimpleName(), "Buffer overrun. Data will not be written");
            return 0;
        }
        if (len > nSpace) {
            len = nSpace;
        }
        for (int i = 0; i < len; i++) {
            buffer[wp++] = data[i];
            if (wp == size) {
                wp = 0;
            }
        }
        return len;
    }


}
