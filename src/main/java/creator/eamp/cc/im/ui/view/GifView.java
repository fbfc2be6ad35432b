/*
 * Decodes a GIF resource into frames and redraws itself on a timer to play them in a loop.
 * setGifResource reads the whole resource into memory, prepares the decoder and takes the first
 * frame. onMeasure then sizes the view to the GIF plus padding, and onDraw scales the current
 * frame to fit. onDraw moves to the next frame once its delay has passed and schedules the next
 * redraw, so the animation runs only while onDraw keeps being called.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放一个 GIF 资源（如语音消息的播放动画），逐帧解码由 Glide 的 GifDecoder 完成。
 */
public class GifView extends View {
    /**
     * Lower limit for frame delays in milliseconds: a GIF that reports 0 ms still advances only
     * every 20 ms.
     */
    private static final int MIN_FRAME_DELAY = 20;
    private final Rect dst = new Rect();
    private GifDecoder decoder;
    private Bitmap frame;
    /**
     * Uptime in milliseconds when the current frame was first shown.
     */
    private long frameStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置要播放的 GIF 资源（放在 drawable 或 raw 下的 .gif 文件）；不是 GIF 时什么也不画
     */
    public void setGifResource(int resId) {
        // Each frame gets a new bitmap, and release keeps nothing for reuse.
        decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        // Cleared first so that a failed load draws nothing rather than the previous GIF's frame.
        frame = null;
        if (decoder.read(readResource(resId)) == GifDecoder.STATUS_OK && decoder.getFrameCount() > 0) {
            // advance moves to the first frame so that getNextFrame can render it.
            decoder.advance();
            frame = decoder.getNextFrame();
            frameStart = SystemClock.uptimeMillis();
        } else {
            // A null decoder means there is no GIF; onMeasure and onDraw then fall back to plain
            // View behavior.
            decoder = null;
        }
        // The GIF's size changes the measured size, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private byte[] readResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read error is only logged and the bytes read so far are returned; if they do not
            // decode, setGifResource clears the decoder.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (decoder == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = decoder.getWidth() + getPaddingLeft() + getPaddingRight();
        int height = decoder.getHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the GIF size unless the parent's spec requires an exact size or a
        // smaller one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder == null || frame == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int delay = Math.max(decoder.getNextDelay(), MIN_FRAME_DELAY);
        // A single-frame GIF never advances. With a 100 ms delay and the frame shown at 1000, a
        // draw at 1050 keeps the frame and a draw at 1100 advances.
        if (decoder.getFrameCount() > 1 && now - frameStart >= delay) {
            decoder.advance();
            Bitmap next = decoder.getNextFrame();
            if (next != null) {
                // If the decoder gives no bitmap, the previous frame stays on screen.
                frame = next;
            }
            frameStart = now;
            // Recomputed after advancing, so the next wait uses the delay the decoder now reports.
            delay = Math.max(decoder.getNextDelay(), MIN_FRAME_DELAY);
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit-center scaling: a 100x50 content area and a 40x40 frame give scale 1.25, a 50x50
        // image at left 25, top 0.
        float scale = Math.min((float) contentWidth / frame.getWidth(), (float) contentHeight / frame.getHeight());
        int w = Math.round(frame.getWidth() * scale);
        int h = Math.round(frame.getHeight() * scale);
        int left = getPaddingLeft() + (contentWidth - w) / 2;
        int top = getPaddingTop() + (contentHeight - h) / 2;
        dst.set(left, top, left + w, top + h);
        canvas.drawBitmap(frame, null, dst, null);
        if (decoder.getFrameCount() > 1 && getVisibility() == VISIBLE) {
            // Waits only for the rest of the delay, so the draw at 1050 above schedules 50 ms. No
            // redraw is scheduled while the view itself is not VISIBLE, so the view has to be
            // invalidated again for playback to resume.
            postInvalidateDelayed(Math.max(0, delay - (now - frameStart)));
        }
    }
}
