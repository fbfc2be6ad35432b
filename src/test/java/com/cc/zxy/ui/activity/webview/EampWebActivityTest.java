package com.cc.zxy.ui.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import launcher.Drive;
import shadows.ShadowWebEngine;
import testing.WithWebPages;

/** The web container: pages opened from a schema and a public account, their local sources, cookies and token. */
public class EampWebActivityTest extends WithWebPages {

    @Test
    public void aSchemaOpensAServerPageWithTheUsersCookie() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        String page = backend.url() + "/web/tian.html";
        // The url parameter is Base64-encoded and then URL-encoded; the title is only URL-encoded.
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openweb?title=" + URLEncoder.encode("提案", "UTF-8") + "&url=" + encoded(page)));
        Activity web = Drive.next(main);
        assertEquals(page, web.getIntent().getStringExtra("url"));
        // Waits until the shadow engine shows the page's rendered text, which is its title and
        // body.
        assertTrue(Drive.until(() -> Arrays.asList("提案", "提交与查看提案").equals(engine(web).text())));
        // "network" marks a resource that the engine fetched from the server rather than from the
        // app.
        assertEquals("network", engine(web).source(page));
        String cookie = android.webkit.CookieManager.getInstance().getCookie(page);
        // The cookie for the page's URL must carry C2AT with the current access token.
        assertTrue(cookie, cookie.contains("C2AT=" + DE.getGlobalVar("C2_ACCESS_TOKEN")));
    }

    @Test
    public void aPublicAccountOpensItsMicroAppPageFromTheAppsOwnSources() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // Public accounts are synced after sign-in in the background, so the jump waits until the
        // code is known locally.
        assertTrue(Drive.until(() -> creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper.getPublicByCode("portal_app_old") != null));
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openmirco?code=portal_app_old&url=" + encoded("/portal/home/长沙市")));
        Activity web = Drive.next(main);
        // The micro-app path is appended to the bundled index page after "?/#".
        assertEquals("file:///android_asset/index.html?/#/portal/home/长沙市", web.getIntent().getStringExtra("url"));
        assertEquals("地方政协", web.getIntent().getStringExtra("title"));
        ShadowWebEngine engine = engine(web);
        assertTrue(Drive.until(() -> engine.text().contains("门户页面（占位）")));
        // All three of the page's scripts and its stylesheet come from the app's own sources, not
        // the server.
        assertEquals("app", engine.source("file:///android_asset/index.6611214e.js"));
        assertEquals("app", engine.source("file:///android_asset/index.b927fb77.css"));
        assertEquals("app", engine.source("file:///android_asset/jssdk.js"));
    }

    @Test
    public void schemasAreTakenOnlyWhenTheyNameSomethingTheAppHas() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper.getPublicByCode("tian") != null));
        // With both trailing flags false, the call only reports whether the schema can be handled.
        // The assertNull below confirms that nothing was started.
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openmirco?code=tian", false, false));
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openmirco?code=bigdata&url=" + encoded("/datav/home"), false, false));
        // An unknown app code, an addfriend link with an empty userId and a non-eamp URL are each
        // refused.
        assertFalse(PubJumpUtils.jumpWithSchema(main, "eamp://openmirco?code=nosuchapp", false, false));
        assertFalse(PubJumpUtils.jumpWithSchema(main, "eamp://addfriend?userId=", false, false));
        assertFalse(PubJumpUtils.jumpWithSchema(main, "https://www.example.org/", false, false));
        assertNull(shadowOf(main).getNextStartedActivity());

        // an OA schema opens the micro-app screen with the signed-in user's phone (kept encrypted)
        assertTrue(Drive.until(() -> creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper.getPublicByCode("oa_meeting") != null));
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openoa?code=oa_meeting&url=" + encoded("/meeting/list")));
        // An OA schema passes its parameters as a serializable map extra rather than as a URL.
        java.util.Map<?, ?> props = (java.util.Map<?, ?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("RN_BUNDLE_PARAMS");
        assertEquals("/meeting/list", props.get("path"));
        // userName is the signed-in phone number.
        assertEquals("13800000001", props.get("userName"));
    }

    @Test
    public void anOaOrFriendRequestSchemaOnlyCheckedOpensNothing() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper.getPublicByCode("oa_meeting") != null));
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://openoa?code=oa_meeting", false, false));
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://nativeApp/open/friendRequest?id=fr-1", false, false));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aMicroAppsBundleComesFromItsDownloadedVersionElseFromTheAssets() throws Exception {
        Activity context = signIn("13800000001", "Zxy@2024");
        // With no downloaded version recorded, the stylesheet comes from the assets.
        assertTrue(read(WebViewFun.getLocalSource(context, "file:///android_asset/index.b927fb77.css")).startsWith("/* Placeholder for the stylesheet of the \"ant-reactmobile\""));
        String version = BaseApplication.getInstance().getAppVersion();
        // Records version 2.1.0 of the bundle under the current app version; getLocalSource looks
        // for that version's file under the app path.
        DE.setGlobalVar("ant-reactmobile", "2.1.0", version);
        // The layout of a downloaded bundle: app path / app version / bundle name / version /
        // version.js.
        File downloaded = new File(StorageEngine.getAppPath() + "/" + version + "/ant-reactmobile/2.1.0/2.1.0.js");
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write("window.version='2.1.0';".getBytes(StandardCharsets.UTF_8));
        }
        // The "?v=1" query does not stop the asset URL from matching the downloaded script.
        WebResourceResponse script = WebViewFun.getLocalSource(context, "file:///android_asset/index.6611214e.js?v=1");
        assertEquals("application/x-javascript", script.getMimeType());
        // The downloaded file's content is served in place of the asset.
        assertEquals("window.version='2.1.0';", read(script));
        // A different asset script belongs to another bundle and still comes from the assets.
        assertTrue(read(WebViewFun.getLocalSource(context, "file:///android_asset/index.cb93011d.js")).contains("bigdata-reactmobile"));
        // A server URL gets null, which leaves it to the network.
        assertNull(WebViewFun.getLocalSource(context, backend.url() + "/web/tian.html"));
    }

    @Test
    public void theRefreshedTokenReachesThePagesCookieAndReloadsIt() throws Exception {
        signIn("13800000001", "Zxy@2024");
        String url = backend.url() + "/web/lzda.html";
        EampWebActivity page = page(url);
        String old = DE.getGlobalVar("C2_ACCESS_TOKEN");
        // Makes the backend reject the current access token, so the refresh has to fetch a new
        // one.
        backend.expireAccessTokens();
        ecloud(page, "and_oc_refreshC2Token", "{}");
        // Waits for both effects: a changed token and exactly one reload of the page.
        assertTrue(Drive.until(() -> !old.equals(DE.getGlobalVar("C2_ACCESS_TOKEN")) && engine(page).getReloadInvocations() == 1));
        String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.contains("C2AT=" + DE.getGlobalVar("C2_ACCESS_TOKEN")));
        assertNotEquals(old, DE.getGlobalVar("C2_ACCESS_TOKEN"));
    }

    private static String encoded(String value) throws Exception {
        // Base64 output can contain '+', '/' and '=', so it is URL-encoded as well; NO_WRAP keeps
        // line breaks out of the value.
        return URLEncoder.encode(Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "UTF-8");
    }

    private static String read(WebResourceResponse response) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4 KB chunks until read returns -1 at the end of the stream, or 0.
        while ((n = response.getData().read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
