/*
 * Plain stand-in for the Kinggrid iAppOffice SDK (com.kinggrid.iappoffice.IAppOffice), a licensed
 * office-document service that no reachable registry serves. It holds no office engine. Whether the
 * WPS build it drives (com.kingsoft.moffice_pro) is installed is answered by the package manager; the
 * licence given to setCopyRight is kept as it was given and never accepted, so with no accepted
 * licence appOpen opens nothing and insertText writes nothing; the other calls only record what they
 * were told.
 */
package com.kinggrid.iappoffice;

import android.app.Activity;
import android.content.pm.PackageManager;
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

    /** 它驱动的 WPS 是否已安装（问包管理器） */
    public boolean isWPSInstalled() {
        try {
            activity.getPackageManager().getApplicationInfo("com.kingsoft.moffice_pro", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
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

    /** 许可未被接受，没有打开的文档可写：什么也不插入 */
    public void insertText(String text) throws RemoteException {
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** 许可未被接受：不打开文档 */
    public void appOpen(boolean showFile) {
    }

    public void unInit() {
        initialized = false;
    }
}
