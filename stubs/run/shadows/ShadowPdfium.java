package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * Stands in for PDFium, the native PDF renderer behind com.shockwave.pdfium.PdfiumCore (its .so files
 * are Android-only). It reads a document as PDFium would for the viewer: the pages in the order of the
 * page tree, each page's size from its MediaBox, and renders a page as white paper with the text its
 * content stream shows (plain or Flate-compressed "(...) Tj" strings at their "Td" positions). Fonts,
 * pictures and vector graphics are not drawn.
 */
@Implements(className = "com.shockwave.pdfium.PdfiumCore")
public class ShadowPdfium {
    private static final Map<Long, List<Page>> documents = new HashMap<>();
    private static final Map<Long, Page> pages = new HashMap<>();
    private static long handles;

    private static final class Page {
        float width = 612;
        float height = 792;
        final List<Object[]> texts = new ArrayList<>(); // {x, y, size, text}
    }

    @Resetter
    public static synchronized void reset() {
        documents.clear();
        pages.clear();
    }

    /** The documents the viewer has open: their page counts. */
    public static synchronized List<Integer> openDocuments() {
        List<Integer> counts = new ArrayList<>();
        for (List<Page> document : documents.values()) {
            counts.add(document.size());
        }
        return counts;
    }

    @Implementation
    protected synchronized long nativeOpenMemDocument(byte[] data, String password) {
        String pdf = new String(data, StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new RuntimeException("not a PDF");
        }
        Map<String, String> objects = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL).matcher(pdf);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
        }
        List<String> order = new ArrayList<>();
        for (String body : objects.values()) {
            if (body.matches("(?s).*/Type\\s*/Pages\\b.*")) {
                Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(body);
                if (kids.find()) {
                    Matcher ref = Pattern.compile("(\\d+)\\s+0\\s+R").matcher(kids.group(1));
                    while (ref.find()) {
                        order.add(ref.group(1));
                    }
                }
            }
        }
        List<Page> document = new ArrayList<>();
        for (String id : order) {
            String body = objects.get(id);
            if (body == null || !body.matches("(?s).*/Type\\s*/Page\\b.*")) {
                continue;
            }
            Page page = new Page();
            Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]").matcher(body);
            if (box.find()) {
                page.width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                page.height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            }
            Matcher contents = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R").matcher(body);
            if (contents.find() && objects.containsKey(contents.group(1))) {
                text(page, stream(objects.get(contents.group(1))));
            }
            document.add(page);
        }
        long handle = ++handles;
        documents.put(handle, document);
        return handle;
    }

    private static String stream(String object) {
        int start = object.indexOf("stream");
        int end = object.lastIndexOf("endstream");
        if (start < 0 || end < start) {
            return "";
        }
        start += object.startsWith("\r\n", start + 6) ? 8 : 7;
        byte[] raw = object.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (object.substring(0, start).contains("/FlateDecode")) {
            try {
                Inflater inflater = new Inflater();
                inflater.setInput(raw);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                raw = out.toByteArray();
            } catch (Exception e) {
                return "";
            }
        }
        return new String(raw, StandardCharsets.ISO_8859_1);
    }

    private static void text(Page page, String content) {
        float x = 0, y = 0, size = 12;
        Matcher op = Pattern.compile("/\\w+\\s+([\\d.]+)\\s+Tf|([-\\d.]+)\\s+([-\\d.]+)\\s+Td|\\((.*?)(?<!\\\\)\\)\\s*Tj|BT").matcher(content);
        while (op.find()) {
            if (op.group().equals("BT")) {
                x = 0;
                y = 0;
            } else if (op.group(1) != null) {
                size = Float.parseFloat(op.group(1));
            } else if (op.group(2) != null) {
                x += Float.parseFloat(op.group(2));
                y += Float.parseFloat(op.group(3));
            } else {
                page.texts.add(new Object[]{x, y, size, op.group(4).replace("\\(", "(").replace("\\)", ")")});
            }
        }
    }

    @Implementation
    protected synchronized int nativeGetPageCount(long document) {
        return documents.get(document).size();
    }

    @Implementation
    protected synchronized long nativeLoadPage(long document, int index) {
        long handle = ++handles;
        pages.put(handle, documents.get(document).get(index));
        return handle;
    }

    @Implementation
    protected synchronized Size nativeGetPageSizeByIndex(long document, int index, int dpi) {
        Page page = documents.get(document).get(index);
        return new Size((int) (page.width * dpi / 72), (int) (page.height * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY, int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        Page page;
        synchronized (this) {
            page = pages.get(pagePtr);
        }
        Canvas canvas = new Canvas(bitmap);
        float scaleX = drawSizeHor / page.width;
        float scaleY = drawSizeVer / page.height;
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeHor, startY + drawSizeVer, paper);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        for (Object[] text : page.texts) {
            ink.setTextSize((Float) text[2] * scaleY);
            canvas.drawText((String) text[3], startX + (Float) text[0] * scaleX, startY + (page.height - (Float) text[1]) * scaleY, ink);
        }
    }

    @Implementation
    protected String nativeGetDocumentMetaText(long document, String tag) {
        return "";
    }

    @Implementation
    protected Long nativeGetFirstChildBookmark(long document, Long bookmark) {
        return null;
    }

    @Implementation
    protected long[] nativeGetPageLinks(long page) {
        return new long[0];
    }
}
