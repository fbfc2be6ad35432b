/*
 * Implements the picker by launching the system gallery, camera and crop activities, then turning
 * the returned Uri into a local file on a background thread. Pick methods store outPutUri and
 * cropOptions in fields, and onActivityResult reads them back to choose between processing right
 * away and cropping first. onSaveInstanceState and onCreate carry those two fields across activity
 * recreation. Processing copies content into a cache folder, optionally crops in-app and
 * optionally compresses, then posts takeSuccess or takeFail to the main thread. Compression
 * settings are read when processing starts, not when a pick is launched.
 */
package core.eamp.cc.base.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.CropOptions;
import core.eamp.cc.base.takephoto.model.TImage;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取图的实现：用系统相册、相机（和系统裁剪）取图，把结果复制到应用缓存目录，
 * 需要时在本应用内按比例居中裁剪，再按 CompressConfig 压缩，最后在主线程回调。
 */
public class TakePhotoImpl implements TakePhoto {
    private static final String TAG = "TakePhotoImpl";
    /**
     * The five request codes form one contiguous range, so onActivityResult can drop other results
     * with a single bounds check. Any new code must stay between PICK_FROM_GALLERY and
     * CROP_BY_SYSTEM.
     */
    private static final int PICK_FROM_GALLERY = 9601;
    private static final int PICK_FROM_CAPTURE = 9602;
    private static final int PICK_FROM_GALLERY_CROP = 9603;
    private static final int PICK_FROM_CAPTURE_CROP = 9604;
    private static final int CROP_BY_SYSTEM = 9605;
    /**
     * Only outPutUri and cropOptions are saved. compressConfig and showCompressDialog stay unset
     * in a new instance until onEnableCompress is called again.
     */
    private static final String KEY_OUT_PUT_URI = "takephoto_outPutUri";
    private static final String KEY_CROP_OPTIONS = "takephoto_cropOptions";

    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * Lets the worker thread in process hand its outcome back to the main thread, where the dialog
     * and listener calls run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Where the camera and the system crop write their output. onActivityResult reads it back for
     * capture and system-crop results, which are not taken from the result Intent.
     */
    private Uri outPutUri;
    /**
     * Null for plain picks. When non-null, a crop pick goes through cropping.
     */
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null on first creation. On recreation the two fields are restored, so a result that
        // arrives after the activity was rebuilt still finds its Uri and options.
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_PUT_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_PUT_URI, outPutUri);
        outState.putSerializable(KEY_CROP_OPTIONS, cropOptions);
    }

    @Override
    public void onPickFromGallery() {
        // Clears options left over from an earlier crop pick, so they are not saved with this
        // pick's state.
        cropOptions = null;
        selectPicture(PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        // Stored before launching because the gallery result carries only the picked image. A
        // system crop later writes its output into this Uri.
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        selectPicture(PICK_FROM_GALLERY_CROP);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        cropOptions = null;
        capture(outPutUri, PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        // capture stores outPutUri. For this request the camera writes there, and crop then
        // receives the same Uri both as its source and as the system crop's output.
        capture(outPutUri, PICK_FROM_CAPTURE_CROP);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Only stored here. process reads it when a result is handled, so a change made between
        // launch and result applies to that result.
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results of other requests that the host also forwards here.
        if (requestCode < PICK_FROM_GALLERY || requestCode > CROP_BY_SYSTEM) {
            return;
        }
        // Any result other than OK, including one from the system crop screen, is reported as a
        // cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        // Gallery results carry the picked image in the Intent data. Camera and crop results are
        // read from outPutUri instead, so data may be null there.
        Uri picked = data == null ? null : data.getData();
        switch (requestCode) {
            case PICK_FROM_GALLERY:
                process(picked, false);
                break;
            case PICK_FROM_CAPTURE:
                process(outPutUri, false);
                break;
            case PICK_FROM_GALLERY_CROP:
                crop(picked);
                break;
            case PICK_FROM_CAPTURE_CROP:
                crop(outPutUri);
                break;
            // Only CROP_BY_SYSTEM reaches here after the range check. The system crop wrote into
            // outPutUri, and ownCrop is false because the image is already cropped.
            default:
                process(outPutUri, false);
                break;
        }
    }

    private void selectPicture(int requestCode) {
        // Tries ACTION_PICK on the media store images first. If no activity handles it, the code
        // falls back to ACTION_GET_CONTENT for openable images.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        startForResult(intent, requestCode);
    }

    private void capture(Uri uri, int requestCode) {
        outPutUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app read and write access to the output Uri so it can store the photo
        // there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, requestCode);
    }

    /**
     * When no activity handles the intent, failure is reported at once with an empty result
     * instead of the exception propagating.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "没有可用的相册或相机");
        }
    }

    private void crop(Uri source) {
        // Hands straight to process in three cases: a null source (which then fails there), no
        // options (processed uncropped), or in-app cropping requested (ownCrop true).
        if (source == null || cropOptions == null || cropOptions.isWithOwnCrop()) {
            process(source, cropOptions != null);
            return;
        }
        // Uses the system crop action and extras. Ratio and output size are passed only when both
        // of their parts are positive, so a 0 leaves that choice to the crop screen.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            intent.putExtra("aspectX", cropOptions.getAspectX());
            intent.putExtra("aspectY", cropOptions.getAspectY());
        }
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            intent.putExtra("outputX", cropOptions.getOutputX());
            intent.putExtra("outputY", cropOptions.getOutputY());
        }
        // The crop is written to outPutUri rather than returned as data, which is why
        // CROP_BY_SYSTEM is handled by reading outPutUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startForResult(intent, CROP_BY_SYSTEM);
    }

    /**
     * 在后台线程复制、（本应用内）裁剪、压缩，完成后在主线程回调。
     */
    private void process(final Uri source, final boolean ownCrop) {
        // A null source fails right away on the calling thread, before any dialog is shown.
        if (source == null) {
            listener.takeFail(TResult.of(null), "没有取到图片");
            return;
        }
        // Copies the fields into finals before the thread starts, so later pick or
        // onEnableCompress calls cannot change this run.
        final CropOptions crop = cropOptions;
        final CompressConfig compress = compressConfig;
        // Shown only when compression is configured and a dialog was asked for. It is dismissed on
        // the main thread whether the work succeeds or fails.
        final ProgressDialog dialog = showCompressDialog && compress != null
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TImage image = null;
                String error = null;
                try {
                    // The steps run in order: copy, crop the copy if asked, then compress the
                    // result. An exception at any step stops the chain and sets the failure
                    // message.
                    File file = copyToFile(source);
                    if (ownCrop) {
                        file = cropToFile(file, crop);
                    }
                    // The path starts as the copied or cropped file and is replaced by the
                    // compressed file when compression is on. compressToFile may return that same
                    // file when no work is needed.
                    image = new TImage(file.getPath());
                    if (compress != null) {
                        image.setCompressPath(compressToFile(file, compress).getPath());
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "process image failed: " + e);
                    error = "图片处理失败";
                }
                // If compression throws, image already holds the uncompressed path and takeFail
                // receives it. If copying or cropping throws, the result is empty.
                final TImage result = image;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (msg == null) {
                            listener.takeSuccess(TResult.of(result));
                        } else {
                            listener.takeFail(TResult.of(result), msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Prefers the external cache and falls back to the internal cache when external storage is
     * unavailable. If the folder cannot be made, the later FileOutputStream throws and process
     * reports failure.
     */
    private File workDir() {
        File base = activity.getExternalCacheDir();
        if (base == null) {
            base = activity.getCacheDir();
        }
        File dir = new File(base, "takephoto");
        dir.mkdirs();
        return dir;
    }

    /**
     * file:// 直接用原文件；content:// 复制到缓存目录。
     */
    private File copyToFile(Uri uri) throws IOException {
        // file Uris are used in place. The original is not written to, because crop and compress
        // save new files in workDir.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        // The extension comes from the provider's MIME type and defaults to jpg when unknown. For
        // example, image/png gives pick_<millis>.png.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(workDir(), "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        // Copies in 8 KB chunks, and both streams are closed even if reading or writing fails.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * 按 aspectX:aspectY 居中裁出最大的区域，再缩放到 outputX x outputY（都大于 0 时）。
     */
    private File cropToFile(File source, CropOptions options) throws IOException {
        // Decodes no larger than needed, aiming at the longer output side, or at 2048 when no
        // output size is set. For example, output 800x600 gives a decode target of 800.
        int longSide = Math.max(options.getOutputX(), options.getOutputY());
        Bitmap bitmap = decode(source, longSide > 0 ? longSide : 2048);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Compares the image's width/height with aspectX/aspectY by cross-multiplying in long, so
        // there is no division by zero and no overflow, and the side that is too long gets
        // trimmed. For example, 3000x4000 at 16:9 gives 27000 < 64000, so the height becomes
        // 3000*9/16 = 1687.
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            // 例如 4000x3000 按 1:1 裁成 3000x3000
            if ((long) width * options.getAspectY() > (long) height * options.getAspectX()) {
                cropWidth = (int) ((long) height * options.getAspectX() / options.getAspectY());
            } else {
                cropHeight = (int) ((long) width * options.getAspectY() / options.getAspectX());
            }
        }
        // The offsets centre the crop by trimming half the excess on each side. For example,
        // (4000-1687)/2 = 1156 from the top.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            // Scales to exactly outputX x outputY, so an output ratio that differs from the aspect
            // ratio stretches the image.
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        File file = new File(workDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        // Always saved as JPEG at quality 90, whatever the source format.
        writeJpeg(cropped, 90, file);
        return file;
    }

    /**
     * 长边缩到 maxPixel 以内，再逐步降低质量直到不超过 maxSize。原图已满足时不处理。
     */
    private File compressToFile(File source, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions first, so an image already within both limits is returned
        // without decoding.
        BitmapFactory.decodeFile(source.getPath(), bounds);
        // A maxPixel of 0 or less means the long side has no limit.
        int maxPixel = config.getMaxPixel() > 0 ? config.getMaxPixel() : Integer.MAX_VALUE;
        // Both limits must hold to skip compression. For example, an 80 KB file at 1000x750 with
        // the defaults of 100 KB and 1200 is returned unchanged.
        if (source.length() <= config.getMaxSize() && Math.max(bounds.outWidth, bounds.outHeight) <= maxPixel) {
            return source;
        }
        // decode can return more than maxPixel on the long side, so the exact scale is applied
        // here. For example, 4000x3000 with maxPixel 1200 decodes at sample 2 to 2000x1500, then
        // scale 0.6 gives 1200x900.
        Bitmap bitmap = decode(source, maxPixel);
        float scale = maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Steps quality down by 10 from 90 until the bytes fit maxSize or quality reaches 10,
        // which takes at most nine encodes. The last attempt is written even if it is still over
        // maxSize.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(workDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 解码图片：按 2 的幂缩小到长边不低于 reqLongSide，并按 EXIF 方向转正。
     */
    private Bitmap decode(File file, int reqLongSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Picks the largest power-of-two sample that keeps the long side at or above reqLongSide,
        // so the decoded image can be up to twice the requested size. Unreadable bounds leave the
        // sample at 1.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= reqLongSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A null from decodeFile means the file is not a decodable image. Throwing makes process
        // report failure.
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        // Rotation is applied after sampling, so callers see width and height as they are after
        // rotation.
        int degree = readDegree(file);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Maps only the three pure rotation orientations to degrees. Mirrored orientations and EXIF
     * read errors give 0, which leaves the image as decoded.
     */
    private static int readDegree(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

    private static void writeJpeg(Bitmap bitmap, int quality, File file) throws IOException {
        // The stream is closed even if encoding throws.
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
