/*
 * Stand-in for the SiliCompressor library's com.iceteck.silicompressorr.SiliCompressor. A small,
 * plain stand-in written from the app's calls. It does NOT transcode: real video compression is out
 * of its scope. compressVideo copies the video unchanged into the destination directory under a new
 * name and returns the copy's path, so callers get a separate file they may upload or delete.
 */
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Returns the path of the copy made in destinationDir; throws IOException when the copy fails. */
    public String compressVideo(String videoPath, String destinationDir) throws IOException {
        File source = new File(videoPath);
        if (!source.isFile()) {
            throw new IOException("No video at " + videoPath);
        }
        File dir = new File(destinationDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + destinationDir);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : ".mp4";
        File target = File.createTempFile("VIDEO_" + System.currentTimeMillis() + "_", extension, dir);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        return target.getAbsolutePath();
    }
}
