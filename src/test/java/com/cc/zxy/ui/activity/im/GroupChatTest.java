/*
 * Exercises group chats from a one-to-one chat and from a group's settings screen. The tests turn
 * a one-to-one chat into a new group, remove and re-add members, add through the top plus and
 * server search, rename, leave, and read a group notice. settings() opens the settings screen from
 * the chat toolbar and waits for the member title, which the count checks read as "N人". After each
 * action the tests check the backend's imSessions row and, for renaming and leaving, the local
 * session from SessionDaoHelper. Picker results are answered with receiveResult, either as a
 * Contact list in the data extra or, for a launch that carries hasBigData, through
 * MultiSelectActivity's static localdd list.
 */
package com.cc.zxy.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.ui.controller.DeleteGroupMembersActivity;
import creator.eamp.cc.im.ui.controller.NoticeDetailActivity;
import creator.eamp.cc.im.ui.controller.NoticeReadStateActivity;
import launcher.Drive;
import testing.WithIm;

public class GroupChatTest extends WithIm {

    /**
     * Builds a Contact with only an id and a name, which is all the picker answers here carry.
     */
    private static Contact person(String id, String name) {
        Contact contact = new Contact();
        contact.setEmp_id(id);
        contact.setEmp_name(name);
        return contact;
    }

    /** The group's settings screen, from the chat's toolbar. */
    private static MySessionGroupActivity settings(MyMessageDetailsActivity chat) throws Exception {
        ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.group_chat, 0);
        MySessionGroupActivity settings = (MySessionGroupActivity) Drive.next(chat);
        // The member title stays empty until the group has loaded. Waiting here means the count
        // reads in the tests see loaded data.
        assertTrue(Drive.until(() -> ((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.tv_member_title)).getText().length() > 0));
        return settings;
    }

    @Test
    public void aOneToOneChatBecomesANewGroup() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_friend, 0);
        // The toolbar action of a one-to-one chat opens its details screen, whose horizontal list
        // shows the other person and a "+" cell.
        Activity details = Drive.next(chat);
        RecyclerView people = details.findViewById(R.id.horization_recyclerview);
        Drive.tap(people.getChildAt(1)); // the "+" after 李四
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        // The picker launch also sits in the plain started-activity queue. Taking it out here lets
        // the peek further down wait for the new group's chat instead.
        shadowOf(details).getNextStartedActivity();
        assertEquals(MultiSelectActivity.class.getName(), picker.getComponent().getClassName());
        Bundle chosen = new Bundle();
        // The answer lists the existing chat partner plus the newly chosen person.
        chosen.putSerializable("data", new ArrayList<>(Arrays.asList(person("u10002", "李四"), person("u10003", "王五"))));
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(chosen));

        assertTrue(Drive.until(() -> shadowOf(details).peekNextStartedActivity() != null));
        MyMessageDetailsActivity group = (MyMessageDetailsActivity) Drive.next(details);
        // The generated title is each member's name followed by a separator, with the signed-in
        // user left out.
        assertEquals("李四、王五、", ((Toolbar) group.findViewById(R.id.toolbar)).getTitle().toString());
        String id = group.getIntent().getStringExtra("sessionId");
        assertEquals("p2g", row("imSessions", "id", id).get("type"));
        // The new group's members are the signed-in user first, then both picked people, and the
        // old one-to-one chat finishes.
        assertEquals(Arrays.asList("u10001", "u10002", "u10003"), row("imSessions", "id", id).get("members"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theOwnerRemovesAMemberAndAddsThemBack() throws Exception {
        MySessionGroupActivity settings = settings(openChat(signInWithPush(), "经济委员会工作群"));
        assertEquals("3人", ((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.tv_member_title)).getText().toString());
        Drive.tap(settings.findViewById(com.velvavo.eamp.ccppp.R.id.group_del_img));
        DeleteGroupMembersActivity remove = (DeleteGroupMembersActivity) Drive.next(settings);
        RecyclerView members = remove.findViewById(R.id.members_list);
        assertTrue(Drive.until(() -> rowOf(members, "王五") != null));
        Drive.tap(rowOf(members, "王五"));
        // Selects the member, then deletes through the floating button. The server list then drops
        // that member and the title reads "2人".
        Drive.tap(remove.findViewById(R.id.delete_fab));
        assertTrue(Drive.until(() -> "踢出成员成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("u10001", "u10002"), row("imSessions", "id", "s-group").get("members"));

        back(remove, settings);
        assertTrue(Drive.until(() -> "2人".equals(((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.tv_member_title)).getText().toString())));
        RecyclerView grid = settings.findViewById(com.velvavo.eamp.ccppp.R.id.gv_members);
        Drive.tap(grid.getChildAt(2)); // the "add" cell after the two members
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A launch with hasBigData expects its answer in MultiSelectActivity.localdd rather than
        // in the result intent.
        assertTrue(picker.getBooleanExtra("hasBigData", false));
        // localdd is static and shared, so it is cleared before the one person is added.
        MultiSelectActivity.localdd.clear(); // the picker answers in its shared list
        MultiSelectActivity.localdd.add(person("u10003", "王五"));
        // The result intent is empty because the chosen people are already in localdd.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());

        assertTrue(Drive.until(() -> "3人".equals(((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.tv_member_title)).getText().toString())));
        assertEquals(Arrays.asList("u10001", "u10002", "u10003"), row("imSessions", "id", "s-group").get("members"));
    }

    @Test
    public void theTopPlusAddsThePersonPickedThere() throws Exception {
        MySessionGroupActivity settings = settings(openChat(signInWithPush(), "经济委员会工作群"));
        Drive.tap(settings.findViewById(com.velvavo.eamp.ccppp.R.id.group_add_img));
        Activity picker = Drive.next(settings);
        ((TabLayout) picker.findViewById(R.id.tab_home_layout)).getTabAt(1).select(); // 组织: searches the server
        // On the organisation tab the query goes to the server, submitted by the IME search
        // action.
        EditText search = picker.findViewById(R.id.mul_sarch_editview);
        Drive.type(search, "赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Drive.until(() -> rowOf(picker.findViewById(R.id.search_table_list), "赵敏") != null));
        Drive.tap(rowOf(picker.findViewById(R.id.search_table_list), "赵敏"));
        ((Toolbar) picker.findViewById(R.id.create_toolbar)).getMenu().performIdentifierAction(R.id.action_mult_select, 0);
        // Hands the picker's result to the settings screen, which adds the person and updates the
        // title to "4人".
        Drive.returnResult(picker, settings);

        assertTrue(Drive.until(() -> "4人".equals(((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.tv_member_title)).getText().toString())));
        assertEquals(Arrays.asList("u10001", "u10002", "u10003", "u10004"), row("imSessions", "id", "s-group").get("members"));
    }

    @Test
    public void aRenamedGroupShowsItsNewName() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "经济委员会工作群");
        MySessionGroupActivity settings = settings(chat);
        Drive.tap(settings.findViewById(com.velvavo.eamp.ccppp.R.id.group_name));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Drive.type(dialog.findViewById(com.velvavo.eamp.ccppp.R.id.groupName_editText), "营商环境协商群");
        // The positive button confirms the new name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Drive.until(() -> "营商环境协商群".equals(((TextView) settings.findViewById(com.velvavo.eamp.ccppp.R.id.group_name)).getText().toString())));
        // The new name is written both to the server row and to the locally stored session.
        assertEquals("营商环境协商群", row("imSessions", "id", "s-group").get("name"));
        assertEquals("营商环境协商群", SessionDaoHelper.querySessionById("s-group").getTitle());

        back(settings, chat);
        // Returning to the chat shows the new name in its toolbar.
        assertEquals("营商环境协商群", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void leavingAGroupClosesItsChat() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "经济委员会工作群");
        MySessionGroupActivity settings = settings(chat);
        Drive.tap(settings.findViewById(com.velvavo.eamp.ccppp.R.id.btn_exit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming the exit finishes both the settings screen and the chat.
        assertTrue(Drive.until(settings::isFinishing));
        assertTrue(Drive.until(chat::isFinishing));
        // The server drops the signed-in user from the members, and the local session is removed.
        assertEquals(Arrays.asList("u10002", "u10003"), row("imSessions", "id", "s-group").get("members"));
        assertEquals(null, SessionDaoHelper.querySessionById("s-group"));
    }

    @Test
    public void aNoticeOpensAndCountsAsReadByTheReader() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "经济委员会工作群");
        RecyclerView list = chat.findViewById(R.id.message_details_recyclerview);
        assertTrue(Drive.until(() -> rowOf(list, "李四发布了一个通知") != null));
        Drive.tap(rowOf(list, "李四发布了一个通知"));
        NoticeDetailActivity detail = (NoticeDetailActivity) Drive.next(chat);
        assertEquals("请各位委员于周四前提交发言提纲。", ((TextView) detail.findViewById(R.id.notice_content_detail)).getText().toString());
        // Opening the notice records a read under the signed-in user's id.
        assertTrue(Drive.until(() -> row("imNoticeReads", "userId", "u10001") != null));

        Drive.tap(chat, "查看阅读情况");
        NoticeReadStateActivity state = (NoticeReadStateActivity) Drive.next(chat);
        RecyclerView unread = state.findViewById(R.id.sign_no_count);
        // A member who has not opened the notice is listed as unread and is absent from the read
        // list.
        assertTrue(Drive.until(() -> rowOf(unread, "王五") != null));
        assertFalse(rowOf(state.findViewById(R.id.sign_already_count), "王五") != null);
    }
}
