/*
 * Works on local files by path. It extracts names and extensions, and maps an extension to a MIME
 * type from its own table first, then from the platform MimeTypeMap. It also builds a view intent
 * for a file, and sizes or deletes whole directory trees by recursing into their children.
 * getMIMEType takes the extension only from the last path segment, so a dot in a directory name is
 * never read as the extension. A blank path makes the size helper return 0 and makes the delete
 * helper do nothing.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地文件：文件名、类型、大小、打开与删除。
 */
public class FileUtil {

    // 系统表里没有或不准的扩展名
    private static final Map<String, String> MIME_MAP = new HashMap<String, String>();

    static {
        // Keys are lowercase because getMIMEType lowercases the extension before the lookup.
        // Entries here win over whatever MimeTypeMap would return.
        MIME_MAP.put("amr", "audio/amr");
        MIME_MAP.put("aac", "audio/aac");
        MIME_MAP.put("m4a", "audio/mp4");
        MIME_MAP.put("mp3", "audio/mpeg");
        MIME_MAP.put("wav", "audio/x-wav");
        MIME_MAP.put("mp4", "video/mp4");
        MIME_MAP.put("3gp", "video/3gpp");
        MIME_MAP.put("mov", "video/quicktime");
        MIME_MAP.put("jpg", "image/jpeg");
        MIME_MAP.put("jpeg", "image/jpeg");
        MIME_MAP.put("png", "image/png");
        MIME_MAP.put("gif", "image/gif");
        MIME_MAP.put("bmp", "image/bmp");
        MIME_MAP.put("txt", "text/plain");
        MIME_MAP.put("htm", "text/html");
        MIME_MAP.put("html", "text/html");
        MIME_MAP.put("xml", "text/xml");
        MIME_MAP.put("pdf", "application/pdf");
        MIME_MAP.put("doc", "application/msword");
        MIME_MAP.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_MAP.put("xls", "application/vnd.ms-excel");
        MIME_MAP.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_MAP.put("ppt", "application/vnd.ms-powerpoint");
        MIME_MAP.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_MAP.put("wps", "application/vnd.ms-works");
        MIME_MAP.put("zip", "application/zip");
        MIME_MAP.put("rar", "application/x-rar-compressed");
        MIME_MAP.put("apk", "application/vnd.android.package-archive");
    }

    /**
     * 路径最后一段，例如 "/sdcard/a/b.pdf" 得 "b.pdf"。
     */
    public static String getFileNameByAbsolutePath(String path) {
        if (path == null) {
            return "";
        }
        // With no slash, the whole string is returned, so "b.pdf" stays "b.pdf". A trailing slash,
        // as in "/sdcard/a/", yields "".
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 去掉扩展名，例如 "b.tar.gz" 得 "b.tar"。
     */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Testing dot > 0 rather than >= 0 keeps a name such as ".nomedia" whole instead of
        // turning it into an empty string.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * 按扩展名得到 MIME 类型，认不出时为任意类型（星号/星号）。
     */
    public static String getMIMEType(String path) {
        String name = getFileNameByAbsolutePath(path);
        int dot = name.lastIndexOf('.');
        // A name with no dot, or one ending in a dot such as "README" or "a.", has no usable
        // extension.
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale, so "PDF" matches the
        // "pdf" key.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MIME_MAP.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }

    /**
     * 用系统中能打开该类型的应用查看文件；7.0 起经 FileProvider（&lt;包名&gt;.fileprovider）授权。
     */
    public static Intent getUriIntent(Context context, String mimeType, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static boolean isExistsFile(String path) {
        return !StrUtils.isBlank(path) && new File(path).exists();
    }

    /**
     * 文件或文件夹的字节数，不存在时为 0。
     */
    public static long getFilseSize(String path) {
        if (StrUtils.isBlank(path)) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        // A plain file contributes its length; a directory is the sum of its children, computed
        // recursively.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory or on an I/O error, so such a
        // directory counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 字节数转可读大小，例如 1536 得 "1.50KB"。
     */
    public static String getFormatSize(long size) {
        return StrUtils.getFormatSize(size);
    }

    /**
     * 删除文件夹及其中全部内容。
     */
    public static void delFolder(String folderPath) {
        if (StrUtils.isBlank(folderPath)) {
            return;
        }
        delete(new File(folderPath));
    }

    private static void delete(File file) {
        // Children are removed first because File.delete fails on a non-empty directory. Failed
        // deletes are not reported, so part of the tree can remain.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
