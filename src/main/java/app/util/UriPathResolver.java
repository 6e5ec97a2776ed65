/*
 * Resolves a shared Uri to a readable file path, trying three ways in order. A file Uri gives its
 * own path. A content Uri gives the provider's data column when that names a file the app can
 * read. Otherwise its content is streamed into a copy in the app's files directory.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

/** Turns a file or content Uri that another app shares into the path of a file that can be read. */
public class UriPathResolver {

    /**
     * A file Uri's path; for a content Uri the file its provider names, if that can be read, else a
     * copy of its content in the app's files under its display name (so the extension stays).
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any other scheme is refused, with the Uri's text as the exception's input.
            throw new URISyntaxException(uri.toString(), "Not a file or content Uri");
        }
        ContentResolver resolver = context.getContentResolver();
        // The Uri's last segment names the copy when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = data < 0 ? null : cursor.getString(data);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0 && cursor.getString(displayName) != null) {
                    name = cursor.getString(displayName);
                }
            }
        }
        // getName keeps only the last part of the name, so the copy always lands directly in the
        // files directory: a display name "clip.mp4" gives files/clip.mp4.
        File copy = new File(context.getFilesDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            AppUtils.copyStream(in, copy);
        } catch (IOException e) {
            // Read failures are turned into URISyntaxException as well, so callers handle one
            // checked exception.
            throw new URISyntaxException(uri.toString(), String.valueOf(e.getMessage()));
        }
        return copy.getAbsolutePath();
    }
}
