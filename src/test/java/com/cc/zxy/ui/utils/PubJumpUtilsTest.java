/*
 * Signs in and waits for the oa_meeting public account to reach the local store. It opens that
 * account through PubJumpUtils and inspects the React Native screen that starts. It checks the
 * title and the launch properties, that each native module in the list is registered, and that the
 * safe-area insets are zero. It also checks that a callback sent to IMRNAbility shows up as an
 * error log.
 */
package com.cc.zxy.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.widget.TextView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.facebook.react.bridge.BaseJavaModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.reactnative.Constant;
import creator.eamp.cc.reactnative.EampReactActivity;
import creator.eamp.cc.reactnative.R;
import launcher.Drive;
import launcher.ReactHost;
import testing.WithBackend;

public class PubJumpUtilsTest extends WithBackend {

    @Test
    public void anOaAppOpensItsMicroAppScreenWithEveryPackagesModules() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // jumpToPublicAccount looks the account up locally, so wait for it to be stored after
        // sign-in.
        assertTrue(Drive.until(() -> PublicAccountHelper.getPublicByCode("oa_meeting") != null));
        assertTrue(PubJumpUtils.jumpToPublicAccount(main, "oa_meeting", "/meeting/list"));
        ReactHost host = ReactHost.open(main);
        assertTrue(host.screen instanceof EampReactActivity);
        assertEquals("会议管理", ((TextView) host.screen.findViewById(R.id.work_name)).getText().toString());
        // The JS start properties travel in the intent as a serializable map under
        // RN_BUNDLE_PARAMS.
        Map<?, ?> props = (Map<?, ?>) host.screen.getIntent().getSerializableExtra(Constant.RN_BUNDLE_PARAMS);
        assertEquals("EAMP_OA_MEETING", props.get("appId"));
        assertEquals("u10001", props.get("userId"));
        for (String module : new String[]{"ServerCall", "IMRNAbility", "SplashScreen", "IntentModule", "RCTDateTimePicker",
                "C2SqliteModule", "Orientation", "C2Camera", "C2Audio", "C2CryptoModule", "C2SafeAreaModule",
                "FileHelperModule", "RestUtilsAndroid", "IAppOffice", "Timing", "UIManager"}) {
            assertNotNull(module, host.module(module));
        }
        Map<String, Object> insets = ((BaseJavaModule) host.module("C2SafeAreaModule")).getConstants();
        assertEquals(0, insets.get("top"));
        assertEquals(0, insets.get("bottom"));
        // what JS tells the IM side is written to the log
        host.call("IMRNAbility", "iseCallbackCall", "{\"action\":\"openChat\"}");
        // The callback is found only by matching an ERROR-level log whose text contains the
        // action.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("openChat")));
    }
}
