/*
 * Checks sharing a web page into a chat. A share intent carrying url, title, detail and picUrl
 * extras opens ShareContactSessionActivity after signInWithPush. The test waits for the chat row,
 * taps it and confirms the send dialog. It then checks the newest row the backend stored in
 * imMessages and that the MyMessageDetailsActivity opened next lists the shared title.
 */
package com.cc.zxy.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import launcher.Drive;
import testing.WithIm;

public class ShareContactSessionActivityTest extends WithIm {

    @Test
    public void aPageSharedFromTheWebGoesIntoTheChosenChat() throws Exception {
        Activity main = signInWithPush();
        // what the web pages' share sheet opens for "政协云"
        Intent share = new Intent(main, ShareContactSessionActivity.class).putExtra("url", backend.url() + "/web/meeting.html")
                .putExtra("title", "2024年全体会议").putExtra("detail", "会议议程").putExtra("picUrl", backend.url() + "/files/poster.png");
        Activity pick = Drive.open(share);
        RecyclerView chats = pick.findViewById(com.velvavo.eamp.ccppp.R.id.rv_contact_session);
        // The row is waited for before it is tapped, because rowOf gives null until the list holds
        // that chat.
        assertTrue(Drive.until(() -> rowOf(chats, "李四") != null));
        Drive.tap(rowOf(chats, "李四"));
        // Tapping a chat raises a confirm dialog, and its positive button sends the share.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // 发送

        assertTrue(Drive.until(() -> shadowOf(pick).peekNextStartedActivity() != null));
        // The last row of imMessages is taken as the message just sent, so nothing else may be
        // stored between the send and this read.
        Map<String, Object> sent = backend.table("imMessages").get(backend.table("imMessages").size() - 1);
        assertEquals("url", sent.get("type"));
        assertEquals("s-lisi", sent.get("sessionId"));
        Map<?, ?> content = (Map<?, ?>) sent.get("content");
        assertEquals("2024年全体会议", content.get("title"));
        // The page link is sent as the message text, while the title has its own field.
        assertEquals(backend.url() + "/web/meeting.html", content.get("text"));
        MyMessageDetailsActivity chat = (MyMessageDetailsActivity) Drive.next(pick);
        assertTrue(Drive.until(() -> messages(chat).contains("2024年全体会议")));
    }
}
