/*
 * Declares a class logger and a static sendFiles method that takes files, a cover-sheet file, a
 * context and a sender fax number.
 */
package app.fax;

import android.content.Context;

import java.io.File;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileBatchSender {

    static final Logger LOG = LoggerFactory.getLogger(FileBatchSender.class);

    public static void sendFiles(List<File> files, File coverSheetFile, Context ctx, String faxFromNumber) {
    }

}
