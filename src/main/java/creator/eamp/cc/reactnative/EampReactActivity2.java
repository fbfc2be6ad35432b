/*
 * Hosts one fixed React Native screen, the BusinessOA component from the packaged
 * index.android.jsbundle asset, on a plain Activity. Start props still come from the intent's
 * parameter map. Debug mode loads the script from a development server whose host is saved to
 * shared preferences. Outside debug mode onCreate first checks that the bundle asset exists; if it
 * is absent, it shows a toast and leaves the screen on its loading layout. The manager built in
 * onCreate is kept in a field, and the lifecycle, back and key callbacks forward to it when it is
 * set.
 */
package creator.eamp.cc.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.C2MainPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;

import core.eamp.cc.base.ui.views.CircularZoomLoadingAnim;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.reactnative.datetime.RCTDateTimePickerPackage;
import creator.eamp.cc.reactnative.module.SplashScreen;
import creator.eamp.cc.reactnative.rnpackage.EampReactPackage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import pgsqlite.SQLitePluginPackage;

public class EampReactActivity2 extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Static, so one queue with room for a single element is shared by every instance of this
     * class.
     */
    public static ArrayBlockingQueue<Object> mQueue = new ArrayBlockingQueue<Object>(1);

    /**
     * Null whenever onCreate returns before a manager is built, so each callback checks it first.
     */
    private ReactInstanceManager mReactInstanceManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_withloding);
        Intent intent = getIntent();
        boolean isDebug = intent.getBooleanExtra(Constant.RN_IS_DEBUG, false);

        Bundle bundle = new Bundle();
        // Props are copied as strings through StrUtils.o2s, so the component gets only string
        // values.
        if(intent.getSerializableExtra(Constant.RN_BUNDLE_PARAMS)!=null){
            Map resultMap = (Map) intent.getSerializableExtra(Constant.RN_BUNDLE_PARAMS);
            Set<Map.Entry> entries = resultMap.entrySet();
            for (Map.Entry entry : entries){
                bundle.putString(StrUtils.o2s(entry.getKey()),StrUtils.o2s(entry.getValue()));
            }
        }
        final ReactRootView mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();

        // Checked before the mode is known; only debug mode may go on without the asset, since it
        // loads the script from the server instead.
        boolean bundleExist = this.isExistBundleFile("index.android.jsbundle");

        if (!isDebug && !bundleExist){
            ToastManager.getInstance(this).showToast("抱歉，暂时无法打开该应用，我们会尽快完善！");
            return;
        }

        List<ReactPackage> mainPackage = C2MainPackage.getMainPackage(this, false);

        boolean isCodePush = intent.getBooleanExtra(Constant.RN_IS_CODEPUSH, false);

        // No CodePush package is added here, so this branch sets the same asset as the plain
        // branch below.
        if (isCodePush) {
            // hot-update mode runs the bundle in the assets
            builder.setBundleAssetName("index.android.jsbundle");
        } else if (isDebug) {
            String debugService = intent.getStringExtra(Constant.RN_DEBUG_SERVICE);
            String MAIN_MODULE_NAME = "index.android";

            builder.setJSMainModulePath(MAIN_MODULE_NAME);

            // debug_http_host in the default preferences is where React Native's developer support
            // looks for the packager; commit finishes the write before the manager is built.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("debug_http_host", debugService);
            editor.commit();

            // A separate manager for debug mode; setUseDeveloperSupport(isDebug) always passes
            // true here because this branch runs only when isDebug is set, and the root view then
            // replaces the loading layout as the content.
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(getApplication())
                    .setJSMainModulePath(MAIN_MODULE_NAME)
                    .addPackage(new MainReactPackage())
                    .addPackage(new EampReactPackage())
                    .addPackage(new SQLitePluginPackage())
                    .addPackage(new OrientationPackage())
                    .addPackages(mainPackage)
                    .addPackage(new RCTDateTimePickerPackage(this))
                    .setUseDeveloperSupport(isDebug)
                    .setInitialLifecycleState(LifecycleState.RESUMED).build();
            mReactRootView.startReactApplication(mReactInstanceManager, "BusinessOA",
                    bundle);

            setContentView(mReactRootView);
            return;
        } else {
            builder.setBundleAssetName("index.android.jsbundle");
        }
        // Shared setup for the hot-update and asset paths, with the same packages as the debug
        // path and developer support off.
        builder.setApplication(getApplication());
        builder.setJSMainModulePath("index.android");
        builder.addPackage(new MainReactPackage());
        builder.setCurrentActivity(this);
        builder.addPackage(new EampReactPackage());
        builder.addPackage(new SQLitePluginPackage());
        builder.addPackage(new OrientationPackage());
        builder.addPackage(new RCTDateTimePickerPackage(this));
        builder.addPackages(mainPackage);
        builder.setUseDeveloperSupport(false);
        builder.setInitialLifecycleState(LifecycleState.RESUMED);

        ReactInstanceManager reactInstanceManager = builder.build();

        mReactInstanceManager = reactInstanceManager;

        mReactRootView.startReactApplication(reactInstanceManager, "BusinessOA",
                bundle);

        ViewGroup rn_view = (ViewGroup)findViewById(R.id.rn_view);
        rn_view.addView(mReactRootView);

        View load_view = findViewById(R.id.load_view);
        ImageView work_image = (ImageView)load_view.findViewById(R.id.work_image);
        // The loading screen uses fixed content here, the default work icon and the name OA,
        // instead of values from the intent.
        GlideUtil.getInstance().loadCircleImage(this,R.drawable.icon_default_work,"",work_image);
        TextView work_name = (TextView)load_view.findViewById(R.id.work_name);
        work_name.setText("OA");
        CircularZoomLoadingAnim circularzoom = (CircularZoomLoadingAnim) load_view.findViewById(R.id.circularzoom);
        circularzoom.startAnim();
        SplashScreen.init(load_view);
    }

    /**
     * Asks the class loader for /assets/ plus the bundle name; an opened stream means the file is
     * present, and it is closed at once since only presence matters. A failure while closing is
     * ignored and still counts as found.
     */
    private boolean isExistBundleFile(String bundleName) {
        InputStream in = this.getClass().getResourceAsStream("/assets/" + bundleName);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
            // ignore
        }
        return true;
    }

    /**
     * React calls this when script code does not handle a back press; the super call skips this
     * class's onBackPressed, so the press does not go back to React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Host pause, resume and destroy events are forwarded to the manager before the platform
     * callback runs.
     */
    @Override
    protected void onPause() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer menu when a manager exists and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only the platform handling runs here; results are not passed to the React instance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
