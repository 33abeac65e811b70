/*
 * Marks classes, methods and fields that Unity calls. With CLASS retention the mark is kept in
 * class files but not visible at runtime.
 */
package com.tencent.qvrplay.unity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
/** 暴露给Unity侧的注解
 * <p/>
 * 该注解被使用在需要暴露给Unity侧使用的类、函数和字段上。
 */
public @interface UnityInvoke
{
}
