/*
 * Tests the container's "ecloud" bridge by calling each method the way a page's script would,
 * through ecloud(page, method, json). Results are then read from the page's last callback with
 * answer(), or from what the activity started, showed, stored or played. Every test starts from
 * signedInPage(), which signs in and opens a server page whose text has rendered. The tests share
 * state across calls: backend tables, DE global vars, SharedPreferences and Robolectric's latest
 * toast and dialog. So some tests drain or poll queues before they read them. The helpers files(),
 * field() and file() unwrap upload replies, read private fields and write test files.
 */
package com.cc.zxy.ui.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.WindowManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import android.widget.ListView;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.db.entity.Contact;
import launcher.Drive;
import launcher.Gps;
import testing.WithWebPages;

/** The "ecloud" bridge of the web container, called as a page calls it; grouped by purpose. */
public class EcloudBridgeTest extends WithWebPages {

    @Test
    public void aPageGetsTheUserAndTheTextSizeInItsCallback() throws Exception {
        EampWebActivity page = signedInPage();
        // msgChannelId is echoed back, so a page can match each reply to the call that asked for
        // it.
        ecloud(page, "and_oc_userInfo", "{\"callback\":\"onUser\",\"msgChannelId\":\"ch-1\"}");
        Map<String, Object> answer = answer(page, "onUser");
        assertEquals("ch-1", answer.get("msgChannelId"));
        assertEquals("0", answer.get("success"));
        assertEquals("获取用户信息成功", answer.get("desc"));
        Map<?, ?> user = (Map<?, ?>) answer.get("data");
        assertEquals("u10001", user.get("userId"));
        assertEquals("张三", user.get("userName"));
        // On the container's own server page the user data includes the live access token.
        assertEquals(core.eamp.cc.base.engine.DE.getGlobalVar("C2_ACCESS_TOKEN"), user.get("C2AT"));
        assertEquals("1-1", user.get("categoryId"));
        assertEquals("张三", ((Map<?, ?>) ((Map<?, ?>) user.get("detail")).get("data")).get("name"));

        // The text size level is kept in the "TextFontSize" preferences under "lv"; the bridge
        // returns it as the string "3".
        SPUtils.put(page, "TextFontSize", "lv", 3);
        ecloud(page, "and_oc_get_text_lv", "{\"callback\":\"onLevel\",\"msgChannelId\":\"ch-2\"}");
        assertEquals("3", ((Map<?, ?>) answer(page, "onLevel").get("data")).get("lv"));

        // a page of another site, opened in the same view, gets the user but not the tokens
        ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.and_webview)).loadUrl("https://www.example.org/");
        ecloud(page, "and_oc_userInfo", "{\"callback\":\"onOtherUser\",\"msgChannelId\":\"ch-3\"}");
        Map<?, ?> other = (Map<?, ?>) answer(page, "onOtherUser").get("data");
        assertEquals("u10001", other.get("userId"));
        assertEquals(null, other.get("C2AT"));
        assertEquals(null, other.get("C2ST"));
    }

    @Test
    public void aPageKeepsValuesAndNewsReadMarksInTheLocalCache() throws Exception {
        EampWebActivity page = signedInPage();
        // opt 0 stores text under a name and opt 1 reads it back. Only the read's reply is
        // checked, because answer() sees the last callback.
        ecloud(page, "and_oc_cacheOption", "{\"callback\":\"onCache\",\"data\":{\"opt\":0,\"name\":\"draft\",\"text\":\"提案草稿\"}}");
        ecloud(page, "and_oc_cacheOption", "{\"callback\":\"onCache\",\"data\":{\"opt\":1,\"name\":\"draft\"}}");
        assertEquals("提案草稿", ((Map<?, ?>) answer(page, "onCache").get("data")).get("text"));

        // opt 0 marks a news key as read. opt 1 without a key returns all marks, each with the
        // value "1".
        ecloud(page, "and_oc_news_cache_option", "{\"callback\":\"onRead\",\"data\":{\"opt\":0,\"key\":\"2-201\"}}");
        ecloud(page, "and_oc_news_cache_option", "{\"callback\":\"onRead\",\"data\":{\"opt\":1}}");
        assertEquals("1", ((Map<?, ?>) answer(page, "onRead").get("data")).get("2-201"));
    }

    @Test
    public void aPageOpensPagesArticlesMicroAppsAndTheMainScreen() throws Exception {
        EampWebActivity page = signedInPage();
        // A server URL opens another container.
        ecloud(page, "and_oc_open_webview", "{\"title\":\"提案\",\"url\":\"" + backend.url() + "/web/tian.html\"}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(EampWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(backend.url() + "/web/tian.html", opened.getStringExtra("url"));
        // isOnlyShare sends the URL to the outside-link screen instead.
        ecloud(page, "and_oc_open_webview", "{\"title\":\"外链\",\"url\":\"https://www.example.org/\",\"isOnlyShare\":true}");
        assertEquals(InformationOutWebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // An outlink with an infoId opens the article screen, which loads its like count
        // asynchronously.
        ecloud(page, "and_oc_open_outlink", "{\"title\":\"委员履职培训班开班\",\"infoId\":\"102\",\"url\":\"" + backend.url() + "/web/news-102.html\"}");
        Activity article = Drive.next(page);
        assertTrue(article instanceof InformationWebViewActivity);
        assertTrue(Drive.until(() -> "0".equals(((android.widget.TextView) article.findViewById(R.id.tv_zan)).getText().toString())));

        // an app the phone doesn't know yet is fetched from the server first
        Map<String, Object> app = new java.util.LinkedHashMap<>(stored("apps", "code", "tian"));
        app.put("id", "app-9");
        app.put("code", "zxjd");
        app.put("name", "政协监督");
        backend.table("apps").add(app);
        // Confirms the app is missing locally, so the bridge has to fetch it before opening.
        assertNull(PublicAccountHelper.getPublicByCode("zxjd"));
        ecloud(page, "and_oc_open_micro_app", "{\"code\":\"zxjd\",\"url\":\"" + backend.url() + "/web/tian.html\"}");
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        opened = shadowOf(page).getNextStartedActivity();
        // The screen's title is the name of the app fetched from the server.
        assertEquals("政协监督", opened.getStringExtra("title"));
        assertEquals(backend.url() + "/web/tian.html", opened.getStringExtra("url"));

        app.put("code", "wyzj");
        app.put("id", "app-10");
        backend.table("apps").add(new java.util.LinkedHashMap<>(app));
        // Syncs the server's apps into the local store; the new code shows up asynchronously.
        ecloud(page, "and_oc_refreshLocalApps", "{}");
        assertTrue(Drive.until(() -> PublicAccountHelper.getPublicByCode("wyzj") != null));

        // jumpHome opens the main screen on the given tab as an int extra.
        ecloud(page, "and_oc_jumpHome", "{\"tab\":2}");
        opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("tab", 0));
    }

    @Test
    public void aPageSetsTheTitleBarAndFloatingButtonsWhoseTapsComeBackToIt() throws Exception {
        EampWebActivity page = signedInPage();
        // Sets the title, a back handler, one right button and a "more" menu with one entry.
        ecloud(page, "and_oc_baronload", "{\"callback\":\"nativeCustomToolbar\",\"msgChannelId\":\"bar\",\"data\":{\"title\":\"提案详情\","
                + "\"backfun\":\"leave\",\"rightbutton\":[{\"fundesc\":\"保存\",\"fun\":\"save\"}],\"morebutton\":{\"menu\":[{\"meunname\":\"删除\",\"meunfun\":\"remove\"}]}}}");
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("提案详情", toolbar.getTitle().toString());
        // Right buttons are given menu ids from 200 and "more" entries from 2000, as the lookups
        // here show.
        assertEquals("保存", toolbar.getMenu().findItem(200).getTitle().toString());
        assertEquals("删除", toolbar.getMenu().findItem(2000).getTitle().toString());
        // Tapping the menu entry calls the toolbar callback with its meunfun as data.code; the
        // idle lets the posted script run.
        toolbar.getMenu().performIdentifierAction(2000, 0);
        Drive.idle(50);
        assertEquals("remove", ((Map<?, ?>) answer(page, "nativeCustomToolbar").get("data")).get("code"));
        // With a backfun set, back calls the page with "leave" instead of closing it.
        page.onBackPressed();
        Drive.idle(50);
        assertEquals("leave", ((Map<?, ?>) answer(page, "nativeCustomToolbar").get("data")).get("code"));
        assertEquals("bar", answer(page, "nativeCustomToolbar").get("msgChannelId"));

        // Takes a JSON array of buttons. Tapping the floating button and then a label runs that
        // entry's fun as script.
        ecloud(page, "and_oc_actionbutton", "[{\"desc\":\"刷新列表\",\"fun\":\"reloadList()\"}]");
        View buttons = page.findViewById(R.id.web_action_container);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        Drive.tap(buttons.findViewById(R.id.web_fab));
        Drive.tap(page, "刷新列表");
        assertEquals("reloadList()", engine(page).scripts().get(engine(page).scripts().size() - 1));

        // Reloads the URL the container was opened with.
        ecloud(page, "and_oc_refreshUrl", null);
        assertEquals(backend.url() + "/web/lzda.html", engine(page).loads().get(engine(page).loads().size() - 1));

        // and_oc_back registers a callback; the goBack that follows closes the page and tells it
        // so.
        ecloud(page, "and_oc_back", "{\"callback\":\"onClosed\",\"msgChannelId\":\"back\"}");
        ecloud(page, "and_oc_goBack", "{\"type\":\"1\"}");
        assertEquals("页面关闭", answer(page, "onClosed").get("desc"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageHasFilesChosenAndUploadedUpToFiftyMegabytes() throws Exception {
        EampWebActivity page = signedInPage();
        File report = file("report.txt", "调研报告正文");
        // Starts the system content picker for any type, for a result.
        ecloud(page, "and_oc_chooseFile", "{\"callback\":\"onFile\",\"msgChannelId\":\"f\"}");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        // Plays the picker's answer, a file Uri, into the page.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        Map<String, Object> answer = answer(page, "onFile");
        assertEquals("文件选择并上传成功！", answer.get("desc"));
        Map<?, ?> uploaded = (Map<?, ?>) answer.get("data");
        assertEquals("report.txt", uploaded.get("fileName"));
        // The server stored exactly the file's bytes.
        assertEquals("调研报告正文", new String((byte[]) stored("uploads", "fileName", "report.txt").get("bytes"), "UTF-8"));

        File video = file("meeting.mp4", "video");
        ecloud(page, "and_oc_chooseVideo", "{\"callback\":\"onVideo\"}");
        picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("video/*", picker.intent.getType());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("meeting.mp4", ((Map<?, ?>) answer(page, "onVideo").get("data")).get("fileName"));

        // Uploads files given by path; the reply lists one entry per file.
        ecloud(page, "and_oc_uploadMultiFile", "{\"callback\":\"onFiles\",\"data\":{\"files\":[\"" + report + "\",\"" + video + "\"]}}");
        assertEquals(2, files(answer(page, "onFiles")).size());

        File big = file("plenary.mp4", "");
        try (RandomAccessFile sized = new RandomAccessFile(big, "rw")) {
            // 50 MB is 52428800 bytes; one more byte puts the file just over the limit. setLength
            // makes it that size without writing data.
            sized.setLength(50L * 1024 * 1024 + 1);
        }
        // Counts the uploads, so the test can show that the oversized file was never sent.
        int uploads = backend.table("uploads").size();
        ecloud(page, "and_oc_chooseFile", "{\"callback\":\"onBig\"}");
        picker = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("文件大小不能超过50M！", ShadowToast.getTextOfLatestToast());
        // Gives a background upload time to appear before the count is compared.
        Drive.idle(500);
        assertEquals(uploads, backend.table("uploads").size());
    }

    @Test
    public void aPageHasAPhotoPickedFromTheAlbumAndUploaded() throws Exception {
        EampWebActivity page = signedInPage();
        // Type "2" shows a chooser dialog; the album row opens the image picker after the
        // permission is granted.
        ecloud(page, "and_oc_takephoto", "{\"callback\":\"onPhoto\",\"msgChannelId\":\"p\",\"data\":{\"type\":\"2\"}}");
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地相册");
        Drive.allowPermissions(page);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("image/*", album.intent.getType());
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        // A 1600x1200 picture, larger than the 800 px bound checked below.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x3a, 0x7b, 0xd5));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Map<String, Object> answer = answer(page, "onPhoto");
        assertEquals("选择图片上传成功！", answer.get("desc"));
        Map<?, ?> uploaded = (Map<?, ?>) files(answer).get(0);
        byte[] kept = (byte[]) stored("uploads", "fileName", uploaded.get("fileName")).get("bytes");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the size, without allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(kept, 0, kept.length, size);
        // The stored picture fits within 800x800, so its width was at least halved.
        assertTrue(size.outWidth <= 800 && size.outHeight <= 800);
    }

    @Test
    public void aPageHasAFileDownloadedOpenedAndToldWhenADownloadFails() throws Exception {
        EampWebActivity page = signedInPage();
        ecloud(page, "and_oc_downloadFile", "{\"callback\":\"onDown\",\"data\":{\"fileUrl\":\"" + backend.url() + "/files/guide.pdf\"}}");
        Map<String, Object> answer = answer(page, "onDown");
        assertEquals("下载成功", answer.get("desc"));
        File kept = new File((String) ((Map<?, ?>) answer.get("data")).get("file"));
        // The download lands under EAMP/Download with a name ending in the file's own name.
        assertTrue(kept.getPath(), kept.getPath().contains("/EAMP/Download/") && kept.getName().endsWith("guide.pdf"));
        // Same length as the backend's file, so the whole file was saved.
        assertEquals(new File("stubs/run/backend/files/guide.pdf").length(), kept.length());
        // After the download, the file is opened with a VIEW intent typed from its extension.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        ecloud(page, "and_oc_openFile", "{\"callback\":\"onOpen\",\"data\":{\"file\":\"" + kept + "\"}}");
        assertEquals("打开成功", answer(page, "onOpen").get("desc"));
        assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());

        // A missing file is answered with success "1" and a failure desc.
        ecloud(page, "and_oc_downloadFile", "{\"callback\":\"onMissing\",\"data\":{\"fileUrl\":\"" + backend.url() + "/files/none.pdf\"}}");
        Map<String, Object> failed = answer(page, "onMissing");
        assertEquals("1", failed.get("success"));
        assertEquals("下载失败！", failed.get("desc"));
    }

    @Test
    public void aPageSharesThroughTheSheetAndHearsWhichItemWasTapped() throws Exception {
        EampWebActivity page = signedInPage();
        String share = "{\"callback\":\"onShare\",\"msgChannelId\":\"s\",\"data\":{\"title\":\"履职档案\",\"desc\":\"委员履职记录\",\"url\":\""
                + backend.url() + "/web/lzda.html\",\"customButton\":[{\"fundesc\":\"转发给委员\",\"fun\":\"forward\",\"iconurl\":\"\"}]}}";
        // Shows the share sheet. Copying the link puts the page's url on the clipboard and reports
        // item type 4.
        ecloud(page, "and_oc_shareToWeiXin", share);
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(backend.url() + "/web/lzda.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(4.0, ((Map<?, ?>) answer(page, "onShare").get("data")).get("type"));

        ecloud(page, "and_oc_shareToWeiXin", share);
        // A custom button's tap answers with its fun.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转发给委员");
        assertEquals("forward", ((Map<?, ?>) answer(page, "onShare").get("data")).get("fun"));

        // With no client for this share installed, the bridge answers failure and shows a toast.
        ecloud(page, "and_oc_shareToWeiXinProgram", "{\"callback\":\"onProgram\",\"data\":{\"id\":\"gh_0001\",\"path\":\"/pages/index\"}}");
        assertEquals("分享失败", answer(page, "onProgram").get("desc"));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagePicksContactsAndMembersAndOpensAPersonAndAChat() throws Exception {
        EampWebActivity page = signedInPage();
        // Empties the queue of for-result starts left over from signing in.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // what signing in opened
        }
        // the people the page had picked are looked up and handed to the contacts picker
        ecloud(page, "and_oc_chooseContacts", "{\"callback\":\"onPicked\",\"msgChannelId\":\"p\",\"data\":{\"checkUsers\":[\"u10002\"]}}");
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null));
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        // Takes the same start off the plain started-activity queue, so that the later read of
        // that queue gets the person's card.
        shadowOf(page).getNextStartedActivity();
        assertEquals(MultiSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the looked-up Contact objects in its "data" extra.
        assertEquals("李四", ((Contact) ((List<?>) picker.getSerializableExtra("data")).get(0)).getEmp_name());
        // Hands the picker's own extras back as its result, so the preselected contact becomes the
        // pick.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(picker.getExtras()));
        assertEquals("李四", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) answer(page, "onPicked").get("data")).get("users")).get(0)).get("emp_name"));

        // the fixed members: the page hears which of them were picked
        ecloud(page, "and_oc_operate_fix_user", "{\"callback\":\"onMembers\",\"msgChannelId\":\"m\",\"data\":{\"title\":\"移除人员\",\"userIds\":[\"u10002\",\"u10003\"]}}");
        Activity members = Drive.next(page);
        // The member list fills asynchronously.
        assertTrue(Drive.until(() -> Drive.shows(members, "王五")));
        Drive.tap(members, "王五");
        Drive.tap(members.findViewById(R.id.delete_fab));
        Drive.returnResult(members, page);
        // One of the two members was removed, so only u10003 remains.
        assertEquals(Arrays.asList("u10003"), ((Map<?, ?>) answer(page, "onMembers").get("data")).get("userIds"));

        ecloud(page, "and_oc_ContactsInfos", "{\"id\":\"u10002\"}");
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals("com.cc.zxy.ui.activity.im.MySessionUserActivity", person.getComponent().getClassName());
        assertEquals("u10002", person.getStringExtra("userId"));
        // Opens a chat by sessionId; the start happens asynchronously.
        ecloud(page, "and_oc_openBookMessage", "{\"sessionId\":\"s-lisi\"}");
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertEquals("s-lisi", shadowOf(page).getNextStartedActivity().getStringExtra("sessionId"));
    }

    @Test
    public void aPageSetsScreenOptionsCallsAPhoneAndShowsItsLoadingDialog() throws Exception {
        EampWebActivity page = signedInPage();
        // "0" sets landscape and "1" sets portrait.
        ecloud(page, "and_oc_screen_orizentation", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        ecloud(page, "and_oc_screen_orizentation", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // closeScreenShot sets FLAG_SECURE on the window and openScreenShot clears it.
        ecloud(page, "and_oc_closeScreenShot", "{}");
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ecloud(page, "and_oc_openScreenShot", "{}");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // The permission is granted beforehand, so choosing to call places the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        ecloud(page, "and_oc_callPhone", "{\"phone\":\"13800000002\"}");
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("拨打电话", choices.getAdapter().getItem(0));
        // Clicks the first choice of the dialog.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Drive.idle(50);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        View ball = page.findViewById(R.id.drag);
        // While the loading dialog shows, the draggable ball is hidden; closing the dialog brings
        // the ball back.
        ecloud(page, "and_oc_open_refresh_dialog", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.GONE, ball.getVisibility());
        ecloud(page, "and_oc_close_refresh_dialog", null);
        assertTrue(!loading.isShowing() && ball.getVisibility() == View.VISIBLE);

        // Records a usage note. It ends up in the "applicationTime" preferences under "allList",
        // which then contain the app's name.
        ecloud(page, "and_oc_recordNotes", "{\"ap\":\"app-1\",\"apn\":\"履职档案\",\"opn\":\"张三\",\"op\":\"u10001\",\"ty\":\"web\",\"oty\":\"view\","
                + "\"ob\":\"lzda\",\"latency\":\"20\",\"remark\":\"\",\"env\":\"production\",\"optime\":\"1717200000000\",\"syst\":\"android\","
                + "\"ccid\":\"1-1\",\"cid\":\"1-1\",\"ut\":\"member\",\"lo\":[\"经济委员会\"]}");
        assertTrue(String.valueOf(SPUtils.get(page, "applicationTime", "allList", "")).contains("履职档案"));
    }

    @Test
    public void aPageGetsWhereThePhoneIs() throws Exception {
        EampWebActivity page = signedInPage();
        // Puts the fake GPS at a point; the answer's city and latitude are checked against it.
        Gps.at(28.2282, 112.9388);
        ecloud(page, "and_oc_getLocation", "{\"callback\":\"onLocation\",\"msgChannelId\":\"l\"}");
        Drive.allowPermissions(page);
        String[] found = new String[1];
        // Polls until the location callback arrives with data; before that, answer may return
        // null.
        assertTrue(Gps.until(() -> {
            Map<String, Object> answer = answer(page, "onLocation");
            found[0] = answer == null ? null : String.valueOf(answer.get("data"));
            return found[0] != null;
        }));
        Map<?, ?> place = (Map<?, ?>) answer(page, "onLocation").get("data");
        assertEquals("长沙市", place.get("city"));
        // A tolerance of 0.01 allows for rounding in the reported position.
        assertEquals(28.2282, ((Number) place.get("latitude")).doubleValue(), 0.01);
    }

    @Test
    public void aPageHasACodeScanned() throws Exception {
        EampWebActivity page = signedInPage();
        ecloud(page, "and_oc_scan", "{\"callback\":\"onScan\",\"msgChannelId\":\"q\"}");
        Drive.allowPermissions(page);
        // The scanner starts for a result only after the permission is granted.
        ShadowActivity.IntentForResult scanner = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.cc.zxy.ui.activity.work.CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Result type 1 with a result string; the string comes back to the page as QrCodeInfo.
        shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "ZX2024001"));
        assertEquals("ZX2024001", ((Map<?, ?>) answer(page, "onScan").get("data")).get("QrCodeInfo"));
    }

    @Test
    public void aPageShowsPicturesAndPdfsAndSavesAPicture() throws Exception {
        EampWebActivity page = signedInPage();
        String picture = backend.url() + "/files/news.png";
        // A single picture opens the image viewer with its URL.
        ecloud(page, "and_oc_showImage", "{\"title\":\"会场\",\"imageUrl\":\"" + picture + "\"}");
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals("creator.eamp.cc.im.ui.controller.ImageShowActivity", shown.getComponent().getClassName());
        assertEquals(picture, shown.getStringExtra("fileUrl"));
        // The index arrives as the string "1" and is passed to the viewer as the int 1.
        ecloud(page, "and_oc_show_multi_images", "{\"imageUrlList\":[\"" + picture + "\",\"" + backend.url() + "/files/poster.png\"],\"index\":\"1\"}");
        shown = shadowOf(page).getNextStartedActivity();
        assertEquals(1, shown.getIntExtra("index", 0));
        assertEquals(2, shown.getStringArrayListExtra("imageUrlList").size());
        ecloud(page, "and_oc_pdf_preview", "{\"title\":\"工作指南\",\"pdfUrl\":\"" + backend.url() + "/files/guide.pdf\"}");
        shown = shadowOf(page).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(backend.url() + "/files/guide.pdf", shown.getStringExtra("pdfUrl"));

        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "EAMP/Camera");
        // Saving from a URL downloads into EAMP/Camera after the permission prompt and reports the
        // folder in a toast.
        ecloud(page, "and_oc_savePhoto", "{\"url\":\"" + picture + "\"}");
        Drive.allowPermissions(page);
        assertTrue(Drive.until(() -> "图片已保存至 /EAMP/Camera/".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(new File("stubs/run/backend/files/news.png").length(), camera.listFiles()[0].length());
        // Saving a data URL decodes the Base64 after the comma into a second file in the same
        // folder.
        ecloud(page, "and_oc_savePhoto", "{\"imageDataStr\":\"data:image/png;base64,"
                + android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File("stubs/run/backend/files/news.png").toPath()), android.util.Base64.NO_WRAP) + "\"}");
        Drive.allowPermissions(page);
        assertTrue(Drive.until(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, camera.listFiles().length);
    }

    @Test
    public void aPageHasTextReadAloudAudioPlayedAndSpeechTurnedIntoText() throws Exception {
        EampWebActivity page = signedInPage();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Fires the init listener by hand, as the speech engine would once it is ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech service is bound
        ecloud(page, "and_oc_start_reading", "{\"callback\":\"onRead\",\"data\":{\"text\":\"会议开幕。委员们出席了会议！\"}}");
        // The text is split after each sentence-ending mark, giving one utterance per sentence. A
        // "finish" callback follows.
        assertEquals(Arrays.asList("会议开幕。", "委员们出席了会议！"), shadowOf(tts).getSpokenTextList());
        assertEquals("finish", ((Map<?, ?>) answer(page, "onRead").get("data")).get("opt"));
        assertEquals(Locale.CHINA, shadowOf(tts).getCurrentLanguage());

        String audio = backend.url() + "/files/speech.mp3";
        // Registers the audio URL with a 10000 ms duration and no preparation delay, so playback
        // starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ecloud(page, "and_oc_audioPlayer", "{\"url\":\"" + audio + "\",\"title\":\"会议纪要\"}");
        // Reaches the page's media player through private fields by reflection.
        ShadowMediaPlayer player = org.robolectric.shadow.api.Shadow.extract(field(field(page, "mTTsChontrol"), "mPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // opt 1 pauses and opt 2 resumes.
        ecloud(page, "and_oc_reading_option", "{\"opt\":1}");
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        ecloud(page, "and_oc_reading_option", "{\"opt\":2}");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // 11000 ms passes the 10000 ms duration, so the player reaches END.
        Drive.idle(11000);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // Registers a recognition service, without which speech recognition would not be
        // available.
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(page.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(page.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ecloud(page, "and_oc_record_option", "{\"callback\":\"onSpeech\",\"data\":{\"record\":1}}");
        assertEquals("正在聆听，请讲话", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(Arrays.asList("查看提案办理进度")));
        // Delivers a recognition result; the heard text replaces the listening prompt.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("查看提案办理进度", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
        // Send passes the recognised text to the page's callback.
        Drive.tap(page.findViewById(creator.eamp.cc.im.R.id.tv_send));
        assertEquals("查看提案办理进度", ((Map<?, ?>) answer(page, "onSpeech").get("data")).get("text"));
    }

    @Test
    public void aPageOpensItsPicturesAtTheIndexItPassesAsANumber() throws Exception {
        EampWebActivity page = signedInPage();
        // Here the index is a JSON number rather than a string, and it is taken the same way.
        ecloud(page, "and_oc_show_multi_images", "{\"imageUrlList\":[\"" + backend.url() + "/files/news.png\",\""
                + backend.url() + "/files/poster.png\"],\"index\":1}");
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(1, shown.getIntExtra("index", 0));
    }

    private static EampWebActivity signedInPage() throws Exception {
        signIn("13800000001", "Zxy@2024");
        EampWebActivity page = page(backend.url() + "/web/lzda.html");
        // Waits for the page's text to render; the result of the wait is not asserted.
        Drive.until(() -> !engine(page).text().isEmpty());
        return page;
    }

    /** The files of an upload's answer (what the server said it keeps). */
    private static List<?> files(Map<String, Object> answer) {
        // Upload replies nest the server's file list as data.data.
        return (List<?>) ((Map<?, ?>) answer.get("data")).get("data");
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static File file(String name, String text) throws Exception {
        // Writes the text as UTF-8 into the app's external files folder, replacing any earlier
        // file of that name.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }
}
