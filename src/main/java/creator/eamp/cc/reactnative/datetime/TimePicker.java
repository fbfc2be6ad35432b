/*
 * Wraps the platform time-picker dialog in a fragment for React Native callers. The options
 * constructor fills the starting hour and minute, using the current time for any missing key.
 * onCreateDialog builds the styled dialog with this fragment as its listener, and onTimeSet passes
 * the chosen time back through the stored callback.
 */
package creator.eamp.cc.reactnative.datetime;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import creator.eamp.cc.reactnative.R;

import java.util.Calendar;

public class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private int hour;
    private int minute;
    private Callback callback;

    public TimePicker() {
        // Used by the framework when the fragment is recreated; the dialog restores its own time.
    }

    public TimePicker(ReadableMap options, Callback callback) {
        Calendar c = Calendar.getInstance();
        this.callback = callback;
        // The fallback is HOUR_OF_DAY, so a supplied hour uses the 0–23 scale; for example, 14
        // means 2 PM even on a 12-hour clock.
        this.hour = options.hasKey("hour") ? options.getInt("hour") : c.get(Calendar.HOUR_OF_DAY);
        this.minute = options.hasKey("minute") ? options.getInt("minute") : c.get(Calendar.MINUTE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the dialog's display follows the device's 24-hour setting; the hour passed in and
        // the hour reported back both stay on the 0–23 scale.
        return new RCTTimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
        // The callback is null after construction through the no-argument constructor, and the
        // chosen time is then not reported.
        if (this.callback != null) {
            this.callback.invoke(hour, minute);
        }
    }

    class RCTTimePickerDialog extends TimePickerDialog {

        public RCTTimePickerDialog(Context context, OnTimeSetListener callBack, int hour, int minute, boolean is24Hour) {
            super(context, R.style.TimePickerDialog, callBack, hour, minute, is24Hour);
        }

        @Override
        protected void onStop() {
            // Intentionally empty: the base onStop is not called.
        }
    }

}
