/*
 * Drives a single shared legacy android.hardware.Camera for a custom capture screen: it opens the
 * camera, streams a preview, captures a JPEG and turns it upright. It then saves the picture as a
 * temporary file, compresses it with Luban and records the result's metadata in imageBean. The
 * camera state, the last capture (tmpPhoto), the preview surface and imageBean live in one lazily
 * created instance, so one camera session is handled at a time. The order is setContext, then
 * startPreview, then takePhoto, then getPhotoFile once the capture listener has fired, and finally
 * releaseCamera.
 */
package com.meltano.c2.mobile.modules.camera.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.SurfaceHolder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.image.CompressionPredicate;
import com.meltano.c2.mobile.base.util.image.Luban;
import com.meltano.c2.mobile.base.util.image.OnCompressListener;
import com.meltano.c2.mobile.modules.camera.bean.C2CameraImageBean;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机管理类
 */

public class C2CameraManager {

    /**
     * Selector for getOutputMediaFile: 1 builds an IMG_*.jpg name and 2 a VID_*.mp4 name; any
     * other value yields null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    //原图
    public static final String C2MobileCamera_PicSHD = "C2MobileCameraPicSHD";
    //压缩原图
    public static final String C2MobileCamera_PicHD = "C2MobileCameraPicHD";
    //预览图
    public static final String C2MobileCamera_PicPre = "C2MobileCameraPicPre";

    public static final String REACT_CLASS = "C2Camera";

    /**
     * Filled by initCameraIfNeed from the first supported picture size; both stay 0 until a camera
     * has been opened.
     */
    public int picWidth = 0;
    public int picHeight = 0;
    /**
     * Index passed to Camera.open; 0 is treated as the back camera, and switchCameras and
     * setPictureDegreeZero treat any other value as the front camera.
     */
    public int cameraId = 0;

    /**
     * Single instance shared by every caller; created on the first shareManager call and never
     * replaced.
     */
    private static C2CameraManager mC2CameraManager;
    private ReactContext context;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Last corrected capture, set by the picture callback and read by getPhotoFile; each new
     * capture overwrites it.
     */
    private Bitmap tmpPhoto;
    /**
     * Filled in by getPhotoFile on successful compression and read by other callers; it is reused
     * across captures, so old values stay until overwritten.
     */
    public C2CameraImageBean imageBean = new C2CameraImageBean();

    private C2CameraTakePhotoEventListener takephotoListener;

    /**
     * Maps Display.getRotation() (0 to 3) to the degrees a back-camera JPEG is turned by in
     * setPictureDegreeZero; front-camera pictures are turned the opposite way. For example,
     * rotation 0 turns a back-camera picture 90 degrees and rotation 1 leaves it as captured.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    /**
     * Lazily creates the instance on first use, so all callers see the same camera and imageBean.
     */
    public static C2CameraManager shareManager() {
        if (mC2CameraManager == null) {
            mC2CameraManager = new C2CameraManager();
        }

        return mC2CameraManager;
    }

    /**
     * Must run before startPreview, since checkCameraHardware, the file helpers and
     * setPictureDegreeZero all use this context; returns this for chaining.
     */
    public C2CameraManager setContext(ReactContext context) {
        this.context = context;
        return this;
    }

    /**
     * 初始化Camera
     */
    private void initCameraIfNeed() {
        //获取摄像头实例
        if (mCamera == null && checkCameraHardware(context)) {
            // Opens the camera only when none is held, so repeated startPreview calls reuse the
            // open camera until releaseCamera clears it.
            mCamera = getCameraInstance();

            if (mCamera != null) {
                //获取相机配置参数
                Camera.Parameters parameters = mCamera.getParameters();
                //设置相机预览方向
                mCamera.setDisplayOrientation(90);

                //图片大小
                Camera.Size picSize = parameters.getSupportedPictureSizes().get(0);
                // Index 0 of the supported list is used; the list's order comes from the device,
                // so this size differs between phones.
                picWidth = picSize.width;
                picHeight = picSize.height;

                //设置大小
                parameters.setPictureSize(picSize.width, picSize.height);
                //设置图片格式
                parameters.setPictureFormat(ImageFormat.JPEG);
                //不开启闪光灯
                if (parameters.getSupportedFlashModes() != null
                        && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                //设置聚焦
                if (parameters.getSupportedFocusModes() != null
                        && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                //设置生效参数
                try {
                    // If the device rejects these parameters, the failure is only logged and the
                    // camera keeps running with its previous settings.
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    C2Log.e(REACT_CLASS, e.toString());
                }
                //取消自动聚焦
                mCamera.cancelAutoFocus();
            }
        }
    }

    /**
     * 检测摄像头硬件是否可用
     */
    private boolean checkCameraHardware(Context context) {
        // Checks only that some camera is reported; whether the camera at cameraId can be opened
        // is found out in getCameraInstance.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            C2Log.e(REACT_CLASS, "检测不到该设备有摄像头硬件");
            return false;
        }
    }

    /**
     * 获取摄像头实例
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            // Opening can fail when the camera is in use or the id is invalid; the exception is
            // logged and null is returned, so every caller checks mCamera for null.
            c = Camera.open(cameraId);
        } catch (Exception e) {
            C2Log.e(REACT_CLASS, "初始化摄像头失败");
        }
        return c;
    }

    /**
     * 开启预览
     */
    public void startPreview(SurfaceHolder holder) {

        initCameraIfNeed();

        // Stored so switchCameras can reattach the preview to the same surface after reopening the
        // camera.
        mHolder = holder;

        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                C2Log.e("启动摄像头失败:", e.toString());
            }
        }
    }

    /**
     * 暂停预览
     */
    public void stopPreview() {
        // After a capture the picture callback calls this, so the preview stays frozen until
        // resumedPreview is called.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 重启预览
     */
    public void resumedPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCameras() {

        // Does nothing unless a camera is open; when no camera of the wanted facing exists the
        // loop ends and the current camera stays in use.
        if (mCamera != null) {
            //摄像头数量
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                //默认后置切前置
                if (cameraId == 0) {
                    //获得前置摄像头
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        releaseCamera();
                        // Keeps the index of the first front-facing camera found; switching back
                        // resets it to 0 rather than to the back camera's found index.
                        cameraId = i;
                        initCameraIfNeed();
                        // startPreview calls initCameraIfNeed again, which does nothing here
                        // because the camera was just opened.
                        startPreview(mHolder);
                        return;
                    }
                } else {//切换到后置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        releaseCamera();
                        cameraId = 0;
                        initCameraIfNeed();
                        startPreview(mHolder);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 拍照
     */
    public void takePhoto(C2CameraTakePhotoEventListener takephotoListener) {

        if (mCamera != null) {

            // Stored so the picture callback, which runs later, can report to this caller; a
            // second call before the first finishes replaces it.
            this.takephotoListener = takephotoListener;

            // Shutter and raw callbacks are null, so only the JPEG callback mPicture receives
            // data.
            mCamera.takePicture(null, null, mPicture);
        }
    }

    /**
     * 拍照回调
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            stopPreview();
            // The JPEG bytes are decoded to a full bitmap at the picked picture size, then
            // rotated, which needs memory for both bitmaps for a moment.
            Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            tmpPhoto = setPictureDegreeZero(photo);//修正图片方向后的图片
            takephotoListener.onSuccess(tmpPhoto);
        }
    };


    /**
     * 获取保存文件地址
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    public void getPhotoFile(final C2CameraSaveFileEventListener listener) {

        // Uses the bitmap from the last capture, so the takePhoto listener must already have
        // fired.
        final File tmpFile = saveFile(tmpPhoto);

        if (tmpFile == null) {
            listener.onError();
            return;
        }

        // Luban writes its output next to the temporary file; ignoreBy(100) leaves files under
        // about 100 KB uncompressed.
        Luban.with(context)
                .load(tmpFile)
                .ignoreBy(100) //100kb压缩
                .setTargetDir(tmpFile.getParentFile().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Accepts every non-empty path except GIFs, compared case-insensitively,
                        // for example photo.GIF is left out.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {


                        //设置图片参数
                        imageBean.setMimeType("image/jpg");
                        imageBean.setFileName(file.getName());
                        imageBean.setFileUrl(file.getAbsolutePath());
                        //获取文件大小
                        imageBean.setFileSize((int) C2DirectoryManager.getFileSize(file));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds only the header is read, so width and height are
                        // known without loading the pixels into memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        imageBean.setWidth(options.outWidth);
                        imageBean.setHeight(options.outHeight);

                        // The full-quality temporary file is removed only on success, and only when
                        // Luban wrote another file; it remains on disk if compression fails.
                        if (!file.equals(tmpFile)) {
                            tmpFile.delete();
                        }

                        listener.onComplete(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listener.onError();
                    }
                }).launch();
    }

    /**
     * 打开闪光灯
     */
    public void openFlash() {
        // Changes the flash only on the currently open camera; initCameraIfNeed sets the flash
        // back to off when a camera is reopened.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 关闭闪光灯
     */
    public void closeFlash() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // Setting mCamera to null lets initCameraIfNeed open a camera again, possibly a different
        // one after cameraId changes.
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private File getOutputMediaFile(int type) {

        // Names have one-second resolution, so two captures within the same second get the same
        // file name and the second one overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile = null;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * 摄像头旋转角度
     */
    private Bitmap setPictureDegreeZero(Bitmap bmp) {

        // Reads the rotation of the current activity's display at capture time, so a current
        // activity is required.
        Display display = context.getCurrentActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        float outRotation = ORIENTATIONS.get(rotation);
        // As in switchCameras, a cameraId other than 0 is the front camera.
        if (cameraId != 0) {
            // Front pictures turn the opposite way: rotation 0 gives 90 for the back camera and
            // (360 - 90) % 360 = 270 for the front; rotation 1 gives 0, and the % 360 keeps it 0
            // instead of 360.
            outRotation = (360 - outRotation) % 360;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(outRotation);

        // 创建新的图片
        Bitmap resultBitmap = Bitmap.createBitmap(bmp, 0, 0,
                bmp.getWidth(), bmp.getHeight(), matrix, false);
        // Bitmap.createBitmap can return the source bitmap itself when no change is needed, as
        // with a 0-degree rotation; recycling it then would destroy the returned image, so it is
        // recycled only when a new bitmap was made.
        if (resultBitmap.equals(bmp)) {
            return resultBitmap;
        } else {
            bmp.recycle();
            return resultBitmap;
        }
    }

    /**
     * 将拍下来的照片保存到临时目录中
     */
    private File saveFile(Bitmap bmp) {

        //保存图像
        File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);

        if (file == null) {
            return null;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes at JPEG quality 100 so the saved copy loses as little as possible before
            // Luban does the real compression.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            C2Log.e("C2Camera", "找不到文件" + e.getMessage());
            return null;
        } catch (IOException e) {
            C2Log.e("C2Camera", "数据写入失败: " + e.getMessage());
            closeQuietly(fos);
            // Removes the partly written file so a broken JPEG is never handed to Luban.
            file.delete();
            return null;
        } finally {
            closeQuietly(fos);
        }

        // The file is returned only when writing succeeded.
        return file;
    }

    /**
     * Used on the failure and cleanup paths, where a close error may only be logged and must not
     * hide the original outcome.
     */
    private void closeQuietly(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                C2Log.e("C2Camera", "数据写入失败: " + e.getMessage());
            }
        }
    }

    /**
     * 拍照接口
     */
    public interface C2CameraTakePhotoEventListener {

        void onSuccess(Bitmap tmpImg);

        void onError();
    }

    /**
     * 获取文件接口
     */
    public interface C2CameraSaveFileEventListener {

        /**
         * 压缩后的文件
         */
        void onComplete(File file);

        void onError();
    }
}
