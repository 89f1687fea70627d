/*
 * Replaces the process-wide uncaught-exception handler to record and report crashes. init stores
 * the file path, toast text, context and listener, and saves the previous default handler before
 * installing this one. On a crash the handler writes the stack trace and a dump of all threads to
 * the file, then passes the file to the listener for upload. It then shows the toast on a fresh
 * looper thread, sends the statistics text, finishes the current activity, forwards the exception
 * to the saved handler and kills the process. None of this happens unless init ran first.
 */
package com.yy.android.educommon.log;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yy.android.educommon.activity.ActivityStack;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 接管系统捕获的异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler  {

    private OnCrashListener listener;

    private String crashFilePath;
    private Context context;
    private String toastMessage;

    /**
     * 存放统计数据
     */
    private Properties stats = new Properties();
    //系统默认UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Private so instances come only from getInstance.
     */
    private CrashHandler() {
    }

    /**
     * 初始化
     *
     * @param filePath 存放异常信息的文件
     * @param text     提示信息
     * @param ctx      context
     * @param listener 回掉
     */
    public void init(String filePath, String text, Context ctx, OnCrashListener listener) {
        // The previous default handler is captured before this object replaces it, so it still
        // receives each crash afterwards.
        context = ctx;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为系统默认的
        Thread.setDefaultUncaughtExceptionHandler(this);

        crashFilePath = filePath;
        toastMessage = text;
        this.listener = listener;

    }

    // 单例模式
    private static CrashHandler  instance;


    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static CrashHandler getInstance() {
        // Created lazily on the first call, without locking.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // Logged to logcat first, before any step that could itself fail.
        Log.e("CrashHandler", "", ex);
        try {
            Logger.logCrash(thread, ex);
            // handleException writes the crash file and invokes the upload callback before the
            // toast and exit steps below.
            if (!handleException(ex) && defaultHandler != null) {
                //如果用户没有处理则让系统默认的异常处理器来处理
                defaultHandler.uncaughtException(thread, ex);
            } else {
                if (!TextUtils.isEmpty(toastMessage)) {
                    // A Toast needs a thread with a Looper, and the crashing thread may be any
                    // thread, so a new thread prepares its own looper and loops to display it.
                    new Thread() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                            Looper.loop();
                        }

                    }.start();
                }
                // 统计信息不为空则将统计信息上报
                if (this.stats != null && listener != null) {
                    // Properties.toString produces the "{key=value, ...}" form that the listener
                    // receives.
                    listener.onSendStat(this.stats.toString());
                }
                //退出程序
                Logger.info(this, "Process was kill!");

                // 关闭当前Activity
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                // The current activity can be null when none is tracked; finishing it happens
                // before the process is killed.
                if (activity != null) {
                    activity.finish();
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
                // killProcess ends the process; System.exit(10) follows, with status 10, for the
                // case where execution continues.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } catch (Exception e) {
            // Any exception in the steps above is logged and swallowed so the handler itself does
            // not throw, and the remaining steps are skipped.
            Log.e("CrashHandler", "uncaughtException try catch error", e);
        }
    }

    private boolean handleException(final Throwable ex) {
        // A null exception counts as handled without writing or reporting anything.
        if (ex == null) {
            return true;
        }

        //将异常堆栈信息记录到文件中
        writeCrashReport(ex);

        //上报异常信息
        reportCrash(ex);

        return true;
    }

    /**
     * 将异常记录到文件中
     *
     * @param ex 异常
     */
    private void writeCrashReport(Throwable ex) {
        // The text is the exception's stack trace followed by the trace of each cause, walking the
        // getCause chain until it ends.
        String content;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        content = sw.toString();
        pw.close();

        try {
            // crashFilePath comes from init; if init was never called the path is null, File
            // throws, and the catch below logs it.
            File file = new File(getCrashFilePath());
            FileUtils.touch(file);
            // This header write has no append flag, so it replaces the previous contents and the
            // file holds only the latest crash; every later write appends.
            FileUtils.writeStringToFile(file, "DATA TIME:" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                    Locale.getDefault()).format(new Date()) + "\n");
            FileUtils.write(file, (CharSequence) content, true);
            //记录当前的线程状态
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            FileUtils.writeStringToFile(file, "Threads info: TOTAL THREADS:" + map.size() + "\n", true);
            // Threads are grouped by name, for example two threads named "Worker" give "Thread
            // name:Worker count:2" followed by two tab-indented lines; HashMap iteration order is
            // unspecified.
            Map<String, List<Thread>> nameMap = new HashMap<String, List<Thread>>(map.size());
            //按照名字进行分组
            for (Thread t : map.keySet()) {
                List<Thread> list = nameMap.get(t.getName());
                if (list == null) {
                    List<Thread> l = new ArrayList<Thread>();
                    l.add(t);
                    nameMap.put(t.getName(), l);
                } else {
                    list.add(t);
                }
            }
            //写入分组结果
            Set<String> keys = nameMap.keySet();
            for (String name : keys) {
                List<Thread> list = nameMap.get(name);
                FileUtils.writeStringToFile(file, "Thread name:" + name + " count:" + list.size() + "\n", true);
                for (Thread t : list) {
                    FileUtils.writeStringToFile(file, "\t" + t.toString() + "\n", true);
                }
            }

        } catch (Exception e) {
            // A write failure is only logged, and reportCrash still runs and may find a partial or
            // older file.
            Log.e("CrashHandler", "an error occured while writing report file...", e);
        }

    }

    private String getCrashFilePath() {
        return crashFilePath;
    }


    /**
     * 如果异常文件存在，则通过回调上报异常信息
     *
     * @param saveEx 需要保存的异常记录
     */
    public void reportCrash(Throwable saveEx) {
        // The listener receives the path, this handler and the exception only when the file
        // exists; without a file or a listener nothing is reported.
        File file = new File(getCrashFilePath());

        if (!file.exists()) {
            return;
        }

        if (listener != null) {
            listener.onSendCrashInfoToServer(getCrashFilePath(), this, saveEx);
        }
    }


    /**
     * 当系统弹出Crash后的回调
     */
    public interface OnCrashListener {
        /**
         * 将统计信息上报
         *
         * @param stat 统计信息
         */
        void onSendStat(String stat);

        /**
         * 将异常文件信息上报
         *
         * @param path  文件路径
         * @param ch    异常处理器
         * @param saveEx 异常
         */
        void onSendCrashInfoToServer(String path, CrashHandler ch, Throwable saveEx);
    }

}
