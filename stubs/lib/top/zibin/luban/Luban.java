/*
 * Stand-in for Luban 1.1.x (top.zibin.luban), which no reachable registry serves: a picture
 * compressor. launch() works on a background thread: a file the filter rejects, or no larger than
 * ignoreBy KB, is handed back as it is; any other picture is decoded, turned upright by its EXIF
 * orientation, scaled down to at most MAX_SHORT_SIDE x MAX_LONG_SIDE and written with
 * Bitmap.compress into the target folder (PNG stays PNG, everything else becomes JPEG). The
 * listener hears onStart, then onSuccess(file) or onError, on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class Luban {

    /** 压缩后短边、长边的上限 (px) */
    private static final int MAX_SHORT_SIDE = 1080;
    private static final int MAX_LONG_SIDE = 4096;
    private static final int JPEG_QUALITY = 60;

    private static final Random RANDOM = new Random();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreSize = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        /** 要压缩的图片路径 */
        public Builder load(String path) {
            // Only one picture is held here: a later load replaces the earlier path. Luban 1.1.x
            // instead queues every loaded picture and calls onSuccess once for each.
            this.path = path;
            return this;
        }

        /** 不超过这么多 KB 的图片不压缩 */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        /** 压缩结果存放的目录 */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** 返回 false 的图片不压缩，原样交回 */
        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** 在后台线程压缩，结果回到主线程 */
        public void launch() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "Luban").start();
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }

        private File compress() throws IOException {
            if (path == null) {
                throw new IOException("no picture to compress");
            }
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("picture not found: " + path);
            }
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreSize * 1024L) {
                return source;
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not a picture: " + path);
            }
            // Luban 1.1.x only picks an inSampleSize from its own bands of side length and aspect
            // ratio. This stub instead caps the sides at MAX_SHORT_SIDE and MAX_LONG_SIDE. For
            // example, 3000x4000 gives scale 0.36, then sample 2 (decoded about 1500x2000), then a
            // further scale of 0.72, which reaches 1080x1440.
            float scale = scaleFor(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (scale * sample * 2 <= 1f) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("can't decode: " + path);
            }

            Matrix matrix = new Matrix();
            float rest = scaleFor(bitmap.getWidth(), bitmap.getHeight());
            if (rest < 1f) {
                matrix.postScale(rest, rest);
            }
            int degrees = exifDegrees(path);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (!matrix.isIdentity()) {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (transformed != bitmap) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }

            boolean png = path.toLowerCase().endsWith(".png");
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                bitmap.recycle();
                throw new IOException("can't create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "" + RANDOM.nextInt(1000) + (png ? ".png" : ".jpg"));
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        /** 缩放比例：短边不超过 MAX_SHORT_SIDE，长边不超过 MAX_LONG_SIDE，不放大 */
        private float scaleFor(int width, int height) {
            int shortSide = Math.min(width, height);
            int longSide = Math.max(width, height);
            return Math.min(1f, Math.min(MAX_SHORT_SIDE / (float) shortSide, MAX_LONG_SIDE / (float) longSide));
        }

        private int exifDegrees(String file) {
            try {
                int orientation = new ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
