package com.vw.biodata.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's missing PDF writer: Robolectric has no natives behind
 * android.graphics.pdf.PdfDocument. Each page's canvas draws into a white bitmap of the page's size
 * (one pixel a point, graphics mode NATIVE), a finished page keeps that picture, and writeTo writes
 * a PDF 1.4 file with one page per picture, drawn as a JPEG image over the whole page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final Map<Long, List<Bitmap>> finishedPages = new HashMap<>();
    private static final Map<Long, Bitmap> openPages = new HashMap<>();
    private static long lastDocument;

    @Implementation
    protected long nativeCreateDocument() {
        synchronized (finishedPages) {
            finishedPages.put(++lastDocument, new ArrayList<>());
            return lastDocument;
        }
    }

    /**
     * The content rectangle is ignored, so drawing is neither clipped nor shifted to it as the
     * real PDF writer does.
     */
    @Implementation
    protected static long nativeStartPage(final long document, final int width, final int height,
                                          final int left, final int top, final int right, final int bottom) {
        final Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        synchronized (finishedPages) {
            openPages.put(document, page);
        }
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                ClassParameter.from(long.class, page.getNativeInstance()));
    }

    @Implementation
    protected void nativeFinishPage(final long document) {
        synchronized (finishedPages) {
            finishedPages.get(document).add(openPages.remove(document));
        }
    }

    @Implementation
    protected void nativeWriteTo(final long document, final OutputStream out, final byte[] chunk) throws IOException {
        final List<Bitmap> pages;
        synchronized (finishedPages) {
            pages = new ArrayList<>(finishedPages.get(document));
        }
        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        final List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        // Objects: 1 catalog, 2 page tree, then per page i: 3+3i page, 4+3i contents, 5+3i image.
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        final StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++)
            kids.append(3 + 3 * i).append(" 0 R ");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        for (int i = 0; i < pages.size(); i++) {
            final Bitmap page = pages.get(i);
            final int w = page.getWidth(), h = page.getHeight();
            final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Text and shapes reach the file only as JPEG pixels at quality 95, not as the
            // selectable text and vector paths the real writer keeps.
            page.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            final String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q\n";
            offsets.add(pdf.size());
            write(pdf, (3 + 3 * i) + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] "
                    + "/Resources << /XObject << /Im0 " + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i)
                    + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (4 + 3 * i) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content
                    + "endstream\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (5 + 3 * i) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size()
                    + " >>\nstream\n");
            jpeg.writeTo(pdf);
            write(pdf, "\nendstream\nendobj\n");
        }
        final int xref = pdf.size();
        final StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (final int offset : offsets)
            table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
        out.flush();
    }

    @Implementation
    protected void nativeClose(final long document) {
        synchronized (finishedPages) {
            finishedPages.remove(document);
            openPages.remove(document);
        }
    }

    private static void write(final ByteArrayOutputStream out, final String text) {
        final byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
