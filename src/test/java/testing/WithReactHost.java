package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import creator.eamp.cc.reactnative.EampReactActivity;
import launcher.Drive;
import launcher.ReactHost;

/**
 * Tests of the micro-apps' native modules: each test runs on a micro-app screen, opened with the extras
 * PubJumpUtils.jumpToOA gives it, and plays its JS side through the React Native host.
 */
public abstract class WithReactHost extends WithBackend {
    protected ReactHost host;

    @Before
    public void openMicroApp() throws Exception {
        host = ReactHost.start(microApp());
    }

    /** The system's permission prompt for what the app asked: the person taps "deny". */
    protected static void refusePermissions(Activity from) throws Exception {
        Intent request;
        while ((request = shadowOf(from).getNextStartedActivity()) != null) {
            Activity prompt = request.getComponent() == null ? null : Drive.open(request);
            Drive.idle(100);
            if (prompt != null && shadowOf(prompt).getLastRequestedPermission() != null) {
                String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
                int[] denied = new int[asked.length];
                java.util.Arrays.fill(denied, -1);
                prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, denied);
                Drive.idle(100);
            }
        }
    }

    protected static Intent microApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampReactActivity.class);
        intent.putExtra("RN_LOADING_NAME", "会议管理");
        intent.putExtra("RN_FILE_NAME", "index.android.bundle");
        intent.putExtra("RN_MODULE_NAME", "BusinessOA");
        return intent;
    }
}
