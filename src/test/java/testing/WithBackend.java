package testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import launcher.Drive;

/**
 * Tests that run the app against the backend stand-in: a fresh stand-in per test class, its seed data
 * back for every test, the process started as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        backend.reset();
        DE.setUserId("");
        Drive.startProcess();
        StorageEngine.initPath(); // done by the splash before it leads on
    }

    /** The login screen with the phone and password typed in and the login button tapped. */
    protected static LoginActivity tryLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Drive.type(login.findViewById(R.id.et_phone), phone);
        Drive.type(login.findViewById(R.id.et_pwd), password);
        Drive.tap(login, "登录");
        return login;
    }

    /** Signs in through the login screen and opens the main screen it leads to. */
    protected static MainActivity signIn(String phone, String password) throws Exception {
        LoginActivity login = tryLogin(phone, password);
        Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = Drive.next(login);
        assertNotNull("login did not lead on", next);
        MainActivity main = (MainActivity) next;
        Drive.until(() -> DE.getGlobalVar("userName") != null);
        backend.quiet();
        return main;
    }
}
