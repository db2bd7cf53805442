package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.net.Uri;

/**
 * Resolves picked or shared Uris to file paths for one screen. The work is done by
 * {@link FilePath#getPath(Context, Uri)}.
 */
public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /** Path of the file behind the Uri, or null when its content can't be read. */
    public String getPath(Uri uri) {
        return FilePath.getPath(context, uri);
    }
}
