package com.meltano.c2.mobile.modules.fileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.facebook.react.bridge.JavaOnlyMap;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2OpenSourceManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2UploadManager;
import com.meltano.c2.mobile.modules.fileManager.manager.download.C2DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.ReactHost;
import launcher.MediaStoreImages;
import okhttp3.Response;
import testing.WithReactHost;

/** The file manager's upload, download and open, driven as its JS module would (the module isn't in the tree). */
public class C2FileManagerTest extends WithReactHost {
    /** What the managers reported: "progress", "failure", and each finish's result. */
    private final List<Object> heard = new CopyOnWriteArrayList<>();

    private final C2FileManagerUploadListener uploaded = new C2FileManagerUploadListener() {
        public void onProgress(long total, long sent) {
        }

        public void onFailure() {
            heard.add("failure");
        }

        public void onFinish(Response response) {
            try {
                heard.add(response.body().string());
            } catch (java.io.IOException e) {
                heard.add(e);
            }
        }
    };

    private final C2FileManagerDownloadListener downloaded = new C2FileManagerDownloadListener() {
        public void onFailure() {
            heard.add("failure");
        }

        public void onProgress(long total, long sum) {
        }

        public void onFinish(Map result) {
            heard.add(result);
        }
    };

    @Before
    public void theFileManagersContext() {
        C2FileManager.shareManager().context = host.context;
    }

    private Object heardOnce() {
        assertTrue(ReactHost.until(() -> !heard.isEmpty()));
        return heard.remove(0);
    }

    private static HashMap<String, Object> upload(String uri, String url, Object formData) {
        HashMap<String, Object> source = new HashMap<>();
        source.put("uri", uri);
        source.put("type", "text/plain");
        source.put("fileName", "agenda.txt");
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", source);
        map.put("url", url);
        map.put("name", "file");
        map.put("formData", formData);
        return map;
    }

    @Test
    public void aFileGoesUpComesBackIntoTheDocumentsAndOpens() throws Exception {
        File agenda = new File(host.context.getCacheDir(), "agenda.txt");
        Files.write(agenda.toPath(), "议程：审议提案".getBytes("UTF-8"));
        HashMap<String, String> form = new HashMap<>();
        form.put("businessKey", "HY-2");
        new C2UploadManager().uploadFile(host.screen, upload("file://" + agenda.getPath(), backend.url() + "/oa/v1/attachments", form), uploaded);
        String answer = (String) heardOnce();
        String url = answer.replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
        assertTrue(answer, url.startsWith(backend.url() + "/oa/v1/attachments/"));

        new C2DownloadManager().downloadFile(JavaOnlyMap.of("dirMode", "C2MobileDirDocument", "override", true, "tag", "a1",
                "source", JavaOnlyMap.of("uri", url, "fileName", "agenda.txt")), downloaded);
        Map<?, ?> result = (Map<?, ?>) heardOnce();
        File kept = new File(host.context.getExternalFilesDir("Documents"), "agenda.txt");
        assertEquals("file://" + kept.getPath(), result.get("uri"));
        assertEquals("a1", result.get("tag"));
        assertEquals("议程：审议提案", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));

        C2OpenSourceManager.openFile(host.screen, kept, new C2FileManagerOpenSourceListener() {
            public void onSuccess() {
                heard.add("opened");
            }

            public void onError() {
                heard.add("not opened");
            }
        });
        assertEquals("opened", heardOnce());
        Intent view = shadowOf(host.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content://com.velvavo.eamp.ccppp.fileprovider/external_files/Documents/agenda.txt", view.getData().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithItsFormFields() throws Exception {
        MediaStoreImages.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(host.context.getExternalCacheDir(), "agenda.txt");
        Files.write(photo.toPath(), "议程".getBytes("UTF-8"));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        String uri = host.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row).toString();
        HashMap<String, String> form = new HashMap<>();
        form.put("businessKey", "HY-3");
        new C2UploadManager().uploadFile(host.screen, upload(uri, backend.url() + "/oa/v1/attachments", form), uploaded);
        Object answer = heardOnce();
        assertTrue(String.valueOf(answer), String.valueOf(answer).contains("\"businessKey\":\"HY-3\""));
    }

    @Test
    public void downloadsLandInTheFolderOfTheirModeAndAMissingFileFails() throws Exception {
        new C2DownloadManager().downloadFile(JavaOnlyMap.of("dirMode", "C2MobileDirCache", "override", false, "tag", "p",
                "source", JavaOnlyMap.of("uri", backend.url() + "/files/poster.png", "fileName", "poster.png")), downloaded);
        Map<?, ?> result = (Map<?, ?>) heardOnce();
        File cached = new File(host.context.getExternalCacheDir(), "download/poster.png");
        assertEquals("file://" + cached.getPath(), result.get("uri"));
        assertEquals(String.valueOf(new File("stubs/run/backend/files/poster.png").length()), result.get("fileSize"));
        assertEquals(cached.length(), new File("stubs/run/backend/files/poster.png").length());

        new C2DownloadManager().downloadFile(JavaOnlyMap.of("dirMode", "C2MobileDirDocument", "override", false, "tag", "x",
                "source", JavaOnlyMap.of("uri", backend.url() + "/oa/v1/attachments/none", "fileName", "none.txt")), downloaded);
        assertEquals("failure", heardOnce());
    }
}
