/*
 * Hashes identify the app package. getSign digests the first signing certificate with MD5 and
 * SHA1, logs both in hex and returns the SHA1 hex, or "" on any error; check() calls it and
 * discards the result. apkVerifyWithSHA digests the installed APK file itself with SHA-1 and kills
 * the current process when the hex differs from the expected value.
 */
package com.cc.zxy.ui.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.umeng.commonsdk.statistics.common.DataHelper;

import core.eamp.cc.base.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckDevice {
    Application application;

    public CheckDevice(Application application) {
        this.application = application;
    }

    public void check() {
        getSign(application);
    }

    public String getSign(Context context) {
        try {
//            获取包管理器
            PackageManager pm = context.getPackageManager();
//            获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
//            获取签名
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed.
            Signature firstSign = signatures[0];
//            获取签名MD5
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(firstSign.toByteArray());
            byte[] digest_md5 = md5.digest();
            LogUtil.e("CheckDevice", "MD5：" + DataHelper.toHexString(digest_md5));
//            获取签名SHA1
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(firstSign.toByteArray());
            byte[] digest_sha1 = sha1.digest();
            String sha1Hex = DataHelper.toHexString(digest_sha1);
            LogUtil.e("CheckDevice", "SHA1：" + sha1Hex);

            return sha1Hex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void apkVerifyWithSHA(Context context, String sha1) {
        String apkPath = context.getPackageCodePath();
        try {
            MessageDigest dgst = MessageDigest.getInstance("SHA-1");
            byte[] bytes = new byte[1024];
            int byteCount;
            FileInputStream fis = new FileInputStream(new File(apkPath));
            while ((byteCount = fis.read(bytes)) != -1) {
                dgst.update(bytes, 0, byteCount);
            }
            // The signum 1 keeps the number positive; toString(16) gives lowercase hex without
            // leading zeros, so a digest starting with byte 0x0a reads "a…", and the expected
            // value must be written the same way.
            BigInteger bi = new BigInteger(1, dgst.digest());
            String sigCode = bi.toString(16);
            fis.close();
            // SHA1签名正确判断依据
            if (!sigCode.equals(sha1)) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
