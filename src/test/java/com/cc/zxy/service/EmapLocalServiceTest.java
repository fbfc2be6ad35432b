/*
 * Sends messages from a second signed-in peer through the broker to the app's push client and
 * checks the result in each case. With the app in the background, a notification appears and the
 * badge rises. With the chat open, the message is stored and marked read. A recalled message is
 * removed from the open chat. The user's own messages sent from another device raise no badge or
 * notification. Each test signs in with push first, so the client is at the broker before the peer
 * speaks.
 */
package com.cc.zxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import launcher.Drive;
import launcher.Peer;
import testing.WithIm;

/** Messages pushed through the broker to the app's push client. */
public class EmapLocalServiceTest extends WithIm {

    @Test
    public void aMessageForABackgroundAppRaisesTheBadgeAndANotification() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        // Waiting for the peer's row confirms the session list has loaded before the app leaves
        // the foreground.
        assertTrue(Drive.until(() -> rowOf(main.findViewById(R.id.main_list), "李四") != null));
        pressHome();
        Map<?, ?> sent = Peer.signIn(backend, "13800000002", "Lisi#2024").say("s-lisi", "文件收到了吗？");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Drive.until(() -> shadowOf(notifications).getAllNotifications().size() > 1)); // the keep-alive service's, then the message's
        Notification notification = shadowOf(notifications).getAllNotifications().stream().filter(n -> !"11".equals(n.getChannelId())).findFirst().get();
        assertEquals("李四", shadowOf(notification).getContentTitle().toString());
        assertEquals("文件收到了吗？", shadowOf(notification).getContentText().toString());
        // The session starts at 2 unread, as the last test shows, so one new message raises it to
        // 3. The message body itself is not stored yet.
        assertEquals(3, SessionDaoHelper.querySessionById("s-lisi").getBadgeNumber());
        assertEquals(null, MessageDaoHelper.queryMessageById(String.valueOf(sent.get("id")))); // fetched when the chat opens

        // After returning to the main screen, the session row must show the new text together with
        // a badge of "3".
        backTo(main);
        RecyclerView list = main.findViewById(R.id.main_list);
        assertTrue(Drive.until(() -> rowOf(list, "文件收到了吗？") != null));
        assertEquals("3", ((TextView) rowOf(list, "文件收到了吗？").findViewById(creator.eamp.cc.im.R.id.im_session_badge)).getText().toString());
    }

    @Test
    public void aMessageForTheOpenChatIsStoredShownAndRead() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Map<?, ?> sent = Peer.signIn(backend, "13800000002", "Lisi#2024").say("s-lisi", "我到会议室了");

        assertTrue(Drive.until(() -> messages(chat).contains("我到会议室了")));
        assertNotNull(MessageDaoHelper.queryMessageById(String.valueOf(sent.get("id"))));
        // The backend's read mark for this user must carry exactly the message's createTime,
        // meaning the open chat marked the conversation read up to this message.
        assertTrue(Drive.until(() -> ((Number) row("imReads", "userId", "u10001").get("time")).longValue() == ((Number) sent.get("createTime")).longValue()));
    }

    @Test
    public void aMessageTheSenderRecallsLeavesTheOpenChat() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        Peer lisi = Peer.signIn(backend, "13800000002", "Lisi#2024");
        Map<?, ?> sent = lisi.say("s-lisi", "这条发错了");
        assertTrue(Drive.until(() -> messages(chat).contains("这条发错了")));
        // The fallback endpoint recalls the message on the backend; the check then waits for the
        // open chat to drop it.
        lisi.api("PUT", "/im/v1/sessions/s-lisi/messages/" + sent.get("id") + "/fallback", new java.util.HashMap<>());

        assertTrue(Drive.until(() -> !messages(chat).contains("这条发错了")));
    }

    @Test
    public void ownMessagesFromAnotherDeviceRaiseNoBadge() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        assertTrue(Drive.until(() -> rowOf(main.findViewById(R.id.main_list), "李四") != null));
        // Speaks as the same account signed in elsewhere, so the message reaches this device as
        // the user's own.
        Peer.signIn(backend, "13800000001", "Zxy@2024").say("s-lisi", "我在电脑上回复你");

        RecyclerView list = main.findViewById(R.id.main_list);
        assertTrue(Drive.until(() -> rowOf(list, "我在电脑上回复你") != null));
        // The badge stays at its starting 2, and no message notification is added.
        assertEquals(2, SessionDaoHelper.querySessionById("s-lisi").getBadgeNumber());
        List<Notification> notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size()); // the keep-alive service's alone
    }
}
