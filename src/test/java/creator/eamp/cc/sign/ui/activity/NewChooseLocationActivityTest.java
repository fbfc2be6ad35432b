/*
 * Runs on WithBackend after sign-in. openPage loads a page in the web container and calls
 * and_oc_chooseAddress on the container's private bridge field, which asks Android to start the
 * chooser. The tests open that recorded intent themselves, grant permissions and drive the
 * chooser's views. The chooser's result is then handed back to the page with Drive.returnResult.
 * The page's last loaded URL carries the javascript callback with the bundle's fields and the
 * msgChannelId that was passed in. The search path runs through a second screen, whose picked Tip
 * returns to the chooser as selectPoiItem.
 */
package creator.eamp.cc.sign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.cc.zxy.ui.activity.webview.EampWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import creator.eamp.cc.sign.R;
import launcher.Drive;
import launcher.Gps;
import testing.WithBackend;

/**
 * Choosing a location for a web page: the page's and_oc_chooseAddress opens NewChooseLocationActivity,
 * whose place comes from the fix, the nearby places or a free search, and whose locationBundle goes
 * back to the page.
 */
public class NewChooseLocationActivityTest extends WithBackend {

    @Test
    public void aNearbyPlaceGoesBackToThePage() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // The same fix the sign-in tests use, so the nearby places are the ones pickNearby
        // expects.
        Gps.at(SignInAddActivityTest.LAT, SignInAddActivityTest.LON);
        EampWebActivity page = openPage();
        // The bridge call only records the start request; Robolectric does not launch it, so the
        // test opens the recorded intent.
        Intent asked = shadowOf(page).getNextStartedActivity();
        Activity choose = Drive.open(asked);
        Drive.allowPermissions(choose);
        // Polls until the fix has been resolved into a place name.
        assertTrue(Gps.until(() -> "委员活动中心".equals(text(choose, R.id.signin_address_name))));
        // the map centres on the fix; the place nearest its centre is offered
        assertTrue(Drive.until(() -> "枫林路88号".equals(text(choose, R.id.signin_address))));

        // Picking a nearby place replaces both the name and the address shown.
        SignInAddActivityTest.pickNearby(choose, "桐梓坡小学");
        assertEquals("桐梓坡小学", text(choose, R.id.signin_address_name));
        assertEquals("桐梓坡路26号", text(choose, R.id.signin_address));
        // Tapping sign_add_text confirms, and the chooser finishes with its locationBundle.
        Drive.tap(choose.findViewById(R.id.sign_add_text));
        assertTrue(choose.isFinishing());
        Bundle location = shadowOf(choose).getResultIntent().getBundleExtra("locationBundle");
        assertEquals("桐梓坡路26号", location.getString("address"));
        // Coordinates in the bundle are strings and are parsed before comparing, within 0.0001.
        assertEquals(28.22596, Double.parseDouble(location.getString("latitude")), 0.0001);

        // Hands the chooser's result to the page as an activity result, so the page can answer its
        // JS.
        Drive.returnResult(choose, page);
        String answer = lastJavascript(page);
        // The answer is a javascript: URL calling the function named in the request, with the
        // location and the msgChannelId echoed back.
        assertTrue(answer, answer.startsWith("javascript:onAddress("));
        assertTrue(answer, answer.contains("\"address\":\"桐梓坡路26号\"") && answer.contains("\"msgChannelId\":\"ch-1\""));
    }

    @Test
    public void aFreeSearchFindsAPlaceByName() throws Exception {
        signIn("13800000001", "Zxy@2024");
        EampWebActivity page = openPage();
        Activity choose = Drive.open(shadowOf(page).getNextStartedActivity());
        Drive.allowPermissions(choose);
        Toolbar bar = choose.findViewById(R.id.signin_toolbar);
        // The search button records a start request for the search screen, which the test then
        // opens.
        bar.getMenu().performIdentifierAction(R.id.search_button, 0);
        Intent asked = shadowOf(choose).getNextStartedActivity();
        Activity search = Drive.open(asked);
        Drive.type(search.findViewById(R.id.search_address_et), "公园");
        Drive.tap(search.findViewById(R.id.search_btn));
        ListView tips = search.findViewById(R.id.sign_nearby_addrs);
        // Polls until the search for the word shows its three tips.
        assertTrue(Drive.until(() -> tips.getAdapter().getCount() == 3));
        // Renders the third tip's row to read the address shown as its subtitle.
        assertEquals("湖南省长沙市岳麓区洋湖大道8号", ((TextView) tips.getAdapter().getView(2, null, tips).findViewById(R.id.subtitle)).getText().toString());
        tips.performItemClick(null, 2, 2);
        // The picked Tip comes back under selectPoiItem.
        assertEquals("洋湖湿地公园", ((Tip) shadowOf(search).getResultIntent().getParcelableExtra("selectPoiItem")).getName());

        // Back in the chooser, the tip's name becomes the place name.
        Drive.returnResult(search, choose);
        assertEquals("洋湖湿地公园", text(choose, R.id.signin_address_name));
        Drive.tap(choose.findViewById(R.id.sign_add_text));
        // The bundle's address leaves out the province, city and district prefix shown in the
        // search row.
        assertEquals("洋湖大道8号", shadowOf(choose).getResultIntent().getBundleExtra("locationBundle").getString("address"));
    }

    /** A web page in the app's web container that calls the bridge's and_oc_chooseAddress. */
    private static EampWebActivity openPage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EampWebActivity.class);
        start.putExtra("url", backend.url() + "/web/checkin.html");
        start.putExtra("title", "活动报名");
        EampWebActivity page = (EampWebActivity) Drive.open(start);
        // The bridge is a private field read by reflection, and its method is invoked by name with
        // the JSON a page would pass.
        Object bridge = field(page, "jsToJava");
        // callback names the page function that receives the answer, and msgChannelId comes back
        // inside that answer.
        bridge.getClass().getMethod("and_oc_chooseAddress", String.class).invoke(bridge, "{\"callback\":\"onAddress\",\"msgChannelId\":\"ch-1\"}");
        return page;
    }

    /** The script the container last handed its web view (the answer to the page). */
    private static String lastJavascript(EampWebActivity page) throws Exception {
        // The container's web view wraps a platform WebView, whose shadow records the last URL
        // loaded; that is how the script reached the page.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) field(page, "webView");
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the exact runtime class and not its superclasses, so the
        // field must be declared there.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
