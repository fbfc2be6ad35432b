package launcher;

import static launcher.Drive.idle;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.cc.zxy.ui.activity.main.MainActivity;


import backend.Backend;
import creator.eamp.cc.im.R;

/**
 * Part of the start: the instant messaging screens, walked from the main screen as a person would —
 * the message list, a chat opened from it with its messages (one written here, one pushed by
 * another person through the broker), a group chat with its notice and the group's settings. Each
 * screen is saved as target/screens/im-NN-name.png.
 */
public final class ImTour {
    private ImTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        // the push client the main screen started connects to the broker
        Drive.runStartedServices();
        Drive.until(() -> backend.broker.clients().contains("u10001"));

        Drive.tap(main, "消息");
        Drive.until(() -> Drive.shows(main, "经济委员会工作群"));
        idle(300);
        Screens.save("im-01-sessions", main);

        Drive.tap(main, "李四");
        Activity chat = Drive.next(main);
        Drive.until(() -> Drive.shows(chat, "下午三点碰个头？"));
        idle(500);
        Screens.save("im-02-chat", chat);

        Drive.type(chat.findViewById(R.id.message_content_edit), "好的，三点见");
        Drive.tap(chat.findViewById(R.id.message_send));
        Drive.until(() -> Drive.shows(chat, "好的，三点见"));
        Peer.signIn(backend, "13800000002", "Lisi#2024").say("s-lisi", "会议室在三楼");
        Drive.until(() -> Drive.shows(chat, "会议室在三楼"));
        idle(500);
        Screens.save("im-03-chat-answered", chat);

        chat.onBackPressed();
        Drive.tap(main, "消息");
        Drive.until(() -> Drive.shows(main, "经济委员会工作群"));
        Drive.tap(main, "经济委员会工作群");
        Activity group = Drive.next(main);
        Drive.until(() -> Drive.shows(group, "李四发布了一个通知"));
        idle(500);
        Screens.save("im-04-group-chat", group);

        ((Toolbar) group.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.group_chat, 0);
        Activity settings = Drive.next(group);
        Drive.until(() -> Drive.shows(settings, "3人"));
        idle(500);
        Screens.save("im-05-group-settings", settings);
    }
}
