/*
 * Appends one timestamped line to a log file under an external-storage subdirectory, creating the
 * directory and file as needed. After writing, it deletes the file that Logger.getLogFileName
 * names for the date three days earlier. The method is static and synchronized on the class, so
 * concurrent callers write whole lines in turn.
 */
package com.yy.android.educommon.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 将备注日志写入一个文件
 *
 */

public class LogFileWriter {
    /**
     * SimpleDateFormat keeps mutable state, so these shared formatters are used only inside the
     * synchronized write.
     */
    private static final SimpleDateFormat entryFormat = new SimpleDateFormat("", Locale.getDefault());
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("", Locale.getDefault());
    private static final String[] names = new String[]{"", "", "", ""};

    /**
     * 写入日志内容
     *
     * @param subDir   子目录
     * @param fileName 文件名称
     * @param content  日志内容
     * @throws IOException 异常
     */
    public synchronized static void write(String subDir, String fileName, String content) throws IOException {
        Date now = new Date();

        // subDir is concatenated directly, so it must start with a separator, for example "/logs"
        // becomes the storage root followed by "/logs".
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + subDir;
        File dirFile = new File(rootPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(rootPath + File.separator + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        String entry = entryFormat.format(now);
        // Each entry is the formatted time, a space, the content and a newline.
        entry = new StringBuffer(entry).append(' ').append(content).append('\n').toString();

        // Opened in append mode so earlier entries are kept.
        FileWriter fw = new FileWriter(file, true);
        fw.write(entry);
        fw.flush();
        fw.close();

        Calendar c = Calendar.getInstance();
        // Moves three days back from the current date; only the file whose name matches that one
        // day is deleted, so each call removes at most one old file.
        c.add(Calendar.DATE, -3);
        now = c.getTime();
        // 删除三天前的日志文件
        File deleteFile;
        deleteFile = new File(rootPath + File.separator + Logger.getLogFileName(now));
        if (deleteFile.exists()) {
            Log.i("", "delete file:" + deleteFile.getAbsolutePath());
            deleteFile.delete();
        }
    }
}
