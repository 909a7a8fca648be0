/*
 * Replaces the process-wide uncaught exception handler with a singleton that shows a toast, logs
 * the throwable and then kills the process. init must be called with a Context first, because the
 * toast uses the stored context; init also keeps the previous default handler for the case where
 * this one declines.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private Context context;
    private UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so the earlier handler runs
        // just then; any other throwable, or a null one with no earlier handler, takes the else
        // branch and ends the process.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // 等待Toast显示（与Toast.LENGTH_LONG的显示时长一致）
            try {
                Thread.sleep(3500);
            } catch (InterruptedException ignored) {
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public void init(Context context) {
        this.context = context;
        // 获取默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将默认的UncaughtExceptionHandler给替换成自定义的CrashHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean handleException(final Throwable e) {
        if (e == null) {
            return false;
        }

        // Toast提示处理
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉，程序出现异常。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // 清理数据
        cleanUp(context);

        // 打印出异常log
        LogUtil.logDebug(TAG, printAndGetMessage(e));

        return true;
    }

    private String printAndGetMessage(Throwable e) {
        e.printStackTrace();
        return e.getMessage();
    }

    public void cleanUp(Context ctx) {
    }

}
