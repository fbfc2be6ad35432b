/*
 * Sets up Mars xlog file logging and exposes controls to close it, flush it, and change its level,
 * size and retention. sdkManagerInitMarsXlog must run first with b true; it records b in
 * bopenXLog, and every other method does nothing while that flag is false.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class InitMarsXlog { 

    public static boolean bopenXLog;
    public static void sdkManagerInitMarsXlog(String strPath, boolean b){

        if(b)
        {
            // Log files go under the given path; for example, "/data/app" gives
            // "/data/app/logs/xlog".
            final String logPath = strPath + "/logs/xlog";
            Log.setLogImp(new Xlog());
            Log.setConsoleLogOpen(true);
            Log.appenderOpen(Xlog.LEVEL_ALL, Xlog.AppednerModeAsync, "", logPath, "truemeet", 0);
        }
        bopenXLog = b;      
    }

    public static void sdkManagerCloseXLog(){
        if(bopenXLog)
        {
           
            Log.appenderClose();
        }       
    }
    
    public static void sdkManagerFlushMarsxlog(){
        if(bopenXLog)
        {
           
            Log.appenderFlush();
        }     
    }

    public static void sdkManagerSetLogLevel(int logLevel){

        if(bopenXLog)
        {                
            Log.setLevel(logLevel, true);
        }       
    }

    public static void sdkManagerSetXLogMaxSize(int maxsize){

        if(bopenXLog)
        {
            // maxsize is in megabytes and is multiplied in int arithmetic: 5 becomes 5242880
            // bytes.
            Log.getImpl().setMaxFileSize(maxsize * 1024 * 1024, 1L);
        }
    }

    public static void sdkManagerSetXLogMaxAliveDuration(int maxduration){   
        if(bopenXLog)
        {
            // maxduration is in days and is converted to seconds: 7 becomes 604800.
            Log.getImpl().setMaxAliveTime(24 * 60 * 60 *  maxduration, 1L);
        }
    }
}
