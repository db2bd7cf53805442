/*
 * Resolves a Uri from a picker, file manager or share to a readable file path. getPath sorts by
 * scheme: file Uris and bare paths come back as they are, and any scheme other than content gives
 * null. Content Uris go through getDocumentPath for Storage Access Framework documents and through
 * getDataColumn for other providers. A resolved path is used only if that file can be read;
 * otherwise copyToCache streams the content into the cache folder, names the copy with help from
 * getDisplayName, and reuses a copy already made for the same Uri.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri picked from the gallery, a file manager or a share into a file path the app can
 * read, upload and crop.
 *
 * file:// Uris give their path. Document and content Uris give the file the provider names in its
 * "_data" column; when the provider names none (or the file cannot be read), the content is copied
 * once into the app's cache and that copy's path is returned.
 */
public class FilePath {

    private static final String TAG = "FilePath";
    /**
     * Some providers fill this column with the file's path; when it is absent or null, getPath
     * falls back to copying.
     */
    private static final String DATA_COLUMN = MediaStore.MediaColumns.DATA;
    /**
     * Subfolder of the app's cache directory that holds the copies.
     */
    private static final String COPY_FOLDER = "picked_media";

    /** Path of the file behind the Uri, or null when the Uri is null or its content can't be read. */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken to be a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }

        String path = null;
        // A failure while resolving only loses the path, and the copy below still runs.
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else {
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e);
        }
        // A path is returned only if the file exists and this app can read it, so a path the
        // provider names but the app may not open also leads to a copy.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String documentId = DocumentsContract.getDocumentId(uri);
        // Document ids here look like "primary:DCIM/a.jpg", which becomes the external storage
        // directory plus DCIM/a.jpg; ids on other volumes give null and so end up copied.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = documentId.split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return new File(Environment.getExternalStorageDirectory(), split[1]).getAbsolutePath();
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the file path itself after the prefix.
            if (documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            if (TextUtils.isDigitsOnly(documentId)) {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            }
            return null;
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // Ids look like "image:42": the part before the colon picks the media table, and the
            // part after it is matched against that table's _ID column.
            String[] split = documentId.split(":", 2);
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            switch (split[0]) {
                case "image":
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "audio":
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                // Any other media type is looked up in the general files table.
                default:
                    contentUri = MediaStore.Files.getContentUri("external");
                    break;
            }
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        // Documents from other providers are queried directly for the path column.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DATA_COLUMN}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DATA_COLUMN);
                // getColumnIndex gives -1 when the provider does not offer the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataColumn: " + e);
        } finally {
            // The cursor is closed on every exit, including the early return and a thrown query.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the Uri's content to cache/picked_media. The copy is named after the Uri, so asking
     * again for the same Uri reuses the copy instead of copying again.
     */
    private static String copyToCache(Context context, Uri uri) {
        File folder = new File(context.getCacheDir(), COPY_FOLDER);
        // If the folder can't be made there is nowhere to copy to, so the method returns null.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = "file";
        }
        // Characters that file names may not contain are replaced with underscores, so a display
        // name like "a/b:c.jpg" becomes "a_b_c.jpg".
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A name without an extension gets one from the Uri's MIME type, when the resolver reports
        // a type that can be mapped.
        if (!name.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (!TextUtils.isEmpty(extension)) {
                name = name + "." + extension;
            }
        }
        // The hex hash of the whole Uri string keeps copies of different Uris with the same
        // display name apart; Integer.toHexString shows a negative hash as eight unsigned hex
        // digits.
        File target = new File(folder, Integer.toHexString(uri.toString().hashCode()) + "_" + name);
        // An empty file is not reused, so a copy that came out empty is made again.
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + e);
            // The partial copy is removed, because a partial file with some bytes in it would be
            // reused as if it were complete on the next call.
            target.delete();
            return null;
        } finally {
            // Both streams are closed whether or not the copy worked, and errors while closing are
            // ignored.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDisplayName: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the provider gives no display name, the Uri's last path segment is used instead,
        // and that may itself be null.
        return uri.getLastPathSegment();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
