/*
 * Static logging front end: each method picks a level character ('d', 'i', 'w' or 'e') and
 * forwards the tag, message and optional throwable to the shared QLogImpl instance, which decides
 * whether and how the line reaches android.util.Log.
 */
package com.tencent.qvrplay.component.log;

import android.util.Log;

import com.tencent.qvrplay.component.log.impl.QLogImpl;

public class QLog {
    protected QLog() {
    }

    public static void debug(String tag, String message) {
        QLogImpl.getInstance().println('d', tag, message, null);
    }

    public static void info(String tag, String message) {
        QLogImpl.getInstance().println('i', tag, message, null);
    }

    public static void infoWithThrowable(String tag, String message, Throwable th) {
        QLogImpl.getInstance().println('i', tag, message, th);
    }

    public static void warn(String tag, String message) {
        QLogImpl.getInstance().println('w', tag, message, null);
    }

    /**
     * Passes a null message, so QLogImpl logs the throwable's stack trace text alone.
     */
    public static void warnWithThrowable(String tag, Throwable th) {
        QLogImpl.getInstance().println('w', tag, null, th);
    }

    public static void warnWithMessageAndThrowable(String tag, String message, Throwable th) {
        QLogImpl.getInstance().println('w', tag, message, th);
    }

    public static void error(String tag, String message) {
        QLogImpl.getInstance().println('e', tag, message, null);
    }

    public static void errorWithThrowable(String tag, String message, Throwable th) {
        QLogImpl.getInstance().println('e', tag, message, th);
    }

    /**
     * QLogImpl also uses this to turn a throwable into the text appended after the message.
     */
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
