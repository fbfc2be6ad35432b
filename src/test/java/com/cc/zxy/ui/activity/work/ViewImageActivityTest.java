/*
 * Drives the multi-image viewer from a signed-in web page. A bridge call hands it two picture URLs
 * and a starting index, and the test waits for a picture to load. It then steps back one page and
 * checks the counter. Finally it taps save, waits for the success toast, and checks that exactly
 * one readable image of the expected width is in the album folder.
 */
package com.cc.zxy.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.views.ZoomImageView;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import launcher.Drive;
import testing.WithWebPages;

/** Pictures a page shows one after another, and one of them saved to the phone's album folder. */
public class ViewImageActivityTest extends WithWebPages {

    @Test
    public void thePicturesOfAPageAreLeafedThroughAndOneIsSaved() throws Exception {
        signIn("13800000001", "Zxy@2024");
        EampWebActivity page = page(backend.url() + "/web/lzda.html");
        // The index counts from zero: "1" with two URLs opens on the second picture, which is why
        // the counter reads 2/2.
        ecloud(page, "and_oc_show_multi_images", "{\"imageUrlList\":[\"" + backend.url() + "/files/news.png\",\""
                + backend.url() + "/files/poster.png\"],\"index\":\"1\"}");
        Activity pictures = Drive.next(page);
        TextView count = pictures.findViewById(R.id.pageNum);
        assertEquals("2/2", count.getText().toString());
        ViewPager pager = pictures.findViewById(R.id.id_viewpager);
        // Pictures load asynchronously, so the pager is only moved once its first child holds a
        // drawable.
        assertTrue(Drive.until(() -> pager.getChildCount() > 0 && ((ZoomImageView) pager.getChildAt(0)).getDrawable() != null));
        Drive.tap(pictures.findViewById(R.id.img_prev));
        assertEquals("1/2", count.getText().toString());

        pictures.findViewById(R.id.ivRightItem).performClick();
        // the picture is fetched off the screen's thread, so the tap returns before it is saved
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(Drive.until(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast())));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "EAMP/Camera").listFiles();
        assertEquals(1, saved.length);
        // The first decode proves the file is a real image; the second only reads bounds, filling
        // outWidth without building a bitmap.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(160, size.outWidth);
    }
}
