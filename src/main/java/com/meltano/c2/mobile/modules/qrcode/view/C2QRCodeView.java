/*
 * Shows the camera preview for barcode scanning inside a React Native view and sends each decoded
 * result to JavaScript. The constructor initializes the shared CameraManager, registers the view
 * as its own surface callback and requests camera permission. Once a surface exists, initCamera
 * opens the camera driver and creates the CaptureActivityHandler that getHandler returns.
 * handleDecode turns a zxing Result into a map and emits it as a device event. hasSurface and
 * handler are the shared state that decide when initCamera runs, and close stops the handler and
 * releases the camera.
 */
package com.meltano.c2.mobile.modules.qrcode.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.meltano.c2.mobile.modules.qrcode.decoding.CaptureActivityHandler;
import com.meltano.c2.mobile.modules.qrcode.decoding.InactivityTimer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * 二维码扫描视图
 */
public class C2QRCodeView extends SurfaceView implements SurfaceHolder.Callback {

	public static String TAG = C2QRCodeView.class.getSimpleName();

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Null until initCamera opens the driver without error, and set back to null by close;
	 * requestSuccess treats null as the camera not having started.
	 */
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private String photo_path;
	public final int CAMERA_PERMISSION_CODE = 103;
	private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;

	/**
	 * True from surfaceCreated until surfaceDestroyed; initCamera is only reached while this is
	 * true.
	 */
	private boolean hasSurface;
	/**
	 * Kept null by the constructor and passed unchanged, together with characterSet, to the
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private ProgressDialog mProgress;
	private Bitmap scanBitmap;
	private ViewfinderView viewfinderView;
	private boolean playBeep;
	private boolean vibrate;
	private ThemedReactContext context;




	public C2QRCodeView(ThemedReactContext context) {
		super(context);
		this.context = context;
		// Must run before CameraManager.get() is used in initCamera or close.
		CameraManager.init(context);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		SurfaceHolder surfaceHolder = this.getHolder();
		// hasSurface was just set to false, so the else branch runs and the camera is opened later
		// from surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate ringer modes both differ from normal, so either one turns the beep
		// flag off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		//尝试动态申请摄像头权限
		C2PermissionManager.requestPermission(context.getCurrentActivity(), CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
			@Override
			public void requestSuccess() {
				// The camera opens in surfaceCreated; if that already failed, it is opened again here.
				C2Log.w(TAG, "授权摄像头成功");
				if (hasSurface && handler == null) {
					initCamera(getHolder());
				}
			}

			@Override
			public void requestError(String[] errors) {
				// Only logged: handler stays null and no camera is opened.
				C2Log.w(TAG, "授权摄像头失败");
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated before surfaceDestroyed opening the driver again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the handler and the driver stay as they are until close is
		// called.
		hasSurface = false;
	}

	/**
	 * Opens the camera driver on the holder and creates the decode handler once; any IOException
	 * or RuntimeException returns early with handler still null, so a later permission grant can
	 * call it again.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Sends data as the decoded text and type as the BarcodeFormat enum name, for example data
	 * "hello" and type "QR_CODE" for a QR code.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		C2Log.v(TAG, resultString);
		WritableMap map = Arguments.createMap();
		map.putString("data", result.getText());
		map.putString("type", result.getBarcodeFormat().toString());
		C2Log.v(TAG, "扫描结果:" + resultString);
		//触发扫描完成通知
		context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("CameraBarCodeReadAndroid", map);
	}

	private void initBeepSound() {
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
		}
	};

	private void playBeepSoundAndVibrate() {
	}

	/**
	 * The handler is stopped and cleared before the driver closes, so a later initCamera builds a
	 * fresh handler on the reopened camera.
	 */
	public void close() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * Overrides View.getHandler to return the capture handler instead of the view's own, so it is
	 * null before the camera starts and after close.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private boolean setActualDeviceOrientation(Context themedReactContext) {
		return true;
	}

	public void setBarcodeScannerEnabled(boolean b) {

	}

	public void setBarCodeTypes(List<String> mBarCodeTypes) {
	}

	public void setOrientation(int mOrientation) {
	}

	public void setCameraType(final int type) {
	}

	public void setCaptureMode(final int mode) {
	}

	public void setCaptureQuality(String quality) 
	{
	}

	public void setTorchMode(int torchMode) {
	}

	public void setFlashMode(int flashMode) {
	}

	public void setAspect(int aspect) 
	{
	}




}
