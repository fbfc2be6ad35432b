/*
 * Opens PDFViewerActivity under Robolectric with a title and a pdfUrl extra, then checks what it
 * shows. open builds the intent and runs the activity through setup. The first test loads a
 * two-page PDF from the backend after sign-in; the second feeds in a missing file, a PNG and an
 * empty URL, and checks the toast for each.
 */
package com.cc.zxy.ui.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import launcher.Drive;
import testing.WithBackend;

/** A PDF from a URL of the server, shown page by page; what the viewer says when it can't. */
public class PDFViewerActivityTest extends WithBackend {

    @Test
    public void aPdfOfTheServerIsShown() throws Exception {
        signIn("13800000001", "Zxy@2024");
        PDFViewerActivity viewer = open(backend.url() + "/files/guide.pdf");
        assertEquals("工作指南", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
        PDFView pdf = viewer.findViewById(R.id.pdfView);
        assertTrue(Drive.until(() -> pdf.getPageCount() == 2));
        // The first page's width-to-height ratio must be 420/595, about 0.706, give or take 0.01.
        assertEquals(420f / 595f, pdf.getPageSize(0).getWidth() / pdf.getPageSize(0).getHeight(), 0.01f);
    }

    @Test
    public void aMissingFileOrOneThatIsNoPdfIsSaidToFail() throws Exception {
        signIn("13800000001", "Zxy@2024");
        open(backend.url() + "/files/none.pdf");
        assertTrue(Drive.until(() -> "文件预览失败！".equals(ShadowToast.getTextOfLatestToast())));
        open(backend.url() + "/files/news.png");
        // A file that is not a PDF produces a toast that differs from the missing-file toast only
        // by the missing final full-width exclamation mark.
        assertTrue(Drive.until(() -> "文件预览失败".equals(ShadowToast.getTextOfLatestToast())));
        PDFViewerActivity blank = open("");
        // The empty URL is refused during setup itself, so the toast and the finishing state are
        // checked at once, without waiting.
        assertEquals("文件路径无效，预览失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isFinishing());
    }

    private static PDFViewerActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class).putExtra("title", "工作指南").putExtra("pdfUrl", url);
        return Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
    }
}
