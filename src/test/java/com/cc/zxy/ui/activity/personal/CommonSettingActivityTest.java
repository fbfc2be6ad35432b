/*
 * Tests the personal settings screens opened from the me tab. They cover text size, reading voice
 * and speed, cache clearing, notification quiet hours, update checks and password change. Each
 * test reaches settings through the inherited me and open helpers and drives views by touch
 * events, dialogs and typing. It then checks shared preferences, DE values, files, posted
 * notifications, toasts and started activities. The private helpers at the end confirm dialogs,
 * fill the password form, move the sliders, pick times, build a notice, convert sp to pixels and
 * write or measure files.
 */
package com.cc.zxy.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.setting.VersionCheckActivity;
import com.cc.zxy.ui.activity.splash.SplashActivity;
import com.cc.zxy.ui.views.textfont.ProgressView;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.push.NotificationUtils;
import launcher.Drive;
import testing.WithMeTab;

public class CommonSettingActivityTest extends WithMeTab {

    @Test
    public void aLargerTextSizeIsKeptAndUsedByTheScreensOpenedAfterIt() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        TextFontActivity font = (TextFontActivity) open(settings, "字体大小");
        slide(font, 4); // the largest step
        // The size steps 0 to 4 give the sample text 19 to 27sp in steps of two, so step 4 gives
        // 27.
        assertEquals(sp(27), font.viewDataBinding.tvDetail.getTextSize(), 0.5f);
        Drive.tap(font, "完成");
        // Finishing asks for confirmation, and confirming restarts the app at SplashActivity.
        confirm();
        Intent restart = shadowOf(font).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(font.isFinishing());

        // A freshly built TextFontActivity shows the kept size, so the choice lasts past the
        // restart.
        TextFontActivity again = Robolectric.buildActivity(TextFontActivity.class).setup().get();
        Drive.idle(50);
        assertEquals(sp(27), again.viewDataBinding.tvDetail.getTextSize(), 0.5f);
        // A plain TextView built on any screen gets 23sp here, the size the next test gives for
        // stored lv 5, so the choice reaches text outside the sample.
        assertEquals(sp(23), new TextView(again).getTextSize(), 0.5f);
    }

    @Test
    public void eachTextSizeStepHasItsSizeAndCancelKeepsTheOldOne() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        TextFontActivity font = (TextFontActivity) open(settings, "字体大小");
        slide(font, 0);
        assertEquals(sp(19), font.viewDataBinding.tvDetail.getTextSize(), 0.5f);
        // Cancel finishes the screen without writing the "size" key.
        Drive.tap(font, "取消");
        assertTrue(font.isFinishing());
        assertFalse(settings.getSharedPreferences("TextFontSize", 0).contains("size"));
        // the stored step (1 to 5) sets the size of the text of every screen opened after it
        for (int lv = 1; lv <= 5; lv++) {
            // commit writes synchronously, so the screen built next reads the new lv.
            settings.getSharedPreferences("TextFontSize", 0).edit().putInt("lv", lv).commit();
            Activity screen = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
            // The text size is 13 + 2 × lv sp: lv 1 gives 15 and lv 5 gives 23.
            assertEquals(sp(13 + 2 * lv), new TextView(screen).getTextSize(), 0.5f);
        }
    }

    @Test
    public void aFingerPastTheSlidersEndGivesTheLargestStep() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        TextFontActivity font = (TextFontActivity) open(settings, "字体大小");
        slide(font, 5); // a step beyond the last
        // The touch lands one step width past step 4, and the sample still shows the largest size,
        // 27sp.
        assertEquals(sp(27), font.viewDataBinding.tvDetail.getTextSize(), 0.5f);
    }

    @Test
    public void theTextSizeSavedUntouchedKeepsItsStep() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        // A saved size 23 at lv 3 is written before the screen opens, and finishing without
        // touching the slider must leave both values unchanged.
        settings.getSharedPreferences("TextFontSize", 0).edit().putInt("size", 23).putInt("lv", 3).commit();
        TextFontActivity font = (TextFontActivity) open(settings, "字体大小");
        Drive.tap(font, "完成");
        confirm();
        assertEquals(3, settings.getSharedPreferences("TextFontSize", 0).getInt("lv", 0));
        assertEquals(23, settings.getSharedPreferences("TextFontSize", 0).getInt("size", 0));
    }

    @Test
    public void theReadingVoiceAndSpeedAreKept() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        Activity read = open(settings, "朗读设置");
        // Before any change the screen shows a speed of 160.
        assertTrue(shows(read, "朗读频率： 160"));
        Drive.tap(read, "情感女声");
        display(read);
        // The screen is displayed first, because drag works out its target from the bar's width
        // and paddings.
        SeekBar speed = read.findViewById(R.id.seek_view_read);
        drag(speed, 0.9f);
        // The shown speed is progress × 10 − 500: a progress of 70 shows 200, so chosen > 160
        // needs a progress above 66.
        int chosen = speed.getProgress() * 10 - 500;
        assertTrue(chosen > 160);
        assertTrue(shows(read, "朗读频率： " + chosen));
        read.finish();

        // The first screen is finished and a new one opened, so the speed and voice checked here
        // must have been stored and not just held by the old views.
        Activity again = open(settings, "朗读设置");
        assertTrue(shows(again, "朗读频率： " + chosen));
        // Tapping 情感女声 above is what the reopened screen must still show as radio_3 checked.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio_3)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesOnlyTheCacheFoldersAndRestarts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is in
        MainActivity main = me("13800000001", "Zxy@2024");
        // 20000 and 10000 bytes go into the internal and external caches and 100 bytes into the
        // files folder. The check below needs the caches to hold at least 30000.
        File images = write(new File(main.getCacheDir(), "images/a.jpg"), 20000);
        write(new File(main.getExternalCacheDir(), "takephoto/b.jpg"), 10000);
        File kept = write(new File(main.getFilesDir(), "notes.txt"), 100);
        assertTrue(size(main.getCacheDir()) + size(main.getExternalCacheDir()) >= 30000);

        Activity settings = open(main, "设置");
        Drive.tap(settings, "清除缓存");
        confirm();
        // Both caches end at zero bytes and the images subfolder is removed. The internal cache
        // folder itself remains, and the file in the files folder is kept.
        assertEquals(0, size(main.getCacheDir()) + size(main.getExternalCacheDir()));
        assertFalse(images.getParentFile().exists());
        assertTrue(main.getCacheDir().isDirectory());
        assertTrue(kept.exists());
        assertEquals("缓存清理完毕!", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart to SplashActivity carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void doNotDisturbHoursSilenceNotificationsAndSwitchingThemOffStopsThem() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        Activity messages = open(settings, "新消息通知");
        display(messages);
        RecyclerView rows = messages.findViewById(R.id.setting_list);
        // Row 0 holds the notification switch, row 1 the quiet-hours switch and row 2 the start
        // and end time fields.
        Drive.tap(rows.getChildAt(1).findViewById(R.id.set_main_switch)); // 免打扰
        display(messages);
        // Turning quiet hours on stores the default span 00:00 to 07:00.
        assertEquals("00:00", DE.getGlobalVar("NOTICE_TIME_BUCKET_START"));
        assertEquals("07:00", DE.getGlobalVar("NOTICE_TIME_BUCKET_END"));
        // hours that wrap past midnight and hold the present moment: from two hours on to one hour on
        Calendar now = Calendar.getInstance();
        pickTime(rows.getChildAt(2).findViewById(R.id.set_main_disturb_start_time), now.get(Calendar.HOUR_OF_DAY) + 2, now.get(Calendar.MINUTE));
        pickTime(rows.getChildAt(2).findViewById(R.id.set_main_disturb_end_time), now.get(Calendar.HOUR_OF_DAY) + 1, now.get(Calendar.MINUTE));
        // The expected start uses the same % 24 as pickTime, so at 23:15 a start of hour 25 is
        // stored as "01:15".
        assertEquals(String.format("%02d:%02d", (now.get(Calendar.HOUR_OF_DAY) + 2) % 24, now.get(Calendar.MINUTE)), DE.getGlobalVar("NOTICE_TIME_BUCKET_START"));

        NotificationManager notices = (NotificationManager) messages.getSystemService(Context.NOTIFICATION_SERVICE);
        // The present moment lies inside the quiet span, so the notice is posted on a channel with
        // IMPORTANCE_LOW.
        NotificationUtils.sendCommonNotification(messages, notice(), R.drawable.logo);
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        String quiet = shadowOf(notices).getAllNotifications().get(0).getChannelId();
        assertEquals(NotificationManager.IMPORTANCE_LOW, notices.getNotificationChannel(quiet).getImportance());

        // the quiet hours end an hour from now and start an hour later: now notices ring
        pickTime(rows.getChildAt(2).findViewById(R.id.set_main_disturb_start_time), now.get(Calendar.HOUR_OF_DAY) + 1, now.get(Calendar.MINUTE));
        pickTime(rows.getChildAt(2).findViewById(R.id.set_main_disturb_end_time), now.get(Calendar.HOUR_OF_DAY) + 2, now.get(Calendar.MINUTE));
        NotificationUtils.sendCommonNotification(messages, notice(), R.drawable.logo);
        // The loop skips notices on the quiet channel by its id and requires every other one to be
        // on an IMPORTANCE_HIGH channel.
        assertEquals(2, shadowOf(notices).getAllNotifications().size());
        for (android.app.Notification sent : shadowOf(notices).getAllNotifications()) {
            if (!quiet.equals(sent.getChannelId())) {
                assertEquals(NotificationManager.IMPORTANCE_HIGH, notices.getNotificationChannel(sent.getChannelId()).getImportance());
            }
        }

        Drive.tap(rows.getChildAt(0).findViewById(R.id.set_main_switch)); // 允许通知 off
        // With notifications switched off, "NO" is stored under NOTICE_NEED and the next notice is
        // not posted, so the count stays at 2.
        assertEquals("NO", DE.getGlobalVar("NOTICE_NEED"));
        NotificationUtils.sendCommonNotification(messages, notice(), R.drawable.logo);
        assertEquals(2, shadowOf(notices).getAllNotifications().size());
    }

    @Test
    public void quietHoursSwitchedOffAndOnAgainShowTheHoursKept() throws Exception {
        Activity messages = open(open(me("13800000001", "Zxy@2024"), "设置"), "新消息通知");
        display(messages);
        RecyclerView rows = messages.findViewById(R.id.setting_list);
        Drive.tap(rows.getChildAt(1).findViewById(R.id.set_main_switch)); // 免打扰 on
        display(messages);
        // 22:30 is picked as the start. Switching quiet hours off and on again brings back 00:00,
        // both stored and shown.
        pickTime(rows.getChildAt(2).findViewById(R.id.set_main_disturb_start_time), 22, 30);
        Drive.tap(rows.getChildAt(1).findViewById(R.id.set_main_switch)); // off
        Drive.tap(rows.getChildAt(1).findViewById(R.id.set_main_switch)); // on again
        display(messages);
        assertEquals("00:00", DE.getGlobalVar("NOTICE_TIME_BUCKET_START"));
        assertEquals("00:00", ((TextView) rows.getChildAt(2).findViewById(R.id.set_main_disturb_start_time)).getText().toString());
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreenAndTheSameVersionSaysItIsTheLatest() throws Exception {
        Map<String, Object> v2 = new HashMap<>();
        v2.put("terminaltype", "app_android");
        v2.put("versionCode", 2L);
        v2.put("versionName", "2.0");
        v2.put("versionContent", "新增会议直播");
        v2.put("isMustInstall", "N");
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        // The row is added after the settings screen is already open, so only the tap on 检查更新 can
        // find it.
        backend.table("versions").add(v2);
        Drive.tap(settings, "检查更新");
        assertTrue(Drive.until(() -> shadowOf(settings).peekNextStartedActivity() != null));
        Activity update = Drive.next(settings);
        assertTrue(update instanceof VersionCheckActivity);
        Drive.idle(100);
        // The update screen shows the version name with a "V" prefix, together with the version
        // content.
        assertTrue(shows(update, "V2.0"));
        assertTrue(shows(update, "新增会议直播"));

        // With the row removed, the backend no longer offers a newer version.
        backend.table("versions").remove(v2);
        Drive.idle(500);
        Drive.tap(settings, "检查更新");
        assertTrue(Drive.until(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
        // When the version is current, a toast is shown and no screen is started.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldPassword() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        Activity revise = open(settings, "修改密码");
        // The stored password is read from the backend's user row, so the refused attempt can be
        // shown to leave it unchanged.
        String before = String.valueOf(user("u10001").get("password"));
        fill(revise, "Zxy@2023", "Zxy#2025", "Zxy#2025");
        // The old password is checked by the backend, so this toast is waited for.
        assertTrue(Drive.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, user("u10001").get("password"));

        Drive.idle(500);
        fill(revise, "Zxy@2024", "Zxy#2025", "Zxy#2025");
        // The right old password lets the change go through, the screen finishes, and the new
        // password then signs in.
        assertTrue(Drive.until(revise::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        com.cc.zxy.ui.activity.login.LoginActivity login = tryLogin("13800000001", "Zxy#2025");
        assertTrue(Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    @Test
    public void aNewPasswordMustFollowTheRulesBeforeItIsSent() throws Exception {
        Activity settings = open(me("13800000001", "Zxy@2024"), "设置");
        Activity revise = open(settings, "修改密码");
        // Each row is old, new, repeat and expected toast. Each row breaks one rule: empty old,
        // empty new, under six characters, 123456, mismatch, and new equal to old.
        String[][] cases = {{"", "Zxy#2025", "Zxy#2025", "请输入原密码"}, {"Zxy@2024", "", "", "请输入新密码"},
                {"Zxy@2024", "Zx#25", "Zx#25", "密码最低不少于6位"}, {"Zxy@2024", "123456", "123456", "不能为123456"},
                {"Zxy@2024", "Zxy#2025", "Zxy#2026", "两次输入密码不一致"}, {"Zxy@2024", "Zxy@2024", "Zxy@2024", "新密码不能与原密码相同"}};
        String before = String.valueOf(user("u10001").get("password"));
        for (String[] c : cases) {
            Drive.idle(500);
            fill(revise, c[0], c[1], c[2]);
            // These toasts are read without waiting, and the backend's password is checked
            // unchanged after the loop, which shows the rules run on the screen.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        Drive.idle(500);
        assertFalse(revise.isFinishing());
        assertEquals(before, user("u10001").get("password"));
    }

    /**
     * Presses the positive button of the latest dialog, then idles so the work the click starts
     * can run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.idle(50);
    }

    private static void fill(Activity revise, String old, String now, String again) {
        Drive.type(revise.findViewById(R.id.app1_et_old_pwd), old);
        Drive.type(revise.findViewById(R.id.app1_et_new_pwd), now);
        Drive.type(revise.findViewById(R.id.app1_et_confirm_pwd), again);
        Drive.tap(revise, "确定");
    }

    /** A finger on the size slider's step (0 to 4). */
    private static void slide(TextFontActivity font, int step) {
        // The screen is displayed first, because the touch position comes from the slider's
        // location and width.
        display(font);
        ProgressView slider = find(font.getWindow().getDecorView(), ProgressView.class);
        int thumb = font.getResources().getDimensionPixelSize(R.dimen.progress_image_height);
        int[] at = new int[2];
        slider.getLocationOnScreen(at);
        // Steps sit (width − thumb) / 4 apart, in integer division, starting at half a thumb from
        // the left. On a 1000 px slider with a 100 px thumb each step is 225 px, so step 4 lands
        // 50 + 900 = 950 px in.
        float x = at[0] + thumb / 2f + step * ((slider.getWidth() - thumb) / 4);
        // Only ACTION_DOWN is sent, at the slider's vertical middle, so the step is taken from the
        // touch-down alone.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, at[1] + slider.getHeight() / 2f, 0));
        Drive.idle(50);
    }

    /** A finger drags the bar's thumb from its start to the given share of its length. */
    private static void drag(SeekBar bar, float share) {
        float y = bar.getHeight() / 2f;
        // The target is the given share of the track between the paddings. On a 500 px bar with 20
        // px paddings, share 0.9 gives 20 + 0.9 × 460 = 434 px.
        float to = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down at the track start, then move and up at the target, with event times 0, 10 and 20
        // ms, so the bar sees a drag and not a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        Drive.idle(50);
    }

    private static void pickTime(View shown, int hour, int minute) {
        Drive.idle(500);
        Drive.tap(shown);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // hour % 24 lets callers pass the current hour plus one or two, so an hour of 25 becomes
        // 1.
        picker.updateTime(hour % 24, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Drive.idle(50);
    }

    private static Map<String, Object> notice() {
        // The notice carries the title and content that NotificationUtils.sendCommonNotification
        // is given.
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", "李四");
        notice.put("content", "明天上午的会议改到九点");
        return notice;
    }

    private static float sp(int size) {
        // Converts sp to pixels with the app's display metrics, the unit getTextSize returns, so
        // sizes compare within the 0.5 px tolerance.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static File write(File file, int bytes) throws Exception {
        // Creates any missing parent folders, then fills the file with the given count of zero
        // bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static long size(File dir) {
        long total = 0;
        // listFiles gives null for a folder that is missing or cannot be read, and such a folder
        // counts as 0 bytes. Subfolders are added up recursively.
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            total += child.isDirectory() ? size(child) : child.length();
        }
        return total;
    }
}
