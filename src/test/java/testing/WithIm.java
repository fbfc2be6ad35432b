package testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

import creator.eamp.cc.im.R;
import launcher.Drive;

/** Tests of the chats: 张三 signed in, the push client connected to the broker, the chats a tap away. */
public abstract class WithIm extends WithBackend {

    /** 张三 signs in; the services the main screen starts run and connect to the broker. */
    protected static MainActivity signInWithPush() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        Drive.runStartedServices();
        assertTrue("no push connection", Drive.until(() -> backend.broker.clients().contains("u10001")));
        backend.quiet();
        return main;
    }

    /** The 消息 tab, then the chat with that title. */
    protected static MyMessageDetailsActivity openChat(MainActivity main, String title) throws Exception {
        MyMessageDetailsActivity chat = (MyMessageDetailsActivity) openSessions(main, title);
        assertNotNull(chat);
        Drive.until(() -> messages(chat).size() > 0);
        return chat;
    }

    /** The 消息 tab, then the row with that title: its chat. */
    protected static Activity openSessions(MainActivity main, String title) throws Exception {
        Drive.tap(main, "消息");
        RecyclerView home = main.findViewById(com.velvavo.eamp.ccppp.R.id.main_list);
        if (!Drive.until(() -> rowOf(home, title) != null)) {
            // as a person does when the list stays short: pulls it down to refresh it
            java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(main.findViewById(com.velvavo.eamp.ccppp.R.id.wrl_swipe))).onRefresh();
            assertTrue(Drive.until(() -> rowOf(home, title) != null));
        }
        Drive.tap(rowOf(home, title));
        return Drive.next(main);
    }

    /** A row of the backend's data (null when none has the value). */
    protected static java.util.Map<String, Object> row(String table, String key, Object value) {
        for (java.util.Map<String, Object> row : backend.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    /** The row of a list that shows the text as one of its texts (null when none does). */
    protected static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts shown in a chat's rows, top to bottom (trimmed). */
    protected static List<String> messages(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.message_details_recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** How many messages a chat lists. */
    protected static int shownCount(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.message_details_recyclerview)).getAdapter().getItemCount();
    }

    /** Long-presses the chat row that shows the text and picks an item of the menu that opens. */
    protected static void longPress(Activity chat, String text, String item) {
        RecyclerView list = chat.findViewById(R.id.message_details_recyclerview);
        assertTrue("no row shows " + text, Drive.until(() -> rowOf(list, text) != null));
        View row = rowOf(list, text);
        row.performLongClick();
        Drive.idle(100);
        pick(item);
    }

    /** Picks an item of the list dialog on the screen. */
    protected static void pick(String item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                Drive.idle(100);
                return;
            }
        }
        throw new AssertionError("the menu has no " + item);
    }

    /** The person goes back to a screen: the screens opened after it close, and it shows again. */
    protected static void backTo(Activity screen) {
        List<Activity> open = new ArrayList<>(EAMPApplication.activityList);
        for (Activity later : open.subList(open.indexOf(screen) + 1, open.size())) {
            later.finish();
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
        Drive.idle(100);
    }

    /** The person leaves a screen with Back: its result goes to the screen that opened it, which shows again. */
    protected static void back(Activity screen, Activity opener) {
        screen.onBackPressed();
        org.robolectric.shadows.ShadowActivity from = org.robolectric.Shadows.shadowOf(opener);
        from.receiveResult(from.getNextStartedActivityForResult().intent, org.robolectric.Shadows.shadowOf(screen).getResultCode(),
                org.robolectric.Shadows.shadowOf(screen).getResultIntent());
        backTo(opener);
    }

    /** The person leaves the app with the Home key: every screen it shows is paused and stopped. */
    protected static void pressHome() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        for (Activity activity : new ArrayList<>(EAMPApplication.activityList)) {
            if (activity.getApplication() != org.robolectric.RuntimeEnvironment.getApplication()) {
                continue; // a screen of an earlier test's process
            }
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            if (activity.isFinishing()) {
                instrumentation.callActivityOnDestroy(activity); // a closed screen ends once it is out of sight
            }
        }
    }

    private static boolean shows(View view, String text) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        for (String t : texts) {
            if (t.equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
