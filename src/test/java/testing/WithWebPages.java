package testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import launcher.Drive;
import shadows.ShadowWebEngine;

/** Tests of the web container: its pages, the "ecloud" bridge they call, and what the app answers them. */
public abstract class WithWebPages extends WithMeTab {

    /** The web container opened on a URL, as the app opens it (extras "title" and "url"). */
    protected static EampWebActivity page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampWebActivity.class).putExtra("title", "页面").putExtra("url", url);
        return Robolectric.buildActivity(EampWebActivity.class, intent).setup().get();
    }

    /** The web engine of the first web view on the screen (or inside a view). */
    protected static ShadowWebEngine engine(Activity activity) {
        return engine(activity.getWindow().getDecorView());
    }

    protected static ShadowWebEngine engine(View view) {
        return Shadow.extract(find(view, WebView.class));
    }

    /** The page calls a method of the app's "ecloud" bridge with its JSON, as its script does. */
    protected static void ecloud(View view, String method, String json) throws Exception {
        Object bridge = engine(view).getJavascriptInterface("ecloud");
        Method m = json == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        if (json == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, json);
        }
        Drive.idle(50);
    }

    protected static void ecloud(Activity activity, String method, String json) throws Exception {
        ecloud(activity.getWindow().getDecorView(), method, json);
    }

    /** Waits for the app's answer to the page: the argument of the last call of the page's function. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> answer(View view, String function) {
        ShadowWebEngine engine = engine(view);
        String[] found = new String[1];
        Drive.until(() -> {
            List<String> scripts = engine.scripts();
            for (int i = scripts.size() - 1; i >= 0 && found[0] == null; i--) {
                if (scripts.get(i).startsWith(function + "(")) {
                    found[0] = scripts.get(i).substring(function.length() + 1, scripts.get(i).length() - 1);
                }
            }
            return found[0] != null;
        });
        return found[0] == null ? null : new Gson().fromJson(found[0], Map.class);
    }

    protected static Map<String, Object> answer(Activity activity, String function) {
        return answer(activity.getWindow().getDecorView(), function);
    }

    /** A row the server keeps (the first whose key holds the value), or null. */
    protected static Map<String, Object> stored(String table, String key, Object value) {
        for (Map<String, Object> row : backend.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows a text beginning so (list rows add to their titles). */
    protected static void tapRow(View root, String start) {
        Drive.until(() -> {
            display(root);
            return row(root, start) != null;
        });
        View view = row(root, start);
        if (view == null) {
            throw new AssertionError("no row shows " + start);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Drive.tap(view);
    }

    protected static View row(View view, String start) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(start)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
