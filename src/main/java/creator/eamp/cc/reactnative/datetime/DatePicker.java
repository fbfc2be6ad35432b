/*
 * Wraps the platform date-picker dialog in a fragment for React Native callers. The options
 * constructor fills the starting year, month and day, using today's date for any missing key.
 * onCreateDialog builds the styled dialog with this fragment as its listener, and onDateSet passes
 * the chosen date back through the stored callback.
 */
package creator.eamp.cc.reactnative.datetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import creator.eamp.cc.reactnative.R;

import java.util.Calendar;

public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private int year;
    private int month;
    private int day;
    private Callback callback;

    public DatePicker() {
        // Used by the framework when the fragment is recreated; the dialog restores its own date.
    }

    public DatePicker(ReadableMap options, Callback callback) {
        Calendar c = Calendar.getInstance();
        this.callback = callback;
        // Each key is read on its own, so a map holding only "year" still starts on today's month
        // and day.
        this.year = options.hasKey("year") ? options.getInt("year") : c.get(Calendar.YEAR);
        // The fallback comes from Calendar.MONTH, which counts from zero, so a supplied month uses
        // the same scale (0 for January, 11 for December).
        this.month = options.hasKey("month") ? options.getInt("month") : c.get(Calendar.MONTH);
        this.day = options.hasKey("day") ? options.getInt("day") : c.get(Calendar.DATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This fragment is passed as the listener, so the user's choice comes back through
        // onDateSet below.
        return new RCTDatePickDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        // The callback stays null when the fragment is built through the no-argument constructor,
        // and in that case a chosen date is not reported.
        if (this.callback != null) {
            this.callback.invoke(year, month, day);
        }
    }

    class RCTDatePickDialog extends DatePickerDialog {

        public RCTDatePickDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, R.style.TimePickerDialog, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
            // Intentionally empty: the base onStop is not called.
        }
    }
}
