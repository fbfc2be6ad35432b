/*
 * Follows the group-chat list reached from the contacts screen. It checks that only group sessions
 * are listed, that a group opens its chat with that session's id, and that a new group can be
 * built from picked friends. The new group is made once the multi-select picker's result is handed
 * back to the list. The test then reads the session id the list starts with, looks it up in the
 * backend's imSessions table, and checks its type, generated name, members and the success toast.
 */
package com.cc.zxy.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import launcher.Drive;
import testing.WithContacts;

/** 我的群聊 on the contacts screen: the user's groups, their chats, and a new group of picked friends. */
public class ZhenXieMyGroupListActivityTest extends WithContacts {

    @Test
    public void aGroupOpensItsChatAndANewOneIsMadeOfPickedFriends() throws Exception {
        Activity all = contacts(signInWithPush());
        Drive.tap(all.findViewById(R.id.layout_group_chat));
        Activity groups = Drive.next(all);
        RecyclerView list = level(groups);
        assertTrue(Drive.until(() -> rowOf(list, "经济委员会工作群") != null));
        assertEquals(1, list.getAdapter().getItemCount()); // the chat with 李四 is no group
        Drive.tap(rowOf(list, "经济委员会工作群"));
        // getNextStartedActivity consumes the chat launch, so the peek further down sees only the
        // launch of the newly made group.
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(MyMessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("s-group", chat.getStringExtra("sessionId"));

        ((Toolbar) groups.findViewById(R.id.chat_toolbar)).getMenu().performIdentifierAction(R.id.action_complete, 0); // 建群
        Activity picker = Drive.next(groups);
        assertTrue(picker instanceof MultiSelectActivity);
        open(picker, null, "李四");
        ((Toolbar) picker.findViewById(R.id.create_toolbar)).getMenu().performIdentifierAction(R.id.action_mult_select, 0);
        assertTrue(picker.isFinishing());
        // Hands the finished picker's result back to the group list, which then creates the group.
        Drive.returnResult(picker, groups);

        assertTrue(Drive.until(() -> shadowOf(groups).peekNextStartedActivity() != null));
        Intent made = shadowOf(groups).getNextStartedActivity();
        Map<String, Object> session = row("imSessions", "id", made.getStringExtra("sessionId"));
        // The generated name is the picked friend's name followed by a separator. Members list the
        // signed-in user first, then the picked friend.
        assertEquals(Arrays.asList("p2g", "李四、", Arrays.asList("u10001", "u10002")),
                Arrays.asList(session.get("type"), session.get("name"), session.get("members")));
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
    }
}
