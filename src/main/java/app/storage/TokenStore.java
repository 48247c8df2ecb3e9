/*
 * Persists one token string redundantly across every StorageFile listed in the FaxLibManager
 * config, as a JSON UserRecord. Each record holds the TokenCodec-encoded token, a
 * Sha1Hasher.sha1Hex digest of the plain token and a digest of the configured Android ID.
 * saveToken writes every location. loadToken walks the same list and returns the first copy that
 * decodes and whose two digests match the decoded token and the current Android ID. Older records
 * keyed a, b and c are accepted and rewritten in the current format once loaded.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import app.fax.Sha1Hasher;
import app.fax.TokenCodec;

import app.fax2.PackageCipher;

import com.gartaza.faxlib.FaxLibManager;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenStore {
    static final Logger logger = LoggerFactory.getLogger(TokenStore.class);
    static final String tag = TokenStore.class.getSimpleName();
    private static final Gson gson = new Gson();
    Context context;

    public TokenStore(Context context) {
        this.context = context;
    }

    /**
     * Counts existing files rather than stopping at the first missing one, then compares the count
     * with a second fetch of the list; an empty list yields true.
     */
    public boolean allFilesExist() {
        int filesExist = 0;
        for (StorageFile storageFile : this.getStorageFiles()) {
            File f = storageFile.toFile();
            if (f.exists()) filesExist++;
        }
        return filesExist == this.getStorageFiles().size();
    }

    /**
     * The list is read from the config on every call rather than cached, so config changes apply
     * to the next load or save.
     */
    List<StorageFile> getStorageFiles() {
        return FaxLibManager.getInstance().getConfig().getStorageFiles();
    }

    public String loadToken() {

        // Files are tried in config order, and the first one that passes every check is returned
        // without reading the rest.
        for (StorageFile storageFile : this.getStorageFiles()) {
            File file = storageFile.toFile();
            if (!file.exists()) continue;

            FileInputStream fis = null;

            try {

                fis = new FileInputStream(file);
                boolean migration = false;

                InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
                // Reads in 2048-char chunks until end of stream, so a file of any length is read
                // whole.
                char[] inputBuffer = new char[2048];

                StringBuilder stringBuilder = new StringBuilder();
                int charRead;

                while ((charRead = isr.read(inputBuffer)) != -1) {
                    stringBuilder.append(inputBuffer, 0, charRead);
                }
                isr.close();

                String fileContent = stringBuilder.toString();

                // A legacy file parses without error but leaves data null, and empty content
                // yields a null record; both cases go to the legacy branch.
                UserRecord userData = gson.fromJson(fileContent, UserRecord.class);

                if (userData == null || userData.data == null) {
                    // older files keep the fields under the keys "a", "b" and "c"; they are rewritten once read
                    userData = new UserRecord();
                    HashMap<String, String> legacyData = gson.fromJson(fileContent, HashMap.class);
                    // A missing key throws, and the generic catch below logs it, so this file is
                    // skipped and the loop moves on.
                    if (!legacyData.containsKey("a") || !legacyData.containsKey("b") || !legacyData.containsKey("c")) {
                        throw new Exception("cannot decode user!");
                    }
                    migration = true;
                    userData.data = legacyData.get("a");
                    userData.hash = legacyData.get("b");
                    userData.androidIdHash = legacyData.get("c");
                }

                // The key given to TokenCodec comes from PackageCipher.encryptForPackage with the
                // context and the same fixed string that saveToken uses; the two must match for
                // stored data to decode.
                String decoded = TokenCodec.decode(userData.data, PackageCipher.encryptForPackage(this.context, "Hzf5chQWM3IjwhTDgqO6a4Lzk+1U0wWDYvF97Js48J69yFk5p+qt3CNYApfPhi6+LfuRHQBpDpQqFtrwAlkhCZFaMth8SlV2XUZ9goutnqR+rqX4fQyeCX7TRk6EsAF2F2JYYu4KhkIQvisIBSYeuQ=="));
                if (decoded != null) {
                    String userDataHash = Sha1Hasher.sha1Hex(decoded);
                    // A digest mismatch falls through to the next file, and a null hash field ends
                    // in the generic catch.
                    if (userData.hash.equals(userDataHash)) {
                        String hardwareHash = Sha1Hasher.sha1Hex(FaxLibManager.getInstance().getConfig().getAndroidId());
                        // Binds the token to the device: a record written under a different
                        // configured Android ID fails here and is skipped.
                        if (userData.androidIdHash.equals(hardwareHash)) {
                            // Re-saving writes the current JSON format to every location; its
                            // result is ignored, so a failed rewrite still returns the decoded
                            // token.
                            if (migration) {
                                this.saveToken(decoded);
                            }
                            return decoded;

                        }
                    }

                }

            } catch (FileNotFoundException e) {
                logger.error(e.getMessage());
            } catch (IOException e) {
                logger.error(e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                logger.error(e.getMessage());
            } catch (Exception e) {
                logger.error(e.getMessage());
            } finally {
                // Covers paths where an exception skipped isr.close(); closing an already closed
                // stream has no effect under the Closeable contract.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
            }
        }

        // Null means no file exists or none decoded and passed both digest checks.
        return null;
    }

    public boolean saveToken(String s) {

        boolean encoded = false;
        int filesWritten = 0;

        // The token is encoded once, outside the loop, so every file receives the same encoded
        // data.
        String encryptedToken = TokenCodec.encode(s, PackageCipher.encryptForPackage(this.context, "Hzf5chQWM3IjwhTDgqO6a4Lzk+1U0wWDYvF97Js48J69yFk5p+qt3CNYApfPhi6+LfuRHQBpDpQqFtrwAlkhCZFaMth8SlV2XUZ9goutnqR+rqX4fQyeCX7TRk6EsAF2F2JYYu4KhkIQvisIBSYeuQ=="));

        for (StorageFile storageFile : this.getStorageFiles()) {
            File file = storageFile.toFile();

            // mkdirs failure is not checked; it surfaces as FileNotFoundException when the stream
            // opens.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(file);

                String userHash = Sha1Hasher.sha1Hex(s);
                String hardwareHash = Sha1Hasher.sha1Hex(FaxLibManager.getInstance().getConfig().getAndroidId());
                UserRecord userData = new UserRecord();
                userData.data = encryptedToken;

                userData.hash = userHash;
                userData.androidIdHash = hardwareHash;

                final String content = gson.toJson(userData);

                PrintWriter pw = new PrintWriter(fos);
                pw.write(content);
                pw.flush();
                pw.close();
                // PrintWriter does not throw IOException, so checkError() is the only
                // write-failure signal, and only files that pass it count as written.
                if (!pw.checkError()) filesWritten++;
            } catch (FileNotFoundException e) {
                logger.error("******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
                logger.error(e.getMessage());

            } catch (IOException e) {
                logger.error(e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                logger.error(e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                }
            }
        }

        // True only when every configured location was written; an empty list gives true with
        // nothing saved.
        if (filesWritten == this.getStorageFiles().size()) encoded = true;

        return encoded;
    }
}
