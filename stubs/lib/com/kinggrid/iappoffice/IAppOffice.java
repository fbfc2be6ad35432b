/*
 * Plain stand-in for the Kinggrid iAppOffice SDK (com.kinggrid.iappoffice.IAppOffice), a licensed
 * office-document service that no reachable registry serves. It holds no office engine: the office
 * app it drives is never reported installed (isWPSInstalled() is false), so callers take their
 * other paths. The licence given to setCopyRight is kept as it was given and never checked, accepted
 * or faked; the other calls only record what they were told, and appOpen opens nothing.
 */
package com.kinggrid.iappoffice;

import android.app.Activity;
import android.os.RemoteException;

public class IAppOffice {

    private final Activity activity;
    private String copyRight;
    private String fileName;
    private String userName;
    private boolean readOnly;
    private boolean initialized;

    public IAppOffice(Activity activity) {
        this.activity = activity;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    /** 这个替身没有办公软件：始终为 false */
    public boolean isWPSInstalled() {
        return false;
    }

    public void init() {
        initialized = true;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** 没有打开的文档可写：什么也不插入 */
    public void insertText(String text) throws RemoteException {
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** 没有办公软件可以打开文档 */
    public void appOpen(boolean showFile) {
    }

    public void unInit() {
        initialized = false;
    }
}
