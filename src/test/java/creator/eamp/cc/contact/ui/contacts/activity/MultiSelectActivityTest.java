/*
 * Forwards one chat message twice through long-press menus. The first forward goes through
 * MultiSelectActivity to a person found by server search on its organisation tab. The second goes
 * through SaasChoseMyGroupActivity to one of the user's groups. Each picker's result is handed
 * back to the chat, which shows a success toast. The backend's message and session tables then
 * show where each copy went.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity;
import launcher.Drive;
import testing.WithContacts;

/** A chat's message forwarded to a person found in the contact picker, and to a group chosen among the user's groups. */
public class MultiSelectActivityTest extends WithContacts {

    /**
     * The newest row is the message just forwarded. This read assumes the table is not empty.
     */
    private static Map<String, Object> lastMessage() {
        List<Map<String, Object>> messages = backend.table("imMessages");
        return messages.get(messages.size() - 1);
    }

    @Test
    public void aMessageGoesToAPersonFoundInThePickerAndToAGroupOfTheUsers() throws Exception {
        MyMessageDetailsActivity chat = openChat(signInWithPush(), "李四");
        longPress(chat, "下午三点碰个头？", "转发");
        Activity picker = Drive.next(chat);
        assertTrue(picker instanceof MultiSelectActivity);
        ((android.support.design.widget.TabLayout) picker.findViewById(R.id.tab_home_layout)).getTabAt(1).select(); // 组织: searches the server
        EditText search = picker.findViewById(R.id.mul_sarch_editview);
        Drive.type(search, "王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        open(picker, picker.findViewById(R.id.search_table_list), "王五");
        ((Toolbar) picker.findViewById(R.id.create_toolbar)).getMenu().performIdentifierAction(R.id.action_mult_select, 0);
        // The picker's result is handed back to the chat, as finishing the picker would do.
        Drive.returnResult(picker, chat);

        assertTrue(Drive.until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> session = row("imSessions", "id", lastMessage().get("sessionId"));
        // The forward to one person lands in a p2p session whose members are the sender u10001 and
        // the picked u10003.
        assertEquals(Arrays.asList("p2p", Arrays.asList("u10001", "u10003")), Arrays.asList(session.get("type"), session.get("members")));

        // Both forwards show the same success toast, so clearing it keeps the next wait from
        // passing on the first one.
        ShadowToast.reset();
        longPress(chat, "下午三点碰个头？", "转发到群聊");
        Activity groups = Drive.next(chat);
        assertTrue(groups instanceof SaasChoseMyGroupActivity);
        RecyclerView list = level(groups);
        open(groups, list, "经济委员会工作群");
        // The user belongs to a single group here, so the list has one row.
        assertEquals(1, list.getAdapter().getItemCount());
        Drive.returnResult(groups, chat);

        assertTrue(Drive.until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast())));
        // The group forward goes to session s-group with the message text unchanged.
        assertEquals("s-group", lastMessage().get("sessionId"));
        assertEquals("下午三点碰个头？", ((Map<?, ?>) lastMessage().get("content")).get("text"));
    }
}
