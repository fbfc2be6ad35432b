/*
 * Drives one-to-one chats and a notice account's chat through the chat screen, checking both the
 * backend tables and what the screen shows. Outgoing messages are read with lastOf, the newest
 * imMessages row of a session, and content, one key of that row's content map; sent waits until
 * that row has the expected type. Media messages are made by answering the activity the chat
 * starts for a result. more() taps an item of the extra panel and returns the started intent, and
 * the test writes a file or builds extras before passing the answer back with receiveResult. Other
 * tests cover recall, forwarding, deletion, drafts, sticker preview, card reads and closing.
 */
package com.cc.zxy.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cc.zxy.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.dbhelper.AdditionMessageDaoHelper;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.constant.Constant;
import launcher.Drive;
import launcher.Peer;
import testing.WithIm;

public class ChatTest extends WithIm {

    /** The newest message of a chat as the server keeps it. */
    private static Map<String, Object> lastOf(String sessionId) {
        // Scans from the end, so the first match is the newest row of that session. Returns null
        // when the session has no row.
        List<Map<String, Object>> all = backend.table("imMessages");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (sessionId.equals(all.get(i).get("sessionId"))) {
                return all.get(i);
            }
        }
        return null;
    }

    private static boolean sent(String sessionId, String type) {
        // lastOf is called again on every evaluation of the condition, so a row appended after the
        // call is still seen.
        return Drive.until(() -> type.equals(lastOf(sessionId).get("type")));
    }

    @SuppressWarnings("unchecked")
    private static Object content(String sessionId, String key) {
        // The content column is held as a nested map, read here with an unchecked cast.
        return ((Map<String, Object>) lastOf(sessionId).get("content")).get(key);
    }

    /** Taps an item of the chat's "more" panel (拍照, 相册, 位置, 小视频, 文件). */
    private static Intent more(Activity chat, String item) {
        Drive.tap(chat.findViewById(R.id.message_pict_send));
        // Takes the first child of the panel pager's first page as the grid. Items on later pages
        // are not searched.
        GridView grid = (GridView) ((android.view.ViewGroup) ((ViewPager) chat.findViewById(R.id.app_show_viewpager)).getChildAt(0)).getChildAt(0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Labels come from String.valueOf of each adapter item, and indexOf needs an exact
            // match with the label passed in.
            items.add(String.valueOf(grid.getAdapter().getItem(i)));
        }
        int at = items.indexOf(item);
        // The index found above is passed as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(at), at, at);
        Drive.idle(100);
        // Returns the intent of the next launch started for a result; the caller answers it with
        // receiveResult.
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    @Test
    public void textWithAnEmojiIsSentAndShown() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        EditText input = chat.findViewById(R.id.message_content_edit);
        Drive.type(input, "好的，三点见");
        // Moves the cursor to the end, so the face is inserted after the typed text.
        input.setSelection(input.length());
        Drive.tap(chat.findViewById(R.id.emoji_pict_send));
        ViewPager pages = chat.findViewById(R.id.icon_show_viewpager);
        // Ceiling division with twelve per page gives the number of sticker pages, which is also
        // the index of the first face page. For example, 30 stickers give (30 + 11) / 12 = 3:
        // pages 0 to 2 hold stickers and page 3 holds faces.
        pages.setCurrentItem((Constant.getEmoji().size() + 11) / 12, false); // past the stickers, to the faces
        Drive.idle(100);
        // Each page's grid carries the tag "RetainHeight" plus its page index.
        GridView faces = pages.findViewWithTag("RetainHeight" + pages.getCurrentItem());
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        Drive.tap(chat.findViewById(R.id.message_send));

        assertTrue(sent("s-lisi", "text"));
        // The server stores the text with the face as a surrogate pair followed by a space. The
        // screen check below only looks for the text without that space.
        assertEquals("好的，三点见\uD83D\uDE04 ", content("s-lisi", "text"));
        assertTrue(Drive.until(() -> messages(chat).contains("好的，三点见\uD83D\uDE04")));
        // Sending clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndSent() throws Exception {
        // The camera permission is granted before the chat opens and the camera item is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Intent camera = more(chat, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app takes the photo into the file the app named
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        try (java.io.OutputStream file = chat.getContentResolver().openOutputStream(out)) {
            // Writes a 640 × 480 JPEG at quality 90 into the Uri the app put in EXTRA_OUTPUT.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The data intent is null because the photo is already in the file the app named.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(sent("s-lisi", "picture"));
        Map<String, Object> file = row("imFiles", "id", content("s-lisi", "fileId"));
        assertEquals("file", file.get("type"));
        assertTrue(String.valueOf(content("s-lisi", "fileUrl")).endsWith(".jpg"));
        // app_width is recorded from the written image, so it reads "640".
        assertEquals("640", String.valueOf(content("s-lisi", "app_width")));
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        // Switches the input to press-to-talk; the talk button must then be visible.
        Drive.tap(chat.findViewById(R.id.switch_message));
        View talk = chat.findViewById(R.id.message_say);
        assertTrue(talk.isShown());
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2100); // the person holds the button and speaks
        // The UP event time is the DOWN time plus 2100 ms, matching the real sleep above.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 10, 10, 0));

        assertTrue(sent("s-lisi", "audio"));
        // A 2100 ms hold is recorded as app_length "2".
        assertEquals("2", content("s-lisi", "app_length"));
        assertEquals("voice", row("imFiles", "id", content("s-lisi", "fileId")).get("type"));
    }

    @Test
    public void aChosenFileIsUploadedAndSent() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Intent chooser = more(chat, "文件");
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Writes a file with a non-ASCII name into the app's files directory, encoded as UTF-8,
        // and returns it as a file Uri.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "协商报告.txt");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("关于营商环境的协商报告".getBytes("UTF-8"));
        }
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));

        assertTrue(sent("s-lisi", "file"));
        assertEquals("协商报告.txt", content("s-lisi", "fileName"));
        // fileSize is kept as a string of the byte count, while the imFiles row keeps size as a
        // number; both equal the file's length.
        assertEquals(String.valueOf(report.length()), content("s-lisi", "fileSize"));
        assertEquals(report.length(), ((Number) row("imFiles", "id", content("s-lisi", "fileId")).get("size")).longValue());
    }

    @Test
    public void aPositionIsSent() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Intent picker = more(chat, "位置");
        // The position item starts the map-picking screen for a result.
        assertEquals(creator.eamp.cc.im.ui.controller.GetPositionActivity.class.getName(), picker.getComponent().getClassName());
        // what the map screen answers once the person picked a place
        Intent place = new Intent().putExtra("address", "长沙市岳麓区橘子洲").putExtra("longitude", "112.9635")
                .putExtra("latitude", "28.1843").putExtra("maptype", "GD");
        // The answer carries longitude and latitude as strings, plus the map type.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, place);

        assertTrue(sent("s-lisi", "position"));
        assertEquals("长沙市岳麓区橘子洲", content("s-lisi", "address"));
        assertTrue(Drive.until(() -> messages(chat).contains("长沙市岳麓区橘子洲")));
    }

    @Test
    public void aCardIsShownAndOpeningItRecordsTheRead() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "通知公告");
        assertFalse(chat.findViewById(R.id.message_bottom_operate_layout).isShown()); // nobody answers a notice account
        View card = rowOf(chat.findViewById(R.id.message_details_recyclerview), "关于召开第二次常委会议的通知");
        Drive.tap(card);

        // The read record arrives asynchronously, so the test waits for the reads table to be
        // non-empty before taking its first row.
        assertTrue(Drive.until(() -> !backend.table("reads").isEmpty()));
        Map<String, Object> read = backend.table("reads").get(0);
        // guanlianId is the card message's id, and guanlianName is the card's title.
        assertEquals("n-1", read.get("guanlianId"));
        assertEquals("关于召开第二次常委会议的通知", read.get("guanlianName"));
        assertEquals("IM", read.get("sourceType"));
    }

    @Test
    public void aCardShowsItsFields() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "通知公告");
        assertTrue(Drive.until(() -> messages(chat).contains("发送人:办公厅")));
    }

    /**
     * Edits the stored card's first attachment title before the chat opens, so the chat loads a
     * title ending in "%".
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aCardWhoseTitleEndsInAPercentSignIsShown() throws Exception {
        Map<String, Object> card = (Map<String, Object>) ((List<?>) ((Map<?, ?>) row("imMessages", "id", "n-1").get("content")).get("attachments")).get(0);
        card.put("title", "第二次常委会议出席率100%");
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "通知公告");
        assertTrue(Drive.until(() -> messages(chat).contains("第二次常委会议出席率100%")));
    }

    @Test
    public void anOwnMessageIsRecalledForEveryone() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Drive.type(chat.findViewById(R.id.message_content_edit), "发错了");
        Drive.tap(chat.findViewById(R.id.message_send));
        assertTrue(Drive.until(() -> messages(chat).contains("发错了")));
        // sent: a message still being sent gets the resend menu
        assertTrue(Drive.until(() -> AdditionMessageDaoHelper.queryMessageBySessionIdNotOk("s-lisi").isEmpty()));
        // Recall is only offered once the message has been sent, which is why the test first waits
        // for no unsent messages.
        longPress(chat, "发错了", "撤回");

        // The server marks the session's newest message as recalled, and the row then leaves the
        // screen.
        assertTrue(Drive.until(() -> Boolean.TRUE.equals(lastOf("s-lisi").get("recalled"))));
        assertTrue(Drive.until(() -> !messages(chat).contains("发错了")));
        // the push of the recall may empty the row before the answer's toast is shown
        assertTrue(Drive.until(() -> "消息撤回成功".equals(ShadowToast.getTextOfLatestToast())));
        // the other person's chat shows it no more
        List<?> theirs = (List<?>) Peer.signIn(backend, "13800000002", "Lisi#2024").api("GET", "/im/v1/sessions/s-lisi/messages", null);
        // The recalled message is the last one in that list, and its state reads "2".
        assertEquals("2", ((Map<?, ?>) theirs.get(theirs.size() - 1)).get("state"));
    }

    @Test
    public void twoMessagesRecalledInARowStayOutOfTheChat() throws Exception {
        MainActivity main = signInWithPush();
        MyMessageDetailsActivity chat = openChat(main, "李四");
        for (String text : new String[]{"第一条发错了", "第二条也错了"}) {
            Thread.sleep(2100); // the chat takes one message each two seconds
            Drive.type(chat.findViewById(R.id.message_content_edit), text);
            Drive.tap(chat.findViewById(R.id.message_send));
            assertTrue(Drive.until(() -> messages(chat).contains(text)));
            // Waits until the message has been sent before typing the next one.
            assertTrue(Drive.until(() -> AdditionMessageDaoHelper.queryMessageBySessionIdNotOk("s-lisi").isEmpty()));
        }
        for (String text : new String[]{"第一条发错了", "第二条也错了"}) {
            longPress(chat, text, "撤回");
            assertTrue(Drive.until(() -> !messages(chat).contains(text)));
            Thread.sleep(1000); // the recall's pushes come in before the next recall
            Drive.idle(100);
        }
        // Leaving and reopening the chat reloads it, so the recalled messages must not come back
        // from storage.
        chat.onBackPressed();

        MyMessageDetailsActivity again = openChat(main, "李四");
        // An older message showing up means the chat has loaded. The extra idle then gives any
        // late rows time to appear before their absence is asserted.
        assertTrue(Drive.until(() -> messages(again).contains("下午三点碰个头？")));
        Drive.idle(500);
        assertFalse(messages(again).contains("第一条发错了"));
        assertFalse(messages(again).contains("第二条也错了"));
    }

    @Test
    public void aStickerSentOpensLargeWhenTapped() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Drive.tap(chat.findViewById(R.id.emoji_pict_send));
        ViewPager pages = chat.findViewById(R.id.icon_show_viewpager);
        // The emoji panel opens on its current page, whose grid is the first sticker page. Tapping
        // a sticker sends it without the send button.
        GridView stickers = pages.findViewWithTag("RetainHeight" + pages.getCurrentItem());
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        assertTrue(sent("s-lisi", "emoji"));
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.message_details_recyclerview);
        // Waits until the last attached child is the adapter's last item, so the sent sticker is
        // on screen before it is tapped.
        assertTrue(Drive.until(() -> list.getChildCount() > 0
                && list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1));
        Drive.tap(list.getChildAt(list.getChildCount() - 1));

        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(creator.eamp.cc.im.ui.controller.ImageShowActivity.class.getName(), shown.getComponent().getClassName());
        // The preview's local path is built from the sticker message's text as an asset gif.
        assertEquals("file:///android_asset/gif/" + content("s-lisi", "text") + ".gif", shown.getStringExtra("local"));
    }

    @Test
    public void theNoticeAccountsChatClosesWithTheBackArrow() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "通知公告");
        android.support.v7.widget.Toolbar bar = chat.findViewById(R.id.toolbar);
        // The toolbar's back button has no id. It is found as the ImageButton whose drawable is
        // the navigation icon.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                Drive.tap(child);
            }
        }

        assertTrue(chat.isFinishing());
    }

    @Test
    public void aMessageIsForwardedToAnotherPerson() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        longPress(chat, "下午三点碰个头？", "转发");
        // Forwarding starts the contact picker for a result.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // the contact picker answers with the person chosen
        Contact wangwu = new Contact();
        wangwu.setEmp_id("u10003");
        wangwu.setEmp_name("王五");
        // The picker's answer is a serialized Contact list under "data", holding only the chosen
        // person's id and name.
        Bundle chosen = new Bundle();
        chosen.putSerializable("data", new ArrayList<>(Arrays.asList(wangwu)));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(chosen));

        assertTrue(Drive.until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast())));
        // The forwarded copy is the last row of imMessages.
        Map<String, Object> forwarded = backend.table("imMessages").get(backend.table("imMessages").size() - 1);
        assertEquals("下午三点碰个头？", ((Map<?, ?>) forwarded.get("content")).get("text"));
        Map<String, Object> session = row("imSessions", "id", forwarded.get("sessionId"));
        // Forwarding to a person with no chat creates a p2p session of the signed-in user and the
        // chosen person.
        assertEquals("p2p", session.get("type"));
        assertEquals(Arrays.asList("u10001", "u10003"), session.get("members"));
    }

    @Test
    public void aDeletedMessageLeavesTheChat() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        // Counts the shown messages first, so deleting one can be checked as a drop by one.
        int shown = shownCount(chat);
        longPress(chat, "下午三点碰个头？", "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 是

        assertTrue(Drive.until(() -> !messages(chat).contains("下午三点碰个头？")));
        assertEquals(shown - 1, shownCount(chat));
        // deletedFor lists only the signed-in user, so the message row stays on the server.
        assertEquals(Arrays.asList("u10001"), row("imMessages", "id", "m-7").get("deletedFor"));
    }

    @Test
    public void aDraftIsKeptWhenLeavingAndBackOnReturn() throws Exception {
        MainActivity main = signInWithPush();
        MyMessageDetailsActivity chat = openChat(main, "李四");
        Drive.type(chat.findViewById(R.id.message_content_edit), "材料我再改改");
        chat.onBackPressed();
        // Returns to the main screen, where the session row shows the draft prefixed by "[草稿]".
        backTo(main);

        android.support.v7.widget.RecyclerView list = main.findViewById(com.velvavo.eamp.ccppp.R.id.main_list);
        assertTrue(Drive.until(() -> rowOf(list, "[草稿]材料我再改改") != null));
        MyMessageDetailsActivity again = openChat(main, "李四");
        // The restored draft is compared trimmed.
        assertEquals("材料我再改改", ((EditText) again.findViewById(R.id.message_content_edit)).getText().toString().trim());
    }
}
