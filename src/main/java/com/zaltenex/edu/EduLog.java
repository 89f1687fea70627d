/*
 * Gates live class logging behind a flag that is set only when the edu log directory exists or can
 * be created, and forwards messages to HqwxLog. startLogging must run before any message is
 * written. Until then, and after stopLogging, every log call is silently dropped. getLogFiles
 * gathers absolute paths of files from the log directories of several modules.
 */
package com.zaltenex.edu;

import com.zaltenex.edu.component.storage.StoragePaths;
import com.zaltenex.whiteboard.HqwxLog;

import java.io.File;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * 直播课堂日志
 */

public class EduLog {

    /**
     * Set only after HqwxLog.init succeeds in being reached and cleared by stopLogging, so uninit
     * runs at most once per start.
     */
    private static boolean loggingEnabled = false;

    protected static void startLogging(String rootDir) {
        String eduDir = StoragePaths.getEduDir(rootDir);
        File eduDirFile = new File(eduDir);
        if (!eduDirFile.isDirectory()) {
            if (!eduDirFile.mkdirs()) {
                eduDirFile.mkdirs();
            }
        }
        // Checked again after mkdirs because the directory may exist even when mkdirs returned
        // false. If it is still not a directory, logging stays off.
        if (eduDirFile.isDirectory()) {
            loggingEnabled = true;
            HqwxLog.init(eduDir);
        }
    }

    protected static void stopLogging() {
        if (loggingEnabled) {
            HqwxLog.uninit();
            loggingEnabled = false;
        }
    }

    /**
     * 收集各日志目录下的日志文件路径
     */
    public static List<String> getLogFiles(String rootDir) {
        // Directories that are missing add nothing. Only files directly inside each directory are
        // listed, which is why logs/sclog gets its own call.
        List<String> list = new ArrayList<>();
        addLogFiles(list, StoragePaths.getEduDir(rootDir));
        addLogFiles(list, StoragePaths.getImDir(rootDir));
        addLogFiles(list, StoragePaths.getSignallingDir(rootDir));
        addLogFiles(list, StoragePaths.getWhiteboardDir(rootDir));
        addLogFiles(list, StoragePaths.getMetricsDir(rootDir));
        addLogFiles(list, StoragePaths.getMediaDir(rootDir) + File.separator + "logs");
        addLogFiles(list, StoragePaths.getMediaDir(rootDir) + File.separator + "logs/sclog");
        addLogFiles(list, StoragePaths.getMediaDir(rootDir) + File.separator + "agora");
        return list;
    }

    private static void addLogFiles(List<String> files, String dir) {
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] subs = dirFile.listFiles();
            for (File file : subs) {
                // Subdirectories are skipped, not searched.
                if (file.isFile()) {
                    files.add(file.getAbsolutePath());
                }
            }
        }
    }

    public static void logVerbose(String kite, String message) {
        if (loggingEnabled) {
            HqwxLog.verbose(kite, message);
        }
    }

    public static void logVerboseFormat(String tag, String format, Object... args) {
        try {
            // Formatting happens even when logging is off. A format string that does not match its
            // arguments throws IllegalFormatException, which is printed, and the message is
            // dropped.
            String msg = String.format(format, args);
            logVerbose(tag, msg);
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    public static void logDebug(String kite, String message) {
        if (loggingEnabled) {
            HqwxLog.debug(kite, message);
        }
    }

    public static void logInfo(String kite, String message) {
        if (loggingEnabled) {
            HqwxLog.info(kite, message);
        }
    }

    public static void logError(String kite, String message) {
        if (loggingEnabled) {
            HqwxLog.error(kite, message);
        }
    }

    public static void logDebugFormat(String kite, String format, Object... args) {
        try {
            String msg = String.format(format, args);
            logDebug(kite, msg);
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

}
