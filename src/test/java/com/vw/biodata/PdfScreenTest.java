/*
 * Robolectric tests of MainActivity5, which builds the chosen template as an A4 PDF, BioData.pdf
 * in myFolder(), and previews it one page at a time through a PdfRenderer into a TouchImageView.
 * The open helper stores a record, optionally writes its photo, and starts the screen with the
 * "ID" and "whichtemp" extras. Other helpers read back the preview bitmap, count the PDF's pages,
 * click style options and read streams. Pixel checks map PDF points onto the preview bitmap and
 * compare colours with a tolerance. The tests cover layout by template, paging, style panels, the
 * save and share dialogs, image export, the back button and touch gestures.
 */
package com.vw.biodata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PdfScreenTest extends AppTest {

    /**
     * Stores a record for Asha with the given choice and optionally writes a 600 by 800 blue photo
     * named after the new id, which is what the blue pixel checks find. It then starts the screen
     * with that id and the template number.
     */
    MainActivity5 open(final String template, final JSONObject chosen, final boolean photo) throws Exception {
        final String id = "" + insert(record("Asha"), chosen);
        if (photo)
            image(new File(myFolder(), id + ".jpg"), 600, 800, Color.BLUE);
        return start(MainActivity5.class, "ID", id, "whichtemp", template);
    }

    /** A choice that fits one page: with a sister too, her last row would cross y = 800. */
    static JSONObject onePage() throws Exception {
        final JSONObject chosen = record("Asha");
        chosen.put("Sisters", new JSONArray());
        return chosen;
    }

    /**
     * Forty extra Education rows, Course 0 to Course 39, push the rows past the first page, which
     * gives the two pages that the paging and save tests expect.
     */
    static JSONObject twoPages() throws Exception {
        final JSONObject chosen = record("Asha");
        for (int i = 0; i < 40; i++)
            chosen.getJSONObject("Education").put("Course " + i, "Result " + i);
        return chosen;
    }

    /**
     * The PDF that the screen builds and rebuilds; pressing back with no panel open deletes it.
     */
    File pdf() {
        return new File(myFolder(), "BioData.pdf");
    }

    /**
     * The bitmap of the page now shown, as rendered into the preview's drawable.
     */
    static Bitmap preview(final MainActivity5 screen) {
        return ((BitmapDrawable) screen.pdfImageView.getDrawable()).getBitmap();
    }

    /** The preview's colour at a point of the A4 page (595 x 842 points). */
    static int at(final Bitmap shown, final int x, final int y) {
        // Multiplies before dividing, in ints. On the 1500 by 2122 preview, point (500, 200) maps
        // to pixel (500*1500/595, 200*2122/842) = (1260, 504).
        return shown.getPixel(x * shown.getWidth() / 595, y * shown.getHeight() / 842);
    }

    /**
     * Passes when each of red, green and blue lies within 39 of the expected value; alpha is
     * ignored. Against blue (0, 0, 255), a pixel of (20, 30, 230) passes and one of (0, 0, 200)
     * fails. The message prints both colours as six hex digits.
     */
    static void assertColor(final int expected, final int actual) {
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * Finds the option by its tag inside the panel's first child, clicks it and idles, so that the
     * PDF and the preview are rebuilt before the caller looks at them.
     */
    static void pick(final View panel, final String tag) {
        ((ViewGroup) panel).getChildAt(0).findViewWithTag(tag).performClick();
        idle();
    }

    /**
     * Reads the file with a fresh renderer, checks that the first page is 595 by 842 points (A4)
     * and returns the page count. The page is closed first because a PdfRenderer cannot be closed
     * while one of its pages is open.
     */
    static int pages(final File pdf) throws Exception {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))) {
            final PdfRenderer.Page page = renderer.openPage(0);
            assertEquals(595, page.getWidth());
            assertEquals(842, page.getHeight());
            page.close();
            return renderer.getPageCount();
        }
    }

    /** Shares the pages as images, as the share menu's Photo does; the export must close its renderer. */
    static List<Uri> shareImages(final MainActivity5 screen) {
        // The task is an inner class, so it is created through the screen instance.
        final MainActivity5.ImageExportTask export = screen.new ImageExportTask();
        export.execute(new String[]{"2"});
        idle();
        // getPageCount on a closed PdfRenderer throws IllegalStateException, so this assertion
        // holds only if the export closed the renderer it used.
        assertThrows(IllegalStateException.class, export.pdfRenderer::getPageCount);
        // The chooser wraps the send intent, which carries the image Uris.
        final Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Copies until read returns -1 at the end, then closes the stream for the caller.
     */
    static byte[] read(final InputStream in) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void theChosenTemplateIsBuiltAsAPdfAndPreviewed() throws Exception {
        // Template 1 with the photo fills one page, so neither page button shows.
        final MainActivity5 odd = open("1", onePage(), true);
        assertEquals(1, pages(pdf()));
        final Bitmap shown = preview(odd);
        // A width of 1500 gives 1500*842/595 = 2122.6 as the height, so 2122 keeps A4's shape.
        assertEquals(1500, shown.getWidth());
        assertEquals(2122, shown.getHeight());
        // Odd templates put the photo top right; the default background is white.
        assertColor(Color.BLUE, at(shown, 500, 200));
        assertColor(Color.WHITE, at(shown, 100, 75));
        assertEquals(View.INVISIBLE, odd.nextButton.getVisibility());
        assertEquals(View.INVISIBLE, odd.prevButton.getVisibility());

        final MainActivity5 even = open("2", onePage(), true);
        // Even templates centre it at the top.
        assertColor(Color.BLUE, at(preview(even), 297, 140));
        // (500, 200), where odd templates put the photo, must now be background.
        assertColor(Color.WHITE, at(preview(even), 500, 200));
    }

    @Test
    public void rowsPastThePageGoOnASecondPageReachedWithNext() throws Exception {
        // Template 3 without a photo, so only the rows decide the page count.
        final MainActivity5 screen = open("3", twoPages(), false);
        assertEquals(2, pages(pdf()));
        assertEquals(View.VISIBLE, screen.nextButton.getVisibility());
        assertEquals(View.INVISIBLE, screen.prevButton.getVisibility());
        final Bitmap first = preview(screen);
        // Kept to show that paging closes the renderer the first page came from.
        final PdfRenderer firstRenderer = screen.pdfRenderer;

        screen.nextButton.performClick();
        idle();
        // Next closes the old renderer and moves pageIndex to 1; on the last page it also swaps
        // which button shows.
        assertThrows(IllegalStateException.class, firstRenderer::getPageCount);
        assertEquals(1, screen.pageIndex);
        assertEquals(View.INVISIBLE, screen.nextButton.getVisibility());
        assertEquals(View.VISIBLE, screen.prevButton.getVisibility());
        assertFalse(first.sameAs(preview(screen)));
        screen.prevButton.performClick();
        idle();
        // Back on page 0, the render matches the first one pixel for pixel.
        assertTrue(first.sameAs(preview(screen)));
    }

    @Test
    public void stylePanelsRebuildThePdf() throws Exception {
        final MainActivity5 screen = open("5", record("Asha"), false);
        // Opening one panel closes the others: the font button below hides this background panel.
        screen.backgroundButton.performClick();
        assertEquals(View.VISIBLE, screen.backgroundPanel.getVisibility());
        // Option "16" paints the background light grey, rgb(235, 235, 235).
        pick(screen.backgroundPanel, "16");
        assertColor(Color.rgb(235, 235, 235), at(preview(screen), 100, 75));

        // Template 5 shows the design button, whose option "7" draws the blue 0xFF2196F3 around
        // point (515, 757).
        assertEquals(View.VISIBLE, screen.designButton.getVisibility());
        screen.designButton.performClick();
        pick(screen.designPanel, "7");
        assertColor(0xFF2196F3, at(preview(screen), 515, 757));

        screen.fontButton.performClick();
        assertEquals(View.GONE, screen.backgroundPanel.getVisibility());
        pick(screen.fontPanel2, "2");
        // Samples every second pixel in both directions, about 1500*2122/4 = 795,750 points, and
        // counts strong reds with little green. More than 200 of them means text was drawn in the
        // red that option "2" chose.
        int red = 0;
        final Bitmap shown = preview(screen);
        for (int y = 0; y < shown.getHeight(); y += 2)
            for (int x = 0; x < shown.getWidth(); x += 2)
                if (Color.red(shown.getPixel(x, y)) > 180 && Color.green(shown.getPixel(x, y)) < 110)
                    red++;
        assertTrue("text in the chosen colour", red > 200);
        // A font change may be hard to see in pixels, so the file's bytes before and after the
        // change are compared instead.
        final byte[] before = Files.readAllBytes(pdf().toPath());
        pick(screen.fontPanel, "5");
        assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(pdf().toPath())));
    }

    @Test
    public void saveWritesThePagesToTheGalleryOrThePdfToDocuments() throws Exception {
        // Two pages, so a gallery save must write two images.
        final MainActivity5 screen = open("1", twoPages(), false);
        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // In the save dialog, confirm means page images in Pictures and cancel means the PDF in
        // Documents.
        press(sweetDialog(), SweetAlertDialog.BUTTON_CONFIRM);
        assertEquals("Saved in Gallery", ShadowToast.getTextOfLatestToast());
        final String[] pages = pictures.list();
        // Sorting puts Page1 before Page2.
        java.util.Arrays.sort(pages);
        assertEquals(2, pages.length);
        // What follows the Page1 prefix, the time and ".jpg", must be the same on Page2, so a
        // single save stamps both pages alike.
        final String time = pages[0].substring("BioData Page1 ".length());
        assertTrue(pages[0].startsWith("BioData Page1 ") && time.endsWith(".jpg"));
        assertEquals("BioData Page2 " + time, pages[1]);
        for (final String page : pages) {
            final Bitmap saved = BitmapFactory.decodeFile(new File(pictures, page).getPath());
            // Saved pages have the preview's size, 1500 by 2122.
            assertEquals(1500, saved.getWidth());
            assertEquals(2122, saved.getHeight());
        }

        shadowOf(screen).clickMenuItem(R.id.action_save);
        press(sweetDialog(), SweetAlertDialog.BUTTON_CANCEL);
        assertEquals("Saved in Documents", ShadowToast.getTextOfLatestToast());
        final File[] documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles();
        // Exactly one file, so the earlier gallery save put nothing in Documents. Its name has two
        // spaces after BioData, and its content must be a byte-for-byte copy of BioData.pdf.
        assertEquals(1, documents.length);
        assertTrue(documents[0].getName().matches("BioData  .+\\.pdf"));
        assertArrayEquals(Files.readAllBytes(pdf().toPath()), Files.readAllBytes(documents[0].toPath()));
    }

    @Test
    public void shareSendsThePagesOrThePdfThroughTheFileProvider() throws Exception {
        final MainActivity5 screen = open("1", onePage(), false);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Confirm shares the page images and cancel shares the PDF; both come wrapped in a
        // chooser.
        press(sweetDialog(), SweetAlertDialog.BUTTON_CONFIRM);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        final List<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());
        // The Uris go through the app's FileProvider authority, and reading one through the
        // content resolver must give a JPEG as wide as the preview.
        assertEquals("com.vw.biodata.fileprovider", images.get(0).getAuthority());
        final byte[] jpeg = read(screen.getContentResolver().openInputStream(images.get(0)));
        assertEquals(1500, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        press(sweetDialog(), SweetAlertDialog.BUTTON_CANCEL);
        chooser = shadowOf(screen).getNextStartedActivity();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        // A single Uri, not a list, holding the same bytes as BioData.pdf.
        final Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(pdf().toPath()), read(screen.getContentResolver().openInputStream(shared)));
    }

    @Test
    public void imagesAreExportedBesideThePreviewWithOnlyTheCurrentPages() throws Exception {
        final JSONObject chosen = onePage();
        // Long Education values, which fit on one line each only in a narrow font.
        chosen.put("Education", obj("Education", "Bachelor of Engineering, Pune", "Occupation",
                "Senior Engineer at Tata Motors", "Income", "Twelve lakh rupees per annum"));
        final MainActivity5 screen = open("1", chosen, false);
        screen.fontButton.performClick();
        // A monospaced font wraps these values, which takes the last rows onto a second page.
        pick(screen.fontPanel, "1");
        assertEquals(2, pages(pdf()));
        // Kept to show that the export leaves the preview's renderer in place and open.
        final PdfRenderer preview = screen.pdfRenderer;
        // Two images, because the export reads the current two-page PDF.
        assertEquals(2, shareImages(screen).size());
        assertSame(preview, screen.pdfRenderer);
        assertEquals(2, screen.pdfRenderer.getPageCount());

        // A condensed one keeps them on one line each, and on one page.
        pick(screen.fontPanel, "9");
        assertEquals(1, pages(pdf()));
        // Once the PDF is back to one page, the export gives one image, so it does not reuse an
        // old page count.
        assertEquals(1, shareImages(screen).size());
    }

    @Test
    public void leavingBeforeTheFirstBuildHasFinishedClosesTheScreen() throws Exception {
        // The build never gets its turn.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        final String id = "" + insert(record("Asha"), onePage());
        final ActivityController<MainActivity5> controller = Robolectric.buildActivity(MainActivity5.class,
                new Intent(context, MainActivity5.class).putExtra("ID", id).putExtra("whichtemp", "1")).setup();
        // Back and then destroy, while no PDF or renderer exists yet, must still finish the screen
        // without throwing.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenRemovesTheFilesAndLeaves() throws Exception {
        final MainActivity5 screen = open("1", onePage(), false);
        // With a panel open, the first back only closes it and keeps the PDF.
        screen.fontButton.performClick();
        assertEquals(View.VISIBLE, screen.fontPanel.getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.fontPanel.getVisibility());
        assertFalse(screen.isFinishing());
        assertTrue(pdf().exists());

        // The second back finishes the screen and deletes BioData.pdf.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(pdf().exists());
    }

    /**
     * Builds an event with one pointer per x, y pair, with ids 0, 1 and so on, and pressure and
     * size 1. For example, touch(ACTION_MOVE, a, b, c, d) gives two pointers; a lone trailing
     * value is dropped by count = xy.length / 2.
     */
    static MotionEvent touch(final int action, final float... xy) {
        final int count = xy.length / 2;
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        final long now = SystemClock.uptimeMillis();
        // The remaining arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePreviewZoomsDragsAndTakesShortTapsAsClicks() throws Exception {
        final MainActivity5 screen = open("1", onePage(), false);
        final TouchImageView view = screen.pdfImageView;
        final float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        final float[] fitted = new float[9];
        view.matrix.getValues(fitted);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 100, cy));
        // The second finger's index, 1, is shifted into the action so that POINTER_DOWN and
        // POINTER_UP name that finger.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
        // The fingers go from 200 apart to 600, a threefold spread; the check below only asks for
        // more than 1.4 times the fitted scale.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 200, cy, cx + 200, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 300, cy, cx + 300, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 300, cy, cx + 300, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - 300, cy));
        final float[] zoomed = new float[9];
        view.matrix.getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.4f);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // A one-finger drag of 30 pixels up and to the left must shift the translation by the same
        // 30, within half a pixel.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 30, cy - 30));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - 30, cy - 30));
        final float[] dragged = new float[9];
        view.matrix.getValues(dragged);
        assertEquals(zoomed[Matrix.MTRANS_X] - 30, dragged[Matrix.MTRANS_X], 0.5f);
        assertEquals(zoomed[Matrix.MTRANS_Y] - 30, dragged[Matrix.MTRANS_Y], 0.5f);

        final List<View> clicks = new ArrayList<>();
        view.setOnClickListener(clicks::add);
        // A tap that moves 2.9 pixels counts as a click and one that moves 3.1 does not, so the
        // click threshold lies between them.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 2.9f, cy));
        assertEquals(1, clicks.size());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 3.1f, cy));
        assertEquals(1, clicks.size());
    }
}
