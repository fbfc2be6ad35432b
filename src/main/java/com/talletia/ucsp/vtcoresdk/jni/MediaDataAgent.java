/*
 * Receives media callbacks from native code and controls camera capture through static state.
 * Listeners are registered per interface type in one DLListenerManager. onCameraDataCallback
 * forwards each frame to the listeners registered for onCameraDataListener by naming the listener
 * method. The capture on/off flags and the capture frame rate are static fields that setters
 * change and getters read. onAfterProcessCameraData routes processed frames to CameraGrabber by
 * video type.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.framework.foundation.DLListenerManager;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import java.util.ArrayList;

//MS下发的媒体数据回调及相机采集控制，通信对象为 MediaDataAgent
public class MediaDataAgent {
	
	private static final String TAG = "[MediaDataAgent] ";
	
	/**
	 * Starts at 30. setCameraCaptureFps accepts only 1 to 30, but this public field can also be
	 * written directly.
	 */
	public static int CameraCaptureFps = 30;
	
	// camera 采集到的原始数据YUV420，支持的格式
	public static final int YUV420P_I420 = 0;
	public static final int YUV420P_YV12 = 1;
	public static final int YUV420SP_NV12 = 2;
	public static final int YUV420SP_NV21 = 3;
	public static final int RGB_888 = 4;
	public static final int YUV_444 = 5;

	//h26x
	public static final int H26X = 6;
		
	// camera 采集视频媒体类型
	public static final int MainVideo    = 0;
	public static final int AssiVideo    = 1;
	
	// 音频编解码类型
	public static final int kAudioCodec_G711U = 0;
	public static final int kAudioCodec_G711A = 8;		
	public static final int kAudioCodec_SILK  = 103;
	public static final int kAudioCodec_OPUS  = 105; 
	
	// 视频采集 开关
	public volatile static boolean enableVideoCap_Main = true;
	/**
	 * Both capture flags are volatile, so a write from one thread is seen by reads on another.
	 */
	public volatile static boolean enableVideoCap_AssiVideo = true;	
	private static DLListenerManager __listenerManager = new DLListenerManager();
	
	public static void addListener(Class<?> type, Object listener){
		__listenerManager.addListener(type, listener);
	}
	
	public static void removeListener(Class<?> type, Object listener){
		__listenerManager.removeListener(type, listener);
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> getListeners(Class<?> type) {
		return __listenerManager.getListeners(type);
	}

	// 相机数据回调接口
	public interface onCameraDataListener {
		/**
		 * The listener method name, passed to performListener together with
		 * onCameraDataListener.class.
		 */
		final static String onCameraDataCallbackStr = "onCameraDataCallback";

		// 相机数据回调
		void onCameraDataCallback(byte[] data, int len, int width, int height, int fps, int format);
	}

	public static void onCameraDataCallback(byte[] data, int len, int width, int height, int fps, int format) {
		performListener(onCameraDataListener.class, onCameraDataListener.onCameraDataCallbackStr, data, len, width, height, fps, format);
	}

	public static void performListener(Class<?> type, String method, Object... args) {
		__listenerManager.performListener(type, method, args);
	}

	// 设置Camera采集帧率
	public static void setCameraCaptureFps(int iFps) {
		// Values outside 1 to 30, such as 0 or 60, are ignored without a log line and leave the
		// rate unchanged.
		if(iFps <= 30 && iFps > 0)
		{
			LoggerNative.info(TAG + " CameraCaptureFps=" + iFps);
			CameraCaptureFps = iFps;
		}
	}

	public static int getCameraCaptureFps() {
		return CameraCaptureFps;
	}
	
	public static void enableVideoCapture(boolean isOpen,int iType) {
		switch (iType) {
			case MainVideo: {
				enableVideoCap_Main = isOpen;
			}
			break;

			case AssiVideo: {
				enableVideoCap_AssiVideo = isOpen;
				// Only the auxiliary type starts or cancels CameraGrabber's secondary capture. The
				// main type just sets its flag, and unknown types change nothing but are still
				// logged below.
				if (isOpen) {
					CameraGrabber.startSecCapture();
				} else {
					CameraGrabber.cancelSecTimer();
				}
			}
			break;

			default:
				break;
		}
		LoggerNative.info(TAG + " JAVA setEnableVideoCapture "+" b="+isOpen+" id="+iType);
	}

	public static boolean getVideoCaptureStatus(int iType) {
		switch (iType) {
			case MainVideo: {
				return enableVideoCap_Main;
			}
			case AssiVideo: {
				return enableVideoCap_AssiVideo;
			}
			default:
				break;
		}
		// Unknown types report false.
		return false;
	}
	
	public static int getH26X(){
		return H26X;
	}

	public static void onAfterProcessCameraData(byte[] frame, int len, int width, int height, int rotationDegrees,  int fmt, int type) {
		switch (type) {
			case MainVideo:
				// The argument order changes here: rotationDegrees comes before width and height.
				CameraGrabber.onCameraGrabberCapture(frame, len, rotationDegrees, width, height,  fmt);
				break;
			case AssiVideo:
				CameraGrabber.onCameraGrabberShareImg(frame, len, rotationDegrees, width, height, fmt);
				break;
			default:
				break;
		}
	}
}
