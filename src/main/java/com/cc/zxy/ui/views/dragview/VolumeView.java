package com.cc.zxy.ui.views.dragview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

import java.util.Random;

/**
 * Draws 15 vertical bars centred on the view's mid-line, with heights set by the current voice
 * level and rising towards the middle bars.
 */
public class VolumeView extends View {

    /**
     * Voice value that counts as 100 %; at 80 the tallest bars reach 7/15 of the half-height above
     * and below the centre.
     */
    private int mMaxVoice = 80;
    private double mCurrentVoic = 0;

    private int mWidth,mHeight;
    int itemWidth = getResources().getDimensionPixelSize(R.dimen.drag_voice_item_width);
    int minHeight = getResources().getDimensionPixelSize(R.dimen.drag_voice_item_min_height);

    private int count = 15;
    private int middleNum = (count / 2) + 1;
    /**
     * The loops run over this array's length, so it must stay the same size as count.
     */
    private Rect[] rects = new Rect[15];
    private Random random = new Random();
    private long lastRefreshTime = 0;
    /**
     * Milliseconds between random voice changes while the animation runs.
     */
    private long timeLimit = 200;
    private boolean isDraw = false;



    private Paint mPaint = new Paint();

    public VolumeView(Context context) {
        this(context, null);
    }
    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#0095F2"));
        mPaint.setAntiAlias(true);
    }

    /**
     * 获取view测量后的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width and height come straight from the measure specs, not from the size the
        // superclass settled on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setVoice(double voice){
        mCurrentVoic = voice;
        resetRects();
        postInvalidate();
    }

    private void resetRects() {

        //音量除以最大音量
        double curPercent = mCurrentVoic / mMaxVoice;
        //item间距 item是竖着的矩形
        int d = (mWidth - itemWidth * count) / (count - 1);
        //item半高的步长
        double h = (curPercent * mHeight / 2) / count;
        for(int i=0; i< rects.length; i++){
            if(rects[i] == null){
                rects[i] = new Rect();
            }
            int left = i * d + i * itemWidth;
            int right = left + itemWidth;
            //第middleNum个矩形要最高,上下两端要是最小高度
            int num = i < middleNum ? i : count - i;
            double rectH = num * h;
            int top,bottom;
            // Bars shorter than the minimum are clamped to minHeight, centred on the mid-line.
            if(rectH < minHeight / 2){
                top = mHeight / 2 - minHeight / 2;
                bottom = mHeight / 2 + minHeight / 2;
            }else {
                top = (int) ((mHeight / 2) - rectH);
                bottom = (int) ((mHeight / 2) + rectH);
            }
            rects[i].left = left;
            rects[i].right = right;
            rects[i].top = top;
            rects[i].bottom = bottom;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isDraw){
            return;
        }
        if(mWidth == 0 || mHeight == 0){
            return;
        }
        for(int i=0;i< rects.length;i++){
            if(rects[i] != null){
                canvas.drawRect(rects[i], mPaint);
            }
        }

        // Within the interval the same bars are redrawn, and invalidating again keeps the frame
        // loop running.
        if (System.currentTimeMillis() - lastRefreshTime < timeLimit) {
            invalidate();
            return;
        }
        //随机产生音量
        setVoice(random.nextInt(40) + 20);
        lastRefreshTime = System.currentTimeMillis();
        invalidate();
    }

    public void startAnim(){
        isDraw = true;
        postInvalidate();
    }

    /**
     * The next onDraw returns before it invalidates, which stops the loop.
     */
    public void endAnim(){
        isDraw = false;
    }
}
