/*
 * Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix), which no reachable registry serves:
 * which kinds of file the picker offers.
 */
package com.guoxiaoxing.phoenix.core.model;

public final class MimeType {

    private static final int ALL = 0;

    private MimeType() {
    }

    /** 图片和视频 */
    public static int ofAll() {
        return ALL;
    }
}
