/*
 * Makes a readable local File from a document Uri. It takes the file name from the content
 * provider's display name, else from the Uri's last path segment, else a fixed default, and then
 * streams the bytes into a file of that name in the app's cache directory.
 */
package com.belvevex.gstcalculator.gst.ca.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the document behind a content:// (or file://) uri into the cache directory, keeping
     * its display name, and returns the copy.
     */
    public static File getFileFromUri(Context context, Uri uri) throws Exception {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            name = "document";
        }
        // getName drops any directory part of the chosen name, so the copy lands directly in the
        // cache directory; an earlier copy with the same name is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new Exception("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
