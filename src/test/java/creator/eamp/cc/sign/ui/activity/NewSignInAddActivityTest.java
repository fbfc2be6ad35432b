/*
 * Drives the task sign-in screen end to end. Each test signs in through the login screen, places
 * the GPS fix, and opens the screen with a task-day bundle built from the first seeded signinTasks
 * row. It then taps the sign button inside the condition passed to Gps.until, so every evaluation
 * of that condition taps again. Outcomes are read from three places: the latest toast, the
 * screen's result code and intent, and the rows the backend's signins table received.
 */
package creator.eamp.cc.sign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import creator.eamp.cc.sign.R;
import launcher.Drive;
import launcher.Gps;
import testing.WithBackend;

/**
 * Task sign-in (NewSignInAddActivity, started as Android starts it with its task day: README): allowed
 * only inside the day's fence, which the AMap SDK's geofence decides from the device's GPS.
 */
public class NewSignInAddActivityTest extends WithBackend {

    @Test
    public void outsideTheFenceTheSignInIsRefusedInsideItIsPosted() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // 0.009 degrees of latitude is about 1 km, at roughly 111 km per degree, so the fix lies
        // far outside the fence.
        Gps.at(SignInAddActivityTest.LAT - 0.009, SignInAddActivityTest.LON); // 1 km south of the task's place
        NewSignInAddActivity screen = open();
        // Because the tap sits inside the condition, it is repeated until a tap yields the refusal
        // toast.
        assertTrue(Gps.until(() -> tapped(screen).equals("您未到达指定签到范围")));
        // A refused tap must post nothing.
        assertTrue(backend.table("signins").isEmpty());

        Gps.at(SignInAddActivityTest.LAT, SignInAddActivityTest.LON); // walked in
        assertTrue(Gps.until(() -> {
            tapped(screen);
            // Success is judged by the screen finishing, which also ends tapped's wait.
            return screen.isFinishing();
        }));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A successful sign-in returns RESULT_OK with an intent carrying a locationBundle extra.
        assertTrue(shadowOf(screen).getResultIntent().hasExtra("locationBundle"));
        Map<String, Object> posted = backend.table("signins").get(0);
        // The posted row carries the taskDayId from the bundle and the name of the fix's place.
        assertEquals("taskday-1", posted.get("taskDayId"));
        assertEquals("委员活动中心", posted.get("signinPosition"));
    }

    @Test
    public void theServerRefusesASecondSignInOfTheDay() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Gps.at(SignInAddActivityTest.LAT, SignInAddActivityTest.LON);
        NewSignInAddActivity first = open();
        assertTrue(Gps.until(() -> {
            tapped(first);
            return first.isFinishing();
        }));
        // A second screen for the same task day, with one sign-in for it already stored.
        NewSignInAddActivity again = open();
        assertTrue(Gps.until(() -> "今日已签到，无需重复签到".equals(tapped(again))));
        // After the server's refusal the button is enabled again and the screen stays open, so the
        // person can retry.
        assertTrue(again.findViewById(R.id.sign_add_text).isEnabled());
        assertFalse(again.isFinishing());
        assertEquals(1, backend.table("signins").size());
    }

    @Test
    public void aTaskDayWithoutItsRangeOrPlaceStillOpensAndItsArrowClosesIt() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Gps.at(SignInAddActivityTest.LAT, SignInAddActivityTest.LON);
        // signinRange is put as null, yet the sign-in still succeeds.
        NewSignInAddActivity noRange = open("signinRange"); // the fence's 100 m, drawn at each fix
        assertTrue(Gps.until(() -> {
            tapped(noRange);
            return noRange.isFinishing();
        }));

        // Without coordinates the screen still opens, and no sign-in is attempted here.
        NewSignInAddActivity noPlace = open("latitude", "longitude");
        assertFalse(noPlace.isFinishing());
        assertNull(noPlace.getCurrentFocus());
        // Toolbar child 1 is taken as the back arrow, so this depends on the order of the
        // toolbar's children.
        Drive.tap(((Toolbar) noPlace.findViewById(R.id.signin_toolbar)).getChildAt(1)); // the back arrow
        assertTrue(noPlace.isFinishing());
    }

    /** The screen as Android starts it, with the task day (README) less the given keys, the location permission allowed. */
    private static NewSignInAddActivity open(String... leftOut) throws Exception {
        // Every value is cast to String, so the seeded task day must hold these keys as strings.
        Map<String, Object> day = backend.table("signinTasks").get(0);
        Bundle task = new Bundle();
        for (String key : new String[]{"latitude", "longitude", "taskDayId", "signinRange", "taskDayStatus", "taskId"}) {
            // Left-out keys are put with a null value rather than omitted.
            task.putString(key, Arrays.asList(leftOut).contains(key) ? null : (String) day.get(key));
        }
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), NewSignInAddActivity.class.getName());
        start.putExtra("bundle", task);
        NewSignInAddActivity screen = (NewSignInAddActivity) Drive.open(start);
        // The location permission is granted after the screen has started and asked for it.
        Drive.allowPermissions(screen);
        return screen;
    }

    /** A person's tap on the sign button; the toast it brought, once the server answered. */
    private static String tapped(Activity screen) {
        // Clears earlier toasts so the returned text belongs to this tap; with no toast,
        // String.valueOf gives "null".
        ShadowToast.reset();
        View sign = screen.findViewById(R.id.sign_add_text);
        Drive.tap(sign);
        // The tap counts as handled once the button is enabled again or the screen is finishing.
        Drive.until(() -> sign.isEnabled() || screen.isFinishing());
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
