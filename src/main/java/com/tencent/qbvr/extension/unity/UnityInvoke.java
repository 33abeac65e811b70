package com.tencent.qbvr.extension.unity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注unity能调用的类、方法和字段
 */
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface UnityInvoke{
}
