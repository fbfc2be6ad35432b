/*
 * Calls the C2FileManager React module through the test host and checks each answer: a code map,
 * then the result. An upload sends a file or a media-store image with form fields to the fake
 * backend, whose JSON answer gives the stored file's url. A download lands where dirMode says: the
 * Documents folder, the external cache's download folder, or the system DownloadManager, whose
 * completion broadcast triggers the answer to JS. Opening a file starts a view intent with a
 * content uri from the app's file provider. The last test has Android bind the real download
 * service and checks that it queues the file and unbinds after completion.
 */
package com.meltano.c2.mobile.modules.fileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import launcher.Drive;
import launcher.MediaStoreImages;
import launcher.ReactHost;
import testing.WithReactHost;

/** The file manager's upload, download and open, called by JS through the C2FileManager module. */
public class C2FileManagerModuleTest extends WithReactHost {

    /** JS's call: what the module answers, {code} and the result when there is one. */
    private Object[] call(String method, JavaOnlyMap options) throws Exception {
        // The reply records what the module passed back, and its args are returned unchanged.
        ReactHost.Reply reply = new ReactHost.Reply();
        host.call("C2FileManager", method, options, reply);
        return reply.args();
    }

    private static String code(Object[] answer) {
        // The answer's first argument is a map whose code tells the outcome.
        return ((ReadableMap) answer[0]).getString("code");
    }

    private JavaOnlyMap upload(String uri, String businessKey) {
        // The request carries the target url, the form field name file, the source's uri, type and
        // name, and businessKey as an extra form field.
        return JavaOnlyMap.of("url", backend.url() + "/oa/v1/attachments", "name", "file",
                "source", JavaOnlyMap.of("uri", uri, "type", "text/plain", "fileName", "agenda.txt"),
                "formData", JavaOnlyMap.of("businessKey", businessKey));
    }

    @Test
    public void aFileGoesUpComesBackIntoTheDocumentsAndOpens() throws Exception {
        File agenda = new File(host.context.getCacheDir(), "agenda.txt");
        Files.write(agenda.toPath(), "议程：审议提案".getBytes("UTF-8"));
        Object[] uploaded = call("uploadFile", upload("file://" + agenda.getPath(), "HY-2"));
        assertEquals("102201", code(uploaded));
        String answer = ((ReadableMap) uploaded[1]).getString("data");
        // The regex pulls the url field out of the JSON text; without a match the whole answer
        // stays, and the check below fails with it as the message.
        String url = answer.replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
        assertTrue(answer, url.startsWith(backend.url() + "/oa/v1/attachments/"));

        // C2MobileDirDocument saves into the external Documents folder.
        Object[] downloaded = call("downloadFile", JavaOnlyMap.of("dirMode", "C2MobileDirDocument", "override", true, "tag", "a1",
                "source", JavaOnlyMap.of("uri", url, "fileName", "agenda.txt")));
        assertEquals("102202", code(downloaded));
        ReadableMap file = (ReadableMap) downloaded[1];
        File kept = new File(host.context.getExternalFilesDir("Documents"), "agenda.txt");
        assertEquals("file://" + kept.getPath(), file.getString("uri"));
        assertEquals("a1", file.getString("tag"));
        assertEquals("议程：审议提案", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));

        // The download answer is passed straight to openFile, which opens the file at its uri.
        assertEquals("102203", code(call("openFile", (JavaOnlyMap) file)));
        Intent view = shadowOf(host.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content://com.velvavo.eamp.ccppp.fileprovider/external_files/Documents/agenda.txt", view.getData().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithItsFormFields() throws Exception {
        // MediaStoreImages installs a media store provider so the insert below returns a content
        // uri.
        MediaStoreImages.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(host.context.getExternalCacheDir(), "agenda.txt");
        Files.write(photo.toPath(), "议程".getBytes("UTF-8"));
        ContentValues row = new ContentValues();
        // The row's DATA column ties the content uri to the file's path.
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        String uri = host.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row).toString();
        Object[] uploaded = call("uploadFile", upload(uri, "HY-3"));
        assertEquals("102201", code(uploaded));
        String answer = ((ReadableMap) uploaded[1]).getString("data");
        // The answer includes businessKey HY-3, so the form field reached the server.
        assertTrue(answer, answer.contains("\"businessKey\":\"HY-3\""));
    }

    @Test
    public void downloadsLandInTheFolderOfTheirModeAndAMissingFileFails() throws Exception {
        Object[] downloaded = call("downloadFile", JavaOnlyMap.of("dirMode", "C2MobileDirCache", "override", false, "tag", "p",
                "source", JavaOnlyMap.of("uri", backend.url() + "/files/poster.png", "fileName", "poster.png")));
        // C2MobileDirCache saves under download in the external cache dir.
        File cached = new File(host.context.getExternalCacheDir(), "download/poster.png");
        assertEquals("file://" + cached.getPath(), ((ReadableMap) downloaded[1]).getString("uri"));
        // fileSize is the byte count as a string, equal to the backend's source file.
        assertEquals(String.valueOf(new File("stubs/run/backend/files/poster.png").length()), ((ReadableMap) downloaded[1]).getString("fileSize"));
        assertEquals(cached.length(), new File("stubs/run/backend/files/poster.png").length());

        // A url the backend doesn't have answers with the failure code.
        assertEquals("102102", code(call("downloadFile", JavaOnlyMap.of("dirMode", "C2MobileDirDocument", "override", false, "tag", "x",
                "source", JavaOnlyMap.of("uri", backend.url() + "/oa/v1/attachments/none", "fileName", "none.txt")))));
    }

    @Test
    public void aSystemDownloadIsAnsweredWhenTheSystemHasFinishedOrFailedIt() throws Exception {
        DownloadManager system = (DownloadManager) host.context.getSystemService(Context.DOWNLOAD_SERVICE);
        ReactHost.Reply guide = systemDownload("g", "guide.pdf");
        ReactHost.Reply none = systemDownload("x", "none.pdf");
        // the system has the guide and not the other, and says so for each
        Cursor queued = system.query(new DownloadManager.Query());
        for (boolean row = queued.moveToFirst(); row; row = queued.moveToNext()) {
            long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
            boolean fetched = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/guide.pdf");
            // The status is set on the shadow request before the broadcast so the module reads the
            // final state.
            shadowOf(shadowOf(system).getRequest(id)).setStatus(fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            host.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        Drive.idle(100);
        // Each reply matches its own download id: the guide succeeds with its tag, and the other
        // fails.
        assertEquals("102202", code(guide.args()));
        ReadableMap file = (ReadableMap) guide.args()[1];
        assertEquals("g", file.getString("tag"));
        assertTrue(file.getString("uri"), file.getString("uri").endsWith("/guide.pdf"));
        assertEquals("102102", code(none.args()));
    }

    private ReactHost.Reply systemDownload(String tag, String fileName) throws Exception {
        ReactHost.Reply reply = new ReactHost.Reply();
        // C2MobileDirSystem queues the request with DownloadManager, and the answer waits for the
        // broadcast.
        host.call("C2FileManager", "downloadFile", JavaOnlyMap.of("dirMode", "C2MobileDirSystem", "override", false, "tag", tag,
                "source", JavaOnlyMap.of("uri", backend.url() + "/files/" + fileName, "fileName", fileName)), reply);
        return reply;
    }

    @Test
    public void theDownloadServiceHandsAFileToTheSystemAndIsUnboundWhenItIsDone() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // Android creates and binds the service
        try {
            // bindService takes only the file url; the bound service queues one download for it.
            host.call("C2FileManager", "bindService", backend.url() + "/files/guide.pdf");
            Drive.idle(100);
            Cursor queued = ((DownloadManager) host.context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
            assertTrue(queued.getCount() == 1 && queued.moveToFirst());
            assertEquals(backend.url() + "/files/guide.pdf", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
            // One connection stays bound while the download runs.
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

            host.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                    queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
            Drive.idle(100);
            // After the completion broadcast for that id, the service is unbound.
            assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        } finally {
            // Cleared in finally so that later tests don't bind real services.
            System.clearProperty("robolectric.bindRealServices");
        }
    }
}
