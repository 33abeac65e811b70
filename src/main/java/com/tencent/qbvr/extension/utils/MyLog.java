/*
 * Routes log calls by reflection to a logging class supplied at run time. setLogImplementation
 * looks up methods v, d, i, w and e, each taking (String tag, String msg, Throwable), caches them,
 * and passes the same class to QBVRLog.init. Each level method first checks the compile-time
 * switches DEBUG_ENABLED and LOG_LEVEL, then forwards only if a class has been set. The short
 * overloads fill in TAG and a null throwable. Until setLogImplementation succeeds, or while
 * DEBUG_ENABLED is false, calls return without output.
 */
package com.tencent.qbvr.extension.utils;

import com.tencent.qbvr.engine.util.QBVRLog;

import java.lang.reflect.Method;

public final class MyLog {

    public static final String TAG = "QBVRE";

    /**
     * Levels are ordered so that a message passes when LOG_LEVEL is not above its level: with
     * LOG_LEVEL set to LEVEL_WARN (4), warn (4) and error (5) pass the level test, while verbose,
     * debug and info are dropped.
     */
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;

    /**
     * Checked first in every level method; while false, nothing is forwarded whatever LOG_LEVEL
     * says.
     */
    private static final boolean DEBUG_ENABLED = false;
    private static final int LOG_LEVEL = LEVEL_WARN;

    /**
     * Stays null until setLogImplementation runs; the level methods test it before invoking the
     * cached Method objects.
     */
    private static Class logClass;

    private static Method verboseMethod;

    private static Method debugMethod;

    private static Method infoMethod;

    private static Method warnMethod;

    private static Method errorMethod;

    public static void setLogImplementation(Class logImplementation) {
        try {
            logClass = logImplementation;
            // Each lookup requires a public method with exactly this (String, String, Throwable)
            // signature. If one is missing, getMethod throws, the remaining lookups and
            // QBVRLog.init are skipped, and the stack trace is printed.
            verboseMethod = logClass.getMethod("v", String.class, String.class, Throwable.class);
            debugMethod = logClass.getMethod("d", String.class, String.class, Throwable.class);
            infoMethod = logClass.getMethod("i", String.class, String.class, Throwable.class);
            warnMethod = logClass.getMethod("w", String.class, String.class, Throwable.class);
            errorMethod = logClass.getMethod("e", String.class, String.class, Throwable.class);
            QBVRLog.init(logImplementation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Returns the DEBUG_ENABLED.
     */
    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }

    public static int getLogLevel() {
        return LOG_LEVEL;
    }

    public static void verbose(String msg) {
        verbose(TAG, msg, null);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void verbose(final String tag, final String msg, final Throwable tr) {
        // Example: with DEBUG_ENABLED false this returns at once; if it were true, LOG_LEVEL 4 >
        // LEVEL_VERBOSE 1 would still return.
        if (!DEBUG_ENABLED || LOG_LEVEL > LEVEL_VERBOSE) {
            return;
        }

        if (logClass != null) {
            try {
                // The class object is passed as the receiver. Method.invoke ignores the receiver
                // for static methods, so the looked-up methods are expected to be static. Any
                // reflective failure is printed instead of reaching the caller.
                verboseMethod.invoke(logClass, tag, msg, tr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void debug(final String tag, final String msg, final Throwable tr) {
        if (!DEBUG_ENABLED || LOG_LEVEL > LEVEL_DEBUG) {
            return;
        }
        if (logClass != null) {
            try {
                debugMethod.invoke(logClass, tag, msg, tr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void info(String msg) {
        info(TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void info(final String tag, final String msg, final Throwable tr) {
        if (!DEBUG_ENABLED || LOG_LEVEL > LEVEL_INFO) {
            return;
        }

        if (logClass != null) {
            try {
                infoMethod.invoke(logClass, tag, msg, tr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void warn(final String tag, final String msg, final Throwable tr) {
        if (!DEBUG_ENABLED || LOG_LEVEL > LEVEL_WARN) {
            return;
        }

        if (logClass != null) {
            try {
                warnMethod.invoke(logClass, tag, msg, tr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void error(String msg) {
        error(TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @SuppressWarnings("unused")
    public static void error(final String tag, final String msg, final Throwable tr) {
        if (!DEBUG_ENABLED || LOG_LEVEL > LEVEL_ERROR) {
            return;
        }

        if (logClass != null) {
            try {
                errorMethod.invoke(logClass, tag, msg, tr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
