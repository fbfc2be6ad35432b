/*
 * Interface for picking one image from the gallery or the camera, optionally cropped and
 * compressed, with outcomes delivered through TakeResultListener. The pick methods launch other
 * activities, so the host must forward onCreate, onSaveInstanceState and onActivityResult for a
 * result to arrive and for pending state to survive recreation. onEnableCompress sets the
 * compression used when later results are processed.
 */
package core.eamp.cc.base.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.CropOptions;
import core.eamp.cc.base.takephoto.model.TResult;

/**
 * 从相册或相机取图，可裁剪、压缩。结果通过 TakeResultListener 在主线程返回。
 * 宿主界面需在 onCreate、onSaveInstanceState、onActivityResult 中转调同名方法。
 */
public interface TakePhoto {

    /** 从相册选一张 */
    void onPickFromGallery();

    /** 拍照，照片写入 outPutUri */
    void onPickFromCapture(Uri outPutUri);

    /** 从相册选一张并裁剪；交给系统裁剪时结果写入 outPutUri */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** 拍照（写入 outPutUri）并裁剪 */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** 开启压缩；showCompressDialog 为 true 时压缩期间显示进度框 */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * In TakePhotoImpl, takeFail can receive a TResult with no image, and from PermissionManager
     * it receives a null result, so implementations must check both.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
