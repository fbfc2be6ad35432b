/*
 * Runs the IAppOffice module's initWord against a test backend and checks the downloaded file, the
 * toast messages and the Activity started to open the document.
 */
package altetec.oa.com.meltano.iappoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import launcher.ReactHost;
import testing.WithReactHost;

public class IAppOfficeModuleTest extends WithReactHost {
    /**
     * The path the module is expected to download to, built from the document id under external
     * storage.
     */
    private final File doc = new File(Environment.getExternalStorageDirectory(), "MobileOA/OFFICEDOC/GW2024001/GW2024001.doc");

    @Test
    public void theDocumentIsDownloadedAndWithoutWpsTheUserIsToldToInstallIt() throws Exception {
        // With no office app installed, the module must still save the document, then show the
        // install prompt.
        host.call("IAppOffice", "initWord", backend.url(), "GW2024001", "张三", true, "oa-key-2024");
        assertTrue(ReactHost.until(() -> "请安装WPS！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("关于召开全体会议的通知（GW2024001）\n", new String(Files.readAllBytes(doc.toPath()), "UTF-8"));
    }

    @Test
    public void withWpsInstalledItOpensThereAndAWrongKeyIsRefused() throws Exception {
        // Registering this package name makes the module treat the office app as installed.
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
        host.call("IAppOffice", "initWord", backend.url(), "GW2024001", "张三", false, "oa-key-2024");
        assertTrue(ReactHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The open intent must target that package with the Word MIME type and point at the
        // downloaded file.
        assertEquals("cn.wps.moffice_eng", open.getPackage());
        assertEquals("application/msword", open.getType());
        assertTrue(open.getData().toString().endsWith("/MobileOA/OFFICEDOC/GW2024001/GW2024001.doc"));

        // A wrong key makes the backend return 403, which must surface as a download-failure
        // toast.
        host.call("IAppOffice", "initWord", backend.url(), "GW2024001", "张三", false, "wrong-key");
        assertTrue(ReactHost.until(() -> "下载失败：403".equals(ShadowToast.getTextOfLatestToast())));
    }
}
