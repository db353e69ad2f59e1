package com.tallavex.laxman.eonsquareappplus1.helpers;

import android.content.Context;
import android.util.Log;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;

import java.io.File;

/**
 * Resets the local database on the first launch: the app's databases and the files of its
 * database folder. The shared preferences are left as they are.
 */
public class DBHelper {
    private String TAG = getClass().getSimpleName();

    public void resetDB(Context context) {
        for (String name : context.databaseList()) {
            Log.d(TAG, "resetDB -> deleting database " + name);
            context.deleteDatabase(name);
        }
        // Constants.DBFilePath is set only later, by the login page, so the folder is found here.
        deleteContents(new File(context.getFilesDir(), Constants.DBFilePathSuffix.replace("/", "")));
    }

    private void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
