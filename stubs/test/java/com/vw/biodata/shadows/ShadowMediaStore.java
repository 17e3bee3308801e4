package com.vw.biodata.shadows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's media store, which Robolectric's own replaces with one that refuses
 * the app's image/jpg rows. An insert into the external images or files table takes
 * any MIME type and returns the new row's URI; what is then written to that URI is kept as the
 * file DISPLAY_NAME in the public folder that RELATIVE_PATH names. Every other URI goes to
 * Robolectric's own content resolver.
 */
@Implements(ContentResolver.class)
public class ShadowMediaStore extends ShadowContentResolver {
    private final Map<Uri, File> rows = new HashMap<>();

    static boolean isMediaTable(final Uri uri) {
        return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                || uri.equals(MediaStore.Files.getContentUri("external"));
    }

    @Implementation
    @Override
    protected Uri insert(final Uri uri, final ContentValues values) {
        if (!isMediaTable(uri))
            return super.insert(uri, values);
        final File folder = Environment.getExternalStoragePublicDirectory(
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Ids only count this resolver's inserts and both tables share them; the real media
        // provider assigns its own.
        final Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(row, new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return row;
    }

    /**
     * The mode is ignored for media rows, so the file is always truncated; the real resolver
     * appends for mode "wa".
     */
    @Implementation
    @Override
    protected OutputStream openOutputStream(final Uri uri, final String mode) throws FileNotFoundException {
        final File file = rows.get(uri);
        if (file == null)
            return super.openOutputStream(uri, mode);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }
}
