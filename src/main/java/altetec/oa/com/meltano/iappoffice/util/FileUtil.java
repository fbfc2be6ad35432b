/*
 * Static helpers for office documents: an existence check and a recursive directory clean-up that
 * hand off to the core FileUtil, and an Intent builder that opens a local file in a chosen WPS
 * package in read-only or normal mode.
 */
package altetec.oa.com.meltano.iappoffice.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 公文文件工具
 */
public class FileUtil {

    public static boolean isExistsFile(String path) {
        return core.eamp.cc.base.utils.FileUtil.isExistsFile(path);
    }

    /**
     * 用 WPS 打开文档
     *
     * @param readOnly    是否只读打开
     * @param packageName WPS 的包名
     */
    public static void openWpsFile(String path, Context context, boolean readOnly, String packageName) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        // These extras are read by the target app; they choose read-only or normal editing, ask
        // for a close broadcast, and name this app as the caller.
        bundle.putString("OpenMode", readOnly ? "ReadOnly" : "Normal");
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        intent.putExtras(bundle);
        // Restricting the Intent to one package skips the chooser; if that package is missing,
        // startActivity throws ActivityNotFoundException, so CheckApkExist can be used first.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The MIME type is always application/msword, whatever the file's extension.
        intent.setDataAndType(uri, "application/msword");
        context.startActivity(intent);
    }

    /**
     * 删除目录下的全部文件与子目录（保留该目录本身）
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read; that case does
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            core.eamp.cc.base.utils.FileUtil.delFolder(file.getAbsolutePath());
        }
    }
}
