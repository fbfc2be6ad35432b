/*
 * Draws a scanner viewfinder. It dims everything outside a centred square, draws a white border
 * around the square and moves a green line down through it. Each onDraw schedules the next redraw
 * of the square only, so the line keeps animating as long as the view is drawn.
 */
package com.meltano.c2.mobile.modules.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：中央正方形（短边的 5/8）以外半透明遮罩，框内绿色扫描线上下移动
 */
public final class ViewfinderView extends View {

    /**
     * 20 ms between frames, about 50 redraws per second.
     */
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Black with alpha 0x60 (96 of 255), so the camera image still shows through.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LASER_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * -1 is below any frame top, so the first draw resets the line to the top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is 5/8 of the shorter edge. For example, at 1080 × 1920: side 675, frame (202,
        // 622)–(877, 1297), with integer division.
        int side = Math.min(width, height) * 5 / 8;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // 框外遮罩
        paint.setStyle(Paint.Style.FILL);
        // Four strips cover the area outside the frame: the full-width top and bottom strips, and
        // the left and right strips level with the frame.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 边框
        paint.setStyle(Paint.Style.STROKE);
        // A 2-pixel stroke, which is why the line below is inset by 2 on each side.
        paint.setStrokeWidth(2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);

        // 扫描线
        if (laserTop < frame.top || laserTop > frame.bottom - 2) {
            // Wraps back to the top once the line would pass bottom − 2, so the 2-pixel line stays
            // inside the frame.
            laserTop = frame.top;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + 2, laserTop, frame.right - 2, laserTop + 2, paint);
        // Moves 5 pixels per frame: a 675-pixel side takes about 135 frames, roughly 2.7 s, to
        // sweep.
        laserTop += 5;

        // Redraws only the frame area; the mask and border are redrawn with it, since onDraw
        // paints everything.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制取景框
     */
    public void drawViewfinder() {
        // Redraws the whole view, not just the frame area.
        invalidate();
    }
}
