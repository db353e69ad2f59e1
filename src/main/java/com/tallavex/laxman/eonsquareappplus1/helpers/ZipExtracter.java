/*
 * Unpacks one structure zip, entry by entry, into a folder keyed by typeid and pageid. It returns
 * true only when at least one entry was read and no exception was thrown. Files already in the
 * folder with the same names are overwritten, and files that are not in the zip stay where they
 * are.
 */
package com.tallavex.laxman.eonsquareappplus1.helpers;

import android.util.Log;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded structure zip into Constants.structureFilePath/<typeid>/<pageid>/, the
 * folder from which the pages read <pageid>.json and the icon images.
 */
public class ZipExtracter {
    private String TAG = getClass().getSimpleName();

    public boolean UnZipData(String zipFilePath, int key, int value) {
        // For example, key 3 and value 12 give structureFilePath/3/12/.
        File destDir = new File(Constants.structureFilePath + "/" + key + "/" + value + "/");
        Log.d(TAG, "UnZipData -> " + zipFilePath + " to " + destDir.getAbsolutePath());

        ZipInputStream zipInputStream = null;
        try {
            // The result of mkdirs is not checked; a folder that could not be made shows up as an
            // exception when its first file is opened.
            destDir.mkdirs();
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            byte[] buffer = new byte[1024];
            int entries = 0;
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                entries++;
                // Entry names keep their subfolders, relative to destDir.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip can list a file without a separate entry for its folder, so the parent
                // folder is made for each file.
                file.getParentFile().mkdirs();
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                int count;
                // read returns -1 at the end of the current entry, so this loop copies one entry
                // only.
                while ((count = zipInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
            }
            // A file that is not a zip reads as one without entries.
            return entries > 0;
        } catch (Exception e) {
            Log.e(TAG, "UnZipData -> " + e.getMessage());
            // Files written before the failure are left in place.
            return false;
        } finally {
            try {
                if (zipInputStream != null) {
                    // Closing also closes the underlying file stream; an error while closing is
                    // ignored, as the result is already decided.
                    zipInputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
