package faxutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Readers for the files a user imports.
 */
public final class FileReaders {

    /**
     * A UTF-8 reader over the file, past the byte-order mark that spreadsheet programs write;
     * null when the file cannot be read.
     */
    public static Reader openReader(File file) throws IOException {
        if (!file.canRead()) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        reader.mark(1);
        if (reader.read() != '\uFEFF') {
            reader.reset();
        }
        return reader;
    }
}
