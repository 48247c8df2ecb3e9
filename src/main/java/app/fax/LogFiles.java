/*
 * Sets up logback output and finds, lists and dates the app's log files. initLogging rebuilds the
 * logger context from scratch with a rolling file appender in the logs directory under internal
 * storage, plus a logcat appender when the fax library config is in debug mode. getLogsDir serves
 * both initLogging and listLogFiles. parseLogFileDate, through zipNamePattern, decides which zip
 * archives in the external cache dir listOldLogZipFiles reports for deletion. getTodayLogZipFile
 * names a dated zip in the contact-us cache dir, and logDeviceInfo writes device details to the
 * log.
 */
package app.fax;

import android.content.Context;
import android.os.Build;

import com.gartaza.faxlib.FaxLibManager;

import app.fax2.ResourceIds;
import app.fax3.Account;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import org.slf4j.LoggerFactory;
import util.FavouritePropertyes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFiles {

    static final org.slf4j.Logger log = LoggerFactory.getLogger(LogFiles.class);
    /**
     * Matches only whole names of the form logs-YYYY-MM-DD.zip and captures year, month and day as
     * groups 1 to 3. Names built by getTodayLogZipFile fit this pattern.
     */
    static final Pattern zipNamePattern = Pattern.compile("^logs-(\\d{4})-(\\d{2})-(\\d{2})\\.zip$");

    public static void initLogging(Context context) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops appenders attached earlier, so calling initLogging again does not duplicate
        // output.
        lc.reset();

        String logsDir = getLogsDir(context).getAbsolutePath();

        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(lc);
        fileAppender.setFile(logsDir + "/log.txt");

        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
        // Each period's file is rolled into log_<date>.txt.zip, and the .zip suffix makes logback
        // compress it. setMaxHistory(7) keeps seven periods of archives.
        rollingPolicy.setFileNamePattern(logsDir + "/log_%d{yyyy-MM-dd}.txt.zip");
        rollingPolicy.setMaxHistory(7);
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(lc);
        // The policy needs its parent and context set before start, and it is started before the
        // appender that uses it.
        rollingPolicy.start();

        fileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder fileLayout = new PatternLayoutEncoder();
        fileLayout.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        fileLayout.setContext(lc);
        fileLayout.start();

        fileAppender.setEncoder(fileLayout);
        // The encoder has to be started before the appender is started.
        fileAppender.start();

        Logger rootLogger = (Logger) LoggerFactory.getLogger("ROOT");
        // DEBUG on the root logger lets debug messages from every logger reach the attached
        // appenders.
        rootLogger.setLevel(Level.DEBUG);
        rootLogger.addAppender(fileAppender);

        if (FaxLibManager.getInstance().getConfig().isDebug()) {
            PatternLayoutEncoder consoleLayout = new PatternLayoutEncoder();
            consoleLayout.setContext(lc);
            consoleLayout.setPattern("[%thread] %msg%n");
            consoleLayout.start();

            LogcatAppender consoleAppender = new LogcatAppender();
            consoleAppender.setContext(lc);
            consoleAppender.setEncoder(consoleLayout);
            consoleAppender.start();

            rootLogger.addAppender(consoleAppender);
        }
    }

    /**
     * Creates the directory on first use without checking the mkdirs result. Null comes back only
     * if an exception is thrown, and listLogFiles checks for that case.
     */
    public static File getLogsDir(Context context) {
        try {
            File directory = new File(context.getFilesDir(), "logs");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            return directory;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getContactUsFilesDir(Context context) {
        // Only builds the path; getTodayLogZipFile creates the directory when it needs it.
        File dir = new File(context.getCacheDir(), "contact_us_files");
        return dir;
    }

    public static File getTodayLogZipFile(Context context) {
        Calendar today = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the name still matches zipNamePattern under any
        // default locale.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());

        File dir = getContactUsFilesDir(context);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, "logs-" + name + ".zip");
        return file;
    }

    public static ArrayList<File> listOldLogZipFiles(Context context) {
        ArrayList<File> files = new ArrayList<>();

        // getExternalCacheDir returns null when external storage is unavailable, and an empty list
        // is returned in that case.
        File externalDir = context.getExternalCacheDir();
        if (externalDir == null) {
            return files;
        }
        File[] listFiles = externalDir.listFiles();
        for (File f : listFiles) {
            // Files whose names do not match zipNamePattern give null and are ignored.
            Calendar time = parseLogFileDate(f);
            if (time == null) {
                // logs file zip only
                continue;
            }

            if (!DateUtils.isRecent(time)) {
                files.add(f);
            }
        }

        return files;
    }

    public static void logDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        Account user = FaxUserUtils.getCurrentUser();
        // The phone line is added only for a current user with a non-empty phone.
        if (user != null && !user.getPhone().isEmpty()) {
            sb.append(EFaxUser.getInstance().getString(ResourceIds.phoneNumberLabel)).append(": ").append(user.getPhone()).append("\n");
        }

        String currVersion = EFaxUser.getInstance().getAppVersion();

        // Each line is a localized label followed by a value; for example, the API level is
        // printed as the integer Build.VERSION.SDK_INT.
        sb.append(String.format("%s: %s\n", EFaxUser.getInstance().getString(ResourceIds.appVersionLabel), currVersion));
        sb.append(String.format("%s: Android - %s\n", EFaxUser.getInstance().getString(ResourceIds.osVersionLabel), FavouritePropertyes.getOsVersion()));
        sb.append(String.format("%s: %d\n", EFaxUser.getInstance().getString(ResourceIds.apiLevelLabel),  Build.VERSION.SDK_INT));

        String language = Locale.getDefault().getLanguage();
        sb.append(String.format("%s: %s\n", EFaxUser.getInstance().getString(ResourceIds.languageLabel), language));
        log.debug(sb.toString());
    }

    public static ArrayList<File> listLogFiles(Context context) {
        ArrayList<File> files = new ArrayList<>();

        File logsDir = LogFiles.getLogsDir(context);
        if (logsDir == null) {
            return files;
        }

        File[] listFiles = logsDir.listFiles();
        for (File file: listFiles) {
            String fileName = file.getName();

            // log.txt and logcam.txt also start with "log", so both branches keep the same set:
            // any name starting with log, including rolled log_<date>.txt.zip archives. Every
            // other file is logged and skipped.
            if (fileName.equals("log.txt") || fileName.equals("logcam.txt")) {
                files.add(file);
            } else if (fileName.startsWith("log") || fileName.startsWith("logcam")) {
                files.add(file);
            } else {
                log.error("skip report log file: " + file.getAbsolutePath());
            }
        }

        return files;
    }

    public static Calendar parseLogFileDate(File logFile) {
        Matcher matcher = zipNamePattern.matcher(logFile.getName());
        // The pattern is anchored at both ends, so find here acts as a full-name match.
        if (matcher.find()) {
            int year = Integer.valueOf(matcher.group(1));
            int month = Integer.valueOf(matcher.group(2));
            int day = Integer.valueOf(matcher.group(3));

            Calendar date = Calendar.getInstance();
            date.clear();
            // Calendar months are zero-based, so a month of 03 becomes 2. clear() beforehand
            // leaves the time fields unset, which gives midnight of that day.
            date.set(year, month - 1, day);
            return date;
        } else {
            return null;
        }
    }
}
