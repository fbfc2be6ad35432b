package launcher;

import static launcher.Drive.idle;
import static launcher.Drive.until;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import backend.Backend;
import shadows.ShadowWebEngine;

/**
 * Part of the start: the news tab and an article with its bar (comments, likes, favourite, share), the
 * duties tab (the portal of apps) and the big-data tab, a page of the server that the portal opens, and
 * a PDF the big-data page opens, each saved as target/screens/web-NN-*.png. The web pages' scripts
 * can't run here: where a page would call the app's "ecloud" bridge, the tour makes that call.
 */
public final class WebTour {
    private WebTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        Drive.tap(main, "资讯");
        until(() -> drawn(main) && row(main.getWindow().getDecorView(), "省政协召开常委会议") != null);
        idle(300);
        Screens.save("web-01-news", main);

        tap(row(main.getWindow().getDecorView(), "省政协召开常委会议"));
        Activity article = Drive.next(main);
        until(() -> drawn(article) && !engine(article.getWindow().getDecorView()).text().isEmpty()
                && "2".equals(((TextView) article.findViewById(R.id.tv_commit)).getText().toString()));
        Screens.save("web-02-article", article);
        Drive.tap(article.findViewById(R.id.fl_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        idle(300);
        Screens.save("web-03-article-share", article, sheet);
        sheet.dismiss();
        article.finish();

        Drive.tap(main, "履职");
        View portal = fragment(main, "AppCenterWebFragment").getView();
        until(() -> drawn(main) && !engine(portal).text().isEmpty());
        Screens.save("web-04-duties-portal", main);

        // the portal's page asks the app to open a page of the server
        ecloud(portal, "and_oc_open_webview", "{\"title\":\"提案\",\"url\":\"" + backend.url() + "/web/tian.html\"}");
        Activity page = Drive.next(main);
        until(() -> drawn(page) && !engine(page.getWindow().getDecorView()).text().isEmpty());
        Screens.save("web-05-page", page);
        page.finish();

        Drive.tap(main, "大数据");
        View data = fragment(main, "BigDataFragment").getView();
        until(() -> drawn(main) && !engine(data).text().isEmpty());
        Screens.save("web-06-big-data", main);

        // the big-data page asks the app to show a report
        ecloud(data, "and_oc_pdf_preview", "{\"title\":\"提案办理工作指南\",\"pdfUrl\":\"" + backend.url() + "/files/guide.pdf\"}");
        Activity pdf = Drive.next(main);
        until(() -> drawn(pdf) && ((com.github.barteksc.pdfviewer.PDFView) pdf.findViewById(R.id.pdfView)).getPageCount() == 2);
        idle(1000);
        drawn(pdf);
        idle(1000);
        Screens.save("web-07-pdf", pdf);
        pdf.finish();
    }

    /** The display's part: the screen is laid out and drawn at the phone's size (lists lay out their rows); always true. */
    private static boolean drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Drive.tap(view);
    }

    private static View row(View view, String start) {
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

    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShadowWebEngine engine(View view) {
        return Shadow.extract(web(view));
    }

    /** The page's script calls the app's "ecloud" bridge. */
    private static void ecloud(View view, String method, String json) throws Exception {
        Object bridge = engine(view).getJavascriptInterface("ecloud");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        idle(50);
    }

    private static Fragment fragment(MainActivity main, String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError("no " + name);
    }
}
