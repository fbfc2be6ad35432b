package testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import launcher.Drive;

/** Tests of the contact screens: the contacts icon of the 消息 tab and the organisation tree behind it. */
public abstract class WithContacts extends WithIm {

    /** The contacts icon of the 消息 tab. */
    protected static Activity contacts(MainActivity main) throws Exception {
        Drive.tap(main, "消息");
        Drive.tap(main.findViewById(R.id.iv_contact));
        Activity all = Drive.next(main);
        backend.quiet();
        return all;
    }

    /** 添加好友 on the contacts screen: the organisation tree at its root. */
    protected static Activity tree(MainActivity main) throws Exception {
        Activity all = contacts(main);
        Drive.tap(all.findViewById(R.id.layout_add_friend));
        Activity tree = Drive.next(all);
        backend.quiet();
        return tree;
    }

    /** Taps the row of a list (a tree's current level when the list is null) that shows the text; waits for what it loads. */
    protected static void open(Activity screen, RecyclerView list, String text) {
        assertTrue(text, Drive.until(() -> rowOf(list != null ? list : level(screen), text) != null));
        Drive.tap(rowOf(list != null ? list : level(screen), text));
        backend.quiet();
    }

    /** The list of a screen's current level (the tree's, a picker's tab's). */
    protected static RecyclerView level(Activity screen) {
        return screen.findViewById(R.id.rv_main_list);
    }

    /** What a row shows under its id, or null when it shows nothing there. */
    protected static String shown(View row, int id) {
        TextView text = row.findViewById(id);
        return text.isShown() ? text.getText().toString() : null;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
