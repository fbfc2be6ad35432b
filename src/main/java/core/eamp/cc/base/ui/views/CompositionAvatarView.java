/*
 * Group avatar view that places up to five drawables as circles inside a centered square.
 * addDrawable stores each drawable by slot in a sparse array and registers this view as its
 * callback. onDraw picks a row layout from how many slots are filled, then draws the drawables in
 * ascending slot order, each clipped to its own circle.
 */
package core.eamp.cc.base.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 群组头像：把最多 5 个成员头像按个数排成一组圆形小头像（1 个占满，2 个并排，
 * 3 个上一下二，4 个田字，5 个上二下三）。addDrawable 按位置放入或替换某一个。
 */
public class CompositionAvatarView extends View {
    private static final int MAX_COUNT = 5;

    private final SparseArray<Drawable> mDrawables = new SparseArray<Drawable>();
    private final Path mClip = new Path();

    public CompositionAvatarView(Context context) {
        this(context, null);
    }

    public CompositionAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositionAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 把头像放在第 index 个位置（0 起），该位置已有头像时替换；超过 5 个的位置不显示。
     */
    public void addDrawable(int index, Drawable drawable) {
        if (index < 0 || index >= MAX_COUNT || drawable == null) {
            return;
        }
        Drawable old = mDrawables.get(index);
        if (old != null) {
            // Clearing the callback stops the replaced drawable from asking this view to redraw.
            old.setCallback(null);
        }
        // Together with verifyDrawable, this lets a drawable that changes on its own invalidate
        // this view.
        drawable.setCallback(this);
        mDrawables.put(index, drawable);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return mDrawables.indexOfValue(who) >= 0 || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the number of filled slots counts, not which ones. For example, filling slots 0 and
        // 3 gives the two-side-by-side layout.
        int count = mDrawables.size();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        if (count == 0 || size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        // 每行的个数
        int[] rows;
        switch (count) {
            case 1:
                rows = new int[]{1};
                break;
            case 2:
                rows = new int[]{2};
                break;
            case 3:
                rows = new int[]{1, 2};
                break;
            case 4:
                rows = new int[]{2, 2};
                break;
            default:
                rows = new int[]{2, 3};
                break;
        }
        // The last row is the widest in every layout, so it sets the column count.
        int maxInRow = rows[rows.length - 1];
        // Example: five avatars in a 150 px square give rows {2,3} and a cell of 150/3 = 50, so
        // the gap is 3 and the radius 22. The two rows span 100 px, so the block starts 25 px down
        // and the top row starts 25 px in.
        float cell = size / (float) Math.max(maxInRow, rows.length);
        float gap = cell * 0.06f;
        float blockTop = top + (size - cell * rows.length) / 2f;
        int drawn = 0;
        for (int r = 0; r < rows.length; r++) {
            float rowLeft = left + (size - cell * rows[r]) / 2f;
            for (int c = 0; c < rows[r]; c++) {
                // valueAt walks the slots in key order, filling rows left to right and top to
                // bottom.
                Drawable d = mDrawables.valueAt(drawn++);
                float cx = rowLeft + cell * c + cell / 2f;
                float cy = blockTop + cell * r + cell / 2f;
                float radius = cell / 2f - gap;
                d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                // Saving and restoring around each clip makes every circle clip on its own instead
                // of intersecting with the previous clips.
                int save = canvas.save();
                mClip.reset();
                mClip.addCircle(cx, cy, radius, Path.Direction.CW);
                canvas.clipPath(mClip);
                d.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
    }
}
