/*
 * Captures preview frames from the Android legacy Camera API and hands them to native code or
 * MediaDataAgent listeners, or hands over a stored placeholder image while no frame has arrived.
 * State is mostly static and shared by callers, the preview callback thread and two Timer threads.
 * openCamera picks a device and applies settings through setCameraParameters, startCamera
 * registers VideoPreviewCallback with one recycled buffer, and each frame goes to
 * CameraDataProcessor unless default-image mode is on. A second timer resends a shared RGB image
 * at the secondary capture rate. Build the instance, normally through shareInstance, before
 * anything locks mLock, mSendLock or mSendShareImageLock, because only the constructor creates
 * them.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaDataAgent;
import com.talletia.ucsp.vtcoresdk.jni.SDKManagerNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers obtain an instance, but almost every member is static. The instance itself carries only
 * the local-camera-off toggle, the last pinch spacing and the size listener used by
 * findPriviewSize.
 */
public class CameraGrabber {
    private static final String TAG = "[CameraGrabber]";

    /**
     * Format codes handed to the native callbacks and to MediaDataAgent. setPreviewFormats returns
     * 3 for NV21, so mOutputFormat lines up with YUV_TYPE_NV21.
     */
    private static final int YUV_TYPE_DEFAULT = 0;
    private static final int YUV_TYPE_YV12 = 1;
    private static final int YUV_TYPE_NV12 = 2;
    private static final int YUV_TYPE_NV21 = 3;
    private static final int RGB_TYPE_888 = 4;
    private static final int RGB_TYPE_H26X = 6;

    /**
     * Upper bounds for a shared image, checked in copyShareImgData with the two limits swapped for
     * portrait input. The shared buffer is sized 1920 * 1080 * 3 = 6,220,800 bytes, which is one
     * RGB888 frame at this size.
     */
    public static final int MAX_IMAGE_WIDTH = 1920;
    public static final int MAX_IMAGE_HEIGHT = 1080;

    /**
     * Implemented in native code through JNI. Each frame call passes the data, its byte count, one
     * of the format codes above, the frame size and a rotation.
     */
    public static native void onCameraGrabberCapture(byte[] buffer, int size, int format, int width, int height, int rotatoin);
    public static native void onCameraGrabberCaptureMagicFilter(ByteBuffer buffer, int size, int format, int width, int height, int rotatoin);
    public static native void onCameraGrabberShareImg(byte[] buffer , int size, int format, int width, int height, int rotatoin);
    public static native void setSupportFrameRate(int value);
    public static native void setSupport1080P(boolean value);
    public static native void setDecodeRotationMode(int type);
    public static native void onCaptureDefaultImage(byte[] buffer, int size, int format, int width, int height, int rotatoin);

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_NONE = -1;

    /**
     * Unlike the three locks below, this one exists from class load, so the placeholder-image
     * setters and the media timer can run before any instance is built.
     */
    private static final Object mNoImgLock = new Object();
    /**
     * Single preview buffer, queued with addCallbackBuffer and handed back to the camera after
     * every frame. It holds one NV21 frame of width * height * 3 / 2 bytes, which is 1,382,400 for
     * 1280x720.
     */
    private static byte[] mPreviewBuffer;
    private static Object mLock = null;
    private static Object mSendLock = null;
    private static Object mSendShareImageLock = null;

    /**
     * Null whenever no device is held. The public openCamera refuses to run while it is set, and
     * closeCamera nulls it after release.
     */
    public static Camera mCamera = null;
    /**
     * Working parameter object taken from mCamera.getParameters(). The setters change it and
     * setCameraParameters applies it, so the helpers that read it need a camera to have been
     * opened first.
     */
    private static Camera.Parameters mCamera_Para = null;
    /**
     * Placeholder image bytes loaded by getNoCameraByte. sendImage sends them from the media timer
     * when no camera frame has come, and from the preview callback in default-image mode.
     */
    private static byte[] buffer = null;
    private static byte[] bufferYUV420 = null;
    private static byte[] sharedImageBuffer = null;
    /**
     * -1 lets openCamera(int) choose a front-facing device. After an open attempt it holds the
     * index actually tried.
     */
    public static int mCameraNumber = -1;
    private static SurfaceTexture mSurfaceTexture;
    private static SurfaceHolder mSurfaceHolder = null;
    private static int mCameraCount = 0;

    /**
     * Rotation in degrees, passed to setDisplayOrientation and sent with every camera frame.
     */
    public static int mRotation;
    private static Context mContext;
    private static int mWidth ;
    private static int mHeight;
    private static int mFrameRate;
    /**
     * Volatile because the preview callback and sendMagicFilterImage read it on threads other than
     * the ones that set it.
     */
    private static volatile boolean isStarted = false;
    /**
     * Set by the first frame after a start, and cleared by stop, close and stopCapture. The media
     * timer sends the placeholder only while it is false.
     */
    private static boolean mIsCameraOpen=false;
    private static boolean mIsSendSharedImage = false;
    private static boolean mIsSendDefaultImage = false;
    private static VideoPreviewCallback mPreviewCallback = null;
    private static Timer mMediaTimer ;
    private static Timer mSecVideoTimer ;
    private static long mLastFlameTime = -1;
    private static InputStream inImage = null;
    private static boolean __defaultOpen = true;
    private static CameraGrabber mInstance;
    private static int __sharedImageWidth = 0;
    private static int __sharedImageHeight = 0;
    private static int __NoCameraImgWidth = 0;
    private static int __NoCameraImgHeight = 0;
    /**
     * Format code from setPreviewFormats, either 3 for NV21 or 0.
     */
    private static int mOutputFormat;
    private static boolean __gabberIsLandscape = true;
    private static boolean __gabberByMagicCamera = true;
    private static boolean mIsSendH26XImage = false;
    /**
     * When true, the public openCamera routes to openCameraLLVision instead of the numbered-device
     * path.
     */
    private static boolean mIsLLVisionConnect = false;

    /**
     * Per-instance toggle read and flipped by isLocalCameraOff and switchLocalCameraOff; nothing
     * else in this class consults it.
     */
    private boolean mIsLocalCameraOff=false;
    /**
     * Receives every camera frame in normal mode. It is started by startCapture and startCamera,
     * and stopped by stopCapture and stopCamera.
     */
    private static CameraDataProcessor mCameraDataProcessor = new CameraDataProcessor();
    /**
     * Each construction replaces the shared locks and the preview callback, which is why
     * shareInstance creates only one instance. Any method that synchronizes on mLock, mSendLock or
     * mSendShareImageLock needs these to exist first.
     */
    public CameraGrabber(Context context){
        mContext = context;
        mLock = new Object();
        mSendLock = new Object();
        mSendShareImageLock = new Object();
        mPreviewCallback = new VideoPreviewCallback();
    }

    public static boolean IsSendDefaultImage()
    {
        return mIsSendDefaultImage;
    }

    /**
     * Repacks an NV21 frame (Y plane, then interleaved V,U pairs) into planar I420 (Y, then all U,
     * then all V). Both arrays need width * height * 3 / 2 bytes. For 4x2, y_size is 8, and
     * src[8..11] = V0 U0 V1 U1 becomes dst[8..11] = U0 U1 V0 V1. It returns 0 in every case.
     */
    public static int NV21_TO_yuv420P (byte[] dstyuv, byte[] src_nv21_data, int width, int height)
    {
        int i, index = 0;
        int  tempindex = 0;
        int y_size = 0;
        y_size = width*height;
        tempindex = y_size;
        index = 0;
        System.arraycopy(src_nv21_data, index, dstyuv, index, y_size);
        index = y_size;
        //u
        for (i = 0; i < y_size/4; i ++) {
            // Odd offsets within the VU area hold U.
            dstyuv[tempindex ++] = src_nv21_data[index +1]; //u
            index += 2;
        }
        //v
        index = y_size;
        // Restart at the start of the VU area, so this pass copies the even-offset V bytes after
        // all the U bytes.
        for (i = 0; i < y_size/4; i ++) {
            dstyuv[tempindex ++] = src_nv21_data[index]; //v
            index += 2;
        }
        return 0;
    }

    /**
     * Callback for setPreviewCallbackWithBuffer. It runs on the thread the camera delivers frames
     * on and shares the static flags with the timers.
     */
    static class VideoPreviewCallback implements Camera.PreviewCallback
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera){
            // The first frame after a start marks the camera open, which stops the media timer
            // from sending the placeholder.
            if (true == isStarted)
            {
                mIsCameraOpen = true;
            }

            mLastFlameTime = System.currentTimeMillis();


            // In default-image mode the live frame is dropped and the placeholder is sent instead,
            // at the camera's frame rate rather than the timer's once per second.
            if(mIsSendDefaultImage){
                sendImage(buffer,__NoCameraImgWidth,__NoCameraImgHeight,mIsSendH26XImage);
            }else {
                // Frames go out with the current camera index, the format code from
                // setPreviewFormats, and the current size and rotation.
                mCameraDataProcessor.put(data, mCameraNumber, mOutputFormat, mWidth, mHeight, mRotation);
            }
            // Hands the single buffer back. With buffered callbacks the camera has no buffer to
            // fill for the next frame until this runs.
            camera.addCallbackBuffer(mPreviewBuffer);
        };
    };

    /**
     * Picks a size from AllListAfterSort, which SortByFrameRate orders with the best measured rate
     * first. It needs an open mCamera to build the result, and the rate arrays filled by
     * TestFrameRateSeparately. If the requested size is listed, only entries ranked before its
     * last occurrence are searched: the first with a larger area wins, otherwise the one nearest
     * in area. Example: with the order 640x480, 1280x720, 320x240 and input 1280x720, the match is
     * at position 1. 640x480 is not larger, so the nearest-area pass picks position 0 and returns
     * 640x480.
     */
    public static Camera.Size SearchOptimumSize(int inWidth, int inHeight)
    {
        int OptimunPosition = 0;                   // 找出的最佳Position
        Camera.Size Result = mCamera.new  Size(0, 0);
        // Sorting happens at most once; later calls reuse the order from the first.
        SortByFrameRate();
        int height;                 // 输入的height
        int width;              // 输入的width
        int IdealPosition = 0;    // 与输入一致的分辨率所在的位置
        int temp = inWidth * inHeight;  // 输入width的height的面积
        int index;                 // 循环变量

        width = inWidth;
        height = inHeight;
        // 判断是否有一致的支持分辨率，取最后一个一致的位置
        for (index = 0; index < PreviewSizeCount; index++)
        {
            // Later matches overwrite earlier ones, so the last matching position is kept.
            if (width == AllListAfterSort.get(index).width &&
                    height == AllListAfterSort.get(index).height)
            {
                IdealPosition = index;
                OptimunPosition = IdealPosition;
            }
        }

        // 找到了一致的分辨率，只在它之前的位置中搜索
        if (IdealPosition != 0 || (AllListAfterSort.get(0).width == width && AllListAfterSort.get(0).height == height))
        {
            // 判断比输入分辨率还要分辨率高的位置
            for (index = 0; index < IdealPosition; index++)
            {
                // Position 0 counts as a match only through the explicit check above. With the
                // match at 0, this loop and the nearest-area pass below do nothing, and position 0
                // is returned.
                if (AllListAfterSort.get(index).width * AllListAfterSort.get(index).height > width * height)
                {
                    OptimunPosition = index;  // 列表已经在SortByFrameRate中排序
                    break;
                }
            }
            // 没有找到，那么采用面积最接近的分辨率
            if (index == IdealPosition)
            {
                // Starting temp at the input area accepts any earlier entry closer than that. The
                // strict comparison keeps the first of several equally close entries.
                OptimunPosition = 0;
                temp = width * height;
                for (index = 0; index < IdealPosition; index++)
                {
                    if (temp > Math.abs(AllListAfterSort.get(index).width * AllListAfterSort.get(index).height - width * height))
                    {
                        temp = Math.abs(AllListAfterSort.get(index).width *
                                AllListAfterSort.get(index).height -
                                width * height);
                        OptimunPosition = index;
                    }
                }
            }
        }
        else // 没有找到一致的分辨率，在全部分辨率中搜索
        {
            // 判断比输入分辨率还要分辨率高的位置
            for (index = 0; index < PreviewSizeCount; index++)
            {
                // No listed match: the first entry in ranked order with a larger area wins.
                if (AllListAfterSort.get(index).width * AllListAfterSort.get(index).height > width * height)
                {
                    OptimunPosition = index;  // 列表已经在SortByFrameRate中排序
                    break;
                }
            }
            // 没有找到，那么采用面积最接近的分辨率
            if (index == PreviewSizeCount)
            {
                // Nothing larger exists, so take the entry nearest in area across the whole list,
                // keeping the first on ties.
                OptimunPosition = 0;
                temp = width * height;
                for (index = 0; index < PreviewSizeCount; index++)
                {
                    if (temp > Math.abs(AllListAfterSort.get(index).width * AllListAfterSort.get(index).height - width * height))
                    {
                        temp = Math.abs(AllListAfterSort.get(index).width *
                                AllListAfterSort.get(index).height -
                                width * height);
                        OptimunPosition = index;
                    }
                }
            }
        }

        // 记录最佳的分辨率
        Result.height = AllListAfterSort.get(OptimunPosition).height;
        Result.width = AllListAfterSort.get(OptimunPosition).width;
        return Result;
    }
    /**
     * Returns the AllList position whose measured average rate is nearest mFrameRate. Ties are
     * broken by the total measured against mFrameRate * CurrentCountTime, then by the maximum,
     * then the minimum, then the larger area. MinDiffFrameRate starts at mFrameRate, so an average
     * of 0 only ties. Example with mFrameRate 15 and averages 0, 14, 16: position 1 wins with a
     * gap of 1, and position 2 also has a gap of 1, so the totals decide. When called from
     * TestFrameRateSeparately, CurrentCountTime still equals GivenCountTime, so the target total
     * is 150.
     */
    private static int  SelectByFrameRate()
    {
        int MinDiffFrameRate = mFrameRate;
        int MinDiffSum = mFrameRate * CurrentCountTime;
        int MinDiffAverage = mFrameRate;
        int MinDiffMax = 0;
        int MinDiffMin = 0;
        int MinComFrameRate;
        int index = 0;
        int width = 0;
        int height = 0;

        for (int i = 0; i < PreviewSizeCount; i++)
        {
            MinDiffAverage = Math.abs(AverageFrameRate[i] - mFrameRate);

            if (MinDiffAverage < MinDiffFrameRate)
            {
                MinDiffFrameRate = MinDiffAverage;
                index = i;
            }
            else if (MinDiffAverage == MinDiffFrameRate)
            {
                MinDiffSum = Math.abs(SumFrameRate[i] - (mFrameRate * CurrentCountTime));
                MinComFrameRate = Math.abs(SumFrameRate[index] - (mFrameRate * CurrentCountTime));

                if (MinDiffSum < MinComFrameRate)
                {
                    index = i;
                }
                else if (MinDiffSum == MinComFrameRate)
                {
                    MinDiffMax = Math.abs(MaxFrameRate[i] - mFrameRate);  // 比较最大帧率差值最小
                    MinComFrameRate = Math.abs(MaxFrameRate[index] - mFrameRate);
                    if (MinDiffMax < MinComFrameRate)
                    {
                        index = i;
                    }
                    else if (MinDiffMax == MinComFrameRate)
                    {
                        MinDiffMin = Math.abs(MinFrameRate[i] - mFrameRate);  // 比较最小帧率差值最小
                        MinComFrameRate = Math.abs(MinFrameRate[index] - mFrameRate);
                        if (MinDiffMin < MinComFrameRate)
                        {
                            index = i;
                        }
                        else if (MinDiffMin == MinComFrameRate)
                        {
                            width = AllList.get(i).width;
                            height = AllList.get(i).height;
                            int area = width * height;

                            width = AllList.get(index).width;
                            height = AllList.get(index).height;
                            if (area > width * height)  // 找到分辨率面积最大
                            {
                                index = i;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }
    /**
     * RGB888 uses three bytes per pixel, so a 1920x1080 image is sent as 6,220,800 bytes. Nothing
     * is sent unless copyShareImgData has enabled sharing and stopSecCapture has not cleared it
     * since.
     */
    private static void SendSharedImage(byte[] frameBuffer, int width, int height){
        //添加辅流图像
        if(mIsSendSharedImage){
            onCameraGrabberShareImg(frameBuffer, width*height*3, RGB_TYPE_888, width, height, 0);
        }
    }
    private static boolean IsHaveBeenSort = false;
    /**
     * AllList keeps the camera's order, and AllListAfterSort holds the same entries in ranked
     * order. Both are filled only by the first getPreviewSize call, and TheTurnTime indexes
     * AllList.
     */
    public static List<Camera.Size> AllList = new ArrayList<Camera.Size>();
    public static List<Camera.Size> AllListAfterSort = new ArrayList<Camera.Size>();
    /**
     * Supported sizes split by width/height between 1.6 and 1.8: 1280x720 is 1.78 and counts as
     * wide, while 640x480 is 1.33 and does not.
     */
    private static List<Camera.Size> WideScreenList = new ArrayList<Camera.Size>();
    private static List<Camera.Size> NoWideScreenList = new ArrayList<Camera.Size>();
    private static boolean FirstTimeGetPrevireSize = true;
    /**
     * Rate requested when the camera is reopened for each measured size.
     */
    private static int GivenFramerate = 15;   //用于找最佳分辨率的设置值
    /**
     * Calls counted in the current measurement window.
     */
    private static int StatFrameRate = 0;    //帧率
    /**
     * Windows finished for the size under test; GivenCountTime windows complete a size.
     */
    private static int CurrentCountTime = 0; //当前是第几个统计周期
    private static int GivenCountTime = 10;  //总共统计的周期个数
    /**
     * Position in AllList of the size being measured.
     */
    public static int TheTurnTime = 0;  //依次测试第几个分辨率
    private static boolean FirstStatFrame = true; //第一次统计抓包的时间
    private static boolean FirstCall = true;
    public static int PreviewSizeCount = 0;
    public static boolean TestFrameFlag = false;
    /**
     * Per-size measurement results, indexed like AllList. The AfterSort copies are permuted
     * together with AllListAfterSort by SortByFrameRate. MinFrameRate starts at 30, so the first
     * lower reading replaces it.
     */
    private static int[] AverageFrameRate;
    private static int[] MaxFrameRate;
    private static int[] MinFrameRate;
    private static int[] SumFrameRate;
    private static int[] AverageFrameRateAfterSort;
    private static int[] MaxFrameRateAfterSort;
    private static int[] MinFrameRateAfterSort;
    private static int[] SumFrameRateAfterSort;
    private static long LastTime = System.currentTimeMillis();
    /**
     * Selection-sorts AllListAfterSort and its four parallel rate arrays so that the best-suited
     * size comes first. The order is: smaller gap between average and mFrameRate, then total
     * against mFrameRate * GivenCountTime, then the maximum and minimum gaps, then larger area. It
     * runs once ever, and it needs the AfterSort arrays allocated by TestFrameRateSeparately with
     * at least PreviewSizeCount entries. Example: if 640x480 and 1280x720 both average 15 with
     * mFrameRate 15, and their totals and extremes are equal, 1280x720 is placed first.
     */
    public static void SortByFrameRate()
    {
        if(true == IsHaveBeenSort){
            return;
        }
        IsHaveBeenSort = true;  //只排序一次
        int outing = 0;
        int inining = 0;
        int min = 0;
        Camera.Size temp;
        int Temp_int;
        int MinDiffAverageFrameRate, ComDiffAverageFrameRate; //平均帧率的差值
        int MinDiffSumFrameRate, ComDiffSumFrameRate; //帧率总和的差值
        int MinDiffMaxFrameRate, ComDiffMaxFrameRate; //最大帧率的差值
        int MinDiffMinFrameRate, ComDiffMinFrameRate; //最小帧率的差值


        // Each outer pass finds the best remaining entry at or after outing and swaps it into
        // place, which takes about n*n/2 comparisons for n sizes.
        for (outing = 0; outing < PreviewSizeCount; outing++)   //依据与需要帧率的差值对分辨率排序，如果差值相等，则以面积大的排在前面
        {
            min = outing;
            for (inining = outing + 1; inining < PreviewSizeCount; inining++)
            {
                MinDiffAverageFrameRate = Math.abs(AverageFrameRateAfterSort[min] - mFrameRate);
                ComDiffAverageFrameRate = Math.abs(AverageFrameRateAfterSort[inining] - mFrameRate);
                if (MinDiffAverageFrameRate > ComDiffAverageFrameRate)
                {
                    min = inining;
                }
                else if (MinDiffAverageFrameRate == ComDiffAverageFrameRate)    //平均帧率的差值相等
                {
                    MinDiffSumFrameRate = Math.abs(SumFrameRateAfterSort[min] - (mFrameRate * GivenCountTime));
                    ComDiffSumFrameRate = Math.abs(SumFrameRateAfterSort[inining] - (mFrameRate * GivenCountTime));
                    if (MinDiffSumFrameRate > ComDiffSumFrameRate)
                    {
                        min = inining;
                    }
                    else if (MinDiffSumFrameRate == ComDiffSumFrameRate) //帧率总和的差值相等
                    {
                        MinDiffMaxFrameRate = Math.abs(MaxFrameRateAfterSort[min] - mFrameRate);  //比较最大帧率差值最小
                        ComDiffMaxFrameRate = Math.abs(MaxFrameRateAfterSort[inining] - mFrameRate);

                        if (MinDiffMaxFrameRate > ComDiffMaxFrameRate)
                        {
                            min = inining;
                        }
                        else if (MinDiffMaxFrameRate == ComDiffMaxFrameRate)
                        {
                            MinDiffMinFrameRate = Math.abs(MinFrameRateAfterSort[min] - mFrameRate);  //比较最小帧率差值最小
                            ComDiffMinFrameRate = Math.abs(MinFrameRateAfterSort[inining] - mFrameRate);

                            if (MinDiffMinFrameRate > ComDiffMinFrameRate)
                            {
                                min = inining;
                            }
                            else if (MinDiffMinFrameRate == ComDiffMinFrameRate) //最小帧率的差值相等
                            {
                                //差值一样时，以分辨率面积大的排前
                                if ((AllListAfterSort.get(inining).width * AllListAfterSort.get(inining).height) > (AllListAfterSort.get(min).width * AllListAfterSort.get(min).height))
                                {
                                    min = inining;
                                }
                            }
                        }
                    }
                }
            }
            // The size and all four rate arrays are swapped together, so each position keeps
            // describing the same size.
            if (min != outing)
            {
                temp = AllListAfterSort.get(outing);
                Camera.Size minSize = AllListAfterSort.get(min);
                AllListAfterSort.set(outing, minSize);
                AllListAfterSort.set(min, temp);

                Temp_int = AverageFrameRateAfterSort[min];
                AverageFrameRateAfterSort[min] = AverageFrameRateAfterSort[outing];
                AverageFrameRateAfterSort[outing] = Temp_int;

                Temp_int = SumFrameRateAfterSort[min];
                SumFrameRateAfterSort[min] = SumFrameRateAfterSort[outing];
                SumFrameRateAfterSort[outing] = Temp_int;

                Temp_int = MaxFrameRateAfterSort[min];
                MaxFrameRateAfterSort[min] = MaxFrameRateAfterSort[outing];
                MaxFrameRateAfterSort[outing] = Temp_int;

                Temp_int = MinFrameRateAfterSort[min];
                MinFrameRateAfterSort[min] = MinFrameRateAfterSort[outing];
                MinFrameRateAfterSort[outing] = Temp_int;
            }
        }
        for (Camera.Size size : AllListAfterSort) {
        }
    }

    /**
     * Measures the delivered frame rate for every supported size in turn, with each call counting
     * as one frame. The first call only allocates the arrays, sized by PreviewSizeCount, so
     * getPreviewSize must have run; it then reopens the camera. Later calls return early until a 2
     * second window has passed, then record that window's rate. After GivenCountTime windows a
     * call stores the average and moves TheTurnTime to the next size. After the last size it calls
     * SelectByFrameRate and resets for another round.
     */
    private static void TestFrameRateSeparately()   //逐个分辨率统计抓包帧率
    {
        long testNow;
        if (true == FirstCall)
        {
            FirstCall = false;
            SumFrameRate = new int[PreviewSizeCount];
            AverageFrameRate = new int[PreviewSizeCount];
            MaxFrameRate = new int[PreviewSizeCount];
            MinFrameRate = new int[PreviewSizeCount];

            SumFrameRateAfterSort = new int[PreviewSizeCount];
            AverageFrameRateAfterSort = new int[PreviewSizeCount];
            MaxFrameRateAfterSort = new int[PreviewSizeCount];
            MinFrameRateAfterSort = new int[PreviewSizeCount];

            for (int i = 0; i < PreviewSizeCount; i++)
            {
                SumFrameRate[i] = 0;
                AverageFrameRate[i] = 0;
                MaxFrameRate[i] = 0;
                MinFrameRate[i] = 30;

                SumFrameRateAfterSort[i] = 0;
                AverageFrameRateAfterSort[i] = 0;
                MaxFrameRateAfterSort[i] = 0;
                MinFrameRateAfterSort[i] = 30;
            }
        }
        else
        {
            StatFrameRate++;

            testNow = System.currentTimeMillis();
            // The first counted call after a start or a size change opens the window.
            if (true == FirstStatFrame)
            {
                LastTime = testNow;
                FirstStatFrame = false;
            }

            // Inside the window only the counter grows, and the camera keeps running.
            if ((testNow - LastTime) < 2  * 1000)//统计周期小于2000毫秒
            {
                return;
            }
            // The window is treated as exactly 2 seconds whatever its true length, so 31 calls
            // give 15 by integer division.
            StatFrameRate = StatFrameRate / 2; //统计了2秒的帧数，除二得到每秒帧率

            SumFrameRate[TheTurnTime] += StatFrameRate;
            SumFrameRateAfterSort[TheTurnTime] += StatFrameRate;
            if (MaxFrameRate[TheTurnTime] < StatFrameRate)
            {
                MaxFrameRate[TheTurnTime] = StatFrameRate;
                MaxFrameRateAfterSort[TheTurnTime] = StatFrameRate;
            }
            if (MinFrameRate[TheTurnTime] > StatFrameRate)
            {
                MinFrameRate[TheTurnTime] = StatFrameRate;
                MinFrameRateAfterSort[TheTurnTime] = StatFrameRate;
            }
            // With GivenCountTime at 10, ten windows complete a size; a total of 147 stores an
            // average of 14.
            CurrentCountTime++;
            // Between windows the counter restarts and the next window begins now, without
            // reopening the camera.
            if (GivenCountTime != CurrentCountTime)
            {
                StatFrameRate = 0;
                LastTime = testNow;
                return;
            }

            AverageFrameRate[TheTurnTime] = SumFrameRate[TheTurnTime] / GivenCountTime;

            AverageFrameRateAfterSort[TheTurnTime] = SumFrameRate[TheTurnTime] / GivenCountTime;  //用于真正排序用的添加


            StatFrameRate = 0;
            LastTime = testNow;

            // Advance to the next size. Setting FirstStatFrame makes its first frame start a new
            // window.
            TheTurnTime++;
            FirstStatFrame = true;
            // All sizes are measured: pick a size, rewind to the first one, and mark measurement
            // finished with TestFrameFlag false. FirstCall true makes the next call reallocate and
            // zero the arrays.
            if (TheTurnTime == PreviewSizeCount)    //从所有的分辨率中找出最优的
            {
                SelectByFrameRate();

                TheTurnTime = 0;

                FirstCall = true;
                TestFrameFlag = false;

                stopCamera();
                closeCamera();
                openCamera(AllList.get(TheTurnTime).width, AllList.get(TheTurnTime).height, GivenFramerate); //按次序重新打开摄像头
                startCamera();
            }
            CurrentCountTime = 0;
        }
        // Any call not ended by an early return restarts the camera, including the allocating
        // first call and every size change.
        stopCamera();
        closeCamera();
        openCamera(AllList.get(TheTurnTime).width, AllList.get(TheTurnTime).height, GivenFramerate); //以下一个分辨率重新打开摄像头进行统计
        startCamera();
    }

    /**
     * Marks capture as started and starts CameraDataProcessor; it neither opens nor previews the
     * camera. The size is normalised to landscape and raised to at least 1280x720. For example,
     * 480x640 becomes 640x480 and is then replaced by 1280x720, while 1080x1920 becomes 1920x1080.
     * postition_ and orientation_ are only logged. A second call while started does nothing.
     */
    public static void startCapture(int postition_, int orientation_, int picWidth_, int picHeight_, int fps_) {
        LoggerNative.info("[CameraGrabber] isStarted=" + isStarted + "postition_=" + postition_ + "  orientation_="
                + orientation_ + " picWidth_= " + picWidth_ + "  picHeight_=" + picHeight_ + "  fps_=" + fps_ + " __defaultOpen = " + __defaultOpen);
        if(isStarted)
            return;

        Log.e("CameraGrabber","startCapture");
        mWidth   = picWidth_ > picHeight_ ? picWidth_ : picHeight_;
        mHeight  = picWidth_ >= picHeight_ ? picHeight_ : picWidth_;
        // Both edges are tested, so 1920x600 is also replaced by 1280x720.
        if (mWidth < 1280 || mHeight < 720)
        {
            mWidth = 1280;
            mHeight = 720;
        }
        isStarted = true;
        // The requested rate goes only to MediaDataAgent here; mFrameRate is set by openCamera.
        MediaDataAgent.setCameraCaptureFps(fps_);

        mCameraDataProcessor.start();
    }

    public static boolean ismIsLLVisionConnect() {
        return mIsLLVisionConnect;
    }

    public static void setmIsLLVisionConnect(boolean mIsLLVisionConnect) {
        CameraGrabber.mIsLLVisionConnect = mIsLLVisionConnect;
    }

    /**
     * Clears the started and open flags, which lets the media timer resume sending the
     * placeholder. The camera stays open and previewing until stopCamera or closeCamera.
     */
    public static void stopCapture() {
        Log.e("CameraGrabber","stopCapture");
        isStarted = false;
        mIsCameraOpen = false;
        mCameraDataProcessor.stop();
    }

    /**
     * Stores a copy of an RGB888 image for the secondary stream and enables sending. It rejects
     * null, non-positive sizes, and images over 1920x1080, though 1080x1920 is allowed when width
     * is below height; 1920x1200 fails on height. It returns false without storing when
     * MediaDataAgent.getVideoCaptureStatus(1) is false.
     */
    public boolean copyShareImgData(byte[] frameBuffer, int imgWidth, int imgHeight){
        if (frameBuffer == null)
        {
            LoggerNative.error("[CameraGrabber] null == frameBuffer  return ");
            return false;
        }
        if (imgWidth <= 0 || imgHeight <= 0)
        {
            LoggerNative.error("[CameraGrabber] imgWidth <= 0 || imgHeight <= 0  return ");
            return false;
        }
        if (imgWidth <  imgHeight)
        {
            if (imgWidth > MAX_IMAGE_HEIGHT || imgHeight > MAX_IMAGE_WIDTH)
            {
                LoggerNative.error("[CameraGrabber] imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT  return ");
                return false;
            }
        }
        else
        {
            if (imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT)
            {
                LoggerNative.error("[CameraGrabber] imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT  return ");
                return false;
            }
        }
        boolean sharedState = MediaDataAgent.getVideoCaptureStatus(1);
        if (sharedState)
        {
            // The buffer is allocated at the maximum size on first use and then reused. The timer
            // reads it under this same lock, so it does not read while the copy is in progress.
            synchronized (mSendShareImageLock) {
            if(sharedImageBuffer == null){
                sharedImageBuffer = new byte[MAX_IMAGE_WIDTH * MAX_IMAGE_HEIGHT * 3];
            }
                Log.e(TAG, "copyShareImgData, sharedImageBuffer.size = " + sharedImageBuffer.length);
                Log.e(TAG, "copyShareImgData, frameBuffer.size = " + frameBuffer.length);
                // Longer input is cut to the buffer size. Shorter input overwrites only its own
                // length and leaves older bytes after it.
                if (frameBuffer.length > MAX_IMAGE_WIDTH * MAX_IMAGE_HEIGHT * 3)
                    System.arraycopy(frameBuffer, 0, sharedImageBuffer, 0, MAX_IMAGE_WIDTH * MAX_IMAGE_HEIGHT * 3);
                else
                    System.arraycopy(frameBuffer, 0, sharedImageBuffer, 0, frameBuffer.length);
                // Width and height are stored as given, not derived from the byte count.
                __sharedImageWidth = imgWidth;
                __sharedImageHeight = imgHeight;
                mIsSendSharedImage = true;
            }
        }else
            return  false;
        return  true;
    }

    /**
     * Replaces any running secondary timer with one that first fires after 500 ms and then every
     * 1000 / rate ms, with fixed delay. A rate of 15 gives 66 ms, and a rate of 0 or below falls
     * back to 5 fps, which is 200 ms. Each run sends the stored image while sharing is on and a
     * buffer exists.
     */
    public static void startSecTimer(int iFrameRate)
    {
        Log.i(TAG, "startSecTimer");
        LoggerNative.info("[CameraGrabber]startSecTimer begin");
        if(mSecVideoTimer!=null){
            mSecVideoTimer.cancel();
        }
        mSecVideoTimer = new Timer("[CameraGrabber]-MediaSecTimer");
        // 设置定时器执行的间隔时间
        long interval = 1000 / (iFrameRate > 0 ? iFrameRate : 5);
        mSecVideoTimer.schedule(new TimerTask(){
            public void run() {
                synchronized (mSendShareImageLock) {
                    if(true == mIsSendSharedImage && null != sharedImageBuffer){
                        SendSharedImage(sharedImageBuffer,__sharedImageWidth,__sharedImageHeight);
                    }
                }

            }
        }, 500L, interval);
        LoggerNative.info("[CameraGrabber]startSecTimer end");
    }

    /**
     * Uses the secondary capture rate reported by SDKManagerNative.
     */
    public static void startSecCapture(){
        startSecTimer(SDKManagerNative.getSecVideoCaptureFPS());
    }

    /**
     * The flag is cleared before cancelling, so timer runs that start after this do not send.
     */
    public static void stopSecCapture(){
        mIsSendSharedImage = false;
        cancelSecTimer();
    }
    /**
     * Synchronized at class level. The shared buffer is dropped only when a timer was running, and
     * copyShareImgData reallocates it on the next image.
     */
    public static synchronized void cancelSecTimer(){
        LoggerNative.info("[CameraGrabber]cancelSecTimer begin");
        if(mSecVideoTimer != null) {
            mSecVideoTimer.cancel();
            mSecVideoTimer = null;
            synchronized (mSendShareImageLock) {
                sharedImageBuffer = null;
            }
        }
        LoggerNative.info("[CameraGrabber]cancelSecTimer end");
    }

    public static boolean ismIsCameraOpen() {
        return mIsCameraOpen;
    }

    public static void setmIsCameraOpen(boolean mIsCameraOpen) {
        CameraGrabber.mIsCameraOpen = mIsCameraOpen;
    }

    /**
     * Lazy single instance without locking; the context is used only by the call that creates it.
     */
    public static CameraGrabber shareInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new CameraGrabber(context);
        }
        
        return mInstance;
    }

    /**
     * Takes effect at the next openCamera, where -1 selects a front-facing camera.
     */
    public static void setDefaultCameraNumber(int cameraNumber)
    {
        mCameraNumber = cameraNumber;
    }

    public static void setDefaultOpen(boolean flag) {
        __defaultOpen = flag;
        LoggerNative.info("[CameraGrabber]setDefaultOpen flag=" + flag);
    }

    /**
     * Read on every preview frame, so switching applies from the next frame.
     */
    public static void setmIsSendDefaultImage(boolean mIsSendDefaultImage) {
        CameraGrabber.mIsSendDefaultImage = mIsSendDefaultImage;
    }

    public static void setTestFrameFlag(boolean flag) {
        TestFrameFlag = flag;
    }

    public static int getPriviewRotation() {
        return mRotation;
    }

    /**
     * Returns 6 only when mWidth is not 1920 and mHeight is not 1080, otherwise 7. So 1280x720
     * gives 6, while 1920x1080 and 1920x720 both give 7.
     */
    public static int getCurrentCapSize() {
        if (mWidth != 1920 && mHeight != 1080) {
            return 6;
        }
        return 7;
    }

    /**
     * Chooses the format code sendImage uses for the placeholder, and whether the size-aware
     * setNoCameraImg also writes an I420 file.
     */
    public static void enableSendH26XImage(boolean flag)
    {
        mIsSendH26XImage = flag;
        LoggerNative.info("[CameraGrabber]enableSendH26XImage mIsSendH26XImage=" + flag);
    }

    // 获取帧率列表
    public static List<Integer> getPreviewFrameRate()
    {
        // Wraps GetSupportedPreviewFrameRates and turns any exception into a logged null.
        // mCamera_Para must be set, so a camera must have been opened.
        LoggerNative.info("[CameraGrabber][getPriviewFrameRate] begin!");
        List<Integer> frameRateList = null;;
        try{
            frameRateList = GetSupportedPreviewFrameRates();
        }catch (Exception ex){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            LoggerNative.info("[CameraGrabber][getCameraParameter] frameRateList0 error="+sw.getBuffer().toString());
            frameRateList = null;
        }

        if (frameRateList != null) {
            for(Integer val:frameRateList){
            }
        }
        LoggerNative.info("[CameraGrabber][getPriviewFrameRate] end!");
        return frameRateList;
    }
    /**
     * Returns the same list as an int array, empty rather than null when no list is available.
     */
    public static int[] getPreviewFrameRateByCplusplus(){
        List<Integer> frameRateList = getPreviewFrameRate();
        if (frameRateList == null) {
            return new int[0];
        }
        int[] rateArr = new int[frameRateList.size()];
        for(int i=0;i<frameRateList.size();i++){
            rateArr[i]=frameRateList.get(i).intValue();
        }
        return rateArr;
    }
    /**
     * Parses the raw "preview-frame-rate-values" parameter, a comma-separated list such as
     * "15,24,30", which gives [15, 24, 30]. A missing key or a non-numeric entry makes the whole
     * result null.
     */
    public static List<Integer> GetSupportedPreviewFrameRates()
    {
        List<Integer> PreviewFrameRates = new ArrayList<Integer>();
        try {
            String value = mCamera_Para.get("preview-frame-rate-values");
            String[] RateStr = value.split(",");
            for (int i = 0; i < RateStr.length; i++) {
                PreviewFrameRates.add(Integer.parseInt(RateStr[i]));
            }
        }catch(Exception ex){
            PreviewFrameRates = null;
        }

        return PreviewFrameRates;
    }
    /**
     * Records the rate and sets it on mCamera_Para only; setCameraParameters later pushes the
     * parameters to the camera. An exact match in the discrete list wins, then 20, 25 and 30 in
     * that order. Otherwise the fps range is built from the lowest and highest values over all
     * supported ranges, in thousandths of a frame per second. The low end is raised to 10000 and
     * the high end capped at the request. Example: ranges [7500, 30000] and [15000, 15000], with a
     * request of 24 and none of 24, 20, 25 or 30 listed, give 10000 to 24000.
     */
    private static void setPreviewFrameRate(int iFrameRate)
    {
        mFrameRate = iFrameRate;
        LoggerNative.info("[CameraGrabber][setPriviewFrameRate] begin!");
        List<Integer> frameRateList = null;;
        try {
            frameRateList = getPreviewFrameRate();
        }catch (Exception ex){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            LoggerNative.info("[CameraGrabber][setCameraParameters] frameRateList0 error="+sw.getBuffer().toString());
            frameRateList = null;
        }

        // Used only to continue the numbering in the range log below.
        int totalNum = 0;
        if (null != frameRateList)
        {
            try {
                int num = 0;
                for (Integer val:frameRateList)
                {
                    num++;
                    totalNum=num;
                }

                // contains boxes iFrameRate, so this is a value comparison.
                if (frameRateList.contains(iFrameRate))
                {
                    LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate=" + iFrameRate + ",then set that");
                    mCamera_Para.setPreviewFrameRate(iFrameRate);
                    return;
                }
                else
                {
                    LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList has not matched Rate=" + iFrameRate);
                    if (frameRateList.contains(20))
                    {
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate 20 ,then set that");
                        mCamera_Para.setPreviewFrameRate(20);
                        return;
                    }
                    else
                    {
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList has not matched Rate 20");
                    }

                    if (frameRateList.contains(25))
                    {
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate= 25,then set that");
                        mCamera_Para.setPreviewFrameRate(25);
                        return;
                    }
                    else
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate 25 ,then set that");

                    if (frameRateList.contains(30))
                    {
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate= 30,then set that");
                        mCamera_Para.setPreviewFrameRate(30);
                        return;
                    }
                    else
                        LoggerNative.info("[CameraGrabber][setPriviewFrameRate]frameRateList contains iFrameRate 30 ,then set that");
                }
            }catch(Exception ex){
                LoggerNative.info("[CameraGrabber][setPriviewFrameRate]  frameRateList error" +  ex.toString() + "!");
            }
        }
        else
        {
            LoggerNative.info("[CameraGrabber][setPriviewFrameRate]:frameRateList=null!");
        }

        List<int[]> frameRangeFrameList = null;
        try{
            frameRangeFrameList = mCamera_Para.getSupportedPreviewFpsRange();
        }catch (Exception ex){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            LoggerNative.info("[CameraGrabber][setPriviewFrameRate] frameRangeFrameList error ="+sw.getBuffer().toString());
            frameRangeFrameList = null;
        }

        if (null != frameRangeFrameList)
        {
            LoggerNative.info("[CameraGrabber][setPriviewFrameRate] get frameRangeFrameList");
            // minFps starts far above any range value, so the first value replaces it.
            int minFps = 1000000;
            int maxFps = 0;
            int num = totalNum;
            try{
                for (int[] range:frameRangeFrameList)   //帧率范围
                {
                    num++;
                    for (int val : range)
                    {
                        if (val < minFps)
                        {
                            minFps = val;
                        }
                        if (val > maxFps)
                        {
                            maxFps = val;
                        }
                        LoggerNative.info("[CameraGrabber]setPriviewFrameRate num=" + num
                                + " Fps:" + val + " minFps:" + minFps
                                + " maxFps:" + maxFps);
                    }
                }
            }catch(Exception ex){
                LoggerNative.info("[CameraGrabber][setPriviewFrameRate] iframeRangeFrameLists error" +  ex.toString() + "!");

            }
            Log.i(TAG, "setPriviewFrameRate total num="+num);
            // A low end under 10 fps is raised to 10 fps, and the high end is lowered to the
            // requested rate.
            if (minFps < 10000)
            {
                minFps = 10000;
            }
            if (maxFps >= iFrameRate * 1000)
            {
                maxFps = iFrameRate * 1000;
            }
            LoggerNative.info("[CameraGrabber]setPriviewFrameRate:final Fps:" + " minFps:" + minFps + " maxFps:"
                    + maxFps);
            mCamera_Para.setPreviewFpsRange(minFps, maxFps);
        }
        else
        {
            LoggerNative.info("[CameraGrabber]setPriviewFrameRate:iframeRangeFrame Lists=null!");
        }
        LoggerNative.info("[CameraGrabber]setPriviewFrameRate():frameRangeFrameList  end");
    }
    /**
     * Stores the rotation even with no camera open, so openCamera applies it later. Returns false
     * only when setDisplayOrientation throws.
     */
    public static boolean setPriviewRotation(int rotation)
    {
        mRotation = rotation;
        synchronized (mLock) {
            if (null != mCamera) {
                try {
                    LoggerNative.info("[CameraGrabber]setPriviewRotation is called! mRotation = " + mRotation);
                    Log.d(TAG, "setPriviewRotation is called! mRotation = " + mRotation);
                    mCamera.setDisplayOrientation(mRotation);
                } catch (Exception ex) {
                    LoggerNative.info("[CameraGrabber]setPriviewRotation():error!");
                    return false;
                }
            }
        }
        return true;
    }

    public static void setGabberIsLandscap(boolean flag) {
        __gabberIsLandscape = flag;
        LoggerNative.info("[CameraGrabber]setGabberIsProtrait flag=" + flag);
    }

    /**
     * With the default true, startCamera does not register the preview callback, attach a display
     * or restart preview.
     */
    public static void setGabberByMagicCamera(boolean flag) {
        __gabberByMagicCamera = flag;
        LoggerNative.info("[CameraGrabber]setGabberByMagicCamera flag=" + flag);
    }

    /**
     * Reads the whole file into the placeholder buffer. If opening fails, the exception is logged
     * and the previous buffer stays.
     */
    public static void setNoCameraImg(String path) {
        try {
            synchronized (mNoImgLock) {
                inImage = new FileInputStream(path);
                buffer = getNoCameraByte();
            }
        }catch(Exception ex){
            LoggerNative.error("[CameraGrabber]setNoCameraImg Exception return");
            return;
        }
        LoggerNative.info("[CameraGrabber]setNoCameraImg 3");
    }

    /**
     * Consumes and closes the caller's stream.
     */
    public static void setNoCameraImg(InputStream imgStream) {
        synchronized (mNoImgLock) {
            inImage = imgStream;
            buffer = getNoCameraByte();
        }
        LoggerNative.info("[CameraGrabber]setNoCameraImg 1");
    }

    /**
     * Size reported with every placeholder send, so it must match the bytes loaded.
     */
    public static void setNoCameraImgSize(int width,int height) {
        synchronized (mNoImgLock) {
            __NoCameraImgWidth = width;
            __NoCameraImgHeight = height;
        }
    }

    /**
     * Loads the placeholder and its size together under mNoImgLock. When mIsSendH26XImage is set,
     * it also repacks the NV21 bytes to I420 and writes them out through writeYuvImageToSDcard_Ex.
     * bufferYUV420 is allocated once at width * height * 3 / 2 of the first size seen, e.g.
     * 460,800 bytes for 640x480.
     */
    public static void setNoCameraImg(InputStream imgStream, int width,int height) {
        synchronized (mNoImgLock) {
            inImage = imgStream;
            __NoCameraImgWidth = width;
            __NoCameraImgHeight = height;
            buffer = getNoCameraByte();
            if(mIsSendH26XImage){
                if(bufferYUV420 == null) {
                    bufferYUV420 = new byte[width * height * 3 / 2];
                }
                NV21_TO_yuv420P(bufferYUV420, buffer, width, height);
                writeYuvImageToSDcard_Ex(bufferYUV420, __NoCameraImgWidth, __NoCameraImgHeight);
            }
        }
        LoggerNative.info("[CameraGrabber]setNoCameraImg 2");
    }


    static  private String filePath;
    static  private int width_;
    static  private int height_;
    /**
     * Writes the bytes to "DefaultImage.yuv", joined directly onto SDKManagerNative.getAppPath()
     * and replacing any earlier file. It then reports the path and size to
     * MediaControlAgentNative.setDefaultImageTitle and records them. A failure at create, open or
     * write is logged and returns before the report.
     */
    public static void writeYuvImageToSDcard_Ex(byte[] yuv, int width,
    int height) {
        File file = new File(SDKManagerNative.getAppPath() + "DefaultImage" + ".yuv");
        FileOutputStream out = null;
        try {
            // createNewFile returns false when the file already exists, which is not treated as an
            // error; the stream below truncates it.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            LoggerNative.error("[CameraGrabber]writeYuvImageToSDcard_Ex try catch error");
            return;
        }
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LoggerNative.error("[CameraGrabber]writeYuvImageToSDcard_Ex try catch error");
            return;
        }
        try {
            out.write(yuv, 0, yuv.length);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            LoggerNative.error("[CameraGrabber]writeYuvImageToSDcard_Ex try catch error");
            try {
                out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return;
        }
        LoggerNative.info("[CameraGrabber]writeYuvImageToSDcard_Ex path = " + file.getPath());
        MediaControlAgentNative.setDefaultImageTitle (file.getPath(), width, height);
        filePath = file.getPath();
        width_ = width;
        height_ = height;
    }

    /**
     * Sends one placeholder frame under mSendLock, with rotation 0 and the buffer length as size.
     * If MediaDataAgent has listeners registered for onCameraDataListener, the frame goes to them
     * as NV21. Otherwise it goes to native code as NV21, or with code 6 when the flag passed in is
     * set. A null buffer sends nothing. The parameter shadows the field of the same name.
     */
    static private void sendImage(byte[] buffer, int width,
                                       int height,boolean mIsSendH26XImage){
        synchronized (mSendLock) {
            if (buffer != null) {
                if (null != MediaDataAgent.getListeners(MediaDataAgent.onCameraDataListener.class)) {
                    MediaDataAgent.onCameraDataCallback(buffer, buffer.length, width, height, YUV_TYPE_NV21, 0);
                } else {
                    if (mIsSendH26XImage) {
                        onCaptureDefaultImage(buffer, buffer.length, RGB_TYPE_H26X, width, height, 0);
                    } else {
                        onCaptureDefaultImage(buffer, buffer.length, YUV_TYPE_NV21, width, height, 0);
                    }
                }
            }
        }
    }
    /**
     * Replaces any running media timer with one that runs at once and then every second, with
     * fixed delay. Each run sends the placeholder only while no frame has marked the camera open
     * and a buffer is loaded. Both branches below schedule the same 1000 ms period.
     */
    public static void startTimer()
    {
        LoggerNative.info("[CameraGrabber]，startTimer");
        if(mMediaTimer!=null){
            mMediaTimer.cancel();
        }
        mMediaTimer = new Timer("[CameraGrabber]-MediaTimer");
        TimerTask mediaTimerTask =  new TimerTask()
        {
            @Override
            public void run()
            {
                // Holding mNoImgLock keeps the setters from swapping the buffer or size mid-send.
                // sendImage then takes mSendLock inside it.
                synchronized (mNoImgLock) {
                    if(!mIsCameraOpen && buffer != null) {
                        sendImage(buffer,__NoCameraImgWidth,__NoCameraImgHeight,mIsSendH26XImage);
                    }
                }
            }

        };
        if (mIsSendH26XImage) {
            // 设置定时器执行的间隔时间
            long interval = 1000;
            mMediaTimer.schedule(mediaTimerTask, 0, interval);
        }
        else {
            // 设置定时器执行的间隔时间
            long interval = 1000;
            mMediaTimer.schedule(mediaTimerTask, 0, interval);
        }
    }

    /**
     * Stops preview and CameraDataProcessor and clears both flags, but keeps the device open;
     * closeCamera releases it. Does nothing when no camera is held.
     */
    public static void stopCamera()
    {
        Log.i(TAG, "[stopCamera] begin  mLock=" + mLock);
        LoggerNative.info("[CameraGrabber]  [stopCamera] begin  mLock=" + mLock);
        synchronized (mLock) {
            if (null == mCamera) {
                Log.i(TAG, "[stopCamera]mCamera is null!");
                LoggerNative.info("[CameraGrabber]  [stopCamera]mCamera is null!");
                return;
            }

            mCamera.stopPreview();
            mCameraDataProcessor.stop();
            mIsCameraOpen=false;
            isStarted = false;
        }
        Log.i(TAG, "[stopCamera] end");
        LoggerNative.info("[CameraGrabber]  [stopCamera] end");

    }
    public static void cancelTimer(){
        LoggerNative.info("[CameraGrabber]，cancelTimer");
        if(mMediaTimer != null)
        {
            mMediaTimer.cancel();
            mMediaTimer = null;
        }

    }

    /**
     * Requires mCamera and works on mCamera_Para, which the helpers also read. Exposure, size,
     * rate and format are each set in their own try, so one failure does not skip the rest;
     * continuous-video focus is added, and everything is applied at once. If the camera rejects
     * that, it retries from fresh parameters with rate (only if in the discrete list), size and
     * format. If that also fails, it retries with the camera's current size, rate and format. The
     * retries do not set the focus mode.
     */
    private static void setCameraParameters(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        Log.d(TAG, "setCameraParameters  mWidth=" + mWidth + "  mHeight11=" + mHeight);
        if (null != mCamera)
        {
            mCamera_Para = mCamera.getParameters();
            mCamera_Para.getPreviewSize();

            // 自动曝光
            try{
                setAutoExposure();
                LoggerNative.info("[CameraGrabber][setCameraParameters] setAutoExposure end!");
            }catch (Exception ex){
                LoggerNative.error("[CameraGrabber][setCameraParameters] setAutoExposure error!");
            }

            // 设置分辨率
            Log.i(TAG, "[setCameraParameters] setPriviewSize begin!");
            try{
                setPreviewSize(mWidth, mHeight);
                LoggerNative.info("[CameraGrabber][setCameraParameters] setPriviewSize end!");
            }catch (Exception ex){
                LoggerNative.error("[CameraGrabber][setCameraParameters] setPriviewSize error!");
            }

            // 设置帧率
            Log.i(TAG, "[setCameraParameters] setPriviewFrameRate bigin!");
            try{
                // mFrameRate comes from openCamera, so it must be set before this runs.
                setPreviewFrameRate(mFrameRate);
                LoggerNative.info("[CameraGrabber][setCameraParameters] setPriviewFrameRate end!");
            }catch (Exception ex){
                LoggerNative.error("[CameraGrabber][setCameraParameters] setPriviewFrameRate error!");
            }

            // 设置输出格式
            LoggerNative.info("[CameraGrabber][setCameraParameters] setPriviewFormats bigin!");
            try{
                mOutputFormat = setPreviewFormats();
                LoggerNative.info("[CameraGrabber][setCameraParameters] setPriviewFormats end!");
            }catch (Exception ex){
                LoggerNative.error("[CameraGrabber][setCameraParameters] setPriviewFormats error!");
            }

            Camera.Size previewSize1 = mCamera_Para.getPreviewSize();
            LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters before wxh=" + previewSize1.width + "x" + previewSize1.height + ","
                    + "framerate=" + mCamera_Para.getPreviewFrameRate());
            if(mCamera_Para != null) {
                mCamera_Para.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            try {
                mCamera.setParameters(mCamera_Para);
            }catch(Exception ex){
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters error1=" + sw.getBuffer().toString());
                try {

                    mCamera_Para = mCamera.getParameters();
                    previewSize1 = mCamera_Para.getPreviewSize();
                    LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters error 1 wxh=" + previewSize1.width + "x" + previewSize1.height + ","
                            + "framerate=" + mCamera_Para.getPreviewFrameRate());

                    // GetSupportedPreviewFrameRates may return null, which throws here and moves
                    // on to the third attempt.
                    if(GetSupportedPreviewFrameRates().contains(mFrameRate))
                    {
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "!");
                        mCamera_Para.setPreviewFrameRate(mFrameRate);
                        Log.i(TAG, "[setCameraParameters]mCamera_Para.getPreviewFrameRate() ="+mCamera_Para.getPreviewFrameRate());
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "  success !");

                    }else{
                        LoggerNative.info("[CameraGrabber][setCameraParameters]frameRateList has not matched Rate!");
                    }
                    setPreviewSize(mWidth, mHeight);
                    mOutputFormat = setPreviewFormats();
                    mCamera.setParameters(mCamera_Para);
                    LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters end 1 end!");
                }catch (Exception ex1){
                    StringWriter sw1 = new StringWriter();
                    PrintWriter pw1 = new PrintWriter(sw1);
                    ex1.printStackTrace(pw1);
                    LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters error2=" + sw1.getBuffer().toString());
                    try {
                        mCamera_Para = mCamera.getParameters();
                        // previewSize1 now holds the size the camera reported after the first
                        // rejection, so this attempt asks for that size rather than the requested
                        // one.
                        setPreviewSize(previewSize1.width, previewSize1.height);
                        setPreviewFrameRate(mFrameRate);
                        mOutputFormat = setPreviewFormats();
                        mCamera.setParameters(mCamera_Para);
                        LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters end 2!");
                    }catch (Exception ex2) {
                        LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters default error! 3");
                        StringWriter sw3 = new StringWriter();
                        PrintWriter pw3 = new PrintWriter(sw3);
                        ex2.printStackTrace(pw3);
                        Log.i(TAG, "[setCameraParameters] setParameters error 3=" + sw3.getBuffer().toString());
                        // Last resort: keep the camera's own parameters untouched, so the size
                        // read below is what the camera uses.
                        mCamera_Para = mCamera.getParameters();
                        previewSize1 = mCamera_Para.getPreviewSize();
                        LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters default wxh=" + previewSize1.width + "x" + previewSize1.height + ","
                                + "framerate=" + mCamera_Para.getPreviewFrameRate());
                    }
                }
            }

            // Buffers are sized from these later, so they must describe the applied size, not the
            // requested one.
            previewSize1 = mCamera_Para.getPreviewSize();
            mWidth = previewSize1.width;
            mHeight = previewSize1.height;
            Log.d(TAG, "setCameraParameters 2 mWidth=" + mWidth + "  mHeight11=" + mHeight);
            LoggerNative.info("[CameraGrabber][setCameraParameters] setParameters befor wxh=" + previewSize1.width + "x" + previewSize1.height + ","
                    + "framerate=" + mCamera_Para.getPreviewFrameRate());

        }
    }

    /**
     * Requests NV21 when offered and returns its code, 3. Otherwise it leaves the format as it was
     * and returns 0, the default code. The result becomes mOutputFormat for every frame.
     */
    private static int setPreviewFormats()
    {
        int format = 0;
        LoggerNative.info("[CameraGrabber]setPreviewFormats() is called");
        List<Integer> formats = getSupportedFormats();
        for (Integer val:formats)
        {
            LoggerNative.info("[CameraGrabber]setPreviewFormats() val=" + val);
        }
        if (formats.contains(android.graphics.ImageFormat.NV21))
        {
            LoggerNative.info("[CameraGrabber]setPreviewFormats() set ImageFormat.NV21");
            mCamera_Para.setPreviewFormat(android.graphics.ImageFormat.NV21);
            format = 3;
        }
        else
        {
            LoggerNative.info("[CameraGrabber]setPreviewFormats() No set ImageFormat");
            format = 0;
        }
        return  format;
    }

    static public List<Integer> getSupportedFormats()
    {
        List<Integer> previewFormats = mCamera_Para.getSupportedPreviewFormats();

        for (Integer val:previewFormats)
        {
        }
        return previewFormats;
    }


    static public int getYuvTypeNv21()
    {
        return YUV_TYPE_NV21;
    }
    /**
     * Only clears the auto-exposure lock where the camera supports one.
     */
    private static void setAutoExposure() {
        LoggerNative.info("[CameraGrabber]setAutoExposure() is called");
        if (mCamera_Para.isAutoExposureLockSupported()) {
            mCamera_Para.setAutoExposureLock(false);
        }
    }
    // 设置预览大小
    private static void setPreviewSize(int width, int height)
    {
        // Sets on mCamera_Para the first of three choices: an exact supported match. Failing that,
        // after sorting by width then height, the smallest size at least as large on both edges
        // whose ratio (W*h)/(H*w) lies between 0.9 and 1.1. Failing that, the smallest size at
        // least as large. For 1280x720, 1440x1080 gives 0.75 and is skipped, while 1920x1080 gives
        // 1.0 and is taken. With nothing large enough, the size is left unchanged. mWidth and
        // mHeight take the request, not the result.
        mWidth = width;
        mHeight = height;
        Log.d(TAG, "setPreviewSize  mWidth="+mWidth + "  mHeight11=" + mHeight);

        List<Camera.Size> PreviewList = getPreviewSize();
        if(null != PreviewList)
        {
            for (int i = 0; i < PreviewList.size(); i++)   //这里搜索到与指定一致的分辨率就直接设置，否则按其他方式搜索
            {
                Log.i(TAG, "[setPreviewSize]setPreviewSize1 iWidth="
                                + PreviewList.get(i).width + ",iheight="
                                + PreviewList.get(i).height + " found!");
                if (PreviewList.get(i).width == mWidth
                        && PreviewList.get(i).height == mHeight) {
                    LoggerNative.info("[CameraGrabber][setPreviewSize]setPreviewSize1 iWidth="
                                    + PreviewList.get(i).width + ",iheight="
                                    + PreviewList.get(i).height + " found!");
                    mCamera_Para.setPreviewSize(PreviewList.get(i).width,
                            PreviewList.get(i).height);
                    return;
                }
            }

            LoggerNative.info("[CameraGrabber][setPreviewSize]No Matched PreviewSize!");

            // Sorts the list just returned by getPreviewSize in place. AllList and
            // AllListAfterSort are separate lists, so their order is unaffected.
            Collections.sort(PreviewList,new Comparator<Camera.Size>(){
                public int compare(Camera.Size lhs,Camera.Size rhs){
                    if(lhs.width<rhs.width){

                        return -1;
                    }else if((lhs.width == rhs.width) && (lhs.height<rhs.height)){

                        return  -1;
                    }else{

                        return  1;
                    }
                }
            });
            for (int i = 0; i < PreviewList.size(); i++)
            {
                if ((PreviewList.get(i).width >= mWidth) && (PreviewList.get(i).height >= mHeight))
                {
                    float proportion = (float)(PreviewList.get(i).width*mHeight) / (float)(PreviewList.get(i).height*mWidth);
                    LoggerNative.info("[CameraGrabber][setPriviewSize]setPreviewSize2 iWidth=" + PreviewList.get(i).width
                                    + ",iHeight=" + PreviewList.get(i).height
                                    + ",proportion=" + proportion);
                    if((double)proportion>0.9 && (double)proportion<1.1) {
                        mCamera_Para.setPreviewSize(PreviewList.get(i).width,
                                PreviewList.get(i).height);
                        return;
                    }
                }
            }

            for (int i = 0; i < PreviewList.size(); i++)   //不限比例，取第一个不小于指定分辨率的
            {
                if ((PreviewList.get(i).width >= mWidth) && (PreviewList.get(i).height >= mHeight))
                {
                    LoggerNative.info("[CameraGrabber][setPriviewSize]setPreviewSize3 iWidth="
                                    + PreviewList.get(i).width + ",iHeight="
                                    + PreviewList.get(i).height);
                    mCamera_Para.setPreviewSize(PreviewList.get(i).width,
                            PreviewList.get(i).height);
                    return;
                }
            }
        }
    }
    /**
     * Returns the camera's supported sizes from mCamera_Para and sets PreviewSizeCount to their
     * number on every call. Only the first call sorts them into the wide and non-wide lists and
     * copies them into AllList and AllListAfterSort. Those lists therefore keep the first camera's
     * sizes, while the count follows the latest call.
     */
    public static List<Camera.Size> getPreviewSize()
    {
        LoggerNative.info("[CameraGrabber] getPreviewSize begin");
        int num = 0;

        List<Camera.Size> ssList = mCamera_Para.getSupportedPreviewSizes();// 获取摄像头支持的分辨率
        for (Camera.Size ss : ssList)
        {
            num++;
            if(FirstTimeGetPrevireSize){
                float wh = (float)ss.width/(float)ss.height;
                if(wh >= (float)1.6 && wh <= (float)1.8)
                {
                    WideScreenList.add(ss);
                }else{
                    NoWideScreenList.add(ss);
                }
            }
        }
        PreviewSizeCount = num;
        for(Camera.Size temp : WideScreenList){
        }
        for(Camera.Size temp : NoWideScreenList){
        }
        if
            (
                FirstTimeGetPrevireSize
            )
        {
            for (Camera.Size ss : ssList)
            {
                AllList.add(ss);
                AllListAfterSort.add(ss);
            }
            FirstTimeGetPrevireSize = false;
        }

        LoggerNative.info("[CameraGrabber] getPreviewSize end");
        return ssList;
    }

    /**
     * Reads available() bytes from inImage in a single read into a new array stored in the field
     * buffer, and closes the stream in every case. Null input returns null. If available() throws,
     * the previous buffer is returned; if read throws, the new array is returned, possibly
     * unfilled.
     */
    static private byte[] getNoCameraByte(){
        try {
            if (inImage == null) {
                return null;
            }
            Log.i(TAG, "in.available() = " + inImage.available());
            buffer = new byte[inImage.available()];
            inImage.read(buffer);
        }catch(Exception e) {
            Log.i(TAG, e.getMessage());
        }finally {
            try {
                if (inImage != null) {
                    inImage.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(buffer == null) {
            Log.i(TAG, "getNoCameraByte == null");
        }
        return buffer;
    }

    /**
     * Attaches or detaches the preview display under mLock. Below API 24, and only while started,
     * it stops preview and clears the callback before swapping the display, then reinstalls the
     * buffered callback and restarts preview. From API 24 on, the display is swapped without that.
     * A null holder detaches the camera's display and releases the stored surface. Exceptions are
     * only printed.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder)
    {
        synchronized (mLock) {
            if (null != surfaceHolder) {
                mSurfaceHolder = surfaceHolder;
                if (null != mCamera) {
                    try {
                        if (Build.VERSION.SDK_INT < 24 && isStarted) {
                            mCamera.stopPreview();
                            mCamera.addCallbackBuffer(null);
                            mCamera.setPreviewCallback(null);
                        }

                        mCamera.setPreviewDisplay(mSurfaceHolder);

                        if (Build.VERSION.SDK_INT < 24 && isStarted) {
                            // An existing buffer is reused; a new one is sized for the current
                            // mWidth and mHeight.
                            if (mPreviewBuffer == null) {
                                mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                            }
                            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
                            mCamera.addCallbackBuffer(mPreviewBuffer);

                            mCamera.startPreview();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LoggerNative.info("[CameraGrabber]Camera setSurfaceHolder");
            } else {
                if (null != mCamera) {
                    try {
                        mCamera.setPreviewDisplay(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.getSurface().release();
                    mSurfaceHolder = null;
                }
                LoggerNative.info("[CameraGrabber]setSurfaceHolder null");
            }
        }
    }

    /**
     * Releases both stored surfaces without taking mLock or detaching them from the camera.
     */
    public void cleanLocalSurfaceHolder()
    {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.getSurface().release();
            mSurfaceHolder = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        Log.i(TAG, "cleanSurfaceHolder");
        LoggerNative.info("[CameraGrabber]cleanSurfaceHolder");
    }

    /**
     * Performs the same swap as setSurfaceHolder for a SurfaceTexture. When null is passed while a
     * camera is held, the previously stored texture is released. The new texture is stored even
     * with no camera, and startCamera attaches it only when no holder is stored.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture)
    {
        synchronized (mLock) {
            LoggerNative.info("[CameraGrabber], setSurfaceTexture surfaceTexture = " + surfaceTexture + ", mCamera = " + mCamera);
            if (null != mCamera) {
                try {
                    if (Build.VERSION.SDK_INT < 24 && isStarted) {
                        mCamera.stopPreview();
                        mCamera.addCallbackBuffer(null);
                        mCamera.setPreviewCallback(null);
                    }

                    mCamera.setPreviewTexture(surfaceTexture);

                    if (Build.VERSION.SDK_INT < 24 && isStarted) {
                        if (mPreviewBuffer == null) {
                            mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                        }
                        mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
                        mCamera.addCallbackBuffer(mPreviewBuffer);

                        mCamera.startPreview();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(surfaceTexture == null&& mSurfaceTexture!=null){
                    mSurfaceTexture.release();
                }
            }
            mSurfaceTexture = surfaceTexture;
        }
    }

    /**
     * Opens device 1 just to read its sizes, then releases it. Each size whose width does not
     * exceed its height is reported to the listener, if one is set. Returns 1 when any such size
     * exists, else -1. mCamera and mCamera_Para are overwritten, and mCamera ends null; a
     * first-ever getPreviewSize call also fills AllList from this device.
     */
    public int findPriviewSize(){
        mCamera = Camera.open(1);
        mCamera_Para = mCamera.getParameters();
        List<Camera.Size> previewSize= getPreviewSize();
        mCamera.release();
        mCamera = null;
        boolean matched = false;
        for (int i = 0; i < previewSize.size(); i++)
        {
            if (previewSize.get(i).width <= previewSize.get(i).height)
            {
                matched = true;
                if(null != mSizefindedListener){
                    mSizefindedListener.findSize(previewSize.get(i).width,previewSize.get(i).height);
                }
            }
        }
        return matched? 1 : -1;
    }

    private SizefindedListener mSizefindedListener = null;

    public void setSizefindedListener(SizefindedListener sizefindedListener) {
        this.mSizefindedListener = sizefindedListener;
    }

    /**
     * Receives each portrait or square size found by findPriviewSize.
     */
    public interface SizefindedListener{
        void findSize(int width, int height);
    }

    /**
     * Closes without clearing the started flags, then opens index (mCameraNumber + 1) % 2 at the
     * current size. Preview is started only if that open succeeds. -1 becomes 0, 0 becomes 1, and
     * 1 becomes 0. The success message is logged either way.
     */
    public static void changeFBCamera() {
        closeCamera(1);
        if (openCamera((mCameraNumber+1)%2)){
            startCamera(1);
        }
        Log.i(TAG, "[changeFBCamera]Change camera success!");
        LoggerNative.info("[CameraGrabber] " + " [changeFBCamera] Change camera success!");
    }

    // 预览尺寸固定为1280x720，传入的宽高不使用
    public static boolean openCamera(int width, int height, int iFrameRate) {
        // Returns false while a camera is held, so close before reopening.
        if (null != mCamera) {
            LoggerNative.error("[CameraGrabber]openCamera null != mCamera  return ");
            return false;
        }
        mWidth = 1280;
        mHeight = 720;
        // Stored for setCameraParameters and for the frame-rate sort.
        mFrameRate = iFrameRate;
        LoggerNative.info("[CameraGrabber]openCamera  iWidth=" + mWidth + " iHeight =" + mHeight + "  iFrameRate="
                + iFrameRate + " mCameraNumber = " + mCameraNumber);
        // A fresh buffer for 1280x720, 1,382,400 bytes. startCamera enlarges it if the parameters
        // settle on a larger size.
        mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
        LoggerNative.info("[CameraGrabber][openCamera] mIsLLVisionConnect =" + mIsLLVisionConnect);
        // When mIsLLVisionConnect is set, device 0 is opened through openCameraLLVision instead of
        // using mCameraNumber.
        if (mIsLLVisionConnect) {
            return openCameraLLVision(0);
        }
        return openCamera(mCameraNumber);
    }

    /**
     * Runs under mLock. When the same valid index is already open, it only logs and returns true.
     * Otherwise -1 picks a front-facing device, the highest-numbered one when several exist, or 0
     * when none faces front. The index then wraps by the device count, so 2 with two cameras opens
     * 0. A failed open returns false. On success, the stored rotation and parameters are applied.
     */
    private static boolean openCamera(int number) {
        synchronized (mLock) {
            LoggerNative.info("[CameraGrabber] [openCamera] begin number ="+number);
            if ((null != mCamera) && (-1 != number) && (number == mCameraNumber))
            {
            LoggerNative.error("[CameraGrabber] [openCamera]mCamera isn't null, mWidth="+mWidth+" mHeight="+mHeight);
            } else {
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Try to find a front-facing camera (e.g. for videoconferencing).
                mCameraCount = Camera.getNumberOfCameras();
                if (mCameraCount > 0) {
                    if (-1 == number) {
                        for (int i = 0; i < mCameraCount; i++) {
                            Camera.getCameraInfo(i, info);
                            // CAMERA_FRONT is 1, the same value as
                            // Camera.CameraInfo.CAMERA_FACING_FRONT.
                            if (info.facing == CAMERA_FRONT) {
                                number = i;
                            }
                        }

                        if (-1 == number)
                        {
                            number = 0;
                        }
                    }
                    mCameraNumber = number % mCameraCount;
                    LoggerNative.info("[CameraGrabber] [openCamera] mCameraNumber ="+ mCameraNumber);
                    try {
                        // The index is stored before opening, so a failed open still leaves
                        // mCameraNumber changed.
                        mCamera = Camera.open(mCameraNumber);
                        Camera.getCameraInfo(mCameraNumber, info);
                    } catch (Exception ex) {
                        LoggerNative.error("[CameraGrabber] [openCamera]mCamera is null!mCameraNumber= " + mCameraNumber + " " + ex.getMessage());
                        mCamera = null;
                    }

                    if (null == mCamera) {
                        LoggerNative.error("[CameraGrabber] [openCamera]mCamera is null!mCameraNumber=" + mCameraNumber);
                        return false;
                    }
                }

                if (null == mCamera) {
                    LoggerNative.error("[CameraGrabber] [openCamera]End! mCamera is null!");
                    return false;
                }

                // A rotation set by setPriviewRotation before the open is applied here.
                mCamera.setDisplayOrientation(mRotation);
                setCameraParameters(mWidth, mHeight);
            }
            LoggerNative.info("[CameraGrabber]  [openCamera] end!");
        }
        return true;
    }

    /**
     * Opens device 0 under mLock, whatever number is passed. Rotation and parameters are applied
     * after the lock is released. The front-facing search uses mCameraCount from an earlier
     * openCamera(int).
     */
    static private boolean openCameraLLVision(int number)
    {
        synchronized (mLock) {
            LoggerNative.info("[CameraGrabber] [openCameraLLVision] begin number = " + number + ", CAMERA_NONE = " + CAMERA_NONE);
            Camera.CameraInfo info = new Camera.CameraInfo();
            if (-1 == number) {
                for (int i = 0; i < mCameraCount; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == CAMERA_FRONT) {
                        number = i;
                    }
                }
            }
            try {
                LoggerNative.error("[CameraGrabber] [openCameraLLVision]mCamera = Camera.open(0)");
                mCamera = Camera.open(0);
                Camera.getCameraInfo(0, info);
            } catch (Exception ex) {
                LoggerNative.error("[CameraGrabber] [openCameraLLVision]mCamera is null!, mCameraNumber = " + mCameraNumber + " " + ex.getMessage());
                mCamera = null;
            }

            if (null == mCamera) {
                LoggerNative.error("[CameraGrabber] [openCameraLLVision]mCamera is null!, mCameraNumber = " + mCameraNumber);
                return false;
            }
        }

        if (null == mCamera) {
            LoggerNative.error("[CameraGrabber] [openCameraLLVision]End! mCamera is null!");
            return false;
        }

        mCamera.setDisplayOrientation(mRotation);
        setCameraParameters(mWidth, mHeight);
        LoggerNative.info("[CameraGrabber] [openCameraLLVision] end!");
        return true;
    }

    public boolean isLocalCameraOff(){
        return  mIsLocalCameraOff;
    }
    public void switchLocalCameraOff(){
        mIsLocalCameraOff = !mIsLocalCameraOff;
    }

    /**
     * Releases the camera but keeps the started and open flags.
     */
    public static void closeCamera()
    {
        closeCamera(1);
    }

    // state为0时同时清除摄像头打开和开始状态
    private static void closeCamera(int state)
    {
        Log.i(TAG, "[closeCamera] begin");
        LoggerNative.info("[CameraGrabber] " + " [closeCamera] begin");
        synchronized (mLock) {
            if (null == mCamera) {
                Log.i(TAG, "[closeCamera]mCamera is null!Maybe camera have been close!");
                LoggerNative.info("[CameraGrabber]" + " [closeCamera]mCamera is null!Maybe camera have been close!");
                return;
            }
            // The callback is detached before release, and mCamera is nulled so that openCamera
            // will accept a new open.
            mCamera.setPreviewCallback(null);
            mCamera.release();

            if (state == 0){
                mIsCameraOpen = false;
                isStarted = false;
            }
            mCamera = null;
        }
        Log.i(TAG, "[closeCamera]End!");
        LoggerNative.info("[CameraGrabber] " + " [closeCamera] End");

    }

    public static void startCamera()
    {
        startCamera(1);
    }
    /**
     * Under mLock, stops any preview and marks capture started. When __gabberByMagicCamera is
     * false, it makes the buffer at least width * height * 3 / 2 and queues it with the buffered
     * callback. It then attaches the stored holder, or else the stored texture, starts preview and
     * starts CameraDataProcessor. For example, 1920x1080 needs 3,110,400 bytes, so a 1280x720
     * buffer is replaced. When the flag is true, it stops after setting the flag and leaves
     * preview stopped. Exceptions are only logged.
     */
    private static void startCamera(int state) {
        synchronized (mLock) {
            LoggerNative.info("[CameraGrabber] " + " [startCamera] begin! __gabberByMagicCamera = " + __gabberByMagicCamera);

            if (null == mCamera) {
                 LoggerNative.info("[CameraGrabber] " + "startCamera]mCamera is null!");
                return;
            }
            try{
                mCamera.stopPreview();

                // State 0 also forces the open flag off, so the placeholder resumes until a frame
                // arrives. startCamera() and changeFBCamera pass 1.
                if (state == 0)
                    mIsCameraOpen = false;
                isStarted = true;
                 if (true != __gabberByMagicCamera) {
                     if (mPreviewBuffer == null || mPreviewBuffer.length < mWidth * mHeight * 3 / 2) {
                         mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                     }
                     mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
                     mCamera.addCallbackBuffer(mPreviewBuffer);

                     LoggerNative.info("[CameraGrabber]" + ", mSurfaceHolder = " + mSurfaceHolder + ", mSurfaceTexture = " + mSurfaceTexture);
                     if (mSurfaceHolder != null) {
                         mCamera.setPreviewDisplay(mSurfaceHolder);
                     } else if (mSurfaceTexture != null) {
                         mCamera.setPreviewTexture(mSurfaceTexture);
                     }
                     isStarted = true;

                     mCamera.startPreview();
                     mCameraDataProcessor.start();
                 }
            }catch (Exception ex)
            {
                LoggerNative.info("[CameraGrabber]" + "  [startCamera] ERROR =" + ex.toString());
                ex.printStackTrace();
            }
            LoggerNative.info("[CameraGrabber]" + "  [startCamera] End!");
        }
    }

    // 水平镜像NV21图像
    private static void mirror(byte[] data, int width, int height) {
        // Reverses each Y row in place. It then swaps whole V,U pairs from both ends of each of
        // the height / 2 chroma rows, so a row V0 U0 V1 U1 becomes V1 U1 V0 U0 and V stays before
        // U. Even width and height are assumed, as NV21 has.
        for (int row = 0; row < height; row++) {
            int left = row * width;
            int right = (row + 1) * width - 1;
            for (; left < right; left++, right--) {
                byte temp = data[left];
                data[left] = data[right];
                data[right] = temp;
            }
        }
        // 交错的VU平面每次交换两个字节
        int ySize = width * height;
        for (int row = 0; row < height / 2; row++) {
            int left = row * width;
            int right = (row + 1) * width - 2;
            for (; left < right; left += 2, right -= 2) {
                int leftIndex = left + ySize;
                int rightIndex = right + ySize;
                byte temp = data[leftIndex];
                data[leftIndex] = data[rightIndex];
                data[rightIndex] = temp;
                temp = data[leftIndex + 1];
                data[leftIndex + 1] = data[rightIndex + 1];
                data[rightIndex + 1] = temp;
            }
        }
    }

    // 水平镜像I420图像，Y、U、V三个平面分别翻转
    private static void mirrorI420(byte[] data, int width, int height) {
        // Y rows are reversed as in the NV21 version. U and V are separate planes of width / 2
        // bytes per row, with U starting at ySize and V at ySize / 4 * 5. For 4x2, ySize is 8, U
        // sits at 8..9 and V at 10..11, and each of those one-row planes is reversed.
        for (int row = 0; row < height; row++) {
            int left = row * width;
            int right = (row + 1) * width - 1;
            for (; left < right; left++, right--) {
                byte temp = data[left];
                data[left] = data[right];
                data[right] = temp;
            }
        }
        int ySize = width * height;
        for (int row = 0; row < height / 2; row++) {
            int left = row * width / 2;
            int right = (row + 1) * width / 2 - 1;
            for (; left < right; left++, right--) {
                int leftIndex = left + ySize;
                int rightIndex = right + ySize;
                byte temp = data[leftIndex];
                data[leftIndex] = data[rightIndex];
                data[rightIndex] = temp;
            }
        }
        int vStart = ySize / 4 * 5;
        for (int row = 0; row < height / 2; row++) {
            int left = row * width / 2;
            int right = (row + 1) * width / 2 - 1;
            for (; left < right; left++, right--) {
                int leftIndex = left + vStart;
                int rightIndex = right + vStart;
                byte temp = data[leftIndex];
                data[leftIndex] = data[rightIndex];
                data[rightIndex] = temp;
            }
        }
    }

    // 水平镜像NV21图像
    private static void mirrorNV21(byte[] data, int width, int height) {
        // Same steps as mirror: Y rows are reversed, then V,U pairs are swapped as units.
        for (int row = 0; row < height; row++) {
            int left = row * width;
            int right = (row + 1) * width - 1;
            for (; left < right; left++, right--) {
                byte temp = data[left];
                data[left] = data[right];
                data[right] = temp;
            }
        }
        int ySize = width * height;
        for (int row = 0; row < height / 2; row++) {
            int left = row * width;
            int right = (row + 1) * width - 2;
            for (; left < right; left += 2, right -= 2) {
                int leftIndex = left + ySize;
                int rightIndex = right + ySize;
                byte temp = data[leftIndex];
                data[leftIndex] = data[rightIndex];
                data[rightIndex] = temp;
                temp = data[leftIndex + 1];
                data[leftIndex + 1] = data[rightIndex + 1];
                data[rightIndex + 1] = temp;
            }
        }
    }

    /**
     * Finger spacing at the previous pinch event, compared on each move.
     */
    private float oldDist = 1f;
    /**
     * Distance in pixels between pointers 0 and 1; the event must carry two pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Converts a tap into a 300-unit focus square and a 450-unit metering square. It sets
     * whichever area kinds the camera supports with the given weight, which Camera.Area accepts
     * from 1 to 1000, switches to macro focus where available and starts autofocus. previewBoxW
     * and previewBoxH must be the size of the view the event coordinates refer to. Does nothing
     * with no camera open.
     */
    public void handleFocusMetering(MotionEvent event, int previewBoxW, int previewBoxH, int areaWeight){
        if(null == mCamera) return;
        Rect focusRect = calculateTapArea(event.getX(), event.getY(), previewBoxW, previewBoxH, 1.f);
        Rect meteringRect = calculateTapArea(event.getX(), event.getY(), previewBoxW, previewBoxH,  1.5f);
        // Cancels any focus run in progress before changing areas and mode.
        mCamera.cancelAutoFocus();
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(focusRect, areaWeight));
            parameters.setFocusAreas(focusAreas);
        } else {
            Log.i(TAG, "focus areas not supported");
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, areaWeight));
            parameters.setMeteringAreas(meteringAreas);
        } else {
            Log.i(TAG, "metering areas not supported");
        }

        final String currentFocusMode = parameters.getFocusMode();
        // Macro mode is used for the tap when supported. The previous mode is restored only after
        // a successful focus, so after a failure macro mode stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }
        mCamera.setParameters(parameters);
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if(!success) {
                    LoggerNative.info("[CameraGrabber] [handleFocusMetering] onAutoFocus fail!!!");
                } else {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFocusMode(currentFocusMode);
                    camera.setParameters(parameters);
                }
            }
        });
    }

    /**
     * Maps view coordinates into the camera's -1000..1000 area space and builds a square of 300 *
     * coefficient units around that point, clamped to the range. Tapping (750, 250) in a 1000x500
     * box gives centre (500, 0). Coefficient 1 yields left 350, top -150, right 650, bottom 150;
     * coefficient 1.5 yields 275, -225, 725, 225. Near an edge the clamp makes the square smaller.
     */
    private Rect calculateTapArea(float x, float y, int previewBoxW, int previewBoxH, float coefficient) {
        final int focusAreaSize = Float.valueOf(300 * 1f).intValue();
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int)(x / previewBoxW * 2000 - 1000);
        int centerY = (int)(y / previewBoxH * 2000 - 1000);

        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int right = clamp(centerX + areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(centerY + areaSize / 2, -1000, 1000);
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Moves zoom one step per call, kept between 0 and getMaxZoom, and applies it at once.
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn) {
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else if (zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Log.i(TAG, "zoom not supported");
        }
    }

    /**
     * Handles pinch zoom only for events that are not single-pointer. A second finger down records
     * the spacing. Each move zooms one step in if the fingers spread or out if they close, then
     * stores the new spacing. Single-pointer events change nothing and return true. Any exception,
     * such as one thrown when no camera is open, is logged and returns false.
     */
    public boolean zoomCameraFocus(MotionEvent motionEvent)
    {
        // 双指缩放
        LoggerNative.info("[CameraGrabber] [zoomCameraFocus] start");
        try {
            int pointCount = 0;
            pointCount = motionEvent.getPointerCount();
            if (pointCount != 1)
            {
                switch (motionEvent.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = getFingerSpacing(motionEvent);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float newDist = getFingerSpacing(motionEvent);
                        if (newDist > oldDist)
                        {
                            handleZoom(true, mCamera);
                        }
                        else if (newDist < oldDist)
                        {
                            handleZoom(false, mCamera);
                        }
                        oldDist = newDist;
                        break;
                }
            }
            return true;
        }catch (Exception ex)
        {
            LoggerNative.info("[CameraGrabber] [zoomCameraFocus] ex = " + ex.getMessage());
            return false;
        }
    }

    /**
     * Entry for frames supplied as a ByteBuffer outside the preview callback. Like the callback,
     * it marks the camera open once capture has started, which stops the placeholder timer. It
     * then sends the buffer's limit as the size, with format code 0 and the current size and
     * rotation. When the camera is not marked open, the frame is only logged as skipped.
     */
    public static void sendMagicFilterImage(ByteBuffer buffer) {
        if  (true == isStarted)
        {
            mIsCameraOpen = true;
        }
        String logcat = "";
        if (true == mIsCameraOpen) {
            onCameraGrabberCaptureMagicFilter(buffer, buffer.limit(), YUV_TYPE_DEFAULT, mWidth, mHeight, mRotation);
            buffer.hasArray();
            logcat = "[CameraGrabber]sendMagicFilterImage array.length 00000000";
        }
        else
        {
            logcat = "[CameraGrabber]sendMagicFilterImage mIsCameraOpen = false";

        }
        LoggerNative.info(logcat);
    }
}
