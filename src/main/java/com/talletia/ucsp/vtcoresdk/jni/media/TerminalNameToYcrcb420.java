/*
 * Renders a terminal name as a bitmap, converts its pixels to planar YUV 4:2:0 and writes them to
 * TerminalName.yuv in the app path. It then passes that path and size to native media control as a
 * subtitle. The _Ex path also appends one alpha byte per pixel after the YUV data. It stores the
 * path, width and height in static fields, which the five-argument setIsTernimalNameOverlay reads,
 * so getYUVByBitmap_Ex must run before that call. Other helpers round bitmap corners, flatten
 * pixels to packed RGB bytes and report the camera capture size.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.SDKManagerNative;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TerminalNameToYcrcb420 {

	public static final String TAG = "TerminalNameToYcrcb420";
	/**
	 * Set only by writeYuvImageToSDcard_Ex; until then the path is null and the sizes are 0.
	 */
	private static String filePath;
	private static int width_;
	private static int height_;

	/**
	 * 圆角矩形
	 */
	public static Bitmap bimapRound(Bitmap bitmap, float roundPX) {
		// 用于画圆角矩形_(且圆角)
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		// Draws a filled rounded rectangle as a mask, then SRC_IN keeps the source only where the
		// mask is opaque, leaving corners transparent. ARGB_4444 keeps 4 bits per channel, so
		// colours lose precision against the source.
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 将RGB数组转换成字符数组，并返回转换是生成的字符数组
	 * 
	 * @param rgbBuf
	 *            要转换的rgb数组
	 * @return
	 */
	public static byte[] convertColorToByte(int[] rgbBuf) {
		if (rgbBuf == null) {
			return null;
		}

		// Three bytes per pixel in R, G, B order with alpha dropped; 0x80FF8000 becomes FF 80 00.
		byte[] buf = new byte[rgbBuf.length * 3];
		for (int index = 0; index < rgbBuf.length; index++) {
			buf[index * 3] = (byte) ((rgbBuf[index] >> 16) & 0xFF);
			buf[index * 3 + 1] = (byte) ((rgbBuf[index] >> 8) & 0XFF);
			buf[index * 3 + 2] = (byte) (rgbBuf[index] & 0XFF);
		}
		return buf;
	}

	/**
	 * 生成bitmap位图的RGB数据的byte数组.
	 * 
	 * @param bm
	 *            要转换的bitmap位图
	 * @return
	 */
	public static byte[] getRGBByBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		int[] rgbBuf = new int[width * height];
		// Stride equals width, so rows are packed with no gaps, as convertColorToByte expects.
		bm.getPixels(rgbBuf, 0, width, 0, 0, width, height);
		return convertColorToByte(rgbBuf);
	}

	/**
	 * Same mask approach as bimapRound but ARGB_8888 and without anti-aliasing; returns null for
	 * null input or when allocation runs out of memory, after requesting a GC.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		Bitmap roundCornerBitmap = null;
		if (bitmap == null) {
			return roundCornerBitmap;
		}
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(); 
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
			RectF rectF = new RectF(rect); 
			canvas.drawRoundRect(rectF, pixels, pixels, paint); 
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
			canvas.drawBitmap(bitmap, rect, rect, paint); 
			roundCornerBitmap = output;
		} catch (OutOfMemoryError E) {
			System.gc();
		}

		return roundCornerBitmap; 
	}

	
	/**
	 * 获取视频捕获大小 
	 */
	public static int getVideoCapSize() {
		return CameraGrabber.getCurrentCapSize();
	}

	/**
	 * 将Bitmap位图对像转换成YUV格式数据，返回生成的YUV数据的byte数组
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] getYUVByBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		int size = width * height;

		Log.i("yuvtrace", ("size = " + size + "height = " + height + "width = " + width));
		int pixels[] = new int[size];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);

		// Besides returning the data, this overwrites TerminalName.yuv and registers it with
		// native code as a subtitle.
		byte[] data = rgb2YCbCr420(pixels, width, height);
		writeYuvImageToSDcard(data, width, height);
		return data;
	}
    public static byte[] getYUVByBitmap_Ex(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        LoggerNative.info("TerminalNameToYcrcb420 getYUVByBitmap_Ex width = " + width+" height = "+height);
        int size = width * height;

        Log.i("yuvtrace", ("size = " + size + "height = " + height + "width = " + width));
        int pixels[] = new int[size];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);

        // Order matters: the file is first rewritten with the YUV bytes, then writeAlphaAfterYUV
        // appends to it, giving YUV followed by one alpha byte per pixel; the returned array holds
        // only the YUV part.
        byte[] data = rgb2YCbCr420(pixels, width, height);
        writeYuvImageToSDcard_Ex(data, width, height);
        writeAlphaAfterYUV(bm);
        return data;
    }
	
	/**
	 * 将RGB数据转换成YUV420(I420)格式，U平面在前，V平面在后
	 * 
	 * @param pixels
	 *            RGB像素数组
	 * @param width
	 *            图片的宽度
	 * @param height
	 *            图片的高度
	 */
	public static byte[] rgb2YCbCr420(int[] pixels, int width, int height) {
		int y, u, v;
		int offset = 0;
		int r, g, b;
		int size = width * height;
		// Chroma planes are rounded up for odd sizes: 5x3 gives 15 luma bytes and 3x2 = 6 bytes
		// per chroma plane, 27 in all.
		int u_w = (width + 1) / 2;
		int u_h = (height + 1) / 2;
		int u_need = u_w * u_h;
		int len = u_need * 2 + size;
		byte[] yuv = new byte[len];

		Log.i("yuvtrace", ("width = " + width + " height = " + height));
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				r = g = b = 0;
				offset = i * width + j;
				// Alpha is masked off, then each colour component is taken as 8 bits.
				r = pixels[offset] & 0x00ffffff;
				b = r & 0x000000ff;
				g = (r >> 8) & 0x000000ff;
				r = (r >> 16) & 0x000000ff;

				// Fixed-point conversion with coefficients scaled by 256 and 128 added for
				// rounding before the shift; white (255,255,255) gives y=235, u=v=128.
				y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

				y = y < 16 ? 16 : (y > 255 ? 255 : y);
				u = u < 0 ? 0 : (u > 255 ? 255 : u);
				v = v < 0 ? 0 : (v > 255 ? 255 : v);
				yuv[offset] = (byte) y;
				// Each 2x2 pixel block shares one chroma sample, and every pixel in it overwrites
				// that sample, so the last visited (bottom-right where present) wins rather than
				// an average. Row 3, column 5 with width 8: h=1*4=4, a=2, so U goes to size+6.
				int h = (i >> 1) * u_w;
				int a = j >> 1;
				yuv[size + h + a] = (byte) u;
				yuv[size + u_need + h + a] = (byte) v;
			}
		}
		return yuv;
	}

	/**
	 * 设置是否开启姓名覆盖在图像上
	 */
	public static void setIsTernimalNameOverlay(int mediaType, boolean bSend) {
	    // Passes false to CameraGrabber.enableSendH26XImage, while the five-argument overload
	    // passes true.
	    CameraGrabber.enableSendH26XImage(false);
		MediaControlAgentNative.setIsTerninalNameOverlay(mediaType, bSend);
	}

	
    public static void setIsTernimalNameOverlay(int mediaType, boolean bSend,int x, int y,boolean blend) {
        CameraGrabber.enableSendH26XImage(true);
		// Reads the path and size stored by the last writeYuvImageToSDcard_Ex; before that they
		// are null and 0.
		MediaControlAgentNative.setIsTernimalNameOverlay_Ex(mediaType, filePath, TerminalNameToYcrcb420.width_,TerminalNameToYcrcb420.height_, bSend, x, y, blend);
	}
	
	/**
	 * 将一个字符串转换成Bitmap对象
	 * 
	 * @param text
	 *            要转换的字符串
	 * @param textSize
	 *            字符串的大小
	 * @return
	 */
	public static Bitmap textAsBitmap(String text, float textSize) {
		LoggerNative.info("TerminalNameToYcrcb420 text = "+text+" ,textSize = "+textSize);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.YELLOW);
        textPaint.setFakeBoldText(true);
		textPaint.setTextSize(textSize);

		int textWidth = (int) textPaint.measureText(text);

		Paint.FontMetrics fm = textPaint.getFontMetrics(); 
		int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
		LoggerNative.info("TerminalNameToYcrcb420 textLength = "+textWidth+" ,textHeight = "+textHeight);
		// Layout width is the text width rounded up to even plus 20: a 101 px text gives 101+1+20
		// = 122.
		StaticLayout layout = new StaticLayout(text, textPaint, textWidth
		        +(textWidth%2) + 20, Layout.Alignment.ALIGN_CENTER, 1.3f, 0.0f,
		        true);

		// Height is the font height rounded up to even plus 6, so 37 gives 44; it does not come
		// from the layout's own height, which is logged below.
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), textHeight
		        +(textHeight%2) + 6, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);// 背景色
		layout.draw(canvas);
		LoggerNative.info("TerminalNameToYcrcb420 layout.getWidth() = "+layout.getWidth()+" ,layout.getHeight() = "+layout.getHeight());
		return bitmap;
	}

    public static Bitmap textAsBitmap(String text, float textSize,int paddingHeight,boolean bMine,int r,int g,int b) {
        LoggerNative.info("TerminalNameToYcrcb420 text = "+text+" ,textSize = "+textSize);
        Paint textPaint = new Paint();

        // Text stays yellow; r, g and b set only the background colour.
        textPaint.setColor(Color.YELLOW);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        // Adds 20 px of padding, 10 of which become the left margin x below; both sizes are then
        // rounded up to even so they split evenly into the 2x2 chroma blocks of rgb2YCbCr420. Text
        // 93 wide gives 113, then 114; paddingHeight 40 over a font height of 35 stays 40.
        int textWidth = (int) textPaint.measureText(text)+20;
        Paint.FontMetrics fm = textPaint.getFontMetrics(); 
        int textHeight = (int) (Math.abs(fm.ascent) + Math.abs(fm.descent));
        // 高度至少为paddingHeight，并取偶数
        if (paddingHeight > textHeight)
            textHeight = paddingHeight;
        textHeight+=1;
        textHeight = textHeight/2*2;

        textWidth+=1;
        textWidth = textWidth/2*2;
        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        // Alpha of 1 keeps the background nearly transparent; writeAlphaAfterYUV turns any alpha
        // up to 5 into 0.
        int alpha = 0x01;//近乎透明
        int color = Color.argb(alpha, r, g, b);
        bgPaint.setColor(color);

        RectF rectF = new RectF(0, 0, textWidth, textHeight);

        canvas.drawRect(rectF, bgPaint);
        float x = 10;
        // Baseline offset that puts the middle of the font's top-to-bottom box on the bitmap's
        // centre line: baseline = centerY + (bottom - top)/2 - bottom.
        float y = (fm.bottom - fm.top)/2 - fm.bottom;
        canvas.drawText(text, x, rectF.centerY()+y, textPaint);
        LoggerNative.info("TerminalNameToYcrcb420text rectF.centerX = "+rectF.centerX()+" ,rectF.centerY() = "+rectF.centerY());
        return bmp;
    }



    
    protected static int writeAlphaAfterYUV(Bitmap data)
    {
        // Results: -1 for a null bitmap, -2 for zero pixels, -3 when writing fails, -4 when the
        // file cannot be opened, 0 on success.
        if (data == null) {
            return -1;
        }
        int width = data.getWidth();
        int height = data.getHeight();
        int a = 0;
        int ipack = width * height;
        byte[] buf = new byte[ipack];
        if(0==ipack)
            return -2;
        
        // Reads alpha pixel by pixel with getPixel(x=j, y=i); values up to 5 become 0, so the
        // near-transparent background drawn by textAsBitmap counts as fully transparent.
        for(int i=0; i<height; i++){
            for(int j=0; j<width; j++){
                a = (data.getPixel(j,i)>>24) & 0xff;
                if(a <= 0x05){//透明度 TRNP: 0->255
                    a = 0x00;
                }
                buf[width * i + j] = (byte) a;
            }
        }
        File file = new File(SDKManagerNative.getAppPath() + "TerminalName.yuv");
    
        try {
          // Opens in append mode: the alpha bytes land after whatever the file already holds,
          // which in getYUVByBitmap_Ex is the YUV data written just before.
          FileOutputStream output = new FileOutputStream(file,true);  
          try {
              output.write(buf, 0, buf.length);
              output.close();
          } catch (IOException e) {
              e.printStackTrace();
              LoggerNative.error(TAG + "writeAlphaAfterYUV try catch io error");
              try { output.close(); } catch (IOException e2) { }
              return -3;
            }
            
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            LoggerNative.error(TAG + "writeAlphaAfterYUV try catch FileNotFoundException ");
          return -4;
        }
        
        return 0;
    }



    /**
	 * 将生成的YUV420格式数据保存到应用目录下的文件中
	 * 
	 * @param pic
	 *            yuv420格式的数据
	 * @param width
	 *            图片宽度
	 * @param height
	 *            高度
	 */
	public static void writeYuvImageToSDcard(byte[] pic, int width, int height) {
        File file = new File(SDKManagerNative.getAppPath() + "TerminalName.yuv");
		try {
			// createNewFile does nothing if the file exists; the FileOutputStream opened next
			// truncates it anyway, so each call replaces the previous contents.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			LoggerNative.error(TAG + "writeYuvImageToSDcard try catch error");
			return;
		}
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				output.write(pic, 0, pic.length);
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
				LoggerNative.error(TAG + "writeYuvImageToSDcard try catch error");
				try { output.close(); } catch (IOException e2) { }
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LoggerNative.error(TAG + "writeYuvImageToSDcard try catch error");
			return;
		}
		
		Log.i("yuvtrace", ("path = " + file.getPath()));
		// Reached only after a successful write; every failure returns before native code is told
		// about the file.
		MediaControlAgentNative.setSubTitle(file.getPath(), width, height);
		LoggerNative.info(TAG + "writeYuvImageToSDcard = " + width+" height = "+height);
	}
    public static void writeYuvImageToSDcard_Ex(byte[] pic, int width, int height) {
        File file = new File(SDKManagerNative.getAppPath() + "TerminalName.yuv");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            LoggerNative.error(TAG + "writeYuvImageToSDcard_Ex try catch error");
            return;
        }
        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                output.write(pic, 0, pic.length);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                LoggerNative.error(TAG + "writeYuvImageToSDcard_Ex try catch error");
                try { output.close(); } catch (IOException e2) { }
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LoggerNative.error(TAG + "writeYuvImageToSDcard_Ex try catch error");
            return;
        }
        
        Log.i("yuvtrace", ("path = " + file.getPath()));
        MediaControlAgentNative.setSubTitle(file.getPath(), width, height);
        // Stored after setSubTitle for the five-argument setIsTernimalNameOverlay;
        // writeYuvImageToSDcard leaves these fields unchanged.
        filePath = file.getPath();
        width_  = width;
        height_ = height;
        LoggerNative.info(TAG + "writeYuvImageToSDcard_Ex = " + width+" height = "+height);
    }
}
