/*
 * Static logging front with level constants, a fixed on/off switch, a fixed minimum level and a
 * reflective hook to a logger class. init looks up methods named v, d, i, w and e, each taking
 * (String, String, Throwable), on the class passed in and keeps them in static fields. The one-
 * and two-argument overloads fill in TAG and a null throwable and forward to the three-argument
 * form of their level. That form has an empty body, so none of these calls writes anything.
 */
package com.tencent.qbvr.engine.util;

import java.lang.reflect.Method;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class QBVRLog {
    // Default tag for the short overloads; QBVRCanvas also passes it directly to android.util.Log.
    public static final String TAG = "QBVR";

    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    
    // Compile-time constants, so isEnabled always returns false and getLevel always returns
    // LEVEL_WARN.
    private static final boolean ENABLED = false;
    private static final int MIN_LEVEL = LEVEL_WARN;
    
    private static Class logClass;
    private static Method verboseMethod;
    private static Method debugMethod;
    private static Method infoMethod;
    private static Method warnMethod;
    private static Method errorMethod;
    
    // getMethod needs a public method with exactly this parameter list. The first failed lookup
    // throws; the exception is printed, that field and the ones after it are not assigned, and
    // fields assigned before it keep their values.
    public static void init(Class clazz) {
        try {
            logClass = clazz;
            verboseMethod = logClass.getMethod("v", String.class, String.class, Throwable.class);
            debugMethod = logClass.getMethod("d", String.class, String.class, Throwable.class);
            infoMethod = logClass.getMethod("i", String.class, String.class, Throwable.class);
            warnMethod = logClass.getMethod("w", String.class, String.class, Throwable.class);
            errorMethod = logClass.getMethod("e", String.class, String.class, Throwable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isEnabled() {
        return ENABLED;
    }
    
    public static int getLevel() {
        return MIN_LEVEL;
    }
    
    public static void verbose(String message) {
        verbose(TAG, message, null);
    }
    
    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }
    
    public static void verbose(String tag, String message, Throwable throwable) {
    }
    
    public static void debug(String message) {
        debug(TAG, message, null);
    }
    
    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }
    
    public static void debug(String tag, String message, Throwable throwable) {
    }
    
    public static void info(String message) {
        info(TAG, message, null);
    }
    
    public static void info(String tag, String message) {
        info(tag, message, null);
    }
    
    public static void info(String tag, String message, Throwable throwable) {
    }
    
    public static void warn(String message) {
        warn(TAG, message, null);
    }
    
    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }
    
    public static void warn(String tag, String message, Throwable throwable) {
    }

    public static void error(String message) {
        error(TAG, message, null);
    }
    
    public static void error(String tag, String message) {
        error(tag, message, null);
    }
    
    public static void error(String tag, String message, Throwable throwable) {
    }
}
