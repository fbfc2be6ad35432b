/*
 * Exercises four background services against the backend supplied by WithBackend. Sign-in must
 * leave a foreground notification. A newer micro-app package must be downloaded, unpacked and
 * recorded, while one whose published digest does not match is refused. The update service must
 * fetch the apk and open the package installer. The call service must add an overlay only for a
 * number stored in the local contacts table. Asynchronous work is awaited with Drive.until, and
 * started services are run explicitly with Drive.runStartedServices.
 */
package com.cc.zxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import altetec.oa.com.meltano.callshow.CallShowService;
import altetec.oa.com.meltano.callshow.ContactsDataBaseHelper;
import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.net.okhttpupload.uploadservice.UpdateService;
import launcher.Drive;
import testing.WithBackend;

/** The services that work behind the screens: keep-alive, micro-app packages, the apk download, the incoming-call overlay. */
public class BackgroundServicesTest extends WithBackend {

    @Test
    public void theMainScreenKeepsTheAppRunningInTheForeground() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // Under Robolectric the services requested by sign-in are only queued until this runs
        // them, so without it no notification would be posted.
        Drive.runStartedServices();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Keeps the last notification posted on channel "11", so any other notices posted
        // alongside it do not affect the check.
        for (Notification n : shadowOf(notices).getAllNotifications()) {
            shown = "11".equals(n.getChannelId()) ? n : shown;
        }
        assertNotNull(shown);
        assertEquals("政协云正在为你保驾护航", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void aNewerMicroAppPackageIsFetchedUnpackedAndChecked() throws Exception {
        backend.table("microApps").add(microApp("oa-reactnative", "oa-v2", null));
        backend.table("microApps").add(microApp("ant-reactmobile", "ant-v2", "0123456789abcdef0123456789abcdef")); // not what was packed
        signIn("13800000001", "Zxy@2024");
        // Micro-app versions are stored as globals scoped by the app's integer version code, so
        // the same scope must be used to read them back.
        String scope = String.valueOf(EAMPApplication.getInstance().getIntVersionCode());
        // Polls until the recorded version for the package reads "oa-v2", which marks its download
        // and unpacking as complete.
        assertTrue(Drive.until(() -> "oa-v2".equals(DE.getGlobalVar("oa-reactnative", scope))));
        // The bundle lives under app storage, then the app version, the package code and its
        // version name, and holds exactly the content that microApp gave the file.
        File bundle = new File(StorageEngine.getAppPath() + "/" + BaseApplication.getInstance().getAppVersion() + "/oa-reactnative/oa-v2/index.android.bundle");
        assertEquals("oa-v2 bundle", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        // Lets the backend's outstanding requests finish, so the second package has had its chance
        // to be taken before its version is checked.
        backend.quiet();
        assertEquals("ant-v1", DE.getGlobalVar("ant-reactmobile", scope)); // a package that fails its check is not taken
    }

    @Test
    public void theUpdateServiceDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        String link = String.valueOf(backend.table("versions").get(0).get("downloadLink"));
        // The download link is taken from the first row of the backend's versions table and passed
        // as the versionUrl extra; create then startCommand mirrors how the system starts a
        // service.
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("versionUrl", link)).create().startCommand(0, 1);
        File apk = new File(StorageEngine.getExternalPath(), "app.apk");
        // Polls with peek so the intent stays queued for the get on the next line.
        assertTrue(Drive.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must open app.apk in external storage, the file the service wrote, and
        // that file must be non-empty.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
    }

    @Test
    public void anIncomingCallFromAKnownNumberShowsWhoIsCalling() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues linkman = new ContentValues();
        linkman.put("name", "李四");
        linkman.put("orgName", "经济委员会");
        linkman.put("zhiwei", "委员");
        linkman.put("mobile", "13800000002");
        // The contact goes straight into the oa.db linkman table at database version 2, which is
        // where the call service looks numbers up.
        new ContactsDataBaseHelper(app, "oa.db", null, 2).getWritableDatabase().insert(CallShowService.TABLE_LINKMAN, null, linkman);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        // The service reads its context and the incoming number from static fields, so both are
        // set before each create.
        CallShowService.context = app;
        CallShowService.phoneNumBerStr = "13900000000"; // a number it does not know
        Robolectric.buildService(CallShowService.class).create();
        // An unknown number must add no view to the window manager.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());

        CallShowService.phoneNumBerStr = "13800000002";
        // A second service instance for the stored number must add exactly one overlay view.
        Robolectric.buildService(CallShowService.class).create();
        List<View> overlay = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(1, overlay.size());
        // The overlay's name field must show the expected caller text, and the overlay view must
        // not be focusable.
        assertEquals("商务厅 李四 来电", ((TextView) overlay.get(0).findViewById(oa.eamp.cc.com.mobilezwapp.R.id.tv_name)).getText().toString());
        assertFalse(overlay.get(0).isFocusable());
    }

    /**
     * Builds a micro-app row for the backend: its code, its version name, and one bundle file
     * whose content is the version followed by " bundle". For example, microApp("oa-reactnative",
     * "oa-v2", null) gives a file containing "oa-v2 bundle". A fileList with the published digest
     * is added only when one is given, so a null digest leaves the package with no digest entry.
     */
    private static Map<String, Object> microApp(String code, String version, String publishedMd5) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("code", code);
        app.put("versionName", version);
        app.put("files", Collections.singletonMap("index.android.bundle", version + " bundle"));
        if (publishedMd5 != null) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("fileName", "index.android.bundle");
            file.put("fileMd5", publishedMd5);
            app.put("fileList", Collections.singletonList(file));
        }
        return app;
    }
}
