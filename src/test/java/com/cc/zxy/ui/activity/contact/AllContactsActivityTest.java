/*
 * Drives the contacts screens through their UI and checks what they show and start. The tests
 * browse the organisation tree down to a person's card and back up through the path bar, search
 * that tree by name, and list the user's friends under pinyin letters with a side index and a
 * filter. Each test signs in, reaches a screen through the WithContacts helpers, and finds rows by
 * their shown text with rowOf and shown. The friends test grows the user's address-book row in the
 * backend tables before signing in, so the screen loads the larger list.
 */
package com.cc.zxy.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.im.MySessionUserActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import creator.eamp.cc.contact.ui.basic.views.SideBar;
import launcher.Drive;
import testing.WithContacts;

/** The contacts screen of the 消息 tab: 张三's friends, and the organisation tree behind 添加好友. */
public class AllContactsActivityTest extends WithContacts {

    @Test
    public void theTreeLeadsFromTheProvinceToAPersonsCard() throws Exception {
        Activity tree = tree(signIn("13800000001", "Zxy@2024"));
        // Each open goes down one level. After two opens the path bar holds three entries, the
        // root plus the two levels, which is what the count check further down relies on.
        open(tree, null, "湖南省政协");
        // The contacts_other text of a unit row carries its head count, "2人" here. Opening this
        // unit shows exactly two people: the signed-in user and one other.
        assertEquals("2人", shown(rowOf(level(tree), "经济委员会"), R.id.contacts_other));
        open(tree, null, "经济委员会");
        // The signed-in user's own row shows no contacts_other text, so shown returns null.
        // Another person's row offers "添加" instead.
        assertNull("no adding oneself", shown(rowOf(level(tree), "张三"), R.id.contacts_other));
        assertEquals("添加", shown(rowOf(level(tree), "赵敏"), R.id.contacts_other));
        assertEquals("委员", shown(rowOf(level(tree), "赵敏"), R.id.org_detail));
        RecyclerView path = tree.findViewById(R.id.rv_contacts_navigation);
        assertEquals(3, path.getAdapter().getItemCount());

        Drive.tap(rowOf(level(tree), "赵敏"));
        MySessionUserActivity card = (MySessionUserActivity) Drive.next(tree);
        backend.quiet();
        assertEquals("赵敏", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("委员", ((TextView) card.findViewById(R.id.tv_org)).getText().toString());
        // A person who is not yet a friend gets the add-friend button on the card and no
        // send-message button.
        assertTrue(card.findViewById(R.id.add_friend).isShown());
        assertFalse(card.findViewById(R.id.send_message_btn).isShown());

        // Tapping the first path entry jumps straight back to the root rather than up one level.
        Drive.tap(path.getChildAt(0)); // 湖南省
        backend.quiet();
        // The condition needs both the root unit to be present and the committee row to be gone,
        // so a list that still shows the previous level fails.
        assertTrue(Drive.until(() -> rowOf(level(tree), "湖南省政协") != null && rowOf(level(tree), "经济委员会") == null));
        assertEquals(1, path.getAdapter().getItemCount());
    }

    @Test
    public void searchingTheTreeFindsPeopleByName() throws Exception {
        Activity tree = tree(signIn("13800000001", "Zxy@2024"));
        ((Toolbar) tree.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        Activity search = Drive.next(tree);
        EditText field = search.findViewById(R.id.et_search);
        Drive.type(field, "孙");
        // Typing alone is not what runs the search here; the IME search action submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_contacts_navigation);
        assertTrue(Drive.until(() -> rowOf(found, "孙丽") != null));
        // The single-character query matches exactly one person.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("副主任", shown(rowOf(found, "孙丽"), R.id.org_detail));

        Drive.tap(rowOf(found, "孙丽"));
        Activity card = Drive.next(search);
        assertEquals("u10006", card.getIntent().getStringExtra("userId"));
        // getBooleanExtra defaults to false, so this passes whether dontshowAdd is absent or
        // false.
        assertFalse(card.getIntent().getBooleanExtra("dontshowAdd", false));
    }

    /**
     * Appends six ids to the signed-in user's address-book members before signing in. The contacts
     * screen therefore loads seven friends instead of the fixture's own list.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void friendsAreListedByPinyinAndTheIndexJumpsToALetter() throws Exception {
        ((List<Object>) row("addressBooks", "id", "book-u10001").get("members"))
                .addAll(Arrays.asList("u10601", "u10007", "u10005", "u10006", "u10003", "u10004"));
        Activity all = contacts(signIn("13800000001", "Zxy@2024"));
        RecyclerView list = all.findViewById(R.id.rv_main_list);
        // The adapter counts people, while rows() also reads letter headers from the same child
        // views. That is why the first seven strings hold three headers and four names.
        assertTrue(Drive.until(() -> list.getAdapter().getItemCount() == 7));
        assertEquals(Arrays.asList("C", "陈红", "L", "李四", "刘强", "Q", "钱进"), rows(list).subList(0, 7));
        // rowOf sees only children that are laid out. Before the index is used, the friend under
        // the last letter is not on screen.
        assertNull(rowOf(list, "赵敏"));

        SideBar index = all.findViewById(R.id.contact_sidebar);
        // Slot 26 of the index's 28 slots (★, A to Z, #) is Z.
        touch(index, 26); // "Z" of ★ A…Z #
        assertEquals("Z", ((TextView) all.findViewById(R.id.contact_dialog)).getText().toString());
        List<String> end = rows(list);
        // After the jump, the attached children end with the W and Z groups, each as a header
        // followed by its single name.
        assertEquals(Arrays.asList("W", "王五", "Z", "赵敏"), end.subList(end.size() - 4, end.size()));

        // The filter matches pinyin, so "zhao" narrows the list to one friend.
        Drive.type(all.findViewById(R.id.et_search), "zhao");
        assertTrue(Drive.until(() -> list.getAdapter().getItemCount() == 1));
        Drive.tap(rowOf(list, "赵敏"));
        // From the friends list, a tap starts the chat screen, not the person's card, and passes
        // the friend's id as userId.
        Intent chat = shadowOf(all).getNextStartedActivity();
        assertEquals(MyMessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u10004", chat.getStringExtra("userId"));
    }

    /** A finger on the index at a letter, then lifted. */
    private static void touch(SideBar index, int letter) {
        // The y coordinate is the middle of a band that is one twenty-eighth of the index's
        // height. For a height of 560, letter 26 gives 560 × 26.5 / 28 = 530, the centre of the
        // band from 520 to 540.
        float y = index.getHeight() * (letter + 0.5f) / 28;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the same x (mid-width) and y. The idle after each event lets the index
        // handle it before the next arrives.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
        Drive.idle(100);
        index.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, index.getWidth() / 2f, y, 0));
        Drive.idle(100);
    }

    /** The letter headers and names the list shows, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        // Walks only the attached children, in child order from top to bottom. For each child it
        // reads the header id before the name id, so a header always precedes the name beside it.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.contact_initials, R.id.contacts_name}) {
                String text = shown(list.getChildAt(i), id);
                // A child with no text for an id gives null and is skipped, so a row without a
                // header adds only its name.
                if (text != null) {
                    shown.add(text);
                }
            }
        }
        return shown;
    }
}
