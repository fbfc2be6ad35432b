/*
 * Tests MsgChatDealUtil.dealPicBeforeUploadWithThread, which prepares a picture on another thread
 * and answers through a callback with a success flag and a map. The map holds the file path and
 * its width and height as strings. With compression asked, it writes a smaller JPEG with the same
 * aspect ratio into the EAMP/PICTURE folder under the app path. Without compression, the original
 * path and size come back. A content URI that nothing in the app can open is answered with
 * failure. Native graphics mode is used so that JPEG encoding and decoding really happen.
 */
package creator.eamp.cc.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import core.eamp.cc.base.utils.StorageEngine;
import launcher.Drive;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgChatDealUtilTest {

    /**
     * Random colours in every pixel keep the JPEG from shrinking to almost nothing, and seed 7
     * makes each run write the same file. Quality 95 keeps the source large, so a compressed copy
     * is measurably smaller.
     */
    private static File photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        Random noise = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(noise.nextInt(256), noise.nextInt(256), noise.nextInt(256));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The width is in the name, so photos of different widths do not overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Blocks until the callback fires. A failure stores null, so the wait runs out and assertTrue
     * fails instead of returning an empty result.
     */
    private static Map<String, Object> deal(File photo, boolean change) {
        AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        MsgChatDealUtil.dealPicBeforeUploadWithThread(RuntimeEnvironment.getApplication(), photo.getPath(), false, change,
                (ok, data) -> result.set(ok ? data : null));
        assertTrue(Drive.until(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void aPictureThatItsAppCanNotGiveIsReportedAsFailed() {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // Nothing in the test app serves this content URI, so reading it fails and the callback
        // gets false.
        MsgChatDealUtil.dealPicBeforeUploadWithThread(RuntimeEnvironment.getApplication(), "content://media/external/images/media/7",
                false, true, (ok, data) -> answer.set(ok));
        // The AtomicReference carries the answer from the worker thread to the test thread; null
        // means no answer yet.
        assertTrue(Drive.until(() -> answer.get() != null));
        assertFalse(answer.get());
    }

    @Test
    public void aPhotoIsCompressedIntoThePictureFolderWithItsNewSizeOrSentAsItIs() throws Exception {
        File big = photo(2000, 1500);
        Map<String, Object> compressed = deal(big, true);
        File out = new File(String.valueOf(compressed.get("file")));
        assertEquals(new File(StorageEngine.getAppPath(), "EAMP/PICTURE"), out.getParentFile());
        assertTrue(out.length() < big.length());
        // Width and height are read back from the written file and must match the strings reported
        // under app_width and app_height.
        int[] size = MsgChatDealUtil.getImageWidthHeight(out.getPath());
        assertEquals(String.valueOf(size[0]), compressed.get("app_width"));
        assertEquals(String.valueOf(size[1]), compressed.get("app_height"));
        // 2000 by 1500 is 4:3, so a scaled copy must still satisfy width × 3 = height × 4 (for
        // instance 1600 × 3 = 1200 × 4) with a width below 2000.
        assertTrue(size[0] < 2000 && size[0] * 3 == size[1] * 4);

        // With change false the same file comes back untouched, with its own size as strings.
        Map<String, Object> original = deal(big, false);
        assertEquals(big.getPath(), original.get("file"));
        assertEquals("2000", original.get("app_width"));
        assertEquals("1500", original.get("app_height"));
    }
}
