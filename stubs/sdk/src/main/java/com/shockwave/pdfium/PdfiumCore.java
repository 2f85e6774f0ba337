// Stand-in for pdfium-android's PdfiumCore, whose work is done by a native library (libjniPdfium)
// that can't be loaded on the JVM. It is NOT a PDF renderer: it reads a document's pages and their
// MediaBox sizes from the file's text, so android-pdf-viewer lays the pages out at their real
// sizes, and it paints each page white where pdfium would draw its content. Bookmarks, links and
// the document's meta data come back empty.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    /** US Letter, the size of a page whose dictionary gives none. */
    private static final float[] LETTER = {612, 792};

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return newDocument(out.toByteArray(), password);
        }
    }

    /** Reads each page's size in points, in file order; a file that isn't a PDF is refused. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("File is not a PDF");
        List<float[]> pages = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int start = text.lastIndexOf("<<", page.start());
            int end = text.indexOf("endobj", page.end());
            Matcher box = MEDIA_BOX.matcher(text.substring(Math.max(start, 0), end < 0 ? text.length() : end));
            pages.add(box.find() ? new float[]{
                    Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                    Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : LETTER);
        }
        if (pages.isEmpty()) throw new IOException("PDF has no pages");
        return new PdfDocument(pages);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pages.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= doc.pages.size()) throw new IllegalArgumentException("No page " + pageIndex);
        return pageIndex;
    }

    /** The page's size in pixels at the screen's density, as pdfium gives it. */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] points = doc.pages.get(index);
        return new Size(Math.round(points[0] * dpi / 72f), Math.round(points[1] * dpi / 72f));
    }

    /** Paints the page's part of the bitmap white: the page's content is not drawn. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        openPage(doc, pageIndex);
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        doc.pages.clear();
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** Maps a rectangle in page points (origin bottom left) to the drawn page's pixels. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] points = doc.pages.get(pageIndex);
        float sx = sizeX / points[0], sy = sizeY / points[1];
        return new RectF(startX + coords.left * sx, startY + (points[1] - coords.top) * sy,
                startX + coords.right * sx, startY + (points[1] - coords.bottom) * sy);
    }
}
