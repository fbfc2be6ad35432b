/*
 * Boots the app under Robolectric and checks two things. First, application start wires the global
 * settings, and the splash screen halts at its file check without moving on. Second, the
 * application's activity list and lifecycle tracker follow an activity from setup to destroy. Both
 * tests read the application singleton and its static activity list directly.
 */
package com.cc.zxy.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cc.zxy.ui.activity.setting.AboutActivity;
import com.cc.zxy.ui.activity.splash.SplashActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.net.config.NetLibConfig;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.im.config.IMConfig;

@RunWith(RobolectricTestRunner.class)
public class EAMPApplicationTest {

    @Test
    public void startSetsUpTheAppAndTheSplashStopsAtTheTamperCheck() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EAMPApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertEquals("com.cc.zxy.ui.activity.im.MyMessageDetailsActivity", IMConfig.ChatActivity);
        assertEquals("com.cc.zxy.ui.activity.im.MyMessageDetailsActivity", ContactConfig.ChatActivity);
        // The expected gateway comes from the eamp.gateway system property when it is set, else
        // the local default, so the test follows whatever gateway the run configures.
        assertEquals(System.getProperty("eamp.gateway", "http://localhost:8089"), NetLibConfig.GATEWAY_URI);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the toast and any
        // navigation have happened before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("文件被篡改", ShadowToast.getTextOfLatestToast());
        ViewPager guide = splash.findViewById(R.id.vPage_introduce);
        // With the check failed, the guide pager gets no adapter, no dialog is shown and no
        // further activity is started.
        assertNull(guide.getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void openActivitiesAreListedUntilDestroyedAndTheResumedOneIsCurrent() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(EAMPApplication.activityList.contains(about.get()));
        // Setup resumes the activity, so the tracker reports its class name as current and the app
        // counts as in the foreground.
        assertEquals(AboutActivity.class.getName(), BaseApplication.getInstance().getLifeCycle().getCurActivty());
        assertTrue(BaseApplication.getInstance().isForeground());

        // Only after the full pause, stop and destroy sequence is the activity expected to be gone
        // from the list and the app out of the foreground.
        about.pause().stop().destroy();
        assertFalse(EAMPApplication.activityList.contains(about.get()));
        assertFalse(BaseApplication.getInstance().isForeground());
    }
}
