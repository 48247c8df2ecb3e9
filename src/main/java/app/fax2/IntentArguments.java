/*
 * Reads named arguments from an intent's extras Bundle; construction throws
 * InvalidParameterException when the bundle is null, so every getter can rely on extras.
 */
package app.fax2;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntentArguments {
  Bundle extras;
  Context context;

  public IntentArguments(Context context, Bundle bundle) {
    this.extras = bundle;
    this.context = context;
    if (extras == null) {
      throw new InvalidParameterException("bundle is empty!");
    }
  }

  public String getAction() {
    return extras.getString("action");
  }

  /**
   * Resolves each name inside the app's private files directory; a missing key or an empty array
   * gives an empty list.
   */
  public List<File> getFiles() {
    List<File> files = new ArrayList<File>();
    if (extras.containsKey("filenames")) {
      String[] filenames = extras.getStringArray("filenames");
      if (filenames.length > 0) {
        File[] fs = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
          fs[i] = new File(context.getFilesDir(), filenames[i]);
        }
        files.addAll(Arrays.asList(fs));
      }
    }
    return files;
  }

  public List<String> getFileNames() {
    List<String> files = new ArrayList<String>();
    if (extras.containsKey("filenames")) {
      String[] filenames = extras.getStringArray("filenames");
      for (String filename : filenames) {
        files.add(filename);
      }
    }
    return files;
  }

  /**
   * Uses the PDF path exactly as given, without resolving it against the files directory; returns
   * null when the key is absent.
   */
  public File getPdfFile() {
    if (extras.containsKey("pdfFilename")) {
      String pdfFilename = extras.getString("pdfFilename");
      return new File(pdfFilename);
    }
    return null;
  }

}
