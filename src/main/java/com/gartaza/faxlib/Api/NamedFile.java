/*
 * Pairs a file with a separate name string, both set at construction.
 */
package com.gartaza.faxlib.Api;

import java.io.File;

public class NamedFile {
    public String name;
    public File file;
    public NamedFile(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
