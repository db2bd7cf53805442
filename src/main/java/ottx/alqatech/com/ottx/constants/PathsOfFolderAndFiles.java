/*
 * Holds a thumbnail folder under external storage, resolved once when the class loads, and its
 * absolute path string derived from that folder.
 */
package ottx.alqatech.com.ottx.constants;

import android.os.Environment;

import java.io.File;

public class PathsOfFolderAndFiles {
    //folder Location
        public static File Video_Thumbnail_folder  = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Thumbnail");
        //File Location

        public static String Cohere_Thumbnail_path = Video_Thumbnail_folder.getAbsolutePath();

}
