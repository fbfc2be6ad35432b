package testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;

import core.eamp.cc.base.engine.DE;
import launcher.Drive;

/** Tests that start on the main screen's "我的" (me) tab of a signed-in user. */
public abstract class WithMeTab extends WithBackend {

    /** Signs in and opens the "我的" tab once the profile and the member card have come from the server. */
    protected static MainActivity me(String phone, String password) throws Exception {
        MainActivity main = signIn(phone, password);
        Drive.tap(main, "我的");
        String card = null;
        for (java.util.Map<String, Object> row : backend.table("memberCards")) {
            card = DE.getUserId().equals(row.get("userId")) ? "第" + row.get("userCard") + "号" : card;
        }
        String shownCard = card;
        Drive.until(() -> String.valueOf(DE.getGlobalVar("orgAttr")).startsWith("{data:[{\"") && (shownCard == null || shows(main, shownCard)));
        return main;
    }

    /** A user's row on the server. */
    protected static java.util.Map<String, Object> user(String id) {
        for (java.util.Map<String, Object> row : backend.table("users")) {
            if (id.equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }

    /** Taps what shows the label and opens the screen the app asked for. */
    protected static Activity open(Activity from, String label) throws Exception {
        Drive.tap(from, label);
        return Drive.next(from);
    }

    /** Whether a view on the screen shows the text. */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps what shows the label inside a window of its own (a dialog). */
    protected static void tapIn(View root, String label) {
        View view = find(root, label);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Drive.tap(view);
    }

    /** The display's part: the screen is measured, laid out and drawn at a phone's size. */
    protected static void display(Activity activity) {
        display(activity.getWindow().getDecorView());
    }

    /** The same for a window of its own (a dialog). */
    protected static void display(View root) {
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        Drive.idle(50);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
