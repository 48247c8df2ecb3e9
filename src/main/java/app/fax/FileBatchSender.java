package app.fax;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileBatchSender {

    static final yi.d_2 LOG = yi.f_2.k(FileBatchSender.class);

    public static void sendFiles(List<File> files, File coverSheetFile, Context ctx, String faxFromNumber) {
    }

}
