/*
 * Checks four areas of the main screen after signing in: the duties tab's web portal, the big-data
 * tab's web page, the native app center, and the all-apps and city screens it opens. Web tabs are
 * driven through their engine shadow: ecloud sends a bridge call, answer reads what came back to
 * the named callback, and started intents are read from the activity's shadow. The native center
 * is not reached through any tab, so the tests add it into the main content container themselves.
 * The rows helper turns a laid-out list into strings of name and detail, which the assertions
 * compare.
 */
package com.cc.zxy.ui.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.PDFViewerActivity;
import com.cc.zxy.ui.activity.work.AllAppActivity;
import com.cc.zxy.ui.activity.work.CityChooseActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.eamp.cc.base.engine.DE;
import launcher.Drive;
import shadows.ShadowWebEngine;
import testing.WithWebPages;

/** The duties tab (履职, the portal), the big-data tab, and the app center with all apps and the city choice. */
public class AppCenterTest extends WithWebPages {

    @Test
    public void theDutiesTabShowsThePortalWhosePagesOpenAppsAndTheFavourites() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        Drive.tap(main, "履职");
        // The fragment helper returns the first AppCenterWebFragment the tab switch added; its
        // view holds the web engine.
        View tab = fragment(main, AppCenterWebFragment.class).getView();
        ShadowWebEngine portal = engine(tab);
        assertEquals("file:///android_asset/index.html?/#/portal/home_new", portal.getLastLoadedUrl());
        // The page text fills in after the load, so the test waits for it rather than reading it
        // at once.
        assertTrue(Drive.until(() -> portal.text().contains("门户页面（占位）")));
        assertEquals("app", portal.source("file:///android_asset/index.6611214e.js"));

        // The payload names the callback, and answer reads the data map sent back to it.
        ecloud(tab, "and_oc_userInfo", "{\"callback\":\"onUser\",\"msgChannelId\":\"u\"}");
        assertEquals("张三", ((Map<?, ?>) answer(tab, "onUser").get("data")).get("userName"));
        ecloud(tab, "and_oc_open_micro_app", "{\"code\":\"lzda\",\"uri\":\"/archive/home\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("file:///android_asset/index.html?/#/archive/home", opened.getStringExtra("url"));
        assertEquals("履职档案", opened.getStringExtra("title"));

        // The add button opens the favourites route of the same portal as a new page.
        Drive.tap(tab.findViewById(R.id.iv_add));
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals("file:///android_asset/index.html?/#/portal/favorities", opened.getStringExtra("url"));
    }

    @Test
    public void theBigDataTabShowsItsPageWhichOpensPagesAndPdfs() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        Drive.tap(main, "大数据");
        View tab = fragment(main, BigDataFragment.class).getView();
        ShadowWebEngine data = engine(tab);
        assertTrue(Drive.until(() -> data.text().contains("大数据页面（占位）")));
        assertEquals("file:///android_asset/index-m.html?/#/datav/home", data.getLastLoadedUrl());
        assertEquals("app", data.source("file:///android_asset/index.cb93011d.js"));

        // Same callback pattern as the user info call; here the data map carries the text level
        // under "lv".
        ecloud(tab, "and_oc_get_text_lv", "{\"callback\":\"onLevel\",\"msgChannelId\":\"t\"}");
        assertEquals("1", ((Map<?, ?>) answer(tab, "onLevel").get("data")).get("lv"));
        // A PDF link opens the native PDF viewer, while the plain URL in the next call opens the
        // generic web page.
        ecloud(tab, "and_oc_pdf_preview", "{\"title\":\"年度报告\",\"pdfUrl\":\"" + backend.url() + "/files/guide.pdf\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), opened.getComponent().getClassName());
        ecloud(tab, "and_oc_open_webview", "{\"title\":\"提案\",\"url\":\"" + backend.url() + "/web/tian.html\"}");
        assertEquals(EampWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** AppCenterFragment is created by nothing in the app (the duties tab is the web portal): it is put where the tabs go. */
    @Test
    public void theAppCenterListsFollowedAppsWithTheirLatestItemsInTheSavedOrderAndSearchesThem() throws Exception {
        // The favourite row is added before sign-in, so the center finds the app already followed
        // when it first loads.
        backend.table("appFavorites").add(follow("tian"));
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // The saved order is per user id and must be set after sign-in, once that id is known; the
        // rows below must follow it rather than the backend's order.
        DE.setGlobalVar("APP_SORT_LVZHI", "[\"app-2\",\"app-1\"]", DE.getUserId());
        AppCenterFragment center = new AppCenterFragment();
        // commitNow makes the fragment's view exist right away, so the lookups below do not wait
        // for a pending transaction.
        main.getSupportFragmentManager().beginTransaction().add(creator.eamp.cc.im.R.id.main_content, center).commitNow();
        RecyclerView duties = center.getView().findViewById(R.id.rv_all_lvzhi);
        RecyclerView office = center.getView().findViewById(R.id.rv_all_office);
        // Each row string is the app name, a space, and its latest item, or the empty-data text
        // when the app has none.
        assertTrue(Drive.until(() -> rows(main, duties).equals(List.of("提案 暂无数据", "履职档案 张三:提交调研报告"))
                && rows(main, office).equals(List.of("会议管理 李四:常委会议通知"))));

        EditText search = center.getView().findViewById(creator.eamp.cc.im.R.id.et_search);
        // The search filters both lists at once: the term matches nothing among the duties apps
        // and one app in the office list.
        Drive.type(search, "会议");
        assertTrue(rows(main, duties).isEmpty() && rows(main, office).size() == 1);
        Drive.tap(center.getView().findViewById(R.id.text_cancel));
        assertEquals(2, rows(main, duties).size());

        // The first duties row is the followed app added above, so the tap opens its page on the
        // backend.
        Drive.tap(duties.getChildAt(0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(backend.url() + "/web/tian.html", opened.getStringExtra("url"));
    }

    @Test
    public void allAppsAreFollowedAndUnfollowedAndTheCityChoiceOpensALocalPortal() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        AppCenterFragment center = new AppCenterFragment();
        main.getSupportFragmentManager().beginTransaction().add(creator.eamp.cc.im.R.id.main_content, center).commitNow();
        // The add button on the native center opens the all-apps screen, with followed apps in one
        // list and the rest in another.
        Drive.tap(center.getView().findViewById(R.id.iv_add));
        AllAppActivity all = (AllAppActivity) Drive.next(main);
        RecyclerView followed = all.findViewById(R.id.app1_rv_follow);
        RecyclerView others = all.findViewById(R.id.app1_rv_all);
        assertTrue(Drive.until(() -> rows(all, followed).equals(List.of("履职档案", "会议管理", "地方政协")) && rows(all, others).contains("提案")));

        // The follow icons only act in edit mode, so the test switches it on first.
        Drive.tap(all, "编辑");
        Drive.tap(others.getChildAt(rows(all, others).indexOf("提案")).findViewById(R.id.iv_app_tip));
        assertTrue(rows(all, followed).contains("提案"));
        // Following one app stores two favourite rows, one under its code and one under the "web_"
        // form of it.
        assertTrue(Drive.until(() -> stored("appFavorites", "id", "tian") != null && stored("appFavorites", "id", "web_tian") != null));
        // The static flag tells the center to reload when it is shown again.
        assertTrue(Drive.until(() -> AppCenterFragment.isNeedUpdate));
        // The first followed row is the duties archive app; removing it moves it to the other list
        // and deletes its "lzda" row.
        Drive.tap(followed.getChildAt(0).findViewById(R.id.iv_app_tip));
        assertTrue(rows(all, others).contains("履职档案"));
        assertTrue(Drive.until(() -> stored("appFavorites", "id", "lzda") == null));

        Drive.tap(center.getView().findViewById(R.id.city_choose));
        CityChooseActivity cities = (CityChooseActivity) Drive.next(main);
        RecyclerView list = cities.findViewById(R.id.app1_rv_city);
        assertTrue(Drive.until(() -> rows(cities, list).equals(List.of("长沙市", "株洲市"))));
        Drive.tap(cities, "长沙市");
        // display runs on each check, so districts that arrive after the city tap are laid out
        // before the rows are searched.
        assertTrue(Drive.until(() -> {
            display(cities);
            return row(list, "岳麓区") != null && row(list, "市本级") != null;
        }));
        Drive.tap(cities, "岳麓区");
        Intent opened = shadowOf(cities).getNextStartedActivity();
        // The district name is appended to the portal's home route.
        assertEquals("file:///android_asset/index.html?/#/portal/home/岳麓区", opened.getStringExtra("url"));
        assertEquals("地方政协", opened.getStringExtra("title"));
    }

    /**
     * A favourite row for the user id the signed-in account has in the backend data; LinkedHashMap
     * keeps the fields in insertion order.
     */
    private static Map<String, Object> follow(String code) {
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("userId", "u10001");
        row.put("id", code);
        return row;
    }

    /** What each row of a list shows: its name and, where it has one, its line of detail. */
    private static List<String> rows(Activity screen, RecyclerView list) {
        // Rows exist only after layout, so the screen is displayed first; only laid-out children
        // are read.
        display(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_app_name);
            TextView detail = row.findViewById(R.id.tv_description);
            // City rows have no app name view, so their city name is used instead; a row with
            // neither fails here.
            name = name != null ? name : row.findViewById(R.id.tv_city_name);
            // For example, a name of "提案" with detail "暂无数据" gives "提案 暂无数据"; a row without a
            // detail view gives just the name.
            rows.add(name.getText() + (detail == null ? "" : " " + detail.getText()));
        }
        return rows;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first added fragment of the asked type and fails the test when there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
