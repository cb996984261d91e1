/*
 * Writes go under the external storage root given by getSDCardBaseDir, creating the folder first;
 * reads and existence checks take a full path. isLackPermission only inspects the
 * WRITE_EXTERNAL_STORAGE grant and requests nothing.
 */
package jzyx.com.statistics.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files on the shared storage. A file that can't be read or written gives false, "" or nothing
 * written, never an exception.
 */
public class JZFileManager {

    public static boolean isLackPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * isFile is false for a directory as well as for a missing path.
     */
    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean saveFileToSDCardCustomDir(byte[] data, String dir, String fileName) {
        File folder = new File(getSDCardBaseDir(), dir);
        // Goes on when the folder exists or mkdirs made it with any parents; a path already taken
        // by a plain file fails both.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // FileOutputStream replaces an existing file of that name rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readTxtFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
