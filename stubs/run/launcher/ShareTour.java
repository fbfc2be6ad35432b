package launcher;

import static launcher.Drive.idle;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Part of the start: sharing the app from the me tab — the sheet of targets, and what a phone
 * without WeChat answers. Saved as target/screens/share-NN-name.png.
 */
public final class ShareTour {
    private ShareTour() {
    }

    public static void run(MainActivity main, Backend backend) throws Exception {
        Drive.tap(main, "我的");
        idle(300);
        Drive.tap(main, "应用分享");
        Activity share = Drive.next(main);
        Toolbar toolbar = share.findViewById(R.id.about_toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        idle(300);
        Screens.save("share-01-share-sheet", share, sheet);

        View wechat = Drive.find(sheet.getWindow().getDecorView(), "微信好友");
        while (!wechat.isClickable()) {
            wechat = (View) wechat.getParent();
        }
        Drive.tap(wechat);
        Screens.saveWithToast("share-02-share-no-wechat", share, ShadowToast.getTextOfLatestToast());
        sheet.dismiss();
        share.finish();
    }
}
