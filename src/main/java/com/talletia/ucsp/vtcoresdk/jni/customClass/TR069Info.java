/*
 * Bundles one network snapshot and one system snapshot into a single object, set through the
 * two-argument constructor or the setters; either part may be null.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * @description  tr069 数据采集 网络信息和系统信息的结合
 */

public class TR069Info {

    /**网络信息*/
    private TR069NetworkInfo tr069NetworkInfo;

    /**系统信息*/
    private TR069SystemInfo tr069SystemInfo;

    public TR069Info() {
    }

    public TR069Info(TR069NetworkInfo tr069NetworkInfo, TR069SystemInfo tr069SystemInfo) {
        this.tr069NetworkInfo = tr069NetworkInfo;
        this.tr069SystemInfo = tr069SystemInfo;
    }

    public TR069NetworkInfo getTr069NetworkInfo() {
        return tr069NetworkInfo;
    }

    public TR069SystemInfo getTr069SystemInfo() {
        return tr069SystemInfo;
    }

    public void setTr069NetworkInfo(TR069NetworkInfo tr069NetworkInfo) {
        this.tr069NetworkInfo = tr069NetworkInfo;
    }

    public void setTr069SystemInfo(TR069SystemInfo tr069SystemInfo) {
        this.tr069SystemInfo = tr069SystemInfo;
    }

    @Override
    public String toString() {
        // Delegates to each part's own toString, so the output nests both snapshots. An unset part
        // prints as null, for example TR069Info{tr069NetworkInfo=null, tr069SystemInfo=null} after
        // the no-argument constructor.
        return "TR069Info{" +
                "tr069NetworkInfo=" + tr069NetworkInfo +
                ", tr069SystemInfo=" + tr069SystemInfo +
                '}';
    }
}
