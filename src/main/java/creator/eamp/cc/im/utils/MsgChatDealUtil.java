/*
 * Prepares local images for upload and offers related image helpers. A caller passes a content
 * URI, a file URI or a plain path. It is resolved to a filesystem path and given a generated
 * upload name, then usually compressed with Luban into the app storage directory. The result goes
 * to OnMyCompressListener as a map of file, filename, app_width and app_height. Other helpers
 * probe the camera, launch a square crop intent, decode a down-sampled bitmap with EXIF rotation
 * applied, and read image bounds without decoding pixels.
 */
package creator.eamp.cc.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MsgChatDealUtil {
	/**
	 * 为图片上传整理图片数据
	 */
	public static void dealPicBeforeUploadWithThread(final Context context,
			final String path, final boolean isResize,
			final OnMyCompressListener onCompressListener) {
		// Runs on a new thread because resolving a content URI queries the ContentResolver and
		// compression reads the disk. shouldChange is fixed to true, so this overload always
		// compresses.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				dealPicBeforeUploadWithThread2(context, path, isResize, true,
						onCompressListener);
			}
		});
		thread.start();
	}

	/**
	 * Same as the overload above, but with shouldChange false the compression step is skipped and
	 * the original file is reported instead.
	 */
	public static void dealPicBeforeUploadWithThread(final Context context,
			final String path, final boolean isResize, final boolean shouldChange,
			final OnMyCompressListener onCompressListener) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				dealPicBeforeUploadWithThread2(context, path, isResize, shouldChange,
						onCompressListener);
			}
		});
		thread.start();
	}

	/**
	 * Resolves the path like dealPicBeforeUploadWithThread2, but it has no null or missing-column
	 * checks, and it only compresses and calls back when isResize is true.
	 */
	private static void dealPicBeforeUpload(Context ctx, String path,
			boolean isResize, final OnMyCompressListener onCompressListener) {
		final String filename;
		if (path.startsWith("content")) {
			Uri originalUri = Uri.parse(path);
			Cursor actualimagecursor = ctx.getContentResolver().query(
					originalUri, null, null, null, null);
			int actual_image_column_index = 0;

			actualimagecursor.moveToFirst();
			actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = actualimagecursor.getString(actual_image_column_index);
			// The extension is the text after the last dot, upper-cased, so "/sdcard/a.jpg" gives
			// "JPG". With no dot, lastIndexOf returns -1 and the whole path is used.
			String loadPicName = path.substring(path.lastIndexOf(".") + 1).toUpperCase();
			// Math.random() * Integer.MAX_VALUE is a double, so the name carries its string form,
			// e.g. "1.2345678E9". This makes repeated names unlikely but not impossible.
			filename = "pic_" + DE.getUserId()
					+ (Math.random() * Integer.MAX_VALUE) + "."
					+ loadPicName;
			actualimagecursor.close();
		} else if (path.startsWith("file")) {
			path = Uri.parse(path).getPath();
			filename = "pic_" + DE.getUserId()
					+ (Math.random() * Integer.MAX_VALUE) + "jpg";
		} else {
			File file = new File(path);
			filename = file.getName();
		}
		if (isResize) {
			final String finalFileName = filename;
			String rootPath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "EAMP";// 压缩图片存放路径目录
			Luban
					.with(ctx)
					.load(path)
					.ignoreBy(100)
					.setTargetDir(rootPath)
					.filter(new CompressionPredicate() {
						@Override
						public boolean apply(String path) {
							// Returning false for empty paths and ".gif" names tells Luban not to
							// compress them.
							return !(TextUtils.isEmpty(path) || path
									.toLowerCase().endsWith(".gif"));
						}
					}).setCompressListener(new OnCompressListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(File arg) {
							Map<String, Object> dataMap = new HashMap<>();
							dataMap.put("file", arg);
							dataMap.put("filename", finalFileName);
							// Reads only the bounds of the compressed file; BitmapFactory leaves
							// -1 in both values when the file cannot be decoded.
							int[] is = getImageWidthHeight(arg.getPath());
							dataMap.put("app_width", is.length > 0 ? "" + is[0] : "0");
							dataMap.put("app_height", is.length > 1 ? "" + is[1] : "0");
							onCompressListener.onCompressCallback(true, dataMap);
						}

						@Override
						public void onError(Throwable arg0) {
							onCompressListener.onCompressCallback(false, null);
						}
					}).launch();

		}
	}

	private static void dealPicBeforeUploadWithThread2(final Context ctx, String path,
													   boolean isResize, boolean shouldChange, final OnMyCompressListener onCompressListener) {
		// path is reassigned below, so the caller's string is kept here for the shouldChange ==
		// false branch.
		final String originPath = path;
		final String filename;
		if (path.startsWith("content")) {
			Uri originalUri = Uri.parse(path);
			Cursor actualimagecursor = ctx.getContentResolver().query(
					originalUri, null, null, null, null);
			int actual_image_column_index = 0;

			try {
				// A null cursor or an empty result means the URI could not be resolved. The
				// failure callback runs and the method returns before any filename is built.
				if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
					onCompressListener.onCompressCallback(false, null);
					return;
				}
				actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = actualimagecursor.getString(actual_image_column_index);
			} catch (RuntimeException e) {
				onCompressListener.onCompressCallback(false, null);
				return;
			} finally {
				if (actualimagecursor != null) {
					actualimagecursor.close();
				}
			}
			// The DATA column itself may hold null, which would break the substring call below.
			if (path == null) {
				onCompressListener.onCompressCallback(false, null);
				return;
			}
			String loadPicName = path.substring(path.lastIndexOf(".") + 1).toUpperCase();
			// The prefixes content_, file_ and origin_ record which kind of input the name came
			// from.
			filename = "content_pic_" + DE.getUserId()
					+ (Math.random() * Integer.MAX_VALUE) + "."
					+ loadPicName;
		} else if (path.startsWith("file")) {
			path = Uri.parse(path).getPath();
			// 获取文件名称
			filename = "file_pic_" + DE.getUserId()
					+ (Math.random() * Integer.MAX_VALUE) + ".jpg";
		} else {
			filename = "origin_pic_" + DE.getUserId()
					+ (Math.random() * Integer.MAX_VALUE) + "."
					+ path.substring(path.lastIndexOf(".") + 1).toUpperCase();
		}
		if (!shouldChange) {
			// Posting to the main looper makes this callback run on the main thread rather than on
			// the worker thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> dataMap = new HashMap<>();
					File file = new File(originPath);
					dataMap.put("file", file.getPath());
					dataMap.put("filename", file.getName());
					int[] is = getImageWidthHeight(file.getPath());
					dataMap.put("app_width", is.length > 0 ? "" + is[0] : "0");
					dataMap.put("app_height", is.length > 1 ? "" + is[1] : "0");
					onCompressListener.onCompressCallback(true, dataMap);
				}
			});

		} else {
			// Passes the resolved filesystem path, not the original URI, together with the
			// generated upload name.
			compress(ctx, onCompressListener, path, filename);
		}
	}

	/**
	 * Compresses one image into <app path>/EAMP/PICTURE. Luban's ignoreBy(100) leaves files under
	 * 100 KB uncompressed. Success is reported with "file" as a path string; failure is reported
	 * with a null map.
	 */
	public static void compress(final Context context, final OnMyCompressListener onCompressListener,
								String path, final String newFileName) {
		String basePath = StorageEngine.getAppPath();
		String rootPath = basePath + File.separator + "EAMP/PICTURE";// 压缩图片存放路径目录
		File rootFolder = new File(rootPath);
		boolean mkdirResult = true;
		// mkdirResult stays true when the folder already exists, so the directory check passes
		// only if it exists or can be created.
		if (!rootFolder.exists()) {
			mkdirResult = rootFolder.mkdirs();
		}

		if (!mkdirResult) {
			onCompressListener.onCompressCallback(false, null);
			return;
		}
		Luban
				.with(context)
				.load(path)
				.ignoreBy(100)
				.setTargetDir(rootPath)
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path2) {
						return !(TextUtils.isEmpty(path2) || path2.toLowerCase()
								.endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File arg) {
						Map<String, Object> dataMap = new HashMap<>();
						// Here "file" holds a path String, while dealPicBeforeUpload stores a File
						// object under the same key, so consumers must handle both.
						dataMap.put("file", arg.getPath());
						// The reported filename is the generated upload name, not the name Luban
						// gave the compressed file.
						dataMap.put("filename", newFileName);
						int[] is = getImageWidthHeight(arg.getPath());
						dataMap.put("app_width", is.length > 0 ? "" + is[0] : "0");
						dataMap.put("app_height", is.length > 1 ? "" + is[1] : "0");
						onCompressListener.onCompressCallback(true, dataMap);
					}

					@Override
					public void onError(Throwable arg0) {
						onCompressListener.onCompressCallback(false, null);
					}
				}).launch();
	}

	/**
	 * On success dataMap holds "file", "filename", and "app_width"/"app_height" as decimal
	 * strings. On failure it is null.
	 */
	public interface OnMyCompressListener {
		/**
		 * @param isSucceed
		 *            是否成功
		 * @param dataMap
		 *            <p>
		 *            失败为空
		 *            <br>
		 *            data包含： <br>
		 *            file 图片压缩后转换的文件 <br>
		 *            filename 文件名称 <br>
		 *
		 */
		public void onCompressCallback(boolean isSucceed, Map<String, Object> dataMap);
	}

	/**
	 * 判断当前摄像头是否可以使用
	 */
	public static boolean isCameraCanUse() {
		// Opens the default camera as a probe. Camera.open throws when the camera is busy or
		// access is denied, and returns null when there is no back-facing camera.
		boolean canUse = false;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			canUse = mCamera != null;
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse) {
			// Releases the camera at once so the real capture code can open it afterwards.
			mCamera.release();
			mCamera = null;
		}
		return canUse;
	}

	/**
	 * Requests a 1:1 crop scaled to 120x120 pixels, written to the data URI, with the result
	 * delivered to onActivityResult under request code i.
	 */
	public void startActionCrop(Activity ctx, Uri data, Uri picUri, int i) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据uri和类型为图片类型
		intent.setDataAndType(picUri, "image/*");
		intent.putExtra("output", data);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120); // 输出X方向的像素
		intent.putExtra("outputY", 120);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑
		ctx.startActivityForResult(intent, i);
	}

	/**
	 * 压缩图片，<br>
	 * 宽>高且宽>800时按宽度缩放，高>宽且高>1280时按高度缩放
	 */
	public static Bitmap ImageCompress(String path) {
		// Reads EXIF rotation first, then decodes bounds only to pick a sample size. For
		// 4000x3000, be = 4000 / 800 = 5; the decoder rounds it down to a power of two, 4, giving
		// 1000x750. Square images match neither branch and keep be = 1.
		int degree = readPictureDegree(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		// 压缩图片
		float hh = 1280f;// 默认高度
		float ww = 800f; // 默认宽度
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) ((float) opts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) ((float) opts.outHeight / hh);
		}

		if (be <= 0){
			be = 1;
		}
		opts.inSampleSize = be;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;// 同时设置才会有效
		opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Applies the EXIF rotation so the returned bitmap is upright.
		return rotaingImageView(degree, bitmap);
	}

	/**
	 * Builds a new bitmap through a rotation matrix; filter = true smooths pixels when the angle
	 * is not a multiple of 90.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作   
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片   
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度  
	 */
	public static int readPictureDegree(String path) {
		// Only the 90, 180 and 270 orientations are mapped. Flipped or unknown orientations, and
		// an unreadable file, all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 以最省内存的方式读取本地图片的宽高
	 */
	public static int[] getImageWidthHeight(String filePath) {
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels. Both stay -1
		// when the file cannot be decoded, and the returned array always has two entries.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return new int[] { options.outWidth, options.outHeight };
	}
}
