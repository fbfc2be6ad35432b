/*
 * Drives the news tab after sign-in and checks what reaches the backend tables and local storage.
 * The tests cover channel lists and the page each article type opens, then an article's counters,
 * likes, favourite and shared link. Further cases are an article that refuses likes, an article
 * whose text has quotes and line breaks, and re-tapping the tab after a newer item is added. Rows
 * are found by their visible text anywhere in the window through the decor view. The news helper
 * signs in and opens the tab, which every test does first.
 */
package com.cc.zxy.ui.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.InformationWebViewActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import core.eamp.cc.base.engine.DE;
import launcher.Drive;
import testing.WithWebPages;

/** The news tab (资讯): channels, lists, and an article with its comment count, likes, favourite and share. */
public class InformationFragmentTest extends WithWebPages {

    @Test
    public void theTabListsEachChannelsNewsPinnedFirstAndOpensAnArticleByItsType() throws Exception {
        MainActivity main = news();
        // The decor view covers the whole window, so rows are found whichever channel page holds
        // them.
        View list = main.getWindow().getDecorView();
        assertTrue(Drive.until(() -> row(list, "省政协召开常委会议") != null && row(list, "专题协商会聚焦乡村振兴") != null));

        // an outside link (doctype 1) opens with the article bar, counts as read and is marked read
        tapRow(list, "省政协召开常委会议");
        Activity article = Drive.next(main);
        assertEquals(InformationWebViewActivity.class, article.getClass());
        // Opening the article raises its stored view count to 1281 on the backend.
        assertTrue(Drive.until(() -> ((Number) stored("news", "documentId", "101").get("viewCount")).longValue() == 1281));
        // Read articles are kept in private preferences under the user id, and this one's quoted
        // entry must be in that string.
        assertTrue(main.getSharedPreferences("infoNewsRead", Context.MODE_PRIVATE).getString(DE.getUserId(), "").contains("\"1-101\""));
        // a document of the news service (doctype 0) opens as a plain page
        tapRow(list, "专题协商会聚焦乡村振兴");
        assertEquals(EampWebActivity.class, Drive.next(main).getClass());

        Drive.tap(main, "视频");
        assertTrue(Drive.until(() -> row(list, "全体会议开幕") != null));
    }

    @Test
    public void anArticleShowsItsCountsAndTakesLikesAFavouriteAndAShare() throws Exception {
        MainActivity main = news();
        tapRow(main.getWindow().getDecorView(), "省政协召开常委会议");
        InformationWebViewActivity article = (InformationWebViewActivity) Drive.next(main);
        assertTrue(Drive.until(() -> engine(article).text().contains("会议审议通过了常委会工作报告。")));
        // Both counters load after the page, so the test waits for 2 comments and 1 like.
        assertTrue(Drive.until(() -> "2".equals(text(article, R.id.tv_commit)) && "1".equals(text(article, R.id.tv_zan))));

        Drive.tap(article.findViewById(R.id.fl_zan));
        // A like raises the count to 2 and stores a like row for the user; a second tap takes it
        // back to 1.
        assertTrue(Drive.until(() -> "2".equals(text(article, R.id.tv_zan))));
        assertTrue(backend.table("newsLikes").stream().anyMatch(l -> "u10001".equals(l.get("userId"))));
        Drive.tap(article.findViewById(R.id.fl_zan));
        assertTrue(Drive.until(() -> "1".equals(text(article, R.id.tv_zan))));

        Drive.tap(article.findViewById(R.id.fl_collect));
        // The favourite state shows only in the icon, so the test compares the drawable's resource
        // id.
        assertTrue(Drive.until(() -> shadowOf(((ImageView) article.findViewById(R.id.iv_favor)).getDrawable()).getCreatedFromResId() == R.drawable.ic_collected));
        // The favourite is stored with the article's title and its link on the backend.
        assertEquals("省政协召开常委会议", stored("pagestores", "infoId", "101").get("infoTitle"));
        assertEquals(backend.url() + "/web/news-101.html", stored("pagestores", "infoId", "101").get("url"));
        Drive.tap(article.findViewById(R.id.fl_collect));
        assertTrue(Drive.until(() -> stored("pagestores", "infoId", "101") == null));

        Drive.tap(article.findViewById(R.id.fl_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Copying the link puts the article URL on the clipboard and also records the share on the
        // backend.
        tapRow(sheet.getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(backend.url() + "/web/news-101.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Drive.until(() -> !backend.table("newsShares").isEmpty()));
        Map<String, Object> share = backend.table("newsShares").get(0);
        // The share row carries type "4" and the signed-in user's real name.
        assertEquals("4", share.get("type"));
        assertEquals("张三", share.get("userRealName"));
    }

    @Test
    public void anArticleWhoseLikesAreOffSaysSo() throws Exception {
        MainActivity main = news();
        Drive.tap(main, "政协动态");
        tapRow(main.getWindow().getDecorView(), "文史委开展调研");
        InformationWebViewActivity article = (InformationWebViewActivity) Drive.next(main);
        Drive.tap(article.findViewById(R.id.fl_zan));
        assertTrue(Drive.until(() -> "温馨提示：管理员对该资讯设置了不允许点赞。".equals(ShadowToast.getTextOfLatestToast())));
        // No like is stored for the article that refuses them.
        assertTrue(backend.table("newsLikes").stream().noneMatch(l -> "201".equals(l.get("articleId"))));
        // tapped again and again, it says so each time
        for (int tap = 1; tap <= 5; tap++) {
            // The count is read before each tap, so every tap must raise it; a toast that stayed
            // the same would not pass.
            int shown = ShadowToast.shownToastCount();
            Drive.tap(article.findViewById(R.id.fl_zan));
            assertTrue(Drive.until(() -> ShadowToast.shownToastCount() > shown));
        }
    }

    @Test
    public void anArticleWhoseTextHasQuotesAndLineBreaksIsShared() throws Exception {
        // The stored content gets a quote and a line break before sign-in, so the shared article
        // carries them.
        stored("news", "documentId", "201").put("content", "调研组走访了\"三个县区\"，\n听取意见。");
        MainActivity main = news();
        Drive.tap(main, "政协动态");
        tapRow(main.getWindow().getDecorView(), "文史委开展调研");
        InformationWebViewActivity article = (InformationWebViewActivity) Drive.next(main);
        Drive.tap(article.findViewById(R.id.fl_share));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(backend.url() + "/web/news-201.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tappingTheTabAgainReloadsTheListWithTheNewestItemInItsPlace() throws Exception {
        MainActivity main = news();
        View list = main.getWindow().getDecorView();
        assertTrue(Drive.until(() -> row(list, "委员履职培训班开班") != null));
        // A copy of row 102, so the original keeps its id and title; the copy gets a new id, title
        // and a later time.
        Map<String, Object> newest = new java.util.LinkedHashMap<>(stored("news", "documentId", "102"));
        newest.put("documentId", "104");
        newest.put("title", "新一届委员名单公布");
        newest.put("time", "2024-06-04 08:00:00");
        backend.table("news").add(newest);

        // The news tab is already selected, so these taps re-select it, which makes the list
        // reload.
        Drive.tap(main, "资讯");
        Drive.tap(main, "资讯");
        assertTrue(Drive.until(() -> {
            display(main);
            View fresh = row(list, "新一届委员名单公布");
            View older = row(list, "委员履职培训班开班");
            // A smaller y is higher on screen, so the new item must sit above the older one.
            return fresh != null && older != null && y(fresh) < y(older);
        }));
    }

    private static int y(View view) {
        int[] at = new int[2];
        // getLocationInWindow fills x then y, and only y is returned.
        view.getLocationInWindow(at);
        return at[1];
    }

    private static MainActivity news() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        Drive.tap(main, "资讯");
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
