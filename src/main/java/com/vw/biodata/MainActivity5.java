/*
 * Builds a biodata PDF from one stored record, shows it page by page, and saves or shares it as
 * images or as the PDF itself. PdfBuildTask reads the record into bioData, then buildPdf
 * (templates 1, 3, 5, 7) or buildPdfAlt (2, 4, 6, 8) draws a 595 by 842 page. When a row in
 * Education or a later section ends below y 800, the rest goes to a second page through
 * drawOverflowPage or drawOverflowPageAlt, and the document is written to MyFolder/BioData.pdf
 * under the app's external files directory. showPdfPage renders one page of that file into the
 * image view, and ImageExportTask turns the pages into Bio1.jpg and Bio2.jpg for the gallery or a
 * share chooser. The pickers set a layout field and rebuild from page 0, and the generated files
 * are deleted on back and when the activity finishes.
 */
package com.vw.biodata;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.biodata.support.BioDataRepository;
import app.biodata.support.LocalizedActivity;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds every layout choice in fields that the build methods read while they draw, so a picker
 * only sets a field and starts a new PdfBuildTask. The preview's renderer, its descriptor and its
 * open page also live here; showPdfPage replaces them on every page change or rebuild, and onPause
 * releases them when the activity finishes.
 */
public class MainActivity5 extends LocalizedActivity
        implements View.OnClickListener {

    public Toolbar toolbar;
    /**
     * Renderer over the BioData.pdf currently on disk, used only by the on-screen preview.
     * showPdfPage builds a new one on every call, so a rebuilt file is always read afresh rather
     * than through a renderer opened on the old contents.
     */
    public PdfRenderer pdfRenderer;
    /**
     * Read-only descriptor for BioData.pdf that showPdfPage opens and hands to pdfRenderer; the
     * export task opens its own and never touches this one.
     */
    public ParcelFileDescriptor fileDescriptor;
    /**
     * The one page the preview renderer has open. PdfRenderer allows a single open page per
     * renderer, so this must be closed before another page is opened or the renderer itself is
     * closed.
     */
    public PdfRenderer.Page currentPage;
    public TouchImageView pdfImageView;
    public ImageButton nextButton, prevButton;
    /**
     * Zero-based page shown in the preview. The next and previous buttons change it before
     * starting PageRenderTask, and every picker sets it back to 0 because the rebuilt document is
     * shown from its first page.
     */
    public int pageIndex = 0;
    public FirebaseAnalytics analytics;
    /**
     * Record read by PdfBuildTask. The builders expect JSON objects under "About Me", "Education",
     * "Family" and "Maternal Family" and JSON arrays of objects under "Brothers" and "Sisters"; a
     * key that is absent makes getJSONObject or getJSONArray throw, which ends that build in its
     * catch.
     */
    public JSONObject bioData;
    /**
     * Document being drawn. buildPdf or buildPdfAlt creates it, the overflow methods append page 2
     * to it, and the builder closes it after writing, so it is only usable during one build.
     */
    public PdfDocument pdfDocument;
    /**
     * Paint shared by headings, keys, lines and images. Each page-drawing method starts it over
     * with a new Paint, so alignment, size or bold left over from one page never reach the next.
     */
    public Paint paint;
    /**
     * Photo decoded from recordId plus .jpg in MyFolder. Both fields refer to the same bitmap; the
     * builders read the height from photoPreview and the width from photoBitmap, which gives the
     * same ratio either way.
     */
    public Bitmap photoBitmap, photoPreview;
    /**
     * Current look of the document. backgroundRes, textColor and designColor hold resource ids
     * that the builders resolve at draw time; fontRes 0 means no typeface is set, so the paint's
     * default is used.
     */
    public int backgroundRes = R.drawable.c2, textColor = R.color.c1,
            designColor = R.color.c1, fontRes = 0;
    /**
     * Null until the ad has loaded, and set back to null if loading fails; onBackPressed shows it
     * only when it is not null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Picker rows that onClick and onBackPressed slide in and out. The background and font pickers
     * each span two rows that always open and close together; the design picker is a single row.
     */
    public HorizontalScrollView backgroundPanel, backgroundPanel2,
            fontPanel, fontPanel2, designPanel;
    /**
     * Toggle buttons for the picker rows. An alpha of 0.7f marks the button whose rows are open
     * and 1.0f a closed one; no other field records which rows are visible, so anything that
     * changes these alphas changes how back and the toggles behave.
     */
    public Button backgroundButton, fontButton, designButton;
    /**
     * Permissions still to request for the save action. onOptionsItemSelected refills it on each
     * save, and the default branch of onRequestPermissionsResult clears it.
     */
    public ArrayList<String> pendingPermissions = new ArrayList<>();
    /**
     * Lookup tables indexed by the integer tag of the tapped view in the change methods.
     * colorChoices has 28 entries (tags 0 to 27), backgroundChoices 48 (0 to 47) and fontChoices
     * 13 (0 to 12); fontChoices[0] is 0, which makes the builders skip setting a typeface.
     */
    public int colorChoices[] = {R.color.c1, R.color.c2, R.color.c3,
            R.color.c4, R.color.c5, R.color.c6, R.color.c7,
            R.color.c8, R.color.c9, R.color.c10, R.color.c11,
            R.color.c12, R.color.c13, R.color.c14, R.color.c15,
            R.color.c16, R.color.c17, R.color.c18, R.color.c19,
            R.color.c20, R.color.c21, R.color.c22,
            R.color.c23, R.color.c24, R.color.c25,
            R.color.c26, R.color.c27, R.color.c28},
            backgroundChoices[] = {R.drawable.g1, R.drawable.g2,
            R.drawable.g3, R.drawable.g4, R.drawable.g5,
            R.drawable.g6, R.drawable.g7, R.drawable.g8,
            R.drawable.g9, R.drawable.g10, R.drawable.g11,
            R.drawable.g12, R.drawable.g13, R.drawable.g14,
            R.drawable.g15, R.drawable.g16, R.drawable.c1,
            R.drawable.c2, R.drawable.c3, R.drawable.c4,
            R.drawable.c5, R.drawable.c6, R.drawable.c7,
            R.drawable.c8, R.drawable.c9, R.drawable.c10,
            R.drawable.c11, R.drawable.c12, R.drawable.c13,
            R.drawable.c14, R.drawable.c15, R.drawable.c16,
            R.drawable.g17, R.drawable.g18, R.drawable.g19,
            R.drawable.g20, R.drawable.c17, R.drawable.c18,
            R.drawable.c19, R.drawable.c20, R.drawable.c21,
            R.drawable.c22, R.drawable.c23, R.drawable.c24,
            R.drawable.c25, R.drawable.c26, R.drawable.c27,
            R.drawable.c28},
            fontChoices[] = {0, R.font.font1, R.font.font2,
            R.font.font3, R.font.font4, R.font.font5,
            R.font.font6, R.font.font7,R.font.font8,
            R.font.font9, R.font.font10, R.font.font11,
            R.font.font12};
    /**
     * recordId selects both the stored record and the photo file; templateId picks the builder in
     * PdfBuildTask and, from 5 upward, shows the design button. Both defaults are replaced from
     * the launching intent in onCreate.
     */
    public String recordId, templateId="1";
    /**
     * Set only when the photo file exists at startup; both builders skip the photo box and its
     * height calculation while it is false, so photoBitmap may stay null.
     */
    public boolean hasPhoto = false;

    /**
     * Changes the previewed page behind a progress dialog. The background step only parses the
     * page number; the rendering runs in onPostExecute on the main thread through showPdfPage,
     * because it replaces activity fields and sets the image view's bitmap.
     */
    public class PageRenderTask extends AsyncTask{

        public SweetAlertDialog progressDialog;
        /**
         * Stays 0 when the argument does not parse as an integer, so a bad argument shows the
         * first page.
         */
        public int pageNumber;
        public PageRenderTask()
        {
            progressDialog=new SweetAlertDialog(MainActivity5.this, SweetAlertDialog.PROGRESS_TYPE);
            pageNumber=0;
        }
        @Override
        public Object doInBackground(Object[] objects) {
            // The button handlers pass a one-element String array holding the new pageIndex; the
            // cast and str[0] rely on that shape.
            String str[]=(String[])objects;
            try{
                pageNumber=Integer.parseInt(str[0]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            showPdfPage(MainActivity5.this,pageNumber);
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the soft keyboard for whatever view has focus before the blocking dialog
            // appears; when nothing is focused getCurrentFocus returns null and this step is
            // skipped.
            View focusedView=getCurrentFocus();
            if(focusedView!=null)
            {
                InputMethodManager inputMethodManager=(InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // A non-cancelable progress dialog; the user cannot dismiss it, and it stays until
            // onPostExecute closes it after the page is shown.
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Turns the current BioData.pdf into JPEG page images and then saves or shares them. The first
     * execute argument selects the follow-up: "1" saves each image to the gallery, "2" opens a
     * share chooser, and any other value only rewrites the image files.
     */
    public class ImageExportTask extends AsyncTask{

        public SweetAlertDialog progressDialog;
        /**
         * Action code copied from the first execute argument in the background step and read again
         * in onPostExecute.
         */
        public String mode="0";
        // The export's own descriptor and renderer, so the preview's stay open; both are closed
        // once the pages are written.
        public ParcelFileDescriptor fileDescriptor;
        public PdfRenderer pdfRenderer;
        public PdfRenderer.Page renderedPage;
        public ImageExportTask()
        {
            progressDialog=new SweetAlertDialog(MainActivity5.this, SweetAlertDialog.PROGRESS_TYPE);
        }
        @Override
        public Object doInBackground(Object[] objects) {
            String str[]=(String[])objects;
            mode=str[0];
            try{
                // Reads the same path the builders write. If BioData.pdf is absent or unreadable
                // the open throws, the catch prints it, and the images left from an earlier export
                // are not replaced.
                File file = new File(getExternalFilesDir(null)
                        + File.separator + "MyFolder");
                File currentFile = new File(file,
                        "/BioData.pdf");
                fileDescriptor = ParcelFileDescriptor.open(
                        currentFile,
                        ParcelFileDescriptor.MODE_READ_ONLY);
                pdfRenderer = new PdfRenderer(fileDescriptor);
                renderedPage=pdfRenderer.openPage(0);
                // Each page is rendered at 1500 by 2122 pixels, the 595 by 842 page scaled by
                // about 2.52 in both directions (1500 / 595 ≈ 2.521 and 2122 / 842 ≈ 2.520), so
                // the image keeps the page's proportions.
                Bitmap bitmap=Bitmap.createBitmap(1500,2122,
                        Bitmap.Config.ARGB_8888);
                // With no clip rectangle and no transform, the renderer scales the page to fill
                // the whole bitmap.
                renderedPage.render(bitmap,null,null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                File bitmapFile=new File(file,"/Bio1.jpg");
                FileOutputStream fileOutputStream=
                        new FileOutputStream(bitmapFile);
                // JPEG at quality 100; the stream is flushed and closed before the second page is
                // handled, and an earlier Bio1.jpg is overwritten.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,
                        fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // A second image is written only for a two-page document, which is the most the
                // builders produce.
                if(pdfRenderer.getPageCount()==2)
                {
                    // The renderer keeps one page open at a time, so page 0 is closed before page
                    // 1 is opened; the field then holds page 1 for onPostExecute to close.
                    if(renderedPage!=null)
                        renderedPage.close();
                    renderedPage=pdfRenderer.openPage(1);
                    Bitmap bitmap2=Bitmap.createBitmap(1500,2122,
                            Bitmap.Config.ARGB_8888);
                    renderedPage.render(bitmap2,null,null,
                            PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    File bitmapFile2=new File(file,"/Bio2.jpg");
                    FileOutputStream fileOutputStream2=
                            new FileOutputStream(bitmapFile2);
                    bitmap2.compress(Bitmap.CompressFormat.JPEG,100,
                            fileOutputStream2);
                    fileOutputStream2.flush();
                    fileOutputStream2.close();
                }
                else
                {
                    // A one-page document removes the page 2 image of an earlier export, which
                    // onPostExecute would otherwise save or share with this one.
                    new File(file,"/Bio2.jpg").delete();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            progressDialog.dismiss();
            // Closes the last page opened in the background, whether that was page 0 or page 1,
            // then the renderer, which closes its descriptor.
            if(renderedPage!=null)
                renderedPage.close();
            if(pdfRenderer!=null)
                pdfRenderer.close();
            // Save: each image is decoded back from disk and handed to saveImageToGallery. Page 2
            // is saved only when Bio2.jpg is present, so a one-page document gives one gallery
            // entry.
            if(mode.equals("1"))
            {
                File file = new File(getExternalFilesDir(null)
                        + File.separator + "MyFolder");
                File bitmapFile=new File(file,"/Bio1.jpg");
                File bitmapFile2=new File(file,"/Bio2.jpg");
                // One timestamp is taken for both titles so the two gallery entries carry the same
                // suffix; the pattern uses a 12-hour clock with an AM/PM marker, and its colons
                // end up in the display names.
                String timeStamp = new SimpleDateFormat("dd-MM-yyyy_hh:" +
                        "mm:ss a").format(new Date());
                String title="BioData Page1 "+timeStamp;
                Bitmap bitmap=BitmapFactory.decodeFile(bitmapFile
                        .getAbsolutePath());
                saveImageToGallery(MainActivity5.this, bitmap,title);
                if(bitmapFile2.exists()) {
                    title = "BioData Page2 " + timeStamp;
                    bitmap = BitmapFactory.decodeFile(bitmapFile2
                            .getAbsolutePath());
                    saveImageToGallery(MainActivity5.this, bitmap,title);
                }
            }
            else if(mode.equals("2"))
            {
                File file = new File(getExternalFilesDir(null)
                        + File.separator + "MyFolder");
                File bitmapFile = new File(file,
                        "/Bio1.jpg");
                File bitmapFile2 = new File(file,
                        "/Bio2.jpg");
                ArrayList<Uri> uris=new ArrayList<>();
                Uri contentUri = FileProvider.getUriForFile(MainActivity5.this,
                        getString(R.string.file_provider_authority),bitmapFile);
                uris.add(contentUri);
                // Bio2.jpg joins the list only if it exists; the background step deletes it for a
                // one-page document, so a one-page share carries a single image.
                if(bitmapFile2.exists()) {
                    contentUri = FileProvider.getUriForFile(MainActivity5.this,
                            getString(R.string.file_provider_authority),bitmapFile2);
                    uris.add(contentUri);
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/jpg");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // The chooser wraps the send intent, and the package manager is asked which
                // activities can handle that chooser so their packages can be granted access
                // before it starts.
                shareIntent = Intent.createChooser(shareIntent, "Share File");
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(shareIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write access on contentUri to each package returned by the
                // query.
                for(ResolveInfo resolveInfo : resInfoList){
                    String packageName = resolveInfo.activityInfo.packageName;
                    MainActivity5.this.grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                           | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivity(shareIntent);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            View focusedView=getCurrentFocus();
            if(focusedView!=null)
            {
                InputMethodManager inputMethodManager=(InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reloads the record and redraws the whole PDF in the background, then shows page 0 of the new
     * file. It runs once from onCreate and again from every picker; AsyncTask's execute runs tasks
     * one after another on its serial executor, so two rebuilds started in quick succession do not
     * write the file at the same time.
     */
    public class PdfBuildTask extends AsyncTask {

        public SweetAlertDialog progressDialog;
        public PdfBuildTask()
        {
            progressDialog=new SweetAlertDialog(MainActivity5.this, SweetAlertDialog.PROGRESS_TYPE);
        }
        @Override
        public Object doInBackground(Object[] objects) {
            String str[]=(String[])objects;
            try {
                // A new repository for every build, so each rebuild draws from the record as
                // stored at that moment rather than from an earlier read.
                BioDataRepository bioDataRepository=new BioDataRepository(MainActivity5.this);
                bioDataRepository.open();
                // The record is looked up by recordId, and the database is closed right after the
                // read, whether or not it succeeds.
                try {
                    bioData = bioDataRepository.getPdetail(recordId);
                } finally {
                    bioDataRepository.database.close();
                }
                // Odd template ids go to the single-column builder and even ids to the two-column
                // one, each receiving its id so it can choose headings and ornaments. A templateId
                // outside "1" to "8" matches no case, so this build writes no file.
                switch(templateId)
                {
                    case "1":
                        buildPdf(1);
                        break;
                    case "2":
                        buildPdfAlt(2);
                        break;
                    case "3":
                        buildPdf(3);
                        break;
                    case "4":
                        buildPdfAlt(4);
                        break;
                    case "5":
                        buildPdf(5);
                        break;
                    case "6":
                        buildPdfAlt(6);
                        break;
                    case "7":
                        buildPdf(7);
                        break;
                    case "8":
                        buildPdfAlt(8);
                        break;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            // A rebuild always returns the preview to page 0, which is why the pickers reset
            // pageIndex before starting one.
            showPdfPage(MainActivity5.this,0);
            progressDialog.dismiss();
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            View focusedView=getCurrentFocus();
            if(focusedView!=null)
            {
                InputMethodManager inputMethodManager=(InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Records which save or share action was picked: 1 save image, 2 save PDF, 3 share image, 4
     * share PDF, all under the item id "action5". A mode outside 1 to 4 still logs a
     * select_content event, with empty item id and name.
     */
    public static void logSelectContent(MainActivity5 mainActivity5, int mode)
    {
        String contentId = "", contentName = "";
        switch(mode)
        {
            case 1:
                contentId = "action5";
                contentName = "saveimage";
                break;
            case 2:
                contentId = "action5";
                contentName = "savepdf";
                break;
            case 3:
                contentId = "action5";
                contentName = "shareimage";
                break;
            case 4:
                contentId = "action5";
                contentName = "sharepdf";
                break;
        }
        Bundle bundle=new Bundle();
        bundle.putString("item_id",contentId);
        bundle.putString("item_name",contentName);
        bundle.putString("content_type","action");
        mainActivity5.analytics.logEvent("select_content",bundle);
    }

    /**
     * Writes one bitmap as a JPEG named title plus .jpg into the shared Pictures collection. On
     * API 29 (Q) and later it inserts a MediaStore row and writes through the returned URI, which
     * needs no storage permission; earlier versions write a file into the public Pictures
     * directory, which is why the save action asks for WRITE_EXTERNAL_STORAGE on API 23 to 28.
     */
    public static void saveImageToGallery(
            MainActivity5 mainActivity5, Bitmap bitmap, String title) {
        try
        {
            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                ContentResolver contentResolver = mainActivity5.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // insert can return null; requireNonNull turns that into an exception that the
                // catch prints, and no toast is shown.
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(imageUri));
            }
            else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
                File destDir = new File(imagesDir);
                // mkdirs creates the public Pictures directory and any missing parents before the
                // file is opened.
                if (!destDir.exists())
                    destDir.mkdirs();
                File image = new File(imagesDir, title + ".jpg");
                outputStream = new FileOutputStream(image);
            }
            // compress writes the whole JPEG at quality 100 into the stream before it is closed;
            // the bitmap itself is left as it was.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            Objects.requireNonNull(outputStream).close();
            Toast.makeText(mainActivity5, "Saved in Gallery", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Releases the preview only when the activity is going away; an ordinary pause keeps the
        // renderer, descriptor and page so the preview is still there when the user returns.
        if(isFinishing()) {
            if (currentPage != null)
                currentPage.close();
            try {
                // Before any preview has opened, the descriptor is null and close throws; the
                // empty catch lets the cleanup go on to the renderer and the files.
                fileDescriptor.close();
            } catch (Exception ignored) {
            }
            // The renderer is still null when the first build has not finished or gave no PDF.
            if (pdfRenderer != null)
                pdfRenderer.close();
            // Delete the generated files and pdf here.
            deleteGeneratedFiles();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Runs the file cleanup again when finishing; deleteGeneratedFiles only removes files that
        // still exist, so after onPause has run this finds nothing to do.
        if(isFinishing())
            deleteGeneratedFiles();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 100 is the storage request made by the save action.
            case 100:
                int granted = 0;
                for(int i=0;i<grantResults.length;i++)
                    if(grantResults[i]== PackageManager
                            .PERMISSION_GRANTED)
                        granted++;

                // For each denied permission for which the system shows no rationale, the user
                // gets a toast and is sent to this app's details screen in Settings. A grant needs
                // nothing here, but it does not resume the save; the save action has to be chosen
                // again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for(int i=0;i<permissions.length;i++) {
                        String permission = permissions[i];
                        if((grantResults[i] == PackageManager.PERMISSION_DENIED) &&
                                (!shouldShowRequestPermissionRationale(permission)))
                        {
                            Toast.makeText(MainActivity5.this,
                                    "Please Allow the Permission to Store " +
                                            "BioData",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(
                                    android.provider.Settings
                                            .ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI naming this app, which tells the settings screen
                            // whose details page to open.
                            Uri uri = Uri.fromParts("package",
                                    getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent,100);
                        }
                    }
                }
                break;
            default:
                // Any other request code clears the pending list and leaves the result to the
                // default handling.
                pendingPermissions = new ArrayList<>();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        toolbar = findViewById(R.id.newuser_toolbar);
        // The toolbar has to be installed as the action bar before getSupportActionBar returns it
        // to take the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.biodata));
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_HIDDEN);
        // The launching intent must carry extras: "ID" names the record (default "0") and
        // "whichtemp" the template (default "1"). getExtras returns null for an intent without
        // extras, and getString would then throw.
        Bundle bundle=getIntent().getExtras();
        recordId = bundle.getString("ID","0");
        templateId = bundle.getString("whichtemp","1");
        analytics= FirebaseAnalytics.getInstance(this);
        pdfImageView = findViewById(R.id.ivPDF);
        nextButton = findViewById(R.id.ibNext);
        prevButton = findViewById(R.id.ibPrev);
        // Next and previous change pageIndex by one without checking a bound; showPdfPage hides
        // whichever arrow would leave the page range, and that is what keeps the index valid.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex++;
                PageRenderTask pageRenderTask=new PageRenderTask();
                pageRenderTask.execute(new String[]{""+pageIndex});
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex--;
                PageRenderTask pageRenderTask=new PageRenderTask();
                pageRenderTask.execute(new String[]{""+pageIndex});
            }
        });
        // Two container layouts are looked up but only used locally; the rows kept in fields are
        // the ones the toggles show and hide.
        LinearLayout mainPanel1 = findViewById(R.id.llMainPanel1);
        LinearLayout mainPanel2 = findViewById(R.id.llMainPanel4);
        fontPanel = findViewById(R.id.llMainPanel5);
        backgroundPanel = findViewById(R.id.llMainPanel6);
        backgroundPanel2 = findViewById(R.id.llMainPanel7);
        designPanel = findViewById(R.id.llMainPanel8);
        fontPanel2 = findViewById(R.id.llMainPanel9);
        backgroundButton = findViewById(R.id.bBackground);
        fontButton = findViewById(R.id.bFont);
        designButton = findViewById(R.id.bDesign);
        // All three picker buttons share this activity's onClick, which tells them apart by view
        // id.
        backgroundButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        designButton.setOnClickListener(this);
        // The photo is looked up as recordId plus .jpg in the same MyFolder directory that holds
        // the generated files; deleteGeneratedFiles does not remove it.
        File file = new File(getExternalFilesDir(null)
                + File.separator + "MyFolder");
        File filePhoto = new File(
                file, recordId + ".jpg");
        if(filePhoto.exists()) {
            hasPhoto=true;
            photoBitmap = BitmapFactory.decodeFile(filePhoto
                    .getAbsolutePath());
            // Both fields refer to the one decoded bitmap; it is never scaled here, only drawn
            // into a box by the builders.
            photoPreview = photoBitmap;
        }
        paint=new Paint();
        // Templates 5 to 8 draw ornaments tinted with designColor, so only they show the design
        // picker. A whichtemp that is not an integer string makes parseInt throw here.
        if(Integer.parseInt(templateId)>=5)
            designButton.setVisibility(View.VISIBLE);
        // Requests an interstitial ad for the unit id held in the interads string; the callback
        // fills or clears interstitialAd, which onBackPressed reads on leaving.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getString(R.string.interads), adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
        // First build; its onPostExecute shows page 0 once the file is written, and until then the
        // preview stays empty.
        PdfBuildTask pdfBuildTask=new PdfBuildTask();
        pdfBuildTask.execute(new String[0]);
    }

    /**
     * Draws the single-column layout used by templates 1, 3, 5 and 7 and writes it to
     * MyFolder/BioData.pdf. Rows go top to bottom with yPosition as the baseline of the current
     * key. Once a row in Education or a later section ends below y 800, page 1 is finished,
     * drawOverflowPage draws the rest on page 2, and cancel stops this method from drawing
     * anything more on page 1.
     */
    public final void buildPdf(int whichTemp)
    {
        File file = new File(getExternalFilesDir(null)
                + File.separator + "MyFolder");
        File currentFile = new File(file, "/BioData.pdf");
        try{
            pdfDocument= new PdfDocument();
            // 595 by 842 is an A4 sheet in PDF points of 1/72 inch; the last argument is the page
            // number, 1 here and 2 in the overflow methods.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842,
                            1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            paint = new Paint();
            // The background drawable is rasterised at its own size and then stretched to exactly
            // 595 by 842 without filtering, so its aspect ratio is not kept.
            Bitmap temp = loadResourceBitmap(backgroundRes);
            temp = Bitmap.createScaledBitmap(
                    temp,pageInfo.getPageWidth(),pageInfo.getPageHeight(),false);
            canvas.drawBitmap(temp,0,0,paint);
            // Photo box 180 wide at the top right (x 410 to 590), from y 100 down by the height
            // that keeps the photo's proportions. For a 600 by 800 photo, width/height is 0.75 and
            // 180 / 0.75 = 240, giving 410,100 to 590,340. Values wrap at x 405 (160 + 245), so
            // the text stays left of the box.
            if(hasPhoto==true) {
                float height = photoPreview.getHeight();
                float width = photoBitmap.getWidth();
                height = 180/(width/height);
                Rect dst = new Rect(
                        410,100,590, (int) height+100);
                canvas.drawBitmap(photoPreview, null, dst, paint);
            }
            // Templates 5 and 7 tint the design1 ornament with designColor and place it in the
            // bottom-right corner (440,678 to 590,837). Template 7 adds design2 in both top
            // corners as 70-unit squares, the right copy mirrored left to right by flipBitmap.
            if(whichTemp==5 || whichTemp==7)
            {
                Drawable dr = getDrawable(R.drawable.design1);
                dr = DrawableCompat.wrap(dr);
                DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                temp = drawableToBitmap(dr);
                Rect dst = new Rect(440,678,590,837);
                canvas.drawBitmap(temp, null, dst, paint);
                if(whichTemp==7)
                {
                    dr = getDrawable(R.drawable.design2);
                    dr = DrawableCompat.wrap(dr);
                    DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                    temp = drawableToBitmap(dr);
                    dst = new Rect(5, 5,75,75);
                    canvas.drawBitmap(temp, null, dst, paint);
                    dst = new Rect(520,5,590,75);
                    canvas.drawBitmap(flipBitmap(temp,true,false), null,
                            dst, paint);
                }
            }
            // The font applies to the title, headings and keys through this paint, and to each
            // value through its own TextPaint below; fontRes 0 keeps the default typeface
            // everywhere.
            if(fontRes!=0)
                paint.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20);
            paint.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
            paint.setFakeBoldText(true);
            // Title centred on x 297 (595 / 2 in integer division) at baseline 50, 20 units high
            // and fake bold; alignment then goes back to LEFT for all keys and headings.
            canvas.drawText("Bio Data",
                    pageInfo.getPageWidth()/2, 50, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            // About Me is never checked against the page height, so all of it is drawn on page 1
            // and the overflow methods never repeat it.
            JSONObject tempJObj = bioData.getJSONObject("About Me");
            Iterator<String> keys = tempJObj.keys();
            int yPosition=100;
            // Only templates 3, 5 and 7 draw section headings. This first heading has a fixed
            // baseline of 110 with an underline 3 below it, and the rows then start at 128 instead
            // of 100.
            if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                paint.setTextSize(16);
                canvas.drawText("About Me", 20, 110, paint);
                canvas.drawLine(20,113,160,113,paint);
                yPosition+=28;
            }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            // Each row draws the key at x 20 on baseline yPosition and the value, prefixed with
            // ":-  ", as a StaticLayout wrapped to 245 wide at x 160. A StaticLayout draws from
            // its top edge, so it is moved up by 14, the text size, to bring its first line level
            // with the key; save and restore undo the move.
            while (keys.hasNext()) {
                String key = keys.next();
                String value = tempJObj.getString(key);
                canvas.drawText(key, 20, yPosition, paint);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(160, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                // Rows advance 18 per wrapped line of the value, whatever the key's length: a
                // value that wraps to 3 lines moves yPosition down 54.
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
            }
            tempJObj = bioData.getJSONObject("Education");
            keys = tempJObj.keys();
            // A heading is drawn only when the section has entries. It adds 10 of space, is drawn
            // at 16 fake bold with an underline from x 20 to 160, and adds 18 below before the
            // rows go back to 14 plain.
            if(keys.hasNext())
                if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Education", 20, yPosition, paint);
                    canvas.drawLine(20, yPosition + 3,
                            160, yPosition + 3, paint);
                    yPosition += 18;
                }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            // Set once a row overflows; each later section tests it, so none of them adds to page
            // 1 after page 2 has been drawn.
            boolean cancel = false;
            while (keys.hasNext()) {
                String key = keys.next();
                String value = tempJObj.getString(key);
                canvas.drawText(key, 20, yPosition, paint);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(160, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
                // The check comes after the row is drawn, so the row that crosses 800 stays on
                // page 1 and page 2 resumes with the next key. For example, a yPosition of 796
                // followed by a one-line value gives 814, which is over 800 and starts the
                // overflow.
                if(yPosition>800)
                {
                    // Page 1 must be finished before drawOverflowPage starts page 2, because a
                    // PdfDocument accepts only one started page at a time.
                    pdfDocument.finishPage(page);
                    // Each overflow call in this method sets exactly one section flag; here it is
                    // Education, with the key just drawn as the point to resume after.
                    drawOverflowPage(false,0,"",
                            false,0,"",
                            false, "",
                            false,"",
                            true, key, whichTemp);
                    cancel = true;
                    break;
                }
            }
            // Family only gets a heading and rows while cancel is false; after an Education
            // overflow the whole section is left to page 2.
            tempJObj = bioData.getJSONObject("Family");
            keys = tempJObj.keys();
            if(keys.hasNext() && !cancel)
                if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Family", 20, yPosition, paint);
                    canvas.drawLine(20, yPosition + 3,
                            160, yPosition + 3, paint);
                    yPosition += 18;
                }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            while (keys.hasNext() && !cancel) {
                if(cancel)
                    continue;
                String key = keys.next();
                String value = tempJObj.getString(key);
                canvas.drawText(key, 20, yPosition, paint);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(160, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
                // Overflow in Family passes the Family flag and key; page 2 then finishes Family
                // and draws Maternal Family, Brothers and Sisters in full.
                if(yPosition>800)
                {
                    pdfDocument.finishPage(page);
                    drawOverflowPage(false,0,"",
                            false,0,"",
                            false, "",
                            true,key,
                            false, "", whichTemp);
                    cancel = true;
                    break;
                }
            }
            tempJObj = bioData.getJSONObject("Maternal Family");
            keys = tempJObj.keys();
            if(keys.hasNext() && !cancel)
                if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Maternal Family", 20,
                            yPosition, paint);
                    canvas.drawLine(20, yPosition + 3,
                            160, yPosition + 3, paint);
                    yPosition += 18;
                }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            while (keys.hasNext() && !cancel) {
                if(cancel)
                    continue;
                String key = keys.next();
                String value = tempJObj.getString(key);
                // The two grandparent keys are drawn as a two-line label: "Maternal Grandfather"
                // (or "Grandmother") on this line and "Name" indented to x 70 on the next. Such a
                // row always takes 36 of height, whatever the value's line count.
                if (key.equals("Maternal Grandfather Name")) {
                    canvas.drawText("Maternal Grandfather",
                            20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                            aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);
                    int count = mTextLayout.getLineCount();
                    canvas.save();
                    // A one-line value is moved 9 lower so it sits between the two label lines:
                    // its top goes to yPosition - 5 instead of yPosition - 14.
                    if (count == 1)
                        canvas.translate(160, yPosition + 9 - 14);
                    else canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    yPosition += 18;
                    canvas.drawText("Name", 70, yPosition, paint);
                    yPosition += 18;
                } else if (key.equals("Maternal Grandmother Name")) {
                    canvas.drawText("Maternal Grandmother",
                            20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                            aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);
                    int count = mTextLayout.getLineCount();
                    canvas.save();
                    if (count == 1)
                        canvas.translate(160, yPosition + 9 - 14);
                    else canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    yPosition += 18;
                    canvas.drawText("Name", 70, yPosition, paint);
                    yPosition += 18;
                } else {
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                            aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                // The height check for Maternal Family follows both the grandparent rows and the
                // ordinary rows, so an overflow can be reported after a grandparent key too.
                if(yPosition>800)
                {
                    pdfDocument.finishPage(page);
                    drawOverflowPage(false,0,"",
                            false,0,"",
                            true,key,
                            false, "",
                            false, "", whichTemp);
                    cancel = true;
                    break;
                }
            }
            // Brothers and Sisters are arrays of objects. The heading is drawn once for the whole
            // array and each object's keys follow as ordinary rows, with no gap or label between
            // one sibling and the next.
            JSONArray jsonArray = bioData.getJSONArray("Brothers");
            int arraySize = jsonArray.length();
            if(arraySize>0 && !cancel)
                if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Brothers", 20, yPosition, paint);
                    canvas.drawLine(20, yPosition + 3,
                            160, yPosition + 3, paint);
                    yPosition += 18;
                }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            for (int i = 0; i < arraySize; i++)
            {
                if(cancel)
                    continue;
                JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                keys = tempJSONObj.keys();
                while (keys.hasNext()) {
                    if(cancel)
                        continue;
                    String key = keys.next();
                    String value = tempJSONObj.getString(key);
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                            aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                    // An overflow inside a sibling records the array index as well as the key,
                    // because the same key can appear in every sibling object and the key alone
                    // would not say where to resume.
                    if(yPosition>800)
                    {
                        pdfDocument.finishPage(page);
                        drawOverflowPage(true,i,key,
                                false,0,"",
                                false, "",
                                false,"",
                                false, "", whichTemp);
                        cancel = true;
                        break;
                    }
                }
            }
            // Sisters are handled like Brothers; an overflow here is the last possible one and
            // leaves only the rest of the sisters for page 2.
            jsonArray = bioData.getJSONArray("Sisters");
            arraySize = jsonArray.length();
            if(arraySize>0 && !cancel)
                if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    canvas.drawText("Sisters", 20, yPosition, paint);
                    canvas.drawLine(20, yPosition + 3,
                            160, yPosition + 3, paint);
                    yPosition += 18;
                }
            paint.setTextSize(14);
            paint.setFakeBoldText(false);
            for (int i = 0; i < arraySize; i++)
            {
                if(cancel)
                    continue;
                JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                keys = tempJSONObj.keys();
                while (keys.hasNext()) {
                    if(cancel)
                        continue;
                    String key = keys.next();
                    String value = tempJSONObj.getString(key);
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                            aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                    if(yPosition>800)
                    {
                        pdfDocument.finishPage(page);
                        drawOverflowPage(false,0,"",
                                true, i, key,
                                false, "",
                                false,"",
                                false, "", whichTemp);
                        cancel = true;
                        break;
                    }
                }
            }
            // Without an overflow page 1 is still open and is finished here; after an overflow it
            // was finished before page 2 was started.
            if(!cancel) {
                pdfDocument.finishPage(page);
            }
            // MyFolder is created here, just before the first write; mkdir makes one level, and
            // getExternalFilesDir creates its own directory when it returns it.
            if(!file.exists())
                file.mkdir();

            // try-with-resources closes the stream even if writeTo throws; an existing BioData.pdf
            // is overwritten.
            try (FileOutputStream outputStream = new FileOutputStream(currentFile)) {
                pdfDocument.writeTo(outputStream);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Closed after the catch, so the document is released whether or not drawing and writing
        // succeeded.
        pdfDocument.close();
    }

    /**
     * Draws the centred two-column layout used by templates 2, 4, 6 and 8 and writes it to the
     * same file. The photo sits at the top centre, keys end right-aligned at x 292, values start
     * at x 297, and the overflow rule matches buildPdf, handing page 2 to drawOverflowPageAlt.
     */
    public final void buildPdfAlt(int whichTemp)
    {
        File file = new File(getExternalFilesDir(null)
                + File.separator + "MyFolder");
        File currentFile = new File(file, "/BioData.pdf");
        try{
            pdfDocument= new
                    PdfDocument();
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842,
                            1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            paint = new Paint();
            Bitmap temp = loadResourceBitmap(backgroundRes);
            temp = Bitmap.createScaledBitmap(
                    temp,pageInfo.getPageWidth(),pageInfo.getPageHeight(),false);
            canvas.drawBitmap(temp,0,0,paint);
            // height stays 0 without a photo, which puts the title baseline at 20 and the first
            // row at 40.
            float height = 0;
            // Photo box 180 wide centred on x 297, from 207 to 387, starting at y 20. A 600 by 800
            // photo gives a height of 240, so the box runs down to y 260.
            if(hasPhoto==true){
                height = photoPreview.getHeight();
                float width = photoBitmap.getWidth();
                height = 180/(width/height);
                Rect dst = new Rect(
                        pageInfo.getPageWidth()/2-90, 20,
                        pageInfo.getPageWidth()/2+90,
                        (int) height + 20);
                canvas.drawBitmap(photoPreview, null, dst, paint);
            }
            // Templates 6 and 8 put the tinted design1 in both bottom corners, the left copy
            // (5,678 to 155,837) mirrored; template 8 also draws design2 in both top corners.
            if(whichTemp==6 || whichTemp==8)
            {
                Drawable dr = getDrawable(R.drawable.design1);
                dr = DrawableCompat.wrap(dr);
                DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                temp = drawableToBitmap(dr);
                Rect dst = new Rect(440,678,590,837);
                canvas.drawBitmap(temp, null, dst, paint);
                dst = new Rect(5, 678,155,837);
                canvas.drawBitmap(flipBitmap(temp, true, false), null,
                        dst, paint);
                if(whichTemp==8)
                {
                    dr = getDrawable(R.drawable.design2);
                    dr = DrawableCompat.wrap(dr);
                    DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                    temp = drawableToBitmap(dr);
                    dst = new Rect(5, 5,75,75);
                    canvas.drawBitmap(temp, null, dst, paint);
                    dst = new Rect(520,5,590,75);
                    canvas.drawBitmap(flipBitmap(temp,true,false)
                            , null, dst, paint);
                }
            }
            if(fontRes!=0)
                paint.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(20);
            paint.setFakeBoldText(true);
            paint.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
            // Title at x 80, left-aligned, with its baseline halfway down the photo: a 240-high
            // photo puts it at 20 + 120 = 140.
            canvas.drawText("Bio Data", 80, height/2+20, paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(14);
            // leftX is where keys end and headings centre, 297 - 5 = 292; rightX = 297 is where
            // values start, leaving a 5-unit gutter between the columns.
            int leftX = pageInfo.getPageWidth()/2-5;
            int rightX = pageInfo.getPageWidth()/2;
            // Rows start 20 below the photo box: with a 240-high photo, 20 + 240 + 20 = 280.
            int yPosition=20+(int)height+20;
            JSONObject tempJObj = bioData.getJSONObject("About Me");
            Iterator<String> keys = tempJObj.keys();
            // Templates 4, 6 and 8 draw centred headings with an underline from 198 to 396 (297
            // minus and plus 595 / 6 = 99). Size, bold and alignment go back to 14, plain and LEFT
            // afterwards because the same paint draws the rows.
            if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                yPosition+=10;
                paint.setTextSize(16);
                paint.setFakeBoldText(true);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("About Me", leftX, yPosition, paint);
                canvas.drawLine(pageInfo.getPageWidth()/2
                                -pageInfo.getPageWidth()/6, yPosition + 3,
                        pageInfo.getPageWidth()/2
                                +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                yPosition += 18;
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            while (keys.hasNext()) {
                String key = keys.next();
                String value = tempJObj.getString(key);
                // Keys are drawn right-aligned so they end at leftX, and the paint returns to LEFT
                // at once so later drawText calls are not affected; values wrap to 290 wide from x
                // 297, reaching up to x 587.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key, leftX, yPosition, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(rightX, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
            }
            tempJObj = bioData.getJSONObject("Education");
            keys = tempJObj.keys();
            if(keys.hasNext())
                if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Education", leftX, yPosition, paint);
                    canvas.drawLine(pageInfo.getPageWidth()/2
                                    -pageInfo.getPageWidth()/6, yPosition + 3,
                            pageInfo.getPageWidth()/2
                                    +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                    yPosition += 18;
                    paint.setTextSize(14);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            boolean cancel = false;
            while (keys.hasNext()) {
                String key = keys.next();
                String value = tempJObj.getString(key);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key, leftX, yPosition, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(rightX, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
                // Same rule as buildPdf: the row that crosses 800 stays on this page and
                // drawOverflowPageAlt continues after its key.
                if(yPosition>800)
                {
                    pdfDocument.finishPage(page);
                    drawOverflowPageAlt(false, 0, "",
                            false, 0, "",
                            false, "",
                            false, "",
                            true, key, whichTemp);
                    cancel = true;
                    break;
                }
            }
            tempJObj = bioData.getJSONObject("Family");
            keys = tempJObj.keys();
            if(keys.hasNext() && !cancel)
                if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Family", leftX, yPosition, paint);
                    canvas.drawLine(pageInfo.getPageWidth()/2
                                    -pageInfo.getPageWidth()/6, yPosition + 3,
                            pageInfo.getPageWidth()/2
                                    +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                    yPosition += 18;
                    paint.setTextSize(14);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            while (keys.hasNext() && !cancel) {
                if(cancel)
                    continue;
                String key = keys.next();
                String value = tempJObj.getString(key);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key, leftX, yPosition, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(rightX, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
                if(yPosition>800)
                {
                    pdfDocument.finishPage(page);
                    drawOverflowPageAlt(false, 0, "",
                            false, 0, "",
                            false, "",
                            true, key,
                            false, "", whichTemp);
                    cancel = true;
                    break;
                }
            }
            // In this layout the grandparent keys are not special: every Maternal Family entry is
            // an ordinary row with the key as its label.
            tempJObj = bioData.getJSONObject("Maternal Family");
            keys = tempJObj.keys();
            if(keys.hasNext() && !cancel)
                if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Maternal Family", leftX,
                            yPosition, paint);
                    canvas.drawLine(pageInfo.getPageWidth()/2
                                    -pageInfo.getPageWidth()/6, yPosition + 3,
                            pageInfo.getPageWidth()/2
                                    +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                    yPosition += 18;
                    paint.setTextSize(14);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            while (keys.hasNext() && !cancel) {
                if(cancel)
                    continue;
                String key = keys.next();
                String value = tempJObj.getString(key);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(key, leftX, yPosition, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                TextPaint aboutMe = new TextPaint();
                if(fontRes!=0)
                    aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                aboutMe.setTextSize(14);
                aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                        290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.save();
                canvas.translate(rightX, yPosition - 14);
                mTextLayout.draw(canvas);
                canvas.restore();
                int count = mTextLayout.getLineCount();
                yPosition += (count * 18);
                if(yPosition>800)
                {
                    pdfDocument.finishPage(page);
                    drawOverflowPageAlt(false, 0, "",
                            false, 0, "",
                            true, key,
                            false, "",
                            false, "", whichTemp);
                    cancel = true;
                    break;
                }
            }
            // Each brother object's keys follow straight after the previous one's, under a single
            // heading.
            JSONArray jsonArray = bioData.getJSONArray("Brothers");
            int arraySize = jsonArray.length();
            if(arraySize>0 && !cancel)
                if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Brothers", leftX, yPosition, paint);
                    canvas.drawLine(pageInfo.getPageWidth()/2
                                    -pageInfo.getPageWidth()/6, yPosition + 3,
                            pageInfo.getPageWidth()/2
                                    +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                    yPosition += 18;
                    paint.setTextSize(14);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            for (int i = 0; i < arraySize; i++)
            {
                if(cancel)
                    continue;
                JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                keys = tempJSONObj.keys();
                while (keys.hasNext()) {
                    if(cancel)
                        continue;
                    String key = keys.next();
                    String value = tempJSONObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                    // A sibling overflow passes the index and key so page 2 can resume in the same
                    // object just after that key.
                    if(yPosition>800)
                    {
                        pdfDocument.finishPage(page);
                        drawOverflowPageAlt(true, i, key,
                                false,0,"",
                                false, "",
                                false,"",
                                false, "", whichTemp);
                        cancel = true;
                        break;
                    }
                }
            }
            jsonArray = bioData.getJSONArray("Sisters");
            arraySize = jsonArray.length();
            if(arraySize>0 && !cancel)
                if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                    yPosition+=10;
                    paint.setTextSize(16);
                    paint.setFakeBoldText(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Sisters", leftX, yPosition, paint);
                    canvas.drawLine(pageInfo.getPageWidth()/2
                                    -pageInfo.getPageWidth()/6, yPosition + 3,
                            pageInfo.getPageWidth()/2
                                    +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                    yPosition += 18;
                    paint.setTextSize(14);
                    paint.setFakeBoldText(false);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            for (int i = 0; i < arraySize; i++)
            {
                if(cancel)
                    continue;
                JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                keys = tempJSONObj.keys();
                while (keys.hasNext()) {
                    if(cancel)
                        continue;
                    String key = keys.next();
                    String value = tempJSONObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                    if(yPosition>800)
                    {
                        pdfDocument.finishPage(page);
                        drawOverflowPageAlt(false, 0, "",
                                true, i, key,
                                false, "",
                                false,"",
                                false, "", whichTemp);
                        cancel = true;
                        break;
                    }
                }
            }
            // Page 1 is finished here only if no overflow already finished it.
            if(!cancel) {
                pdfDocument.finishPage(page);
            }
            // The folder is created the first time a build reaches this point, before the file
            // stream is opened.
            if(!file.exists())
                file.mkdir();

            try (FileOutputStream outputStream = new FileOutputStream(currentFile)) {
                pdfDocument.writeTo(outputStream);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        pdfDocument.close();
    }

    // Draws the second page, continuing after the entry whose section flag
    // is set and whose key overflowed the first page.
    public final void drawOverflowPage(boolean isBrother, int brotherIndex, String brotherKey,
                          boolean isSisters, int sisterIndex, String sisterKey,
                          boolean isMaternal, String maternalKey,
                          boolean isFamily, String familyKey,
                          boolean isEducation, String educationKey,
                          int whichTemp)
    {
        // The flags are tested in a fixed order: Education, Family, Maternal Family, Brothers,
        // then Sisters. The chosen branch finishes its own section and then draws each later
        // section in full. There is no height check on this page, so whatever remains is drawn
        // here however far down it runs.
        try{
            // Rows start at baseline 50; template 7, the one with design2 ornaments in the top
            // corners down to y 75, starts at 70.
            int yPosition = 50;
            if(whichTemp==7)
                yPosition+=20;
            // The page info carries page number 2; the page is appended after page 1, which the
            // caller has already finished.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842,
                            2).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            paint = new Paint();
            // The page repeats page 1's background and, for templates 5 and 7, its ornaments, but
            // not the title or the photo.
            Bitmap temp = loadResourceBitmap(backgroundRes);
            temp = Bitmap.createScaledBitmap(
                    temp,pageInfo.getPageWidth(),pageInfo.getPageHeight(),false);
            canvas.drawBitmap(temp,0,0,paint);
            if(whichTemp==5 || whichTemp==7)
            {
                Drawable dr = getDrawable(R.drawable.design1);
                dr = DrawableCompat.wrap(dr);
                DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                temp = drawableToBitmap(dr);
                Rect dst = new Rect(440,678,590,837);
                canvas.drawBitmap(temp, null, dst, paint);
                if(whichTemp==7)
                {
                    dr = getDrawable(R.drawable.design2);
                    dr = DrawableCompat.wrap(dr);
                    DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                    temp = drawableToBitmap(dr);
                    dst = new Rect(5, 5,75,75);
                    canvas.drawBitmap(temp, null, dst, paint);
                    dst = new Rect(520,5,590,75);
                    canvas.drawBitmap(flipBitmap(temp,true,false), null,
                            dst, paint);
                }
            }
            if(fontRes!=0)
                paint.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(14);
            paint.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
            JSONObject tempJObj;
            Iterator<String> keys;
            if(isEducation)
            {
                // Skips keys until educationKey is seen; the continue also passes over the
                // matching key itself, since that row was drawn on page 1. If the key never
                // matches, nothing more of Education is drawn.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Education");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (educationKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                // Sections after Education are drawn whole, with headings for templates 3, 5 and 7
                // and in the same order as on page 1.
                tempJObj = bioData.getJSONObject("Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Family", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Maternal Family", 20,
                                yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    // Grandparent keys get the same two-line label and fixed 36 of height here as
                    // on page 1.
                    if (key.equals("Maternal Grandfather Name")) {
                        canvas.drawText("Maternal Grandfather",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else if (key.equals("Maternal Grandmother Name")) {
                        canvas.drawText("Maternal Grandmother",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else {
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Brothers", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                // Every brother object is drawn in full, one after another, with no height check.
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Sisters", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isFamily)
            {
                // Family resumes after familyKey; Education is not repeated because it ended on
                // page 1.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Family");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (familyKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    canvas.drawText(key, 20, yPosition, paint);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            245, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(160, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                // Maternal Family, Brothers and Sisters follow in full after the rest of Family.
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Maternal Family", 20,
                                yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    if (key.equals("Maternal Grandfather Name")) {
                        canvas.drawText("Maternal Grandfather",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else if (key.equals("Maternal Grandmother Name")) {
                        canvas.drawText("Maternal Grandmother",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else {
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Brothers", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Sisters", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isMaternal)
            {
                // Maternal Family resumes after maternalKey and keeps the two-line grandparent
                // labels for any grandparent key still to come.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (maternalKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    if (key.equals("Maternal Grandfather Name")) {
                        canvas.drawText("Maternal Grandfather",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else if (key.equals("Maternal Grandmother Name")) {
                        canvas.drawText("Maternal Grandmother",
                                20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        int count = mTextLayout.getLineCount();
                        canvas.save();
                        if (count == 1)
                            canvas.translate(160, yPosition + 9 - 14);
                        else canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        yPosition += 18;
                        canvas.drawText("Name", 70, yPosition, paint);
                        yPosition += 18;
                    } else {
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                // Both sibling arrays follow whole after Maternal Family.
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Brothers", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Sisters", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isBrother)
            {
                // Resumes in the object at brotherIndex. startFromHere is shared by all objects,
                // so keys are skipped only within that object up to and including brotherKey, and
                // every later brother is drawn whole. With index 1 and key K, object 1 resumes
                // after K and objects 2 onward are complete.
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                boolean startFromHere=true;
                for (int i = brotherIndex; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (startFromHere) {
                            if (brotherKey.equals(key))
                                startFromHere = false;
                            continue;
                        }
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                // The Sisters array follows in full after the last brother, under its own heading
                // when the template draws headings.
                JSONArray sistersArray = bioData.getJSONArray("Sisters");
                int sistersArraySize = sistersArray.length();
                if(sistersArraySize>0)
                    if(whichTemp==3 || whichTemp==5 || whichTemp==7) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        canvas.drawText("Sisters", 20, yPosition, paint);
                        canvas.drawLine(20, yPosition + 3,
                                160, yPosition + 3, paint);
                        yPosition += 18;
                    }
                paint.setTextSize(14);
                paint.setFakeBoldText(false);
                for (int i = 0; i < sistersArraySize; i++)
                {
                    JSONObject tempJSONObj = sistersArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isSisters)
            {
                // Sisters is the last section, so only the remaining sisters are drawn: from
                // sisterIndex, skipping up to and including sisterKey.
                final JSONArray jsonArray = bioData.getJSONArray("Sisters");
                int arraySize = jsonArray.length();
                boolean startFromHere=true;
                for (int i = sisterIndex; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (startFromHere) {
                            if (sisterKey.equals(key))
                                startFromHere = false;
                            continue;
                        }
                        String value = tempJSONObj.getString(key);
                        canvas.drawText(key, 20, yPosition, paint);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value,
                                aboutMe, 245, Layout.Alignment.ALIGN_NORMAL,
                                1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(160, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            // Finishes page 2; the caller then writes the whole document to the file.
            pdfDocument.finishPage(page);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Two-column counterpart of drawOverflowPage for templates 2, 4, 6 and 8. It keeps the same
     * flag order and key skipping, draws keys right-aligned at x 292 and values from x 297, and
     * starts rows at baseline 50 for every template. As in buildPdfAlt, Maternal Family rows are
     * ordinary rows without grandparent labels.
     */
    public final void drawOverflowPageAlt(boolean isBrother, int brotherIndex, String brotherKey,
                          boolean isSisters, int sisterIndex, String sisterKey,
                          boolean isMaternal, String maternalKey,
                          boolean isFamily, String familyKey,
                          boolean isEducation, String educationKey,
                          int whichTemp)
    {
        try{
            // Page 2 repeats the background and, for templates 6 and 8, the ornaments, but not the
            // title or photo.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842,
                            2).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            paint = new Paint();
            Bitmap temp = loadResourceBitmap(backgroundRes);
            temp = Bitmap.createScaledBitmap(
                    temp,pageInfo.getPageWidth(),pageInfo.getPageHeight(),false);
            canvas.drawBitmap(temp,0,0,paint);
            if(whichTemp==6 || whichTemp==8)
            {
                Drawable dr = getDrawable(R.drawable.design1);
                dr = DrawableCompat.wrap(dr);
                DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                temp = drawableToBitmap(dr);
                Rect dst = new Rect(440,678,590,837);
                canvas.drawBitmap(temp, null, dst, paint);
                dst = new Rect(5, 678,155,837);
                canvas.drawBitmap(flipBitmap(temp, true, false), null,
                        dst, paint);
                if(whichTemp==8)
                {
                    dr = getDrawable(R.drawable.design2);
                    dr = DrawableCompat.wrap(dr);
                    DrawableCompat.setTint(dr,ContextCompat.getColor(getApplicationContext(), designColor));
                    temp = drawableToBitmap(dr);
                    dst = new Rect(5, 5,75,75);
                    canvas.drawBitmap(temp, null, dst, paint);
                    dst = new Rect(520,5,590,75);
                    canvas.drawBitmap(flipBitmap(temp,true,false), null,
                            dst, paint);
                }
            }
            if(fontRes!=0)
                paint.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(14);
            paint.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
            // Same column positions as buildPdfAlt, so continued rows line up with page 1.
            int leftX = pageInfo.getPageWidth()/2-5;
            int rightX = pageInfo.getPageWidth()/2;
            JSONObject tempJObj;
            Iterator<String> keys;
            int yPosition = 50;
            if(isEducation)
            {
                // Skipping ends at educationKey, and that key is passed over as well because its
                // row is already on page 1.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Education");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (educationKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                // The remaining sections are drawn in full, with centred headings for templates 4,
                // 6 and 8.
                tempJObj = bioData.getJSONObject("Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Family", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                        yPosition += 18;
                    }
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Maternal Family", leftX,
                                yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Brothers", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Sisters", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isFamily)
            {
                // Family resumes after familyKey, followed by the later sections in full.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Family");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (familyKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                if(keys.hasNext())
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Maternal Family", leftX,
                                yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Brothers", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Sisters", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isMaternal)
            {
                // Maternal Family resumes after maternalKey, followed by both sibling arrays in
                // full.
                boolean startFromHere=true;
                tempJObj = bioData.getJSONObject("Maternal Family");
                keys = tempJObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (startFromHere) {
                        if (maternalKey.equals(key))
                            startFromHere = false;
                        continue;
                    }
                    String value = tempJObj.getString(key);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(key, leftX, yPosition, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    TextPaint aboutMe = new TextPaint();
                    if(fontRes!=0)
                        aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                    aboutMe.setTextSize(14);
                    aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                    StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                            290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    canvas.translate(rightX, yPosition - 14);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                    int count = mTextLayout.getLineCount();
                    yPosition += (count * 18);
                }
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Brothers", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                jsonArray = bioData.getJSONArray("Sisters");
                arraySize = jsonArray.length();
                if(arraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Sisters", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isBrother)
            {
                // brotherIndex picks the object to resume in; only that object's keys up to
                // brotherKey are skipped, and later brothers are complete.
                JSONArray jsonArray = bioData.getJSONArray("Brothers");
                int arraySize = jsonArray.length();
                boolean startFromHere=true;
                for (int i = brotherIndex; i < arraySize; i++)
                {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (startFromHere) {
                            if (brotherKey.equals(key))
                                startFromHere = false;
                            continue;
                        }
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
                JSONArray sistersArray = bioData.getJSONArray("Sisters");
                int sistersArraySize = sistersArray.length();
                if(sistersArraySize>0)
                    if(whichTemp==4 || whichTemp==6 || whichTemp==8) {
                        yPosition+=10;
                        paint.setTextSize(16);
                        paint.setFakeBoldText(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("Sisters", leftX, yPosition, paint);
                        canvas.drawLine(pageInfo.getPageWidth()/2
                                        -pageInfo.getPageWidth()/6, yPosition + 3,
                                pageInfo.getPageWidth()/2
                                        +pageInfo.getPageWidth()/6, yPosition + 3, paint);
                        yPosition += 18;
                        paint.setTextSize(14);
                        paint.setFakeBoldText(false);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                for (int i = 0; i < sistersArraySize; i++) {
                    JSONObject tempJSONObj = sistersArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            else if(isSisters)
            {
                // The last section: sisters from sisterIndex, skipping up to and including
                // sisterKey.
                final JSONArray jsonArray = bioData.getJSONArray("Sisters");
                int arraySize = jsonArray.length();
                boolean startFromHere=true;
                for (int i = sisterIndex; i < arraySize; i++) {
                    JSONObject tempJSONObj = jsonArray.getJSONObject(i);
                    keys = tempJSONObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (startFromHere) {
                            if (sisterKey.equals(key))
                                startFromHere = false;
                            continue;
                        }
                        String value = tempJSONObj.getString(key);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(key, leftX, yPosition, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        TextPaint aboutMe = new TextPaint();
                        if(fontRes!=0)
                            aboutMe.setTypeface(ResourcesCompat.getFont(MainActivity5.this,fontRes));
                        aboutMe.setTextSize(14);
                        aboutMe.setColor(ContextCompat.getColor(getApplicationContext(), textColor));
                        StaticLayout mTextLayout = new StaticLayout(":-  " + value, aboutMe,
                                290, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.save();
                        canvas.translate(rightX, yPosition - 14);
                        mTextLayout.draw(canvas);
                        canvas.restore();
                        int count = mTextLayout.getLineCount();
                        yPosition += (count * 18);
                    }
                }
            }
            // Finishes page 2 so the caller can write the document.
            pdfDocument.finishPage(page);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rasterises a drawable resource at its intrinsic size into a new ARGB_8888 bitmap. A drawable
     * with no intrinsic size, such as a plain color, reports -1, and createBitmap then throws,
     * which ends the build in its catch.
     */
    public final Bitmap loadResourceBitmap(int resourceID)
    {
        Drawable image = getResources().getDrawable(resourceID);
        Canvas canvas = new Canvas();
        Bitmap bitmap =
                Bitmap.createBitmap(image.getIntrinsicWidth(),
                        image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        image.setBounds(0, 0, image.getIntrinsicWidth(),image.getIntrinsicHeight());
        image.draw(canvas);
        return bitmap;
    }

    /**
     * Same rasterising for a drawable already in hand; the builders pass the tinted wrapper, so
     * the tint is fixed into the returned bitmap.
     */
    public final Bitmap drawableToBitmap (Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Opens BioData.pdf afresh on every call so a rebuilt file is picked up, shows the requested
     * page in the image view, and sets the arrows from the page count. The tasks call it from
     * onPostExecute, on the main thread.
     */
    public static void showPdfPage(MainActivity5 mainActivity5, int pageNumber)
    {
        try {
            File directory = new File(mainActivity5.getExternalFilesDir(null)
                    + File.separator + "MyFolder");
            File currentFile = new File(
                    directory, "/BioData.pdf");
            // The old renderer is kept in a local so it can still be closed after the field points
            // at the new one.
            PdfRenderer previousRenderer = mainActivity5.pdfRenderer;
            mainActivity5.fileDescriptor = ParcelFileDescriptor.open(
                    currentFile,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            mainActivity5.pdfRenderer = new PdfRenderer(mainActivity5.fileDescriptor);
            // The open page belongs to the old renderer and is closed before that renderer is.
            if (mainActivity5.currentPage != null) {
                mainActivity5.currentPage.close();
            }
            // With its page closed, the previous renderer is closed too, and its descriptor with it.
            if (previousRenderer != null)
                previousRenderer.close();
            mainActivity5.currentPage = mainActivity5.pdfRenderer.openPage(pageNumber);
            // Same 1500 by 2122 raster as the image export, about 2.52 pixels per point, which the
            // image view then scales for display.
            Bitmap bitmap = Bitmap.createBitmap(1500, 2122,
                    Bitmap.Config.ARGB_8888);
            mainActivity5.currentPage.render(bitmap, null, null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            mainActivity5.pdfImageView.setImageBitmap(bitmap);
            // Arrow visibility: one page hides both; with two pages, page 0 shows only next and
            // page 1 only previous; with three, the middle page shows both. Any other count leaves
            // the arrows as they were.
            int pageCount = mainActivity5.pdfRenderer.getPageCount();
            if (pageCount == 1) {
                mainActivity5.nextButton.setVisibility(View.INVISIBLE);
                mainActivity5.prevButton.setVisibility(View.INVISIBLE);
            } else if (pageCount == 2) {
                if (pageNumber == 0) {
                    mainActivity5.nextButton.setVisibility(View.VISIBLE);
                    mainActivity5.prevButton.setVisibility(View.INVISIBLE);
                } else {
                    mainActivity5.nextButton.setVisibility(View.INVISIBLE);
                    mainActivity5.prevButton.setVisibility(View.VISIBLE);
                }
            } else if (pageCount == 3) {
                if (pageNumber == 0) {
                    mainActivity5.nextButton.setVisibility(View.VISIBLE);
                    mainActivity5.prevButton.setVisibility(View.INVISIBLE);
                } else if (pageNumber == 1) {
                    mainActivity5.nextButton.setVisibility(View.VISIBLE);
                    mainActivity5.prevButton.setVisibility(View.VISIBLE);
                } else {
                    mainActivity5.nextButton.setVisibility(View.INVISIBLE);
                    mainActivity5.prevButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()){
            // Save. On API 23 to 28 WRITE_EXTERNAL_STORAGE is a runtime permission needed for the
            // public Pictures and Documents paths; if it is missing it is requested with code 100
            // and the dialog is not shown. API 29 and later write through MediaStore and below 23
            // there is no runtime request, so both go straight to the dialog.
            case R.id.action_save: // Save Handler
                pendingPermissions = new ArrayList<>();
                boolean ok = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if(!pendingPermissions.isEmpty()) {
                        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]),
                                100);
                        ok = false;
                    }
                }
                if(ok) // If permissions are already granted, go to next step
                {
                    // The dialog's confirm button (photo) exports page images and its cancel
                    // button (PDF) copies the file; each logs its action first.
                    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                    dialog.setConfirmText(getString(R.string.photo));
                    dialog.setCancelText(getString(R.string.pdf));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog clickedDialog){
                            clickedDialog.dismiss();
                            logSelectContent(MainActivity5.this, 1);
                            ImageExportTask imageExportTask=
                                    new ImageExportTask();
                            imageExportTask.execute(new String[]{"1"});
                        }
                    });
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog clickedDialog){
                            clickedDialog.dismiss();
                            logSelectContent(MainActivity5.this, 2);
                            File directory = new File(getExternalFilesDir(null)
                                    + File.separator + "MyFolder");
                            File currentFile = new File(
                                    directory, "/BioData.pdf");
                            // The copy is named "BioData  " (two spaces) plus the timestamp, with
                            // .pdf added below.
                            String fileName = "BioData  ";
                            String timeStamp = new SimpleDateFormat("dd-MM-yyyy_hh:" +
                                    "mm:ss a").format(new Date());
                            fileName+=timeStamp;
                            try {
                                InputStream inputStream = new FileInputStream(currentFile);
                                OutputStream outputStream;
                                // API 29 and later insert a Documents entry into the MediaStore
                                // Files collection and write through its URI; earlier versions
                                // write a file into the public Documents directory, creating the
                                // folder first if needed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    ContentResolver contentResolver = getContentResolver();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".pdf");
                                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
                                    Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"),
                                            contentValues);
                                    outputStream = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                                } else {
                                    File documentDir = new File(Environment.getExternalStorageDirectory() + "/Documents");
                                    if (!documentDir.exists())
                                        documentDir.mkdir();
                                    String imagesDir = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOCUMENTS).toString();
                                    File pdfFileCopy = new File(imagesDir, fileName+".pdf");
                                    outputStream = new FileOutputStream(pdfFileCopy);
                                }
                                final byte[] buf = new byte[1024];
                                int bytes;
                                // Copies in 1024-byte chunks; read returns -1 at the end of the
                                // file, which ends the loop.
                                while ((bytes = inputStream.read(buf)) > 0) {
                                    outputStream.write(buf, 0, bytes);
                                }
                                inputStream.close();
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                // The toast appears only after both streams have closed without
                                // error.
                                Toast.makeText(MainActivity5.this,"Saved in Documents", Toast.LENGTH_LONG).show();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
                return true;
            // Share needs no storage permission: the images are written to the app's own directory
            // and everything leaves through FileProvider URIs.
            case R.id.action_share: // Share Handler
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setConfirmText(getString(R.string.photo));
                dialog.setCancelText(getString(R.string.pdf));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog clickedDialog){
                        clickedDialog.dismiss();
                        logSelectContent(MainActivity5.this, 3);
                        ImageExportTask imageExportTask=
                                new ImageExportTask();
                        imageExportTask.execute(new String[]{"2"});
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog clickedDialog){
                        clickedDialog.dismiss();
                        logSelectContent(MainActivity5.this, 4);
                        File file = new File(getExternalFilesDir(null)
                                + File.separator + "MyFolder");
                        File currentFile = new File(
                                file, "/BioData.pdf");
                        // A single content URI for the PDF, sent with ACTION_SEND; the packages
                        // that can handle the chooser get read and write grants on it before it
                        // starts.
                        Uri contentUri = FileProvider.getUriForFile(MainActivity5.this,
                                getString(R.string.file_provider_authority),currentFile);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent.setType("application/pdf");
                        shareIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        shareIntent = Intent.createChooser(shareIntent, "Share File");
                        List<ResolveInfo> resInfoList = getPackageManager()
                                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for(ResolveInfo resolveInfo : resInfoList){
                            String packageName = resolveInfo.activityInfo.packageName;
                            MainActivity5.this.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        startActivity(shareIntent);
                    }
                });
                dialog.show();
                return true;
        }
        // Any other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the tapped view's tag as an index into fontChoices (0 to 12, where 0 means the default
     * typeface), logs the choice, and rebuilds the PDF from page 0. A tag that is not an integer
     * string throws NumberFormatException, and one outside the range throws
     * ArrayIndexOutOfBoundsException.
     */
    public void changeFont(View view) {
        Bundle b=new Bundle();
        b.putString("item_id","font");
        b.putString("item_name","font"+
                        Integer.parseInt(view.getTag().toString()));
        b.putString("content_type","font");
        analytics.logEvent("select_content",b);
        fontRes = fontChoices[Integer.parseInt(view.getTag().toString())];
        pageIndex=0;
        PdfBuildTask pdfBuildTask=new PdfBuildTask();
        pdfBuildTask.execute(new String[0]);
    }

    /**
     * Same pattern with colorChoices (tags 0 to 27) for the text color used by the title,
     * headings, underlines, keys and values.
     */
    public void changeTextColor(View view) {
        Bundle b=new Bundle();
        b.putString("item_id","textcolor");
        b.putString("item_name","text"+
                        Integer.parseInt(view.getTag().toString()));
        b.putString("content_type","color");
        analytics.logEvent("select_content",b);
        textColor = colorChoices[Integer.parseInt(view.getTag().toString())];
        pageIndex=0;
        PdfBuildTask pdfBuildTask=new PdfBuildTask();
        pdfBuildTask.execute(new String[0]);
    }

    /**
     * Sets the tint for the ornaments from colorChoices; only templates 5 to 8 draw them, so on
     * other templates the rebuild looks unchanged.
     */
    public void changeDesignColor(View view) {
        Bundle b=new Bundle();
        b.putString("item_id","designcolor");
        b.putString("item_name","design"+
                        Integer.parseInt(view.getTag().toString()));
        b.putString("content_type","color");
        analytics.logEvent("select_content",b);
        designColor = colorChoices[Integer.parseInt(view.getTag().toString())];
        pageIndex=0;
        PdfBuildTask pdfBuildTask=new PdfBuildTask();
        pdfBuildTask.execute(new String[0]);
    }

    /**
     * Picks the page background from backgroundChoices (tags 0 to 47); the next build stretches it
     * over every page.
     */
    public void changeGradientBackground(View view) {
        Bundle b=new Bundle();
        b.putString("item_id","bgcolor");
        b.putString("item_name","bg"+
                        Integer.parseInt(view.getTag().toString()));
        b.putString("content_type","color");
        analytics.logEvent("select_content",b);
        backgroundRes = backgroundChoices[Integer.parseInt(view.getTag().toString())];
        pageIndex=0;
        PdfBuildTask pdfBuildTask=new PdfBuildTask();
        pdfBuildTask.execute(new String[0]);
    }

    /**
     * Returns a mirrored copy: scaling by -1 about the centre flips the image in place, and
     * createBitmap applies the matrix with filtering. The builders call it with a horizontal flip
     * only.
     */
    public Bitmap flipBitmap(Bitmap source, boolean flipHorizontal, boolean flipVertical) {
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, source.getWidth() / 2f, source.getHeight() / 2f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Removes the page images and the PDF but keeps the photo file beside them. Each file is
     * deleted only if it exists, so a second call finds nothing to do.
     */
    public final void deleteGeneratedFiles()
    {
        File directory = new File(getExternalFilesDir(null)
                + File.separator + "MyFolder");
        File file=new File(directory,"/Bio1.jpg");
        File file2=new File(directory,"/Bio2.jpg");
        File currentFile = new File(
                directory, "/BioData.pdf");
        if(file.exists())
            file.delete();
        if(file2.exists())
            file2.delete();
        if(currentFile.exists())
            currentFile.delete();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker, found by its button's 0.7f alpha. Only with every
        // picker closed does it delete the generated files, show the interstitial if one loaded,
        // and leave.
        if(backgroundButton.getAlpha()==0.7f)
        {
            backgroundButton.setAlpha(1.0f);
            TransitionManager.beginDelayedTransition(backgroundPanel, new Slide(Gravity.RIGHT));
            backgroundPanel.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(backgroundPanel2, new Slide(Gravity.RIGHT));
            backgroundPanel2.setVisibility(View.GONE);
        }
        else if(fontButton.getAlpha()==0.7f)
        {
            fontButton.setAlpha(1.0f);
            TransitionManager.beginDelayedTransition(fontPanel, new Slide(Gravity.RIGHT));
            fontPanel.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(fontPanel2, new Slide(Gravity.RIGHT));
            fontPanel2.setVisibility(View.GONE);
        }
        else if(designButton.getAlpha()==0.7f)
        {
            designButton.setAlpha(1.0f);
            TransitionManager.beginDelayedTransition(designPanel, new Slide(Gravity.RIGHT));
            designPanel.setVisibility(View.GONE);
        }
        else
        {
            // The files are removed before leaving; onPause and onStop repeat the cleanup when
            // finishing, where the existence checks make it do nothing.
            deleteGeneratedFiles();
            if(interstitialAd!=null)
                interstitialAd.show(MainActivity5.this);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button toggles its own rows: if its alpha is already 0.7f they close; otherwise the
        // other pickers are closed and reset to 1.0f before its own rows open, so at most one
        // picker is visible.
        switch (v.getId()) {
            case R.id.bBackground:
                if(backgroundButton.getAlpha()==0.7f)
                {
                    backgroundButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(backgroundPanel, new Slide(Gravity.RIGHT));
                    backgroundPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(backgroundPanel2, new Slide(Gravity.RIGHT));
                    backgroundPanel2.setVisibility(View.GONE);
                }
                else
                {
                    fontButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(fontPanel, new Slide(Gravity.RIGHT));
                    fontPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(fontPanel2, new Slide(Gravity.RIGHT));
                    fontPanel2.setVisibility(View.GONE);
                    designButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(designPanel, new Slide(Gravity.RIGHT));
                    designPanel.setVisibility(View.GONE);
                    backgroundButton.setAlpha(0.7f);
                    TransitionManager.beginDelayedTransition(backgroundPanel, new Slide(Gravity.RIGHT));
                    backgroundPanel.setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(backgroundPanel2, new Slide(Gravity.RIGHT));
                    backgroundPanel2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bFont:
                if(fontButton.getAlpha()==0.7f)
                {
                    fontButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(fontPanel, new Slide(Gravity.RIGHT));
                    fontPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(fontPanel2, new Slide(Gravity.RIGHT));
                    fontPanel2.setVisibility(View.GONE);
                }
                else
                {
                    backgroundButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(backgroundPanel, new Slide(Gravity.RIGHT));
                    backgroundPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(backgroundPanel2, new Slide(Gravity.RIGHT));
                    backgroundPanel2.setVisibility(View.GONE);
                    designButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(designPanel, new Slide(Gravity.RIGHT));
                    designPanel.setVisibility(View.GONE);
                    fontButton.setAlpha(0.7f);
                    TransitionManager.beginDelayedTransition(fontPanel, new Slide(Gravity.RIGHT));
                    fontPanel.setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(fontPanel2, new Slide(Gravity.RIGHT));
                    fontPanel2.setVisibility(View.VISIBLE);
                }
                break;
            // The design rows can only be opened on templates 5 to 8, where onCreate made this
            // button visible.
            case R.id.bDesign:
                if(designButton.getAlpha()==0.7f)
                {
                    designButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(designPanel, new Slide(Gravity.RIGHT));
                    designPanel.setVisibility(View.GONE);
                }
                else
                {
                    backgroundButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(backgroundPanel, new Slide(Gravity.RIGHT));
                    backgroundPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(backgroundPanel2, new Slide(Gravity.RIGHT));
                    backgroundPanel2.setVisibility(View.GONE);
                    fontButton.setAlpha(1.0f);
                    TransitionManager.beginDelayedTransition(fontPanel, new Slide(Gravity.RIGHT));
                    fontPanel.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(fontPanel2, new Slide(Gravity.RIGHT));
                    fontPanel2.setVisibility(View.GONE);
                    designButton.setAlpha(0.7f);
                    TransitionManager.beginDelayedTransition(designPanel, new Slide(Gravity.RIGHT));
                    designPanel.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
