package com.dorrivik.zhuangjialian_yh;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 功能：捕获崩溃日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CatchExcep";
    Application application;

    //系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Saves the handler that was installed before this one, so each crash is still passed on to it
     * once logged.
     */
    public CrashHandler(Application application) {
        this.application = application;
        //获取系统默认的异常处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The crash is written to its file first; the previous handler then runs as it would
        // have without this one (the system's ends the process).
        handleException(e);
        if (mDefaultHandler != null) {
            //记录之后交给系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }

        String path = Environment.getExternalStorageDirectory() + "/装家联用户端异常信息/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Each crash gets its own file named by the current time in milliseconds.
        String filePath = path + System.currentTimeMillis() + ".txt";

        try {
            FileOutputStream fos = new FileOutputStream(filePath,
                    true);
            PrintStream ps = new PrintStream(fos);

            e.printStackTrace(ps);

            ps.flush();
            ps.close();
            fos.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        // Reported as handled even when the file could not be opened or written.
        return true;
    }

}
