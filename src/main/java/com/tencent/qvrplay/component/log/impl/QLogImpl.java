/*
 * Decides whether a log call reaches android.util.Log, and formats it. The single instance is
 * created on the first getInstance call. It reads QLogConfig and sets debugEnabled from the app's
 * BuildConfig.DEBUG, found by reflection. println drops a call unless debugEnabled or forceEnabled
 * is set, the configured level is nonzero and a tag is given. Levels 1 and 3 route each level
 * character to the matching Log method, appending the throwable's stack trace where one is passed.
 */
package com.tencent.qvrplay.component.log.impl;

import android.util.Log;

import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.log.QLogBaseConfig;

import java.io.IOException;
import java.io.InputStreamReader;

public class QLogImpl {
    private static QLogImpl instance = null;
    private QLogBaseConfig config = null;
    private boolean debugEnabled = false;
    private boolean forceEnabled = false;
    private static StringBuilder buffer = new StringBuilder(1024);

    public static QLogImpl getInstance() {
        if (instance == null) {
            instance = new QLogImpl();
        }
        return instance;
    }

    private QLogImpl() {
        this.config = new QLogConfig();
        try {
            // Reads the static DEBUG field of <package>.BuildConfig; a missing class or field, or
            // any other reflection failure, leaves logging off.
            this.debugEnabled = Class.forName(this.config.getPackageName() + ".BuildConfig").getField("DEBUG").getBoolean(null);
        } catch (Exception e) {
            this.debugEnabled = false;
        }
        this.forceEnabled = false;
        if ("android".equals(this.config.getPackageName()) && isQromDebugBuild()) {
            this.debugEnabled = true;
        }
    }

    /**
     * Runs a shell command and returns everything it prints on standard output, read in
     * 15-character chunks until end of stream; standard error is not read.
     */
    private static String runCommand(String command) throws IOException {
        InputStreamReader in = new InputStreamReader(Runtime.getRuntime().exec(command).getInputStream());
        char[] buffer = new char[15];
        StringBuilder output = new StringBuilder();
        while (true) {
            int readCount = in.read(buffer);
            if (readCount == -1) {
                return output.toString();
            }
            output.append(buffer, 0, readCount);
        }
    }

    public static boolean isQromDebugBuild() {
        try {
            // True only when the trimmed property value is exactly "DD"; any failure to run the
            // command counts as false.
            if ("DD".equals(runCommand("getprop ro.qrom.build.version.type").trim())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void println(char level, String tag, String message, Throwable throwable) {
        // forceEnabled is never set true in this class, so output depends on debugEnabled.
        if ((this.debugEnabled || this.forceEnabled) && this.config.getLogLevel() != 0 && tag != null) {
            if (message != null) {
                // The package-name prefix is added only on the forceEnabled path, when debug
                // logging is off.
                if (!this.debugEnabled) {
                    message = "[" + this.config.getPackageName() + "]: " + message;
                }
                // Example: message "hi" with a throwable becomes "hi\n" followed by the stack
                // trace, so the trace starts on its own line.
                message = message + "\n";
            }
            String throwableString = null;
            // Any other nonzero level passes the first check yet logs nothing.
            if (this.config.getLogLevel() == 1 || this.config.getLogLevel() == 3) {
                if (throwable != null) {
                    throwableString = QLog.getStackTrace(throwable);
                }
                switch (level) {
                    case 'd':
                        Log.d(tag, throwable != null ? message + throwableString : message);
                        return;
                    case 'e':
                        if (message == null) {
                            Log.e(tag, throwableString);
                            return;
                        } else {
                            Log.e(tag, throwable != null ? message + throwableString : message);
                            return;
                        }
                    case 'i':
                        Log.i(tag, throwable != null ? message + throwableString : message);
                        return;
                    // 't' and 'v' have no QLog wrapper here; with a null message, 't' takes its
                    // text from the throwable, so one must be passed.
                    case 't':
                        if (message == null) {
                            Log.wtf(tag, throwable.getMessage(), throwable);
                            return;
                        } else {
                            Log.wtf(tag, message, throwable);
                            return;
                        }
                    case 'v':
                        Log.v(tag, throwable != null ? message + throwableString : message);
                        return;
                    case 'w':
                        if (message == null) {
                            Log.w(tag, throwableString);
                            return;
                        } else {
                            Log.w(tag, throwable != null ? throwableString : message);
                            return;
                        }
                    // Unknown level characters fall back to debug output and drop the throwable.
                    default:
                        Log.d(tag, message);
                        return;
                }
            }
        }
    }
}
