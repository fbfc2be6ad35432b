package launcher;

import android.app.Activity;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import backend.Backend;

/**
 * Part of the start: the contacts, walked from the main screen as a person would — the contacts icon
 * of the 消息 tab (friends by pinyin with the A-Z index), 添加好友 (the organisation tree with the friend
 * requests at its root), a committee's people, and a person's card. Each screen is saved as
 * target/screens/contact-NN-name.png.
 */
public final class ContactTour {
    private ContactTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        Drive.tap(main, "消息");
        Drive.tap(main.findViewById(R.id.iv_contact));
        Activity contacts = Drive.next(main);
        backend.quiet();
        Drive.until(() -> Drive.shows(contacts, "李四"));
        Screens.save("contact-01-friends", contacts);

        Drive.tap(contacts.findViewById(R.id.layout_add_friend));
        Activity tree = Drive.next(contacts);
        backend.quiet();
        Drive.until(() -> Drive.shows(tree, "湖南省政协") && Drive.shows(tree, "陈红"));
        Screens.save("contact-02-organisation", tree);

        Drive.tap(tree, "湖南省政协");
        backend.quiet();
        Drive.until(() -> Drive.shows(tree, "经济委员会"));
        Drive.tap(tree, "经济委员会");
        backend.quiet();
        Drive.until(() -> Drive.shows(tree, "赵敏"));
        Screens.save("contact-03-committee", tree);

        Drive.tap(tree, "赵敏");
        Activity card = Drive.next(tree);
        backend.quiet();
        Drive.until(() -> Drive.shows(card, "委员"));
        Screens.save("contact-04-person", card);
    }
}
