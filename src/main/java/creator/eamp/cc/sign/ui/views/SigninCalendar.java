/*
 * Draws a month grid and turns taps into date callbacks. showCalendar fills the 6 × 7 dates array
 * with yyyy-MM-dd strings and stores the year and month in static fields. onDraw reads that array
 * together with dayBgs and marks, and onTouchEvent maps a tap back to a row, a column and its date
 * string. lastMonth and nextMonth step the month, wrapping the year, and notify the date listener.
 * Because the year and month are static, every instance and the static getters see the month shown
 * last.
 */
package creator.eamp.cc.sign.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签到月历：一行星期表头加 6 行 × 7 列日期（周日在前），前后月份的日期以浅色补满网格。
 * 有签到记录的日期（addMarks）在数字下方画一个圆点，setCalendarDayBgColor 给某天设置背景。
 * 当前显示的年月是静态的，getThisMonth() 以 yyyyMM 给出，供按月查询使用。
 */
public class SigninCalendar extends View {

    /**
     * Indexed by column, so column 0 is Sunday, matching the grid start chosen in showCalendar.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int COLS = 7;

    /**
     * Static, so every instance shares them and they hold whichever month was shown last.
     */
    private static int calendarYear;
    private static int calendarMonth;

    /** 网格中每格的日期，yyyy-MM-dd */
    private final String[][] dates = new String[ROWS][COLS];
    /**
     * Maps a yyyy-MM-dd date to a drawable resource; the drawable is loaded on every draw.
     */
    private final Map<String, Integer> dayBgs = new HashMap<>();
    /**
     * Only the keys are read, to decide where to draw a dot.
     */
    private Map<String, Object> marks = new HashMap<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float headHeight;
    private final float rowHeight;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public SigninCalendar(Context context) {
        this(context, null);
    }

    public SigninCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 30 dp header row and 42 dp date rows; onMeasure, onDraw and onTouchEvent all rely on
        // these two heights.
        headHeight = dp(30);
        rowHeight = dp(42);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        markPaint.setColor(Color.parseColor("#3399ff"));
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1 to get a 1–12 month.
        showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /**
     * 当前显示的月份，1–12
     */
    public static int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * 当前显示的年月，yyyyMM
     */
    public static int getThisMonth() {
        // The month fills the last two digits, so month 7 adds 7 to year × 100 and the result ends
        // in 07.
        return calendarYear * 100 + calendarMonth;
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    /**
     * 显示某年某月，month 为 1–12
     */
    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        Calendar c = Calendar.getInstance();
        // clear() removes the current time fields, so set() yields midnight on the 1st with no
        // stale values left over.
        c.clear();
        c.set(year, month - 1, 1);
        // 回退到网格第一格（该月 1 号所在周的周日）
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // 42 cells always cover the month, since an offset of at most 6 plus 31 days is 37; add()
        // rolls across month and year ends.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                dates[row][col] = String.format(Locale.CHINA, "%04d-%02d-%02d",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Marks and backgrounds are kept across months, and the date listener is not called from
        // here.
        invalidate();
    }

    public void lastMonth() {
        // January steps back to December of the previous year.
        if (calendarMonth == 1) {
            showCalendar(calendarYear - 1, 12);
        } else {
            showCalendar(calendarYear, calendarMonth - 1);
        }
        notifyDateChanged();
    }

    public void nextMonth() {
        // December steps forward to January of the next year.
        if (calendarMonth == 12) {
            showCalendar(calendarYear + 1, 1);
        } else {
            showCalendar(calendarYear, calendarMonth + 1);
        }
        notifyDateChanged();
    }

    /**
     * 标记有签到的日期，key 为 yyyy-MM-dd
     */
    public void addMarks(Map<String, Object> marks) {
        // A null map is replaced by an empty one so onDraw can call containsKey without checking.
        this.marks = marks == null ? new HashMap<String, Object>() : marks;
        invalidate();
    }

    /**
     * 设置某天（yyyy-MM-dd）的背景
     */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBgs.put(date, drawableRes);
        invalidate();
    }

    public void removeAllBgColor() {
        dayBgs.clear();
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    private void notifyDateChanged() {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the header plus six rows plus vertical padding (282 dp plus padding);
        // resolveSize then applies any exact or at-most limit from the parent, and the width is
        // taken from the spec as is.
        int height = (int) (headHeight + rowHeight * ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLS;
        float top = getPaddingTop();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this offset moves the baseline down far enough to centre the text
        // vertically on the given y.
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        textPaint.setColor(Color.parseColor("#999999"));
        for (int col = 0; col < COLS; col++) {
            float cx = getPaddingLeft() + cellWidth * col + cellWidth / 2f;
            canvas.drawText(WEEK[col], cx, top + headHeight / 2f + textOffset, textPaint);
        }
        // Cells whose date does not start with this prefix belong to a neighbouring month and are
        // drawn in a lighter grey.
        String monthPrefix = String.format(Locale.CHINA, "%04d-%02d", calendarYear, calendarMonth);
        float radius = dp(2);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                String date = dates[row][col];
                float left = getPaddingLeft() + cellWidth * col;
                float cellTop = top + headHeight + rowHeight * row;
                Integer bg = dayBgs.get(date);
                if (bg != null) {
                    Drawable d = ContextCompat.getDrawable(getContext(), bg);
                    if (d != null) {
                        // A square 4 dp smaller than the cell's shorter side, centred in the cell.
                        float size = Math.min(cellWidth, rowHeight) - dp(4);
                        int l = (int) (left + (cellWidth - size) / 2f);
                        int t = (int) (cellTop + (rowHeight - size) / 2f);
                        d.setBounds(l, t, (int) (l + size), (int) (t + size));
                        d.draw(canvas);
                    }
                }
                boolean inMonth = date.startsWith(monthPrefix);
                // Text is white on a background; otherwise it is dark for this month and light for
                // neighbouring months.
                textPaint.setColor(bg != null ? Color.WHITE : (inMonth ? Color.parseColor("#333333") : Color.parseColor("#cccccc")));
                float cx = left + cellWidth / 2f;
                float cy = cellTop + rowHeight / 2f;
                // Parsing the dd part drops the leading zero, so 05 is shown as 5.
                canvas.drawText(String.valueOf(Integer.parseInt(date.substring(8))), cx, cy + textOffset, textPaint);
                if (marks.containsKey(date)) {
                    // A 2 dp dot drawn 6 dp above the bottom of the cell.
                    canvas.drawCircle(cx, cellTop + rowHeight - dp(6), radius, markPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming DOWN is what makes the matching UP event arrive here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLS;
            // Positions are made relative to the top-left date cell; casting to int truncates, so
            // y at 1.5 row heights gives row 1.
            float y = event.getY() - getPaddingTop() - headHeight;
            int row = (int) (y / rowHeight);
            int col = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
            // The y >= 0 check rejects header taps, which would otherwise truncate to row 0.
            if (y >= 0 && row < ROWS && col >= 0 && col < COLS) {
                // Called so accessibility click handling runs alongside the listener.
                performClick();
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onCalendarClick(row, col, dates[row][col]);
                }
            }
            // UP is consumed even when it falls outside the grid.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCalendarClickListener {
        /**
         * Receives the grid row and column and that cell's yyyy-MM-dd string, which may belong to
         * a neighbouring month.
         */
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        /**
         * Called only from lastMonth and nextMonth, with a month in the range 1–12.
         */
        void onCalendarDateChanged(int year, int month);
    }
}
