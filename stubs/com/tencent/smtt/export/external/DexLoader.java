/*
 * Stand-in for the browser SDK's loader of its core's classes: static methods are looked up by
 * name in the given class loader and called by reflection. A class or method that is not there
 * (no browser core is installed here) gives null.
 */
package com.tencent.smtt.export.external;

import java.lang.reflect.Method;

public class DexLoader {
    private final ClassLoader classLoader;

    public DexLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = Class.forName(className, true, classLoader).getMethod(methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
