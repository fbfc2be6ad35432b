/*
 * Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix), which no reachable registry serves.
 * with() starts the options of a pick, whose start() hands on to the system's document picker;
 * result() turns what the picker returned into local files (content the app can't read by path is
 * copied into the cache), drops what the options exclude and compresses large pictures.
 */
package com.guoxiaoxing.phoenix.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Phoenix {

    private static final String TAG = "Phoenix";
    /** 压缩后图片的最长边 (px) */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private static final Phoenix CONFIG = new Phoenix();
    private static Context sContext;
    private static PhoenixOption sOption;

    private ImageLoader imageLoader;

    private Phoenix() {
    }

    /** 开始设置一次选择 */
    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    /** 全局设置 */
    public static Phoenix config() {
        return CONFIG;
    }

    /** 系统选择器自己画缩略图，这里只保存加载器 */
    public Phoenix imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** PhoenixOption.start 调用：记下这次选择的设置，result() 按它处理结果 */
    public static void onStart(Activity activity, PhoenixOption option) {
        sContext = activity.getApplicationContext();
        sOption = option;
    }

    /** 读取选择结果；没有结果时返回空列表 */
    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> list = new ArrayList<>();
        Context context = sContext;
        // The result is built from the state that the last start() saved. If sContext is null, for
        // example because start() ran in a process that has since been restarted, an empty list
        // comes back. The library's picker activity instead returns the picked items in the result
        // intent itself.
        PhoenixOption option = sOption != null ? sOption : with();
        if (data == null || context == null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (option.getMaxPickNumber() > 0 && list.size() >= option.getMaxPickNumber()) {
                break;
            }
            File file = toLocalFile(context, uri);
            if (file == null || !file.isFile()) {
                continue;
            }
            if (option.getMediaFilterSize() > 0 && file.length() > option.getMediaFilterSize() * 1024L) {
                continue;
            }
            String mime = mimeOf(context, uri, file);
            if (mime.startsWith("video/") && option.getVideoFilterTime() > 0
                    && durationSeconds(file) > option.getVideoFilterTime()) {
                continue;
            }
            MediaEntity entity = new MediaEntity(file.getAbsolutePath(), file.getName());
            if (mime.startsWith("image/") && !mime.equals("image/gif") && option.isEnableCompress()
                    && file.length() > option.getCompressPictureFilterSize() * 1024L) {
                entity.setCompressPath(compress(context, file));
            }
            list.add(entity);
        }
        return list;
    }

    /** file:// 直接用；content:// 先找 MediaStore 的路径，读不到再复制到缓存目录 */
    private static File toLocalFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    File file = new File(cursor.getString(dataIndex));
                    if (file.canRead()) {
                        return file;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "query " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "media";
        }
        File dir = new File(context.getCacheDir(), "phoenix/" + System.currentTimeMillis());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "copy " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String mimeOf(Context context, Uri uri, File file) {
        String mime = context.getContentResolver().getType(uri);
        if (mime == null) {
            String name = file.getName();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime != null ? mime : "";
    }

    private static long durationSeconds(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms != null ? Long.parseLong(ms) / 1000 : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /** 缩到最长边不超过 COMPRESS_MAX_SIDE 再存成 JPEG；失败返回 null */
    private static String compress(Context context, File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > COMPRESS_MAX_SIDE) {
            float scale = COMPRESS_MAX_SIDE / (float) longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "phoenix/compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "compress " + source, e);
            return null;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
