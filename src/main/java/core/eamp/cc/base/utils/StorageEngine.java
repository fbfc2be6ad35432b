/*
 * Builds and creates the app's storage folders, and reads and writes files by path. Internal paths
 * sit under the app's data directory in a folder named after the current user id from DE, or
 * "tourist" when none is set, and each call reads that id again. The external root is the app id
 * folder on mounted external storage, with the cache directory as fallback. initPath creates these
 * folders and then fills the static path fields on BaseApplication from the external root.
 */
package core.eamp.cc.base.utils;

import android.content.pm.PackageManager;
import android.os.Environment;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地存取功能
 */

public class StorageEngine {


    /**
     * 初始化存取路径
     */
    public static void initPath() {

        // Order matters here: createPath makes only the last folder, so the user folder must exist
        // before DATA, CACHE, MEDIA and FILE can be created inside it.
        createPath(getMainPath());
        createPath(getDataPath());
        createPath(getCachePath());
        createPath(getMediaPath());
        createPath(getFilePath());
        createPath(getExternalPath());
        initDiskCacheDir();
    }

    //  创建一个新的文件夹
    public static boolean createPath(String path) {
        // Returns false when the folder already exists or its parent is missing.
        return new File(path).mkdir();
    }

    // 读取本地存储
    public static String readFile(String path) {
        try {
            if (!new File(path).exists()) {
                return null;
            }
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. Any failure, including an empty file where next() throws, repeats
            // the read once and then returns null.
            java.util.Scanner scanner = new java.util.Scanner(new java.io.File(path), "UTF-8");
            try {
                return scanner.useDelimiter("\\A").next();
            } finally {
                scanner.close();
            }
        } catch (Exception e) {
            try {
                if (!new File(path).exists()) {
                    return null;
                }
                java.util.Scanner scanner = new java.util.Scanner(new java.io.File(path), "UTF-8");
                try {
                    return scanner.useDelimiter("\\A").next();
                } finally {
                    scanner.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    // 写入本地文件
    public static boolean writeFile(String path, String file) {

        try {
            // Overwrites the file with the text in the platform default charset; unlike the byte
            // version, it does not create missing parent folders.
            java.io.PrintStream out = new java.io.PrintStream(new FileOutputStream(path));
            out.print(file);
            out.close();
            return true;
        } catch (Exception e) {
            try {
                java.io.PrintStream out = new java.io.PrintStream(new FileOutputStream(path));
                out.print(file);
                out.close();
            } catch (Exception e1) {
                return false;
            }
            return false;
        }
    }

    // 写入本地文件
    public static boolean writeFile(String path, byte[] file) {

        try {
            File tmp = new File(path);
            // Creates any missing parent folders first, then overwrites the file itself.
            if ((tmp.getParentFile() != null) && (tmp.getParentFile().exists() == false)) {
                tmp.getParentFile().mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(path);
            try {
                fos.write(file);
            } finally {
                fos.close();
            }

            return true;
        } catch (Exception e) {
            try {
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    fos.write(file);
                } finally {
                    fos.close();
                }
            } catch (Exception e1) {
                return false;
            }
            return false;
        }
    }


    // 删除一个文件
    public static boolean removeFile(String path) {
        // Returns false when nothing was deleted, including for a missing path or a folder that is
        // not empty.
        return new File(path).delete();
    }


    /**
     * 外部存储路径
     *
     * @see android.permission.WRITE_EXTERNAL_STORAGE
     * 本代码适用于SD卡，和内存卡
     */

    public static String getExternalPath() {
        // 1. 是否有SD卡
        // 2. 获取SD卡挂载点路径
        String dataPath = null;
        // appID ends with "/", so the result is <root>/<appID>/ with a trailing separator;
        // initDiskCacheDir relies on this when it appends subfolders.
        String appID = BaseApplication.getInstance().getAppID() + "/";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilePath = Environment.getExternalStorageDirectory();
            if (externalFilePath != null) {
                dataPath = externalFilePath.getPath() + File.separator + appID;
            }
        }
        // 3. 如果没有卡或没有外部存储，就获取手机自身存储空间
        if (dataPath == null) {
            // Fallback when external storage is not mounted: the app's cache directory, used only
            // if it exists.
            File filesDir = BaseApplication.getInstance().getCacheDir();
            if ((filesDir != null) && (filesDir.exists() == true)) {
                dataPath = filesDir.getPath() + File.separator + appID;
            }
        }

        File f = new File(dataPath);
        if (f.exists() == false) {
            f.mkdirs();
        }

        return dataPath;
    }

    /**
     * Chooses the root the same way as getExternalPath but places the path under DCIM/Camera/, and
     * does not create the folder here.
     */
    public static String getImagePath() {
        // 1. 是否有SD卡
        // 2. 获取SD卡挂载点路径
        String dataPath = null;
        String appID = BaseApplication.getInstance().getAppID() + "/";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilePath = Environment.getExternalStorageDirectory();
            if (externalFilePath != null) {
                dataPath = externalFilePath.getPath() + File.separator + "DCIM/Camera/" + appID;
            }
        }
        // 3. 如果没有卡或没有外部存储，就获取手机自身存储空间
        if (dataPath == null) {
            File filesDir = BaseApplication.getInstance().getCacheDir();
            if ((filesDir != null) && (filesDir.exists() == true)) {
                dataPath = filesDir.getPath() + File.separator + "DCIM/Camera/" + appID;
            }
        }
        return dataPath;
    }

    //外部存储各目录路径初始化
    public static void initDiskCacheDir() {


        // getExternalPath creates the root, but the VERSION, MESSAGE, DEVICE and MAIL folders are
        // only named here, not created.
        BaseApplication.DISK_CSU_ROOT_PATH = StorageEngine.getExternalPath();
        BaseApplication.DISK_PATH_VERSION = BaseApplication.DISK_CSU_ROOT_PATH + "VERSION/";
        BaseApplication.DISK_PATH_MESSAGE = BaseApplication.DISK_CSU_ROOT_PATH + "MESSAGE/";
        BaseApplication.DEVICEID_SD_PATH = BaseApplication.DISK_CSU_ROOT_PATH + "DEVICE/";
        BaseApplication.MAIL_SD_PATH = BaseApplication.DISK_CSU_ROOT_PATH + "MAIL/";
    }
    /**
     * 应用数据目录
     * \data\data\[包名]\
     */
    public static String getAppPath(){

        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        String pkg = BaseApplication.getInstance().getPackageName();
        String appPath = null;
        try {
            // dataDir is the app's private data folder; on any failure the method returns null.
            appPath = pm.getPackageInfo(pkg, 0).applicationInfo.dataDir;
        } catch (Exception e) {

        }
        return appPath;
    }
    public static String getMainPath() {

        String appPath = getAppPath();
        String path;
        // isBlank also treats the text "null" as no user, so that id maps to tourist as well.
        if (!StrUtils.isBlank(DE.getUserId())) {
            path = appPath + "/" + DE.getUserId() + "/";
        } else {
            path = appPath + "/tourist/";
        }

        return path;
    }

    /**
     * \data\data\[包名]\[用户名]\DATA\
     * 数据
     */
    public static String getDataPath() {

        return getMainPath() + "DATA/";
    }

    /**
     * 缓存
     * \data\data\[包名]\[用户名]\CACHE\
     */
    public static String getCachePath() {

        return getMainPath() + "CACHE/";
    }

    /**
     * 媒体
     * \data\data\[包名]\[用户名]\MEDIA\
     */
    public static String getMediaPath() {

        return getMainPath() + "MEDIA/";
    }

    /**
     * 文件
     * \data\data\[包名]\[用户名]\FILE\
     */
    static public String getFilePath() {

        return getMainPath() + "FILE/";
    }

}
