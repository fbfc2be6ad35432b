/*
 * Robolectric tests of SessionDaoHelper, plus the static message and session builders that produce
 * the plain maps these tests insert; MessageDaoHelperTest imports them too. The preview tests show
 * a type label for non-text messages. A draft stored in the AdditionMessage store puts a marker in
 * front of the preview while it exists, with the draft's text when the draft is newer and the
 * message's text when the message is newer. An @ message gets its own marker and flag. A refresh
 * replaces the stored sessions, lists them by last message time, and returns unread counts only
 * from sessions not flagged isDelete. Search matches titles or last message text, and the contact
 * search also leaves out notification sessions.
 */
package creator.eamp.cc.im.dbhelper;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.eamp.cc.base.engine.DE;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import launcher.Drive;

@RunWith(RobolectricTestRunner.class)
public class SessionDaoHelperTest {

    @Before
    public void signedIn() throws Exception {
        Drive.startProcess();
        DE.setUserId("u10001");
        // The @ test below mentions this user name in its text and expects the preview to be
        // flagged as at me.
        DE.setGlobalVar("userName", "张三");
    }

    /**
     * The same number is used for timeInteval and createTime, and the text goes under
     * content.text. A null text gives a content map holding a null value, as picture and video
     * messages use.
     */
    static Map<String, Object> message(String id, String type, String sender, double time, String text) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("type", type);
        m.put("senderId", sender);
        m.put("sessionId", "s1");
        m.put("timeInteval", time);
        m.put("createTime", time);
        m.put("content", Collections.singletonMap("text", text));
        return m;
    }

    /**
     * Every session gets one member, u10002, a createTime of 1000, and the isDelete flag inside
     * mySessionSetting. last may be null for a session with no message. The members list is a
     * mutable ArrayList rather than the immutable singleton list.
     */
    static Map<String, Object> session(String id, String type, String name, double unread, Map<String, Object> last, String isDelete) {
        Map<String, Object> s = new HashMap<>();
        s.put("id", id);
        s.put("type", type);
        s.put("name", name);
        s.put("unread", unread);
        s.put("createTime", 1000.0);
        s.put("lastMessage", last);
        s.put("members", new ArrayList<>(Collections.singletonList(Collections.singletonMap("userId", "u10002"))));
        s.put("mySessionSetting", Collections.singletonMap("isDelete", isDelete));
        return s;
    }

    @Test
    public void thePreviewNamesTheMessageTypeAndShowsANewerDraftMarked() {
        // A session with no last message starts with the empty-preview placeholder text.
        MessageSession session = new MessageSession(session("s1", "p2p", "", 0, null, "false"));
        assertEquals("暂无消息", session.getSubContent());
        // A picture message has null text, so the preview is its type label, and update_time takes
        // the message's time, 1000 ms.
        SessionDaoHelper.setSessionContentByMessage(new Message(message("m1", "picture", "u10002", 1000, null)), session);
        assertEquals("[图片]", session.getSubContent());
        assertEquals(1000, session.getUpdate_time().getTime());

        AdditionMessage draft = new AdditionMessage();
        draft.setId("d1");
        draft.setSessionId("s1");
        draft.setMessageType("text");
        draft.setSendState("msg_send_state_rdy");
        draft.setSenderId("u10001");
        draft.putContentValue("text", "还没写完");
        draft.setUpdate_time(new Date(2000));
        // The draft is saved in the AdditionMessage store under s1 with send state
        // msg_send_state_rdy, where the next preview call finds it.
        AdditionMessageDaoHelper.insertOrReplaceMessage(draft);
        // The message at 1500 is older than the draft at 2000, so the draft's text fills the
        // preview, and the returned map carries it under isDraft.
        Map<String, Object> older = SessionDaoHelper.setSessionContentByMessage(new Message(message("m2", "text", "u10002", 1500, "你好")), session);
        assertEquals("[草稿]还没写完", session.getSubContent());
        assertEquals("还没写完", older.get("isDraft"));
        // At 3000 the message is newer than the draft: the marker stays, because the draft row is
        // still stored, but the text is now the message's.
        SessionDaoHelper.setSessionContentByMessage(new Message(message("m3", "text", "u10002", 3000, "新消息")), session);
        assertEquals("[草稿]新消息", session.getSubContent());

        // Clearing s1's drafts lets the next preview appear without the draft marker.
        AdditionMessageDaoHelper.deleteMessageBySessId("s1");
        // A message of type @ gets the mention marker, and the returned map holds isAtMe true.
        Map<String, Object> mention = SessionDaoHelper.setSessionContentByMessage(new Message(message("m4", "@", "u10002", 4000, "@张三 请看材料")), session);
        assertEquals("[有人@我]@张三 请看材料", session.getSubContent());
        assertEquals(true, mention.get("isAtMe"));
    }

    @Test
    public void aRefreshReplacesTheSessionsListsTheNewestFirstAndCountsTheVisibleUnread() throws Exception {
        // Stored before the refresh with 9 unread. It is absent from the final listing of a, b and
        // c, so the refresh replaces the stored sessions rather than merging with them.
        SessionDaoHelper.insertOrReplaceMessageSession(new MessageSession(session("old", "p2p", "", 9, null, "false")));
        int unread = SessionDaoHelper.updateMessageSession(Arrays.asList(
                session("a", "p2g", "甲群", 2, message("m1", "text", "u10002", 5000, "早"), "false"),
                session("b", "p2g", "乙群", 5, message("m2", "text", "u10002", 9000, "晚"), "true"),
                session("c", "p2g", "丙群", 1, message("m3", "text", "u10002", 7000, "中"), "false")));

        // Unread is a's 2 plus c's 1, which is 3; b's 5 is left out because its isDelete is true.
        assertEquals(3, unread);
        List<String> order = new ArrayList<>();
        for (MessageSession s : SessionDaoHelper.getAllMessageSession()) {
            order.add(s.getSessionId());
        }
        // b is still listed despite isDelete, and the order follows last message time: b 9000, c
        // 7000, a 5000.
        assertEquals(Arrays.asList("b", "c", "a"), order);
    }

    @Test
    public void searchMatchesTitleOrLastMessageAndTheContactSearchOnlyChats() {
        SessionDaoHelper.updateMessageSession(Arrays.asList(
                session("a", "p2g", "协商群", 0, message("m1", "text", "u10002", 5000, "明天开会"), "false"),
                session("b", "notification", "", 0, message("m2", "text", "app-3", 6000, "会议通知"), "false"),
                session("c", "p2g", "调研群", 0, message("m3", "text", "u10002", 7000, "收到"), "false")));

        // 会 occurs in a's last message and in b's last message, but not in c's title or message,
        // so two sessions match.
        assertEquals(2, SessionDaoHelper.querySessionsByContentAndTitle("会").size());
        // The contact search drops b, whose type is notification, leaving only a.
        assertEquals(1, SessionDaoHelper.queryContactSessionsByContentAndTitle("会").size());
        // 调研 occurs only in c's title, showing that titles are searched as well as message text.
        assertEquals("c", SessionDaoHelper.querySessionsByContentAndTitle("调研").get(0).getSessionId());
    }
}
