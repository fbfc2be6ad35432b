/*
 * Tests how a web page, through the app's bridge, asks for people and gets them back in its script
 * callback. The page() helper signs in, opens the container on a server page and empties its queue
 * of started activities. Each test then makes a bridge call with ecloud, which launches a picker,
 * a fixed-user list or a person's card. The test drives that screen and sends its result back to
 * the page with confirm or Drive.returnResult. Finally answer() parses the last "javascript:" URL
 * the page's WebView loaded, and names() pulls the picked people's emp_name values out of it.
 */
package com.cc.zxy.ui.activity.webview;

import static com.cc.zxy.ui.activity.webview.MeetingPageTest.ecloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.activity.im.MySessionUserActivity;
import com.google.gson.Gson;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.contacts.activity.SelectOrgContactActivity;
import creator.eamp.cc.contact.ui.contacts.activity.oa.OAMultiSelectActivity;
import launcher.Drive;
import testing.WithContacts;

/** A web page asks the app's bridge for people: the contact pickers, the fixed-user list and a person's card. */
public class ContactPickingPageTest extends WithContacts {

    /** 张三 on a page of the server. */
    private static EampWebActivity page() throws Exception {
        // A fresh sign-in for every test, so each page starts from the same signed-in user and
        // backend state.
        signIn("13800000001", "Zxy@2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampWebActivity.class)
                .putExtra("url", backend.url() + "/files/meeting.html");
        EampWebActivity page = Robolectric.buildActivity(EampWebActivity.class, intent).setup().get();
        // Empties the page's queue of started activities, so the first activity that a test reads
        // after a bridge call is the one that call opened.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // what the sign-in opened on its way here
        }
        return page;
    }

    /** Confirms a picker (its toolbar's 确定) and hands its result back to the page. */
    private static void confirm(Activity picker, EampWebActivity page) {
        ((Toolbar) picker.findViewById(R.id.create_toolbar)).getMenu().performIdentifierAction(R.id.action_mult_select, 0);
        // The confirm action must finish the picker; only then is its result ready to be handed
        // back.
        assertTrue(picker.isFinishing());
        Drive.returnResult(picker, page);
    }

    /** The data of the callback the page's script got last ("javascript:<callback>({...})"). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> answer(EampWebActivity page, String callback) {
        // The bridge answers by loading a "javascript:" URL into the page's WebView, so the last
        // loaded URL holds the latest reply.
        String script = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:" + callback + "("));
        // Cuts the JSON out of "javascript:<callback>(...)": 11 characters for "javascript:" plus
        // 1 for "(" give the offset of 12, and the final character ")" is dropped. For the
        // callback "picked" (6 letters) the JSON starts at index 18.
        Map<String, Object> reply = new Gson().fromJson(script.substring(callback.length() + 12, script.length() - 1), Map.class);
        // Every reply checked here must report success as the string "0"; the data is returned
        // only after that check.
        assertEquals("0", reply.get("success"));
        return (Map<String, Object>) reply.get("data");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> names(Map<String, Object> data) {
        List<Object> names = new ArrayList<>();
        // Expects data.users to be a list of JSON objects; a reply without "users" makes this loop
        // throw.
        for (Map<String, Object> person : (List<Map<String, Object>>) data.get("users")) {
            names.add(person.get("emp_name"));
        }
        return names;
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found in child order, or
     * null when there is none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewGroup
        // never enters the loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of the picker's organisation tab at the level it shows. */
    private static RecyclerView orgLevel(Activity picker) {
        // Takes the pager's second child view as the organisation page, then its list; the lookup
        // is repeated on each call because opening a node changes the level that the list shows.
        return ((ViewPager) picker.findViewById(R.id.viewpager_home)).getChildAt(1).findViewById(R.id.rv_main_list);
    }

    @Test
    public void thePageGetsThePeoplePickedAmongFriendsAndInTheTree() throws Exception {
        // Opens the container on the server's meeting page as the signed-in user.
        EampWebActivity page = page();
        // The call passes empty data, so nothing is preselected and the general multi-select
        // picker opens.
        ecloud(page, "and_oc_chooseContacts", "{\"callback\":\"picked\",\"msgChannelId\":\"c1\",\"data\":{}}");
        Activity picker = Drive.next(page);
        assertTrue(picker instanceof MultiSelectActivity);
        open(picker, null, "李四"); // 联系人: 张三's friends
        ((TabLayout) picker.findViewById(R.id.tab_home_layout)).getTabAt(1).select(); // 组织
        // Steps down the tree one level at a time: the organisation, then a committee, then a
        // person in it. Each step looks the list up again for the level now shown.
        open(picker, orgLevel(picker), "湖南省政协");
        open(picker, orgLevel(picker), "经济委员会");
        open(picker, orgLevel(picker), "赵敏");
        // Two selected people: one from the friends tab and one from the organisation tree.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rc_contacts_peoples_selector)).getAdapter().getItemCount());
        confirm(picker, page);

        Map<String, Object> data = answer(page, "picked");
        assertEquals(Arrays.asList("李四", "赵敏"), names(data));
        // The reply also carries confirm=true, which marks a confirmed selection.
        assertEquals(true, data.get("confirm"));
    }

    @Test
    public void aPageNamingAnOrganisationPicksAmongItsPeopleBesidesThoseChosenBefore() throws Exception {
        EampWebActivity page = page();
        // An orgId limits the choice to that organisation's people, and checkUsers preselects
        // u10002. A named organisation gets the organisation picker rather than the general one.
        ecloud(page, "and_oc_chooseContacts", "{\"callback\":\"picked\",\"data\":{\"checkUsers\":[\"u10002\"],"
                + "\"orgId\":\"org-11\",\"orgName\":\"经济委员会\",\"cascade\":\"0\"}}");
        // The picker starts only after an asynchronous step, so the test polls until an activity
        // has been started.
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        Activity picker = Drive.next(page);
        assertTrue(picker instanceof SelectOrgContactActivity);
        // The picker's toolbar title is the orgName the page passed.
        assertEquals("经济委员会", ((Toolbar) picker.findViewById(R.id.create_toolbar)).getTitle().toString());
        RecyclerView people = picker.findViewById(R.id.recycler_view);
        open(picker, people, "赵敏");
        assertEquals(2, people.getAdapter().getItemCount()); // 张三, 赵敏
        confirm(picker, page);

        // The reply holds the person preselected through checkUsers as well as the one picked on
        // screen.
        assertEquals(Arrays.asList("李四", "赵敏"), names(answer(page, "picked")));
    }

    @Test
    public void aPersonPickedInAnOrganisationStaysPickedWhenThePhoneIsTurned() throws Exception {
        EampWebActivity page = page();
        ecloud(page, "and_oc_chooseContacts", "{\"callback\":\"picked\",\"data\":{\"checkUsers\":[\"u10002\"],"
                + "\"orgId\":\"org-11\",\"orgName\":\"经济委员会\",\"cascade\":\"0\"}}");
        assertTrue(Drive.until(() -> shadowOf(page).peekNextStartedActivity() != null));
        // The picker is built with an ActivityController from the intent the page started, so that
        // recreate() can run it through a configuration change.
        ActivityController<SelectOrgContactActivity> picker = Robolectric.buildActivity(SelectOrgContactActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        open(picker.get(), picker.get().findViewById(R.id.recycler_view), "赵敏");
        // Destroys and recreates the picker the way a rotation would; the pick made before it must
        // survive through saved state.
        picker.recreate();
        confirm(picker.get(), page);

        assertEquals(Arrays.asList("李四", "赵敏"), names(answer(page, "picked")));
    }

    @Test
    public void anOaPageTakesTheMembersOfACirculationGroup() throws Exception {
        EampWebActivity page = page();
        // isOA "1" sends the request to the OA picker, which also offers groups.
        ecloud(page, "and_oc_chooseContacts", "{\"callback\":\"picked\",\"data\":{\"isOA\":\"1\"}}");
        Activity picker = Drive.next(page);
        assertTrue(picker instanceof OAMultiSelectActivity);
        RecyclerView groups = level(picker); // 常用
        // The groups load asynchronously, so the test waits until the row is shown before tapping
        // its checkbox.
        assertTrue(Drive.until(() -> rowOf(groups, "办公厅") != null));
        // Checking a group's box selects all of its members; two people end up in the selection
        // bar.
        Drive.tap(rowOf(groups, "办公厅").findViewById(R.id.contacts_cb));
        backend.quiet();
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rc_contacts_peoples_selector)).getAdapter().getItemCount());
        confirm(picker, page);

        assertEquals(Arrays.asList("王五", "孙丽"), names(answer(page, "picked")));
    }

    @Test
    public void aPageRemovesFixedPeopleAndOpensAPersonsCard() throws Exception {
        EampWebActivity page = page();
        // Opens a list of the given userIds under the page's title; the reply carries the ids that
        // remain after a removal.
        ecloud(page, "and_oc_operate_fix_user", "{\"callback\":\"fixed\",\"data\":{\"title\":\"固定人员\",\"userIds\":[\"u10002\",\"u10004\"]}}");
        Activity fixed = Drive.next(page);
        RecyclerView people = fixed.findViewById(R.id.members_list);
        open(fixed, people, "赵敏");
        Drive.tap(fixed.findViewById(R.id.delete_fab));
        Drive.returnResult(fixed, page);
        // One of the two ids was deleted, so only u10004 comes back.
        assertEquals(Arrays.asList("u10004"), answer(page, "fixed").get("userIds"));

        // Asks the bridge for a person's card; the id becomes the userId extra of the screen that
        // opens.
        ecloud(page, "and_oc_ContactsInfos", "{\"id\":\"u10004\",\"name\":\"赵敏\"}");
        Activity card = Drive.next(page);
        assertTrue(card instanceof MySessionUserActivity);
        assertEquals("u10004", card.getIntent().getStringExtra("userId"));
    }
}
