/*
 * Opens the app's contact pickers, makes choices through their UI and reads back what each
 * returns. picker() signs in and starts the choose-user activity by its configured class name with
 * a chooseType extra. picked() confirms the choice from the toolbar, requires the picker to be
 * finishing, and maps the Contact list in the result's data extra to names in order. The tests
 * cover choosing a whole group through the group list and member screen, single choice in the tree
 * and in search where a later tap replaces an earlier one, select-all on a tree level, and the
 * fixed-list picker.
 */
package com.cc.zxy.ui.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.FixedUserChoosedActivity;
import creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity;
import creator.eamp.cc.contact.ui.saas.activity.SaasGroupMemberActivity;
import launcher.Drive;
import testing.WithContacts;

/**
 * The app's user picker (ContactConfig.ChooseUserActivity; nothing in the app starts it, Android starts it by
 * name): people of one of the user's groups, or one person of the organisation; and the picker of a fixed list.
 */
public class MyUserChooseActivityTest extends WithContacts {

    /**
     * A null chooseType is put into the extra as is; the tests that pick several people pass null.
     */
    private static Activity picker(String chooseType) throws Exception {
        signIn("13800000001", "Zxy@2024");
        // setClassName takes the configured string, so the activity is resolved by name when it is
        // started.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ContactConfig.ChooseUserActivity);
        Activity picker = Drive.open(intent.putExtra("chooseType", chooseType));
        backend.quiet();
        return picker;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> picked(Activity picker) {
        ((Toolbar) picker.findViewById(R.id.create_toolbar)).getMenu().performIdentifierAction(R.id.action_mult_select, 0);
        // Confirming must finish the picker; otherwise the assertion fails before any result is
        // read.
        assertTrue(picker.isFinishing());
        List<Object> names = new ArrayList<>();
        // The result's data extra is cast to a List of Contact. The names keep that list's order,
        // which the equality checks below depend on.
        for (Contact c : (List<Contact>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("data")) {
            names.add(c.getEmp_name());
        }
        return names;
    }

    @Test
    public void thePeopleOfAGroupArePickedThroughTheGroupList() throws Exception {
        Activity picker = picker(null);
        Drive.tap(picker.findViewById(R.id.chose_group)); // 选择一个群
        Activity groups = Drive.next(picker);
        assertTrue(groups instanceof SaasChoseMyGroupActivity);
        // Opening a group in the group list starts its member screen as the next activity.
        open(groups, null, "经济委员会工作群");
        Activity members = Drive.next(groups);
        assertTrue(members instanceof SaasGroupMemberActivity);
        RecyclerView people = members.findViewById(R.id.rv_member);
        assertTrue(Drive.until(() -> rowOf(people, "王五") != null));
        Drive.tap(members.findViewById(R.id.tv_all)); // 全选
        ((Toolbar) members.findViewById(R.id.member_toolbar)).getMenu().performIdentifierAction(R.id.sure_button, 0);
        // The sure button finishes the member screen. The idle that follows lets its result reach
        // the picker before picked() confirms there.
        assertTrue(members.isFinishing());
        Drive.idle(100);

        // Every member of the group comes back, the signed-in user first.
        assertEquals(Arrays.asList("张三", "李四", "王五"), picked(picker));
    }

    @Test
    public void oneChoiceKeepsOnlyTheLastPersonTappedInTheOrganisation() throws Exception {
        Activity picker = picker(ContactConfig.CHOOSE_TYPE_SINGLE);
        ((TabLayout) picker.findViewById(R.id.tab_home_layout)).getTabAt(1).select(); // 组织, from the user's category
        ViewPager pages = picker.findViewById(R.id.viewpager_home);
        // The first open goes into the unit. The next two taps pick people, and in single mode the
        // second pick replaces the first.
        open(picker, pages.getChildAt(1).findViewById(R.id.rv_main_list), "经济委员会");
        open(picker, pages.getChildAt(1).findViewById(R.id.rv_main_list), "张三");
        open(picker, pages.getChildAt(1).findViewById(R.id.rv_main_list), "赵敏");

        assertEquals(Arrays.asList("赵敏"), picked(picker));
    }

    @Test
    public void allThePeopleOfALevelArePickedAtOnce() throws Exception {
        Activity picker = picker(null);
        ((TabLayout) picker.findViewById(R.id.tab_home_layout)).getTabAt(1).select(); // 组织
        // The organisation page is held once, and every lookup below goes through it.
        View page = ((ViewPager) picker.findViewById(R.id.viewpager_home)).getChildAt(1);
        open(picker, page.findViewById(R.id.rv_main_list), "经济委员会");
        assertTrue(Drive.until(() -> rowOf(page.findViewById(R.id.rv_main_list), "赵敏") != null));
        // Waits for the select-all button to be shown before tapping it.
        assertTrue(Drive.until(() -> page.findViewById(R.id.btn_fab).isShown()));
        Drive.tap(page.findViewById(R.id.btn_fab)); // 全选

        // Select-all returns both people of that level, the signed-in user included.
        assertEquals(Arrays.asList("张三", "赵敏"), picked(picker));
    }

    /**
     * Adds one more friend to the address book before sign-in, so two friends match the phone
     * prefix typed below.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void oneChoiceKeepsOnlyTheLastPersonTappedAmongTheFound() throws Exception {
        ((List<Object>) row("addressBooks", "id", "book-u10001").get("members")).add("u10005");
        Activity picker = picker(ContactConfig.CHOOSE_TYPE_SINGLE);
        RecyclerView found = picker.findViewById(R.id.search_table_list);
        Drive.type(picker.findViewById(R.id.mul_sarch_editview), "1380000000"); // both friends' phones
        open(picker, found, "李四");
        open(picker, found, "钱进");

        assertEquals(Arrays.asList("钱进"), picked(picker));
    }

    @Test
    public void aFixedListIsPickedFromBesidesThoseChosenBefore() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Bundle lists = new Bundle();
        // "choose" offers three people. "choosed" marks one of them as already chosen, and that
        // person is also in "choose".
        lists.putSerializable("choose", new ArrayList<>(Arrays.asList(person("u10002", "李四"), person("u10004", "赵敏"), person("u10005", "钱进"))));
        lists.putSerializable("choosed", new ArrayList<>(Arrays.asList(person("u10002", "李四"))));
        Activity picker = Drive.open(new Intent(RuntimeEnvironment.getApplication(), FixedUserChoosedActivity.class).putExtras(lists));
        RecyclerView people = picker.findViewById(R.id.search_table_list);
        open(picker, people, "李四"); // chosen before: now left out
        open(picker, people, "钱进");

        assertEquals(Arrays.asList("钱进"), picked(picker));
    }

    /**
     * Builds a Contact from a map holding only id and name; the other two constructor arguments
     * are passed as false and null.
     */
    private static Contact person(String id, String name) {
        Map<String, Object> user = new java.util.HashMap<>();
        user.put("id", id);
        user.put("name", name);
        return new Contact(user, false, null);
    }
}
