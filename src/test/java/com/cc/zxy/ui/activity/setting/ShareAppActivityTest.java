/*
 * Checks sharing the app to WeChat and QQ from the share screen, and the WeChat callback screen.
 * The first test reads the toasts shown when neither client is installed, and again after a QQ
 * package is registered with the shadow package manager. The second builds the intent WeChat sends
 * back after a cancelled share and starts the callback activity with it. The choose helper opens
 * the toolbar's share sheet, taps a target and dismisses the sheet before the next try.
 */
package com.cc.zxy.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalvavia.HuNanshengZXyunappNewNew.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.WithMeTab;

/** Sharing the app from the me tab to WeChat or QQ, and WeChat's answer coming back. */
public class ShareAppActivityTest extends WithMeTab {

    @Test
    public void theAppIsSharedToWhatThePhoneHasInstalled() throws Exception {
        Activity share = open(me("13800000001", "Zxy@2024"), "应用分享");
        choose(share, "微信好友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        choose(share, "腾讯QQ");
        assertEquals("请下载最新版本的QQ客户端！", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under com.tencent.mobileqq changes the toast, showing the screen
        // looks QQ up through the package manager before handing the share over.
        shadowOf(share.getPackageManager()).installPackage(qq);
        choose(share, "腾讯QQ");
        assertEquals("QQ分享失败！", ShadowToast.getTextOfLatestToast()); // handed to QQ's SDK, which can't reach QQ here
    }

    @Test
    public void weChatsAnswerComesBackToItsCallbackScreen() throws Exception {
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle answer = new Bundle();
        // toBundle writes the response's fields, including the cancel code, into the extras that
        // the callback side reads back.
        cancelled.toBundle(answer);
        String content = "weixin://sendresp";
        // The checksum extra is computed from the same content string, SDK version 1 and package
        // name that are put in the extras beside it, so those values must change together.
        Intent fromWeChat = new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        // setup runs the create, start and resume steps, during which the callback reads the
        // response, shows the cancel toast and finishes itself.
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertEquals("微信分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.isFinishing());
    }

    /** The share button of the toolbar, then a target in the sheet that opens. */
    private static void choose(Activity share, String target) {
        Toolbar toolbar = share.findViewById(R.id.about_toolbar);
        // The share button is the first item of the toolbar's menu, and performIdentifierAction
        // fires it the way a tap would.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        display(root);
        tapIn(root, target);
        // Dismissing the sheet keeps it from staying open behind the one the next choose call
        // opens.
        sheet.dismiss();
    }
}
