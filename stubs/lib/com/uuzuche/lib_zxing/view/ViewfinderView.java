/*
 * Stand-in for lib_zxing's ViewfinderView (com.uuzuche.lib_zxing), which no reachable registry
 * serves: the layer over the camera preview. It darkens everything outside the scan frame
 * (CameraManager.getFramingRect), marks the frame's corners, moves a scan line down the frame and
 * shows, for a moment, the points the decoder reports (ViewfinderResultPointCallback) where they
 * are on screen.
 */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xff2696ff;
    private static final int POINT_COLOR = 0xc0ffbd21;
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private List<ResultPoint> lastPoints = new ArrayList<>();
    private int scanLineTop = -1;
    private final int[] location = new int[2];

    /**
     * The attributes in attrs go only to View here. lib_zxing's ViewfinderView also reads its own
     * styleable attributes for the scan frame and scan line from them, so those attributes have no
     * effect in this stub.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** 重新开始画扫描框 */
    public void drawViewfinder() {
        scanLineTop = -1;
        invalidate();
    }

    /** 解码线程报告的可能的定位点 (预览帧坐标) */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        // 扫描框是屏幕坐标，换成本 View 里的坐标
        getLocationOnScreen(location);
        Rect frame = new Rect(cameraManager.getFramingRect());
        frame.offset(-location[0], -location[1]);
        int width = getWidth();
        int height = getHeight();

        // 扫描框以外变暗
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(FRAME_COLOR);
        int corner = (int) (16 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // 扫描线
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - thick) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += (int) (2 * density);
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + (int) density + 1, paint);

        // 上一轮和这一轮的定位点
        List<ResultPoint> current;
        synchronized (possiblePoints) {
            current = new ArrayList<>(possiblePoints);
            possiblePoints.clear();
        }
        paint.setColor(POINT_COLOR);
        float radius = 3 * density;
        for (ResultPoint point : lastPoints) {
            drawPoint(canvas, cameraManager.mapToScreen(point), radius / 2);
        }
        for (ResultPoint point : current) {
            drawPoint(canvas, cameraManager.mapToScreen(point), radius);
        }
        lastPoints = current;

        postInvalidateDelayed(ANIMATION_DELAY);
    }

    /** 屏幕坐标换成本 View 里的坐标再画 */
    private void drawPoint(Canvas canvas, PointF onScreen, float radius) {
        if (onScreen == null) {
            return;
        }
        canvas.drawCircle(onScreen.x - location[0], onScreen.y - location[1], radius, paint);
    }
}
