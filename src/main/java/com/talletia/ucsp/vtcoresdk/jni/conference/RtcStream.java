/*
 * Pairs a client stream id with an integer size in a mutable holder; the id stays null and the
 * size 0 until the setters run, and toString prints both for logging.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class RtcStream {
    private String clientStreamId;
    private int size;

    public String getClientStreamId() {
        return clientStreamId;
    }

    public int getSize() {
        return size;
    }

    public void setClientStreamId(String clientStreamId) {
        this.clientStreamId = clientStreamId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "RtcStream{" +
                "clientStreamId='" + clientStreamId + '\'' +
                ", size=" + size +
                '}';
    }
}
