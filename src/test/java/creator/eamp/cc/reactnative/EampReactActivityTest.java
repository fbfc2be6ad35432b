/*
 * Exercises the React Native screen and its native modules through the host from WithReactHost.
 * The host opens an EampReactActivity and lets a test call a module method by name with Reply
 * callbacks, the way JS would. Each test then checks what follows on the screen: a toast, the
 * loading view's visibility, the picker dialogs and the values they reply with, pickers restored
 * after the screen is recreated, the default back handling, and the data extra the screen was
 * opened with reaching JS.
 */
package creator.eamp.cc.reactnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

public class EampReactActivityTest extends WithReactHost {

    @Test
    public void theSecondScreenWithoutItsBundleSaysSo() throws Exception {
        // The second screen is built directly, without the microApp extras the host uses, so it
        // has no bundle to load and answers with a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampReactActivity2.class);
        Robolectric.buildActivity(EampReactActivity2.class, intent).setup();
        assertEquals("抱歉，暂时无法打开该应用，我们会尽快完善！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashScreenHideUncoversTheApp() throws Exception {
        View loading = host.screen.findViewById(R.id.load_view);
        // show must first make the loading view visible, so that the later hide is seen to change
        // it.
        host.call("SplashScreen", "show");
        assertEquals(View.VISIBLE, loading.getVisibility());
        host.call("SplashScreen", "hide");
        // The idle lets work posted to the main thread reach the view before the check.
        Drive.idle(50);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void thePickersAnswerWithTheDateAndTimePicked() throws Exception {
        ReactHost.Reply date = new ReactHost.Reply();
        // month 2 is zero-based, as DatePicker uses, and the dialog's getMonth confirms it arrived
        // unchanged.
        host.call("RCTDateTimePicker", "showDatePicker", JavaOnlyMap.of("year", 2024, "month", 2, "day", 8), date);
        Drive.idle(100);
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dateDialog.getDatePicker().getMonth());
        dateDialog.updateDate(2024, 2, 15);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply gets year, month and day as the dialog holds them, with the month still
        // zero-based: 2024, 2, 15.
        assertArrayEquals(new Object[]{2024, 2, 15}, date.args());

        ReactHost.Reply time = new ReactHost.Reply();
        // Only the hour is given; the dialog is then set to 14:30 before confirming, and the reply
        // gets hour and minute.
        host.call("RCTDateTimePicker", "showTimePicker", JavaOnlyMap.of("hour", 9), time);
        Drive.idle(100);
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(14, 30);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new Object[]{14, 30}, time.args());
    }

    @Test
    public void aPickerShowingWhenThePhoneIsTurnedComesBack() throws Exception {
        // Both pickers are opened, so both must survive the recreation.
        host.call("RCTDateTimePicker", "showDatePicker", JavaOnlyMap.of("year", 2024, "month", 2, "day", 8), new ReactHost.Reply());
        host.call("RCTDateTimePicker", "showTimePicker", JavaOnlyMap.of("hour", 9), new ReactHost.Reply());
        Drive.idle(100);
        Bundle saved = new Bundle(); // the phone turns: Android keeps the screen's state and makes it anew
        // Saves the host screen's state into the bundle, as the system does before recreating it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host.screen, saved);
        // A new activity is built from the same microApp intent and set up with the saved bundle.
        Activity turned = Robolectric.buildActivity(EampReactActivity.class, microApp()).setup(saved).get();
        Drive.idle(100);
        for (String picker : new String[]{"datePicker", "timePicker"}) {
            // Each picker is found again by its fragment tag, and its dialog must be showing.
            assertTrue(((DialogFragment) turned.getFragmentManager().findFragmentByTag(picker)).getDialog().isShowing());
        }
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) turned.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // The restored date dialog still holds the month it was opened with, 2.
        assertEquals(2, date.getDatePicker().getMonth());
    }

    @Test
    public void aBackPressThatJsLeavesToTheScreenClosesIt() throws Exception {
        ((DefaultHardwareBackBtnHandler) host.screen).invokeDefaultOnBackPressed();
        // invokeDefaultOnBackPressed is what runs once JS leaves the press to the screen, and the
        // screen must finish.
        assertTrue(host.screen.isFinishing());
        assertNull(host.event("hardwareBackPress")); // JS is not asked again
    }

    @Test
    public void intentModuleHandsJsTheDataTheScreenWasOpenedWith() throws Exception {
        // A separate host is started whose intent carries data as a JSON string extra.
        ReactHost host = ReactHost.start(microApp().putExtra("data", "{\"meetingId\":\"HY-1\"}"));
        ReactHost.Reply ok = new ReactHost.Reply();
        // dataToJS takes a success and a failure callback; the success one gets the raw string
        // exactly as given.
        host.call("IntentModule", "dataToJS", ok, new ReactHost.Reply());
        assertArrayEquals(new Object[]{"{\"meetingId\":\"HY-1\"}"}, ok.args());
    }
}
