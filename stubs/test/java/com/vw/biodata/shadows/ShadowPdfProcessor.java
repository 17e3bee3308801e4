package com.vw.biodata.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's missing PDF reader: on SDK 35 PdfRenderer hands every call to the hidden
 * android.graphics.pdf.PdfProcessor, whose natives Robolectric lacks. This one reads the files that
 * ShadowPdfDocument writes (each page a MediaBox and a JPEG image) and draws a page's image into the
 * bitmap it is given. Like the real engine, it keeps one page open at a time.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
public class ShadowPdfProcessor {
    private static final Pattern PAGE = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]");
    private static final Pattern IMAGE = Pattern.compile("/Filter /DCTDecode /Length (\\d+) >>\nstream\n");
    private final List<int[]> sizes = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private int openPage = -1;

    /**
     * LoadParams is ignored, so no password is ever checked, unlike the real engine, which uses it
     * to open encrypted documents.
     */
    @Implementation
    protected void create(final ParcelFileDescriptor input, final LoadParams params) throws IOException {
        // The stream is not closed: the descriptor belongs to the caller.
        final InputStream in = new FileInputStream(input.getFileDescriptor());
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        final byte[] file = bytes.toByteArray();
        final String text = new String(file, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-"))
            throw new IOException("not a PDF document");
        final Matcher page = PAGE.matcher(text);
        while (page.find())
            sizes.add(new int[]{Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2))});
        final Matcher image = IMAGE.matcher(text);
        while (image.find()) {
            final int length = Integer.parseInt(image.group(1));
            final byte[] jpeg = new byte[length];
            System.arraycopy(file, image.end(), jpeg, 0, length);
            images.add(jpeg);
        }
        if (sizes.isEmpty() || sizes.size() != images.size())
            throw new IOException("unreadable PDF document");
    }

    @Implementation
    protected int getNumPages() {
        return sizes.size();
    }

    @Implementation
    protected int getPageWidth(final int pageNum) {
        return sizes.get(pageNum)[0];
    }

    @Implementation
    protected int getPageHeight(final int pageNum) {
        return sizes.get(pageNum)[1];
    }

    @Implementation
    protected void retainPage(final int pageNum) {
        if (openPage != -1)
            throw new IllegalStateException("Current page not closed");
        openPage = pageNum;
    }

    @Implementation
    protected void releasePage(final int pageNum) {
        openPage = -1;
    }

    /**
     * RenderParams and renderFormFields are ignored; the real engine uses them to choose display
     * or print rendering and whether form fields and annotations are drawn.
     */
    @Implementation
    protected void renderPage(final int pageNum, final Bitmap destination, final Rect destClip,
                              final Matrix transform, final RenderParams params, final boolean renderFormFields) {
        final Bitmap image = BitmapFactory.decodeByteArray(images.get(pageNum), 0, images.get(pageNum).length);
        final Canvas canvas = new Canvas(destination);
        if (destClip != null)
            canvas.clipRect(destClip);
        // Without a transform the page fills the destination, as PdfRenderer documents.
        final Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, destination.getWidth(), destination.getHeight()), Matrix.ScaleToFit.FILL);
        if (transform != null) {
            matrix.setScale((float) getPageWidth(pageNum) / image.getWidth(), (float) getPageHeight(pageNum) / image.getHeight());
            matrix.postConcat(transform);
        }
        canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        sizes.clear();
        images.clear();
    }
}
