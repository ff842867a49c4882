package w6;

import android.app.Application;

import java.io.File;

import j7.NavigationManager;

/**
 * Removes what the ended session left on the device: the files in the app's cache folder
 * (downloaded statements, images, web content), and its navigation.
 */
public class LogoutCleaner {

    public static void clear(Application application) {
        deleteContents(application.getCacheDir());
        NavigationManager.reset();
    }

    private static void deleteContents(File dir) {
        File[] files = (dir != null) ? dir.listFiles() : null;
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
