/*
 * Extracts every entry of a zip archive into a target directory, creating directories as needed.
 * It returns the extracted regular files in archive order. Each entry's resolved path is checked
 * against the canonical target path, so entries with ".." segments cannot land outside it.
 */
package com.cc.zxy.ui.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 把 zipFile 解压到 destDir，返回解压出的文件(不含目录)。
     * 条目路径跳出 destDir 时抛出 IOException。
     */
    public static List<File> unzipFile(File zipFile, File destDir) throws IOException {
        // Null arguments return null rather than an empty list.
        if (zipFile == null || destDir == null) {
            return null;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Can't create " + destDir);
        }
        // The trailing separator makes the prefix check exact: with "/data/out/", a sibling path
        // such as "/data/out2/x" does not match.
        String destPath = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so "../../a.txt" under /data/out becomes
                // /data/a.txt and is rejected before anything is written.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                // Directory entries create the directory but are not added to the returned list.
                if (entry.isDirectory()) {
                    if (!file.exists() && !file.mkdirs()) {
                        throw new IOException("Can't create " + file);
                    }
                    continue;
                }
                // Parent folders are created as well, because an archive can list a file without a
                // separate entry for its folder.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Can't create " + parent);
                }
                InputStream in = zip.getInputStream(entry);
                // An existing file at this path is truncated and overwritten.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Runs even when copying throws, so the entry's streams are closed before the
                    // exception propagates.
                    in.close();
                    out.close();
                }
                files.add(file);
            }
        } finally {
            // Closes the archive whether extraction finished or threw; files already written stay
            // on disk.
            zip.close();
        }
        return files;
    }
}
