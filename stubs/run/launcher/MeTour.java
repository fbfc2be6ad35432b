package launcher;

import static launcher.Drive.idle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;

import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import core.eamp.cc.base.engine.DE;

/**
 * Part of the start: the "我的" (me) tab and the screens a person opens from it — the personal
 * information and its QR code, the settings and the settings' own screens, the collections, help and
 * feedback, about and sharing — each saved as target/screens/me-NN-*.png.
 */
public final class MeTour {
    private MeTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        Drive.tap(main, "我的");
        Drive.until(() -> shows(main, "第ZX2024001号") && String.valueOf(DE.getGlobalVar("orgAttr")).startsWith("{data:[{\""));
        idle(500);
        Screens.save("me-01-tab", main);

        Drive.tap(main, "张三");
        Activity info = Drive.next(main);
        idle(500);
        Screens.save("me-02-personal-info", info);
        Drive.tap(info, "我的二维码");
        Activity qr = Drive.next(info);
        Drive.until(() -> ((android.widget.ImageView) qr.findViewById(com.velvavo.eamp.ccppp.R.id.iv_img)).getDrawable() != null);
        Screens.save("me-03-qr-code", qr);
        qr.finish();
        info.finish();

        Drive.tap(main, "设置");
        Activity settings = Drive.next(main);
        idle(200);
        Screens.save("me-04-settings", settings);
        String[][] screens = {{"新消息通知", "me-05-message-settings"}, {"字体大小", "me-06-text-size"},
                {"朗读设置", "me-07-reading"}, {"修改密码", "me-08-password"}};
        for (String[] screen : screens) {
            Drive.tap(settings, screen[0]);
            Activity opened = Drive.next(settings);
            idle(300);
            Screens.save(screen[1], opened);
            opened.finish();
        }
        idle(500);
        Drive.tap(settings, "检查更新");
        Drive.until(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        Screens.saveWithToast("me-09-check-version", settings, ShadowToast.getTextOfLatestToast());
        settings.finish();

        String[][] more = {{"我的收藏", "提案办理工作指南", "me-10-collections"}, {"帮助与反馈", "忘记密码怎么办？", "me-11-help-and-feedback"},
                {"关于", "检查更新", "me-12-about"}, {"应用分享", "APP分享", "me-13-share"}};
        for (String[] screen : more) {
            Drive.tap(main, screen[0]);
            Activity opened = Drive.next(main);
            Drive.until(() -> {
                Screens.save(screen[2], opened); // drawn, so that the lists lay out their rows
                return shows(opened, screen[1]);
            });
            idle(300);
            Screens.save(screen[2], opened);
            opened.finish();
        }
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
