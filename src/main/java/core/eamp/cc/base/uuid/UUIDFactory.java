/*
 * Keeps a persistent identifier in a file named deviceid under a directory given by the caller.
 * The first call writes a fresh hyphen-free random UUID, and later calls read the same value back.
 * The method is synchronized on the class, so two threads in one process cannot both generate and
 * write different values. If the write fails, the new value is still returned, so a later call may
 * produce a different one.
 */
package core.eamp.cc.base.uuid;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设备标识：第一次生成后保存在目录下的 deviceid 文件中，以后一直读取同一个值。
 */
public class UUIDFactory {
    private static final String FILE_NAME = "deviceid";

    /**
     * 读取 dirPath 下的 deviceid；没有时生成一个新的并写入。写不进文件时仍返回新值。
     */
    public static synchronized String generateUUIDbyJava(Context context, String dirPath) {
        File dir = new File(dirPath);
        File file = new File(dir, FILE_NAME);
        String saved = readFileData(file.getPath());
        // An empty or whitespace-only file counts as missing, because readFileData trims its
        // content.
        if (saved != null && saved.length() > 0) {
            return saved;
        }
        String uuid = UUID.uuid();
        // The result of mkdirs is not checked; if the directory cannot be made, the
        // FileOutputStream constructor throws an IOException, which is only printed.
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(uuid.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return uuid;
    }

    /**
     * 文件的全部内容（去掉首尾空白）；文件不存在或读取失败时为 null。
     */
    public static String readFileData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length. The loop keeps reading because a single read
            // may return fewer bytes, and it stops early if the stream ends before the buffer is
            // full.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
