/*
 * Reads the device model, brand, Android release string and SDK level once, logs them through the
 * native logger, and serves them from one lazily created shared instance. The values are fixed at
 * construction, so every getter returns what was read at that moment.
 */
package com.talletia.ucsp.vtcoresdk.jni.util;

import android.os.Build;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class DeviceInfo {
    private String model;
    private String brand;
    private String AndroidVersion;
    private int SdkVersion;
    private final static String TAG = "DeviceInfo, ";
    private volatile static DeviceInfo instance;

    /**
     * Uses double-checked locking. The volatile field lets the unlocked check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static DeviceInfo getInstance(){
        if (instance == null){
            synchronized (DeviceInfo.class){
                if (instance == null){
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private DeviceInfo(){
        model = Build.MODEL;             //手机型号
        brand = Build.BRAND;             //手机厂商
        AndroidVersion = Build.VERSION.RELEASE;
        SdkVersion = Build.VERSION.SDK_INT;

        LoggerNative.info(TAG + "model:" + model + " brand:" + brand + " AndroidVersion:" + AndroidVersion + " SdkVersion:" + SdkVersion);
    }

    public String getAndroidVersion(){
        return AndroidVersion;
    }

    public String getBrand(){
        return   brand;
    }

    public String getModel(){
        return model;
    }

    public int getSdkVersion(){
        return SdkVersion;
    }
}
