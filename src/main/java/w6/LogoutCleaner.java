package w6;

import android.app.Application;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.data.SessionRepository;

import java.io.File;
import java.util.Collections;

import j7.NavigationManager;

/**
 * Removes what the ended session left on the device: the files in the app's cache folder
 * (downloaded statements, images, web content), its navigation, its bottom navigation's
 * selection and its accounts.
 */
public class LogoutCleaner {

    public static void clear(Application application) {
        deleteContents(application.getCacheDir());
        NavigationManager.reset();
        IFSActivityController.selectedNavItemId = 0;
        SessionRepository.setSessionAccounts(Collections.emptyList());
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
