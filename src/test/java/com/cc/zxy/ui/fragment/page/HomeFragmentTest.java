/*
 * Checks the chat list on the messages tab after a sign-in with push, which the base class
 * provides. The two helpers read the list as shown: titles joins every laid-out row title, and
 * badge reads one row's unread count. The tests cover the order and counts, a tap into a chat,
 * search by title or last message, pinning and muting from each chat's settings, and deleting a
 * chat. A second account made with Peer sends real messages through the backend, so counts and
 * rows change the way they do for a user.
 */
package com.cc.zxy.ui.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.viewmodel.HomeViewModel;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import launcher.Drive;
import launcher.Peer;
import testing.WithIm;

public class HomeFragmentTest extends WithIm {

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.main_list);
    }

    /** The titles of the message list, top to bottom. */
    private static String titles(MainActivity main) {
        // Each title is followed by '|', so rows "A" and "B" give "A|B|" and an empty list gives
        // "".
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list(main).getChildCount(); i++) {
            titles.append(((android.widget.TextView) list(main).getChildAt(i).findViewById(creator.eamp.cc.im.R.id.im_session_title)).getText()).append('|');
        }
        return titles.toString();
    }

    private static String badge(MainActivity main, String title) {
        View badge = rowOf(list(main), title).findViewById(creator.eamp.cc.im.R.id.im_session_badge);
        // A hidden badge reads as "", so a muted chat with unread messages compares equal to one
        // with none.
        return badge.getVisibility() == View.VISIBLE ? ((android.widget.TextView) badge).getText().toString() : "";
    }

    @Test
    public void theListShowsTheChatsWithTheirUnreadCounts() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        assertTrue(Drive.until(() -> list(main).getChildCount() == 3));
        // The order can settle after the three rows appear, so it waits for the order before
        // asserting it.
        Drive.until(() -> titles(main).equals("李四|经济委员会工作群|通知公告|"));
        assertEquals("李四|经济委员会工作群|通知公告|", titles(main));
        assertEquals("2", badge(main, "李四"));
        assertEquals("2", badge(main, "经济委员会工作群"));
        assertTrue(rowOf(list(main), "下午三点碰个头？") != null);
        // The view model's unread total of 5 is what the tab shows, not a row's badge.
        assertEquals(Integer.valueOf(5), ViewModelProviders.of(main).get(HomeViewModel.class).getUnreadCount().getValue());

        // a tap opens that chat
        Drive.tap(rowOf(list(main), "李四"));
        android.app.Activity chat = Drive.next(main);
        assertEquals(com.cc.zxy.ui.activity.im.MyMessageDetailsActivity.class, chat.getClass());
        assertTrue(Drive.until(() -> messages(chat).contains("下午三点碰个头？")));
    }

    @Test
    public void searchFindsChatsByTitleOrLastMessage() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        assertTrue(Drive.until(() -> list(main).getChildCount() == 3));
        Drive.tap(main.findViewById(R.id.iv_search));
        // "三点" occurs only in the private chat's last message, so search must look beyond titles;
        // "委员会" below matches a title.
        Drive.type(main.findViewById(R.id.editview), "三点");
        assertTrue(Drive.until(() -> titles(main).equals("李四|")));
        Drive.type(main.findViewById(R.id.editview), "委员会");
        assertTrue(Drive.until(() -> titles(main).equals("经济委员会工作群|")));
        Drive.tap(main.findViewById(R.id.canncel_btn));
        assertTrue(Drive.until(() -> list(main).getChildCount() == 3));
    }

    @Test
    public void aPinnedChatComesFirstAndAMutedOneShowsOnlyADot() throws Exception {
        MainActivity main = signInWithPush();
        MyMessageDetailsActivity group = openChat(main, "经济委员会工作群");
        ((android.support.v7.widget.Toolbar) group.findViewById(creator.eamp.cc.im.R.id.toolbar)).getMenu()
                .performIdentifierAction(creator.eamp.cc.im.R.id.group_chat, 0);
        Activity settings = Drive.next(group);
        Drive.tap(settings.findViewById(R.id.checkbox_sms_top));
        // The setting is saved on the backend as the string "true", not a boolean.
        assertTrue(Drive.until(() -> "true".equals(row("imSettings", "sessionId", "s-group").get("isTop"))));

        MyMessageDetailsActivity lisi = openChat(main, "李四");
        ((android.support.v7.widget.Toolbar) lisi.findViewById(creator.eamp.cc.im.R.id.toolbar)).getMenu()
                .performIdentifierAction(creator.eamp.cc.im.R.id.add_friend, 0);
        Activity privateSettings = Drive.next(lisi);
        RecyclerView switches = privateSettings.findViewById(creator.eamp.cc.im.R.id.vertical_recyclerview);
        Drive.tap(rowOf(switches, "消息免打扰").findViewById(creator.eamp.cc.im.R.id.set_main_switch));
        assertTrue(Drive.until(() -> "true".equals(row("imSettings", "sessionId", "s-lisi").get("isNodisturb"))));

        // The second account's message raises the muted chat's count from 2 to 3 in the local
        // session store, checked before returning to the list.
        Peer.signIn(backend, "13800000002", "Lisi#2024").say("s-lisi", "在吗？");
        assertTrue(Drive.until(() -> SessionDaoHelper.querySessionById("s-lisi").getBadgeNumber() == 3));
        backTo(main);
        // The pinned group heads the list even though the private chat had the newer message.
        assertTrue(Drive.until(() -> titles(main).startsWith("经济委员会工作群|李四|")));
        View row = rowOf(list(main), "李四");
        // Muted, the chat hides its count of 3 and shows only the dot.
        assertEquals("", badge(main, "李四"));
        assertEquals(View.VISIBLE, row.findViewById(creator.eamp.cc.im.R.id.im_session_dot).getVisibility());
    }

    @Test
    public void aDeletedChatLeavesTheListUntilSomeoneWritesAgain() throws Exception {
        MainActivity main = signInWithPush();
        Drive.tap(main, "消息");
        assertTrue(Drive.until(() -> rowOf(list(main), "李四") != null));
        // A long press asks for confirmation, and only the positive button deletes.
        rowOf(list(main), "李四").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Drive.until(() -> rowOf(list(main), "李四") == null));
        assertTrue(Drive.until(() -> "true".equals(row("imSettings", "sessionId", "s-lisi").get("isDelete"))));

        Peer.signIn(backend, "13800000002", "Lisi#2024").say("s-lisi", "怎么不回消息？");
        assertTrue(Drive.until(() -> rowOf(list(main), "怎么不回消息？") != null));
        // The badge reads 3, the earlier 2 plus the new message, so deleting the chat did not
        // clear its unread count.
        assertEquals("3", badge(main, "李四"));
    }
}
