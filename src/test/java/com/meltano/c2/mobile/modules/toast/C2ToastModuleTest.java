/*
 * Checks the C2Toast module as JS calls it. A custom toast with an icon and a message opens as a
 * dialog and closes by itself after its delayTime. A dismiss call that comes after that answers
 * with one code. A loading HUD stays open until dismiss closes it, and that dismiss answers with
 * another code. The texts helper flattens a dialog's view tree into one string, so a single
 * assertion checks both what is shown and in what order.
 */
package com.meltano.c2.mobile.modules.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

/** The toast and progress HUD, shown and dismissed by JS through the C2Toast module. */
public class C2ToastModuleTest extends WithReactHost {

    /**
     * Walks the tree depth-first in child order and ends each TextView's text with "|". For
     * example, an icon view followed by a message view yields "icon|message|". A view that is
     * neither a TextView nor a ViewGroup adds nothing, because the loop condition fails on its
     * first check.
     */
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
        host.call("C2Toast", "show", JavaOnlyMap.of("type", "C2MobileToastTypeCustom", "msg", "已保存", "iconFont", "\ue876",
                "iconColor", "#FFFFFF", "delayTime", 2000, "needMask", true), new ReactHost.Reply());
        // The 100 ms idle lets the looper run the posted work, so the dialog is up before it is
        // looked up.
        Drive.idle(100);
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
        assertEquals("\ue876|已保存|", texts(toast.getWindow().getDecorView()));
        // The toast opened at about 100 ms with a 2000 ms delayTime, so idling 2100 ms more goes
        // past its closing time with a margin.
        Drive.idle(2100);
        assertFalse(toast.isShowing());
        ReactHost.Reply nothing = new ReactHost.Reply();
        // The toast has already closed, and dismiss answers 106102 here. That differs from the
        // 106202 it gives below when it closes the loading HUD.
        host.call("C2Toast", "dismiss", nothing);
        assertEquals("106102", ((ReadableMap) nothing.args()[0]).getString("code"));

        // The 10000 ms delayTime is never reached, because dismiss comes at about 100 ms. A closed
        // HUD therefore shows that dismiss closed it, not the timer.
        host.call("C2Toast", "show", JavaOnlyMap.of("type", "C2MobileToastTypeLoading", "msg", "上传中", "delayTime", 10000), new ReactHost.Reply());
        Drive.idle(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ReactHost.Reply dismissed = new ReactHost.Reply();
        host.call("C2Toast", "dismiss", dismissed);
        assertEquals("106202", ((ReadableMap) dismissed.args()[0]).getString("code"));
        assertFalse(progress.isShowing());
    }
}
