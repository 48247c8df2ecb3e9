/*
 * Copies a file by path in 1024-byte chunks until read returns -1. Both streams are closed in
 * finally blocks, even when copying throws. Failures surface as IOException, so the method never
 * returns false.
 */
package com.belmeza.scannerlib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static boolean copyFile(String inputFile, String outputFile) throws IOException {
        FileInputStream fin = new FileInputStream(new File(inputFile));
        try {
            byte fileContent[] = new byte[1024];
            FileOutputStream fout = new FileOutputStream(new File(outputFile));
            try {
                int read;
                while((read = fin.read(fileContent))!= -1){
                    fout.write(fileContent, 0, read);
                }
            } finally {
                fout.close();
            }
        } finally {
            fin.close();
        }
        return true;
    }

}
