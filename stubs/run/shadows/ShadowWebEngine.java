package shadows;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the web engine behind android.webkit.WebView (the X5 SDK of com.tencent.smtt runs on
 * the system WebView when its own core is not installed, as here), which can't run on the JVM. It
 * loads a page the way the engine does, on its own thread: the page and each script and stylesheet it
 * names are first offered to the WebViewClient's shouldInterceptRequest, and fetched from the assets
 * (file:///android_asset/) or over HTTP with the cookie jar's cookies only when the client hands
 * nothing back; then onPageFinished, the title and progress 100 go to the clients on the main thread.
 * It runs no JavaScript: "javascript:" URLs (the app's answers to its pages) are only kept, in order; pages
 * make the back-forward history.
 * It draws the page's title and text.
 */
@Implements(WebView.class)
public class ShadowWebEngine extends ShadowWebView {
    @RealObject
    private WebView web;
    private final List<String> loads = new CopyOnWriteArrayList<>();
    private final Map<String, String> sources = new ConcurrentHashMap<>();
    private volatile List<String> text = Collections.emptyList();
    private volatile int navigation;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        loads.add(url);
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        // a page (not a script) is a step of the history; loading the page shown again is a reload
        android.webkit.WebHistoryItem shown = copyBackForwardList().getCurrentItem();
        if (shown == null || !url.equals(shown.getUrl())) {
            pushEntryToHistory(url);
        }
        int current = ++navigation;
        web.setWillNotDraw(false);
        new Thread(() -> load(url, current), "web-engine").start();
    }

    /** Every URL loaded, in order, the app's "javascript:" answers included. */
    public List<String> loads() {
        return new ArrayList<>(loads);
    }

    /** The "javascript:" URLs loaded, in order. */
    public List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String url : loads) {
            if (url.startsWith("javascript:")) {
                scripts.add(url.substring("javascript:".length()));
            }
        }
        return scripts;
    }

    /** Where a request of the page was answered from: "app" (its WebViewClient), "network", "failed"; null: never asked. */
    public String source(String url) {
        return sources.get(url);
    }

    /** The text the loaded page shows. */
    public List<String> text() {
        return text;
    }

    private void load(String url, int current) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (current == navigation && getWebViewClient() != null) {
                getWebViewClient().onPageStarted(web, url, null);
            }
        });
        byte[] page = fetch(url, true);
        if (page == null) {
            main.post(() -> {
                if (current == navigation && !wasDestroyCalled() && getWebViewClient() != null) {
                    getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_FAILED", url);
                }
            });
            return;
        }
        String html = new String(page, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<(?:script|link)[^>]*?(?:src|href)=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find()) {
            fetch(resolve(url, m.group(1)), false);
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
        String shown = title.find() ? title.group(1).trim() : "";
        List<String> lines = new ArrayList<>();
        String body = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "").replaceAll("(?is)<!--.*?-->", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|h\\d|div|li|tr)>", "\n").replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        for (String line : body.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        main.post(() -> {
            if (current != navigation || wasDestroyCalled()) {
                return;
            }
            text = lines;
            if (getWebViewClient() != null) {
                getWebViewClient().onPageFinished(web, url);
            }
            WebChromeClient chrome = getWebChromeClient();
            if (chrome != null) {
                chrome.onReceivedTitle(web, shown);
                chrome.onProgressChanged(web, 100);
            }
            web.invalidate();
        });
    }

    /** A link of a page made absolute: "x.js" beside the page, "/x.js" at its server's root. */
    private static String resolve(String page, String link) {
        if (link.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return link;
        }
        String base = page.replaceAll("[?#].*$", "");
        if (link.startsWith("/")) {
            Matcher root = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*").matcher(base);
            return (root.find() ? root.group() : "") + link;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + link;
    }

    /** One request of the page: the app's client first, then the assets or the network. */
    private byte[] fetch(String url, boolean mainFrame) {
        WebViewClient client = getWebViewClient();
        try {
            WebResourceResponse answer = client == null ? null : client.shouldInterceptRequest(web, request(url, mainFrame));
            if (answer != null && answer.getData() != null) {
                sources.put(url, "app");
                return read(answer.getData());
            }
            byte[] data;
            if (url.startsWith("file:///android_asset/")) {
                data = read(web.getContext().getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length())));
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(5000);
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                data = read(connection.getInputStream());
            }
            sources.put(url, "network");
            return data;
        } catch (IOException | RuntimeException e) {
            sources.put(url, "failed");
            return null;
        }
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The page takes the room it is given (the engine would measure and place it through WebView's private access). */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        ReflectionHelpers.callInstanceMethod(access(), "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthSpec)), ClassParameter.from(int.class, View.getDefaultSize(0, heightSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return ReflectionHelpers.callInstanceMethod(access(), "super_setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }

    private Object access() {
        return ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(WebView.class.getClassLoader(), "android.webkit.WebView$PrivateAccess"),
                ClassParameter.from(WebView.class, web));
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        float density = web.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        float y = 16 * density;
        int width = web.getWidth() - (int) (32 * density);
        for (int i = 0; i < text.size() && width > 0; i++) {
            paint.setTextSize((i == 0 ? 20 : 15) * density);
            paint.setFakeBoldText(i == 0);
            String line = text.get(i);
            while (!line.isEmpty()) {
                int fits = Math.max(1, paint.breakText(line, true, width, null));
                y += paint.getTextSize() * 1.4f;
                canvas.drawText(line, 0, fits, 16 * density, y, paint);
                line = line.substring(fits);
            }
            y += 6 * density;
        }
    }
}
