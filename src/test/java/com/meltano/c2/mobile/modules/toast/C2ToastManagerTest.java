package com.meltano.c2.mobile.modules.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.modules.toast.manager.C2ToastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

/** The toast and progress HUD, driven as their JS module would (the module isn't in the tree). */
public class C2ToastManagerTest extends WithReactHost {

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aToastShowsForItsTimeAndAProgressHudUntilDismissed() throws Exception {
        C2ToastManager toasts = C2ToastManager.shareManager();
        toasts.setContext(host.context);
        toasts.setIconColor("#FFFFFF").showCustomView("已保存", "\ue876", 2000, true, new ReactHost.Reply());
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
        assertEquals("\ue876|已保存|", texts(toast.getWindow().getDecorView()));
        Drive.idle(2100);
        assertFalse(toast.isShowing());
        ReactHost.Reply nothing = new ReactHost.Reply();
        toasts.dismiss(nothing);
        assertEquals("106102", ((ReadableMap) nothing.args()[0]).getString("code"));

        toasts.showProgressView("上传中", "", 10000, false, new ReactHost.Reply());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ReactHost.Reply dismissed = new ReactHost.Reply();
        toasts.dismiss(dismissed);
        assertEquals("106202", ((ReadableMap) dismissed.args()[0]).getString("code"));
        assertFalse(progress.isShowing());
    }
}
