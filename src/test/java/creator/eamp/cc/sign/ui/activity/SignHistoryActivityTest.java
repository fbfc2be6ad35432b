/*
 * Checks the sign-in history screen against records seeded by openWithRecords: the month header
 * and count, the calendar's marked days, and the rows of the records list. The second test follows
 * one record through the position map, the picture viewer and the detail screen. It changes the
 * record's reason there and checks that the change reaches the backend and, once the result is
 * handed back, the history row. The calendar's marks are read from a private field by reflection.
 */
package creator.eamp.cc.sign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.views.SigninCalendar;
import launcher.Drive;
import testing.WithBackend;

/**
 * The sign-in history (SignHistoryActivity, opened from the sign-in screen): the month calendar with
 * its marks, the day's records, a record's position, pictures and detail.
 */
public class SignHistoryActivityTest extends WithBackend {
    /**
     * Read once when the class loads, so seeding and the expected month use the same date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void theMonthIsMarkedWhereSignedAndADayShowsItsRecords() throws Exception {
        SignHistoryActivity history = openWithRecords();
        assertEquals(String.format("%d年%d月", TODAY.getYear(), TODAY.getMonthValue()), text(history, R.id.tv_calendar_month));
        // s1 and s2 are both today and s3 is on the 1st (or the 2nd), giving 2 days; s4 is last
        // month and not counted.
        assertEquals("本月已签到 2 天", text(history, R.id.tv_signin_num));
        SigninCalendar calendar = history.findViewById(R.id.popupwindow_calendar);
        // marks is a private SigninCalendar field. It is keyed by ISO dates, e.g. 2025-03-14 as
        // LocalDate.toString gives.
        Map<?, ?> marks = (Map<?, ?>) field(calendar, "marks");
        assertEquals(2, marks.size());
        assertTrue(marks.containsKey(TODAY.toString()));

        // Position 0 holds the calendar, so position 1 is the first record, s1 at 09:00:00.
        View row = row(history, 1);
        assertEquals("09:00:00", ((TextView) row.findViewById(R.id.sign_history_time)).getText().toString());
        assertEquals("委员活动中心", ((TextView) row.findViewById(R.id.sign_history_title)).getText().toString());
        assertEquals("外出调研", ((TextView) row.findViewById(R.id.sign_history_reason)).getText().toString());
        // Row 2 is the punch s2; its address cell shows the punch label, not its stored
        // signinAddress of "3".
        assertEquals("指纹打卡", ((TextView) row(history, 2).findViewById(R.id.sign_history_addr)).getText().toString());

        // the last cell of the grid is always next month's: tapping it turns the page
        tapDay(calendar, 5, 6);
        // getThisMonth packs year*100+month, e.g. 2025 and 12 give 202512. Cell (5,6) is always
        // next month's, since at most 6 leading days plus 31 fill only 37 of 42 cells.
        LocalDate next = TODAY.plusMonths(1);
        // The count dropping to 0 shows next month's records have loaded; only then is the header
        // checked.
        assertTrue(Drive.until(() -> "本月已签到 0 天".equals(text(history, R.id.tv_signin_num))));
        assertEquals(String.format("%d年%d月", next.getYear(), next.getMonthValue()), text(history, R.id.tv_calendar_month));
        assertEquals(next.getYear() * 100 + next.getMonthValue(), SigninCalendar.getThisMonth());
    }

    @Test
    public void aRecordOpensItsPositionItsPicturesAndItsDetailWhoseChangeIsSaved() throws Exception {
        SignHistoryActivity history = openWithRecords();
        View row = row(history, 1);
        Drive.tap(row.findViewById(R.id.sign_type));
        // The started intent is taken from the application's shadow and opened as a real screen.
        Activity position = Drive.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("湖南省长沙市岳麓区枫林路88号", ((Toolbar) position.findViewById(R.id.location_toolbar)).getTitle().toString());
        LatLng shown = ((MapView) position.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // The map centres on the record's stored coordinates to within 0.0001 degrees, about 11 m.
        assertEquals(28.2247, shown.latitude, 0.0001);
        assertEquals(112.9443, shown.longitude, 0.0001);

        RecyclerView pictures = row.findViewById(R.id.up_pic);
        // Child 0 of the picture list is the record's one picture from its pic URL.
        Drive.tap(pictures.getChildAt(0));
        Intent picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInImageShowActivity.class.getName(), picture.getComponent().getClassName());
        // The viewer receives the full URL the record stored.
        assertEquals(backend.url() + "/files/poster.png", picture.getStringExtra("fileUrl"));
        Drive.open(picture);

        // A tap on the row itself, not on its parts, opens the detail screen for s1.
        Drive.tap(row);
        Intent detailStart = shadowOf(history).getNextStartedActivity();
        assertEquals("s1", detailStart.getStringExtra("signinId"));
        SignInDetailActivity detail = (SignInDetailActivity) Drive.open(detailStart);
        assertTrue(Drive.until(() -> "外出调研".equals(text(detail, R.id.signin_reason))));
        // The detail shows the position and the full address on two lines.
        assertEquals("委员活动中心\n湖南省长沙市岳麓区枫林路88号", text(detail, R.id.signin_address));
        Drive.tap(detail.findViewById(R.id.signin_reason_lin));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.action_sheet_listview)).performItemClick(null, 2, 2);
        assertEquals("会议活动", text(detail, R.id.signin_reason));
        Drive.tap(detail.findViewById(R.id.summit_change));
        assertTrue(Drive.until(detail::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Row 0 of signins is s1, because record adds the rows in call order.
        assertEquals("会议活动", backend.table("signins").get(0).get("signinReason"));

        // Hands the detail's result back to history, which then must show the new reason in row 1.
        Drive.returnResult(detail, history);
        assertTrue(Drive.until(() -> "会议活动".equals(((TextView) row(history, 1).findViewById(R.id.sign_history_reason)).getText().toString())));
    }

    /** Two days of this month signed (a sign-in on site today, a fingerprint punch), one last month. */
    private static SignHistoryActivity openWithRecords() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // record returns the stored map, so the puts below change the backend's row itself.
        Map<String, Object> onSite = record("s1", TODAY, "location");
        onSite.put("signinPosition", "委员活动中心");
        onSite.put("signinAddress", "湖南省长沙市岳麓区枫林路88号");
        onSite.put("latitude", "28.2247");
        onSite.put("longitude", "112.9443");
        onSite.put("signinReason", "外出调研");
        onSite.put("pic", backend.url() + "/files/poster.png");
        Map<String, Object> punch = record("s2", TODAY, "machine");
        punch.put("signinMode", "1");
        // s2 is moved one minute later, which fixes the order: s1 at 09:00:00 in row 1, s2 at
        // 09:01:00 in row 2.
        punch.put("createTime", ((Long) punch.get("createTime")) + 60_000);
        // A second marked day that never falls on today: the 1st, or the 2nd when today is the
        // 1st.
        record("s3", TODAY.getDayOfMonth() == 1 ? TODAY.plusDays(1) : TODAY.withDayOfMonth(1), "machine");
        // Last month's record must not count toward this month's total.
        record("s4", TODAY.minusMonths(1), "location");
        SignHistoryActivity history = (SignHistoryActivity) Drive.open(new Intent(RuntimeEnvironment.getApplication(), SignHistoryActivity.class));
        // Loading is done once row 2 exists and the count text is no longer empty.
        assertTrue(Drive.until(() -> row(history, 2) != null && !"".equals(text(history, R.id.tv_signin_num))));
        return history;
    }

    private static Map<String, Object> record(String id, LocalDate day, String type) {
        Map<String, Object> r = new HashMap<>();
        r.put("signinId", id);
        r.put("userId", "u10001");
        r.put("categoryId", "1-1");
        // day is yyyyMMdd, e.g. 20250314; createTime is 09:00 of that day in epoch milliseconds in
        // the JVM's zone.
        r.put("day", day.format(DateTimeFormatter.BASIC_ISO_DATE));
        r.put("createTime", LocalDateTime.of(day, java.time.LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        r.put("signinType", type);
        r.put("signinAddress", "3");
        r.put("result", "true");
        backend.table("signins").add(r);
        return r;
    }

    /** The record at a position of the list (the calendar is at 0), scrolled into sight. */
    private static View row(SignHistoryActivity history, int position) {
        RecyclerView list = history.findViewById(R.id.sign_his_detail);
        // Scrolls only when the position exists; otherwise no holder is found and null is
        // returned, which openWithRecords's wait uses.
        if (list.getAdapter().getItemCount() > position) {
            list.scrollToPosition(position);
            // Idling lets the list lay out and bind the scrolled-to row.
            Drive.idle(50);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** A person's tap on a cell of the calendar's 6 x 7 grid, under its line of weekdays. */
    private static void tapDay(SigninCalendar calendar, int row, int col) {
        float dp = calendar.getResources().getDisplayMetrics().density;
        // x is the centre of column col in the padded width split into 7, e.g. 700 px with no
        // padding gives 50 + 100*col.
        float x = calendar.getPaddingLeft() + (calendar.getWidth() - calendar.getPaddingLeft() - calendar.getPaddingRight()) / 7f * (col + 0.5f);
        // y skips a 30 dp weekday line and then 42 dp rows; at density 1, row 5 is at 30 + 42*5.5
        // = 261.
        float y = calendar.getPaddingTop() + 30 * dp + 42 * dp * (row + 0.5f);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same point makes a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Drive.idle(50);
    }
}
