/*
 * Checks that a debug call made through SLF4J after LogFiles.initLogging reaches log.txt in
 * LogFiles.getLogsDir. The line must carry the level, the logger name and the message with its
 * argument filled in.
 */
package app.fax;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.slf4j.LoggerFactory;

/** The app's log calls go through SLF4J to logback, which LogFiles points at filesDir/logs/log.txt. */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    @Test
    public void aLogCallReachesTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogFiles.initLogging(app);

        // SLF4J fills the {} placeholder, so the file must hold the finished text "backup of faxes
        // done".
        LoggerFactory.getLogger(LogFilesTest.class).debug("backup of {} done", "faxes");

        File log = new File(LogFiles.getLogsDir(app), "log.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The file's text is passed as the assertion message, so a failure shows what was actually
        // written.
        assertTrue(text, text.contains("DEBUG app.fax.LogFilesTest - backup of faxes done"));
    }
}
