/*
 * Checks a server list of micro-app packages against the version names stored as global variables,
 * scoped by the installed app's integer version code. For each of the three known app codes whose
 * listed version differs, it downloads the zip, unpacks it into a per-app, per-version directory
 * and checks MD5 sums if a file list is given. Progress goes into one shared status map that is
 * posted through LiveData: "0" while running, "1" on success and "-1" on failure. Downloads run
 * one after another on the thread that calls mircAppUpdate. isNeedUpdate separately decides
 * whether a server response calls for an update at all.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.utils.FileUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.ui.utils.ZipUtils;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MircoAppVersionCheckModel extends ViewModel {
    /**
     * Size in bytes of the copy buffer, 10 KiB, used when streaming the download to disk.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Status values written into statusMap per app code and read by observers of the LiveData.
     */
    public static final String  RESOURCE_UPDATE_ING = "0";
    public static final String  RESOURCE_UPDATE_ERR = "-1";
    public static final String  RESOURCE_UPDATE_OK = "1";


    /**
     * Keyed by micro-app code. The same instance is posted every time, so observers hold a
     * reference to a map that later calls keep changing.
     */
    private Map<String,String> statusMap = new HashMap<>();


    private final MutableLiveData<Map<String,String>> updateLiveDate = new MutableLiveData<>();

    public MutableLiveData<Map<String,String>> getMicoAppUpdateStateiveDate() {
        return updateLiveDate;
    }



    public MircoAppVersionCheckModel() {

    }

    /**
     * Only "ant-reactmobile", "oa-reactnative" and "bigdata-reactmobile" entries are acted on;
     * others are ignored. Example: stored "oa-v1" with an entry for oa-reactnative at "oa-v2"
     * marks that code "0" and downloads it.
     */
    public void mircAppUpdate(List<? extends Map> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        // The stored version names are scoped by this code, so after an app upgrade the lookups
        // come back blank and the "-v1" defaults are seeded again.
        String currentVersionCode =  String.valueOf(EAMPApplication.getInstance().getIntVersionCode());
        String bigdataOldVersionName = DE.getGlobalVar("bigdata-reactmobile", currentVersionCode);
        String ooaVersionName = DE.getGlobalVar("oa-reactnative", currentVersionCode);
        String antVersionName = DE.getGlobalVar("ant-reactmobile", currentVersionCode);
        if (StrUtils.isBlank(bigdataOldVersionName)) {
            bigdataOldVersionName = "bigdata-v1" ;
            DE.setGlobalVar("bigdata-reactmobile", bigdataOldVersionName, currentVersionCode);
        }
        if (StrUtils.isBlank(ooaVersionName)) {
            ooaVersionName = "oa-v1";
            DE.setGlobalVar("oa-reactnative", ooaVersionName, currentVersionCode);
        }
        if (StrUtils.isBlank(antVersionName)) {
            antVersionName = "ant-v1";
            DE.setGlobalVar("ant-reactmobile", antVersionName, currentVersionCode);
        }
        for (Map data : lists) {
            String appCode = StrUtils.o2s(data.get("microAppCode"));
            String appVersionName = StrUtils.o2s(data.get("microAppVersionName"));
            if (appCode.equals("ant-reactmobile")) {
                if (!appVersionName.equals(antVersionName)) {
                    statusMap.put(appCode,RESOURCE_UPDATE_ING);
                    downLoadAndUnZipMircoApp(data);
                }
            }
            if (appCode.equals("oa-reactnative")) {
                if (!appVersionName.equals(ooaVersionName)) {
                    statusMap.put(appCode,RESOURCE_UPDATE_ING);
                    downLoadAndUnZipMircoApp(data);
                }
            }
            if (appCode.equals("bigdata-reactmobile")) {
                if (!appVersionName.equals(bigdataOldVersionName)) {
                    statusMap.put(appCode,RESOURCE_UPDATE_ING);
                    downLoadAndUnZipMircoApp(data);
                }
            }
        }
        // Records the check time under "time" plus the version code even when nothing was
        // downloaded or a download failed.
        SPUtils.put(EAMPApplication.getContext(), "updateDate", "time" + currentVersionCode, DateUtil.getCurrentDateTime());
    }

    private boolean downLoadAndUnZipMircoApp(Map data) {
        // Posts the "0" status set by the caller before any network work starts.
        updateLiveDate.postValue(statusMap);
        String appCode = StrUtils.o2s(data.get("microAppCode"));
        String versionName = StrUtils.o2s(data.get("microAppVersionName"));
        String url = StrUtils.o2s(data.get("fileUrl"));
        int currentCount = 0;
        // The app version string is the top path segment for the unpacked files. It is reassigned
        // after a successful unpack to the integer version code, which scopes the stored version
        // name.
        String currentEamp = BaseApplication.getInstance().getAppVersion();
        URL reqUrl;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        int count;
        long readCount = 0;
        try {
            reqUrl = new URL(url);
            conn = (HttpURLConnection) reqUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");// 设置为Keep-Alive可以使多个http请求复用一个TCP连接，提高http的效率
            conn.setRequestProperty("Charset", "UTF-8");
            // Asks for an uncompressed body, so getContentLength gives the raw byte total for the
            // progress figure.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            count = conn.getContentLength();// 取得文件大小
            is = conn.getInputStream();
            String appzip = StorageEngine.getAppPath();
            // For example appPath/<appVersion>/oa-reactnative/oa-v2. versionName comes from the
            // server, so it is checked below.
            String dir = appzip + "/" + currentEamp + "/" + appCode + "/" + versionName;
            File appDirZip = new File(dir);
            File appBaseDir = new File(appzip + "/" + currentEamp + "/" + appCode);
            // A versionName such as "../x" would resolve outside the app-code directory. Canonical
            // paths catch this before anything is created.
            if (!isWithinDir(appBaseDir, appDirZip)) {
                throw new IOException("Invalid version directory: " + versionName);
            }
            if (!appDirZip.exists()) {
                if (!appDirZip.mkdirs()) {
                    throw new IOException("Cannot create version directory: " + versionName);
                }
            }
            // Name is the current date-time followed by the last URL segment, e.g. ".../pkg.zip"
            // gives "<datetime>pkg.zip" inside the version directory.
            String fileName = dir + "/" + DateUtil.getCurrentDateTime1() + url.substring(url.lastIndexOf("/") + 1, url.length());
            File appFileZip = new File(fileName);
            // The target must resolve to a child of the version directory and not to the directory
            // itself.
            if (!isWithinDir(appDirZip, appFileZip)
                    || appFileZip.getCanonicalPath().equals(appDirZip.getCanonicalPath())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            fos = new FileOutputStream(appFileZip);
            byte[] buf = new byte[BUFFER_SIZE];
            while ((currentCount = is.read(buf)) != -1) {
                readCount += currentCount;
                fos.write(buf, 0, currentCount);
                int percent = count > 0 ? ((Long)(readCount * 100 / count)).intValue() : 0;
            }
            // Unpacks into the version directory. A null or empty result counts as failure.
            List<File> files = ZipUtils.unzipFile(appFileZip, appDirZip);
            boolean validSuccess = files != null && files.size() > 0;
            if (files != null &&  files.size() > 0) {
                //对比文件MD5值
                if (data.get("fileList") != null) {
                    List<Map<String, Object>> fileListAll = (List<Map<String, Object>>)data.get("fileList");
                    for (File file : files) {
                        String unzipFileName = file.getName();
                        for (Map<String, Object> item : fileListAll) {
                            if (unzipFileName.equals(item.get("fileName"))
                                    && StrUtils.o2s(item.get("fileMd5")).toUpperCase().equals(FileUtils.getFileMD5ToString(file))) {
                                item.put("vertify", true);
                            }
                        }
                    }
                    for (Map<String, Object> item : fileListAll) {
                        if (item.get("fileMd5") != null
                                && item.get("vertify") == null) {
                            validSuccess = false;
                            break;
                        }
                    }
                }
            }
            // The version is stored only after success, so a failed package is downloaded again on
            // the next check.
            if (validSuccess) {
                //解压成功  存储版本号到公共变量内
                currentEamp = String.valueOf(EAMPApplication.getInstance().getIntVersionCode());
                DE.setGlobalVar(appCode, versionName, currentEamp);
            }
            statusMap.put(appCode,validSuccess ? RESOURCE_UPDATE_OK : RESOURCE_UPDATE_ERR);
            updateLiveDate.postValue(statusMap);
            return validSuccess;
        } catch (Exception e) {
            statusMap.put(appCode,RESOURCE_UPDATE_ERR);
            updateLiveDate.postValue(statusMap);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;

    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator suffix
     * stops "/a/b" from matching "/a/bc". Equality counts as inside.
     */
    private static boolean isWithinDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Expects d1 to hold a "data" map whose versionCode is a Double, as Gson produces for JSON
     * numbers. Returns that map when the server version code is higher than the installed one or
     * "mircoapp" is a non-empty list, and null otherwise.
     */
    public static Map<String, Object> isNeedUpdate(Map<String, Object> d1) {
        Map resData = (Map<String, Object>)d1.get("data");
        int versionCode = ((Double)resData.get("versionCode")).intValue();
        if (versionCode > EAMPApplication.getInstance().getIntVersionCode()) {
            return resData;
        }
        if (resData.get("mircoapp") != null
                && resData.get("mircoapp") instanceof List
                && ((List)resData.get("mircoapp")).size() > 0) {
            return resData;
        }
        return null;
    }
}
