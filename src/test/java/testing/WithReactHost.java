package testing;

import android.content.Intent;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import creator.eamp.cc.reactnative.EampReactActivity;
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

    protected static Intent microApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EampReactActivity.class);
        intent.putExtra("RN_LOADING_NAME", "会议管理");
        intent.putExtra("RN_FILE_NAME", "index.android.bundle");
        intent.putExtra("RN_MODULE_NAME", "BusinessOA");
        return intent;
    }
}
