/*
 * Serves the media queries of the upload screens from an in-memory list of rows, registered with
 * Robolectric under the MediaStore authority. install clears the rows and registers the provider,
 * so it must run before add in each test. add writes a UTF-8 file into the app's files directory,
 * makes its content URI readable through the shadow content resolver, and appends a row. query
 * returns every row whose kind appears in the queried URI's path. The row list is static, so every
 * provider instance sees the same data.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store for the upload screens: files written under the app's storage, listed by kind (images, video, audio, files). */
public class LocalMediaStore extends ContentProvider {
    /**
     * The 13 cursor columns, in the same order as the first 13 values of each row.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "mime_type", "bucket_id", "bucket_display_name",
            "date_added", "date_modified", "_size", "album", "artist", "duration", "resolution"};
    /**
     * Each row holds 14 values: the 13 columns plus the kind at index 13, which query uses only
     * for matching and never returns.
     */
    private static final List<Object[]> ROWS = new ArrayList<>();

    public static void install() {
        // Clearing also restarts ids at 1, because add derives each id from the list size.
        ROWS.clear();
        Robolectric.setupContentProvider(LocalMediaStore.class, MediaStore.AUTHORITY);
    }

    /** a file of the given kind ("images", "video", "audio", "file") in the album (bucket) "Camera" */
    public static File add(String kind, String name, String mime, String text) throws Exception {
        // The stored bytes are the UTF-8 text, so _size is its byte count; for example, "blue sea
        // pixels" gives 15.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        long seconds = System.currentTimeMillis() / 1000;
        // Ids run 1, 2, 3 in the order items are added, and stay unique because rows are removed
        // only by install.
        long id = ROWS.size() + 1;
        // images, video and audio pick their own media URI; any other kind, including "file", uses
        // the external Files URI.
        Uri base = "images".equals(kind) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(kind)
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(kind) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        // Each open of base/id gets a new stream on the file. The supplier cannot throw checked
        // exceptions, so a missing file is rethrown unchecked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(base, id), () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
        // Every row shares bucket id 7 and the "Camera" bucket, so all items fall in one album;
        // dates are in whole seconds.
        ROWS.add(new Object[]{id, file.getPath(), name, mime, 7, "Camera", seconds, seconds, file.length(),
                "album", "artist", 1000, "640x480", kind});
        return file;
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * Projection, selection, arguments and sort order are ignored; every matching row comes back
     * with all columns.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : ROWS) {
            // A row matches when a path segment equals its kind, or its kind with "s" added, so
            // both singular and plural segment names select it.
            if (uri.getPathSegments().contains(row[13]) || uri.getPathSegments().contains(row[13] + "s")) {
                Object[] values = new Object[COLUMNS.length];
                // Copies only the first 13 values, leaving out the kind.
                System.arraycopy(row, 0, values, 0, COLUMNS.length);
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
