/*
 * Deletes files. Two recursive helpers handle directory trees, and a cleaner removes the log zip
 * archives that LogFiles lists as no longer recent.
 */
package app.fax;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCleaner {
    static final Logger log = LoggerFactory.getLogger(LogCleaner.class);

    /**
     * Works depth-first: children are deleted before their directory, and the first failure stops
     * the walk and returns false. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.exists() && dir.delete();
    }

    /**
     * Applies deleteRecursively to each child but keeps the directory itself. A path that is not a
     * directory returns true without deleting anything.
     */
    public static boolean deleteContents(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void clearExternalFiles(Context context) {
        log.debug("Clear external files");
        // The list holds only external-cache files named logs-YYYY-MM-DD.zip whose date
        // DateUtils.isRecent rejects.
        ArrayList<File> oldLogFiles = LogFiles.listOldLogZipFiles(context);
        for (File f : oldLogFiles) {
            log.info("delete old log zip file : {}", f.getAbsolutePath());
            f.delete();
        }
    }

}
