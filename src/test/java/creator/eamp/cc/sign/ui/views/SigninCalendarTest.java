/*
 * Exercises SigninCalendar directly, without an activity: month stepping with its change listener,
 * and which date each grid cell maps to when tapped. The second test lays the calendar out 700 px
 * wide so tap can aim at cell centres.
 */
package creator.eamp.cc.sign.ui.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The history calendar's month arithmetic: the month it asks for (yyyyMM), the year's turn, and the
 * days its grid shows (Sunday first, the neighbouring months filling the weeks).
 */
@RunWith(RobolectricTestRunner.class)
public class SigninCalendarTest {

    @Test
    public void theMonthTurnsOverTheYearAndIsAskedForAsYearAndMonth() {
        SigninCalendar calendar = new SigninCalendar(RuntimeEnvironment.getApplication());
        List<String> changes = new ArrayList<>();
        calendar.setOnCalendarDateChangedListener((year, month) -> changes.add(year + "-" + month));
        calendar.showCalendar(2025, 1);
        // getThisMonth is static and packs yyyyMM, e.g. 2025 and 1 give 202501.
        assertEquals(202501, SigninCalendar.getThisMonth());
        // Stepping back from January gives December of the previous year, 202412.
        calendar.lastMonth();
        assertEquals(202412, SigninCalendar.getThisMonth());
        assertEquals(12, SigninCalendar.getCalendarMonth());
        assertEquals(2024, calendar.getCalendarYear());
        calendar.nextMonth();
        calendar.nextMonth();
        assertEquals(202502, SigninCalendar.getThisMonth());
        // showCalendar fires no change here; each step does, with the month as 1 to 12 unpadded.
        assertEquals("[2024-12, 2025-1, 2025-2]", changes.toString());
    }

    @Test
    public void theGridStartsOnTheSundayOfTheFirstsWeek() {
        SigninCalendar calendar = new SigninCalendar(RuntimeEnvironment.getApplication());
        // Exactly 700 px wide, with the height left to the calendar, so each column is 100 px.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        List<String> tapped = new ArrayList<>();
        calendar.setOnCalendarClickListener((row, col, date) -> tapped.add(date));
        // The grid starts on Sunday 23 February, with (0,6) on 1 March; (5,6) is 41 days on, 5
        // April.
        calendar.showCalendar(2025, 3); // the 1st is a Saturday
        tap(calendar, 0, 0);
        tap(calendar, 0, 6);
        tap(calendar, 5, 6);
        // There are no leading days, so (0,0) is 1 February and (5,6) is 41 days on, 14 March.
        calendar.showCalendar(2026, 2); // the 1st is a Sunday
        tap(calendar, 0, 0);
        tap(calendar, 5, 6);
        assertEquals("[2025-02-23, 2025-03-01, 2025-04-05, 2026-02-01, 2026-03-14]", tapped.toString());
    }

    private static void tap(SigninCalendar calendar, int row, int col) {
        float dp = calendar.getResources().getDisplayMetrics().density;
        // No padding is added to x here, unlike the history test's tap.
        float x = calendar.getWidth() / 7f * (col + 0.5f);
        float y = 30 * dp + 42 * dp * (row + 0.5f);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same time and point make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
