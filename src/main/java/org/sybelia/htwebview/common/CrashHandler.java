/*
 * Process-wide handler for uncaught exceptions, kept as one eager singleton. init must be called
 * first: it stores the context and the previous default handler, then installs this one. On a
 * crash it shows a toast from a separate looper thread, gathers the package version and every
 * Build field into a map, and writes that map plus the stack traces to a timestamped text file
 * when external storage is mounted. It then passes the crash to the previous handler, or, when
 * there was none, waits three seconds and kills the process.
 */
package org.sybelia.htwebview.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.view.ToastUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by collectDeviceInfo and kept across calls; a repeated key overwrites its older
     * value.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Time parts are separated by hyphens rather than colons so the result can serve as a file
     * name, and milliseconds keep crashes in the same second apart.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss SSS");
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }



    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false on every path, so the previous handler always receives the
        // crash when one was saved. The sleep-and-kill branch runs only when no previous handler
        // existed.
        if (!handleException(ex) && (defaultHandler != null)) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 停止3秒钟 否则，没有机会让toast显示，那么程序就被闪退了
            try {
                Thread.sleep(3000);
                thread.interrupt();
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }

            // 结束程序
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable throwable) {
        // A null throwable skips the toast and the report.
        if (throwable == null) {
            return false;
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a looper on the thread that shows it, so this thread prepares
                    // one and then blocks in loop while the crashed thread waits.
                    Looper.prepare();
                    ToastUtils.showToast(CrashHandler.this.context, HTApp.getAppStr(R2.string.text_error_exit), Toast.LENGTH_LONG);
                    Looper.loop();
                }
            }.start();
            collectDeviceInfo(context);
            saveCrashInfo(throwable);
            return false;
        }
    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // A null versionName is stored as the text "null" so that the map never holds null.
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = "" + packageInfo.versionCode;
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Build fields are static, hence get(null). A field whose value is null throws on
                // toString, and the catch skips just that field so the rest are still recorded.
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private String saveCrashInfo(Throwable throwable) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            stringBuffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // After the full trace, each cause in the chain is printed again on its own.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        stringBuffer.append(writer.toString());

        try {
            String fileName = dateFormat.format(new Date()) + ".txt";
            // The file name is returned even when storage is not mounted and nothing was written;
            // null comes back only when an exception occurs. The directory path is joined to the
            // name with no separator added.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = FileUtils.getCrashDir(context);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(path + fileName)) {
                    fileOutputStream.write(stringBuffer.toString().getBytes("UTF-8"));
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

}
