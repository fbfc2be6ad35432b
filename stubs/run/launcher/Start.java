package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cc.zxy.ui.activity.splash.SplashActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The program's start under Robolectric (its host): the Application and the launcher activity come up
 * as Android would start them; then the screens are driven the way a person would, and each screen is
 * saved as target/screens/NN-name.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(Duration.ofMillis(100));
        Screens.saveWithToast("01-splash-tamper-check", splash, ShadowToast.getTextOfLatestToast());

        // The native tamper check stays in force, so the splash stops at its toast. What it guards
        // is tried from behind it: the consent, permission and guide flow, then the login screen.
        Method behind = SplashActivity.class.getDeclaredMethod("permissionCheck");
        behind.setAccessible(true);
        behind.invoke(splash);
        idle(Duration.ofMillis(100));
        Screens.save("02-guide-1", splash);
        idle(Duration.ofMillis(200));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.save("03-privacy-policy", splash, privacy);
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(100));
        AlertDialog permissions = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.save("04-permission-explanation", splash, permissions);
        permissions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(100));
        allowPermissions(splash);

        ViewPager pager = splash.findViewById(R.id.vPage_introduce);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            idle(Duration.ofMillis(500));
            Screens.save(String.format("%02d-guide-%d", 4 + page, page + 1), splash);
        }
        pager.findViewById(R.id.enter_btn).performClick();
        idle(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(loadClass(next), next).setup().get();
        idle(Duration.ofMillis(200));
        Screens.save("08-login", login);
    }

    /** The system's permission prompt: the person taps "allow". */
    private static void allowPermissions(Activity from) throws Exception {
        Intent request;
        while ((request = shadowOf(from).getNextStartedActivity()) != null) {
            if (request.getComponent() == null) {
                continue; // the system's own prompt, answered below
            }
            Activity prompt = Robolectric.buildActivity(loadClass(request), request).setup().get();
            idle(Duration.ofMillis(100));
            if (shadowOf(prompt).getLastRequestedPermission() == null) {
                continue;
            }
            String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            idle(Duration.ofMillis(100));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
