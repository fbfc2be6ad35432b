package launcher;

import static launcher.Drive.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.splash.SplashActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.Backend;

/**
 * The program's start under Robolectric (its host): the backend stand-in comes up first, then the
 * Application and the launcher activity as Android would start them; the screens are driven the way a
 * person would, and each screen is saved as target/screens/NN-name.png. Run it with README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Drive.startProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        Screens.saveWithToast("01-splash-tamper-check", splash, ShadowToast.getTextOfLatestToast());

        // The native tamper check stays in force, so the splash stops at its toast. What it guards
        // is tried from behind it: the consent, permission and guide flow, then the login screen.
        Method behind = SplashActivity.class.getDeclaredMethod("permissionCheck");
        behind.setAccessible(true);
        behind.invoke(splash);
        idle(100);
        Screens.save("02-guide-1", splash);
        idle(200);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.save("03-privacy-policy", splash, privacy);
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        AlertDialog permissions = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.save("04-permission-explanation", splash, permissions);
        permissions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Drive.allowPermissions(splash);

        ViewPager pager = splash.findViewById(R.id.vPage_introduce);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            idle(500);
            Screens.save(String.format("%02d-guide-%d", 4 + page, page + 1), splash);
        }
        Drive.tap(pager.findViewById(R.id.enter_btn));
        Activity login = Drive.next(splash);
        idle(200);
        Screens.save("08-login", login);

        // sign in with a seed user, typed as a person would
        Drive.type(login.findViewById(R.id.et_phone), "13800000001");
        Drive.type(login.findViewById(R.id.et_pwd), "Zxy@2024");
        Screens.save("09-login-filled", login);
        Drive.tap(login, "登录");
        Drive.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) Drive.next(login);
        Drive.until(() -> "张三".equals(core.eamp.cc.base.engine.DE.getGlobalVar("userName")));
        idle(500);
        Screens.save("10-main", main);
        ImTour.run(main, backend);
        MeTour.run(main, backend);
        ContactTour.run(main, backend);
        MeetingTour.run(main, backend);
        SignTour.run(main, backend);
        ReactTour.run(main, backend);
        WebTour.run(main, backend);
        ShareTour.run(main, backend);
    }
}
