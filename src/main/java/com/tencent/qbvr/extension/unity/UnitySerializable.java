package com.tencent.qbvr.extension.unity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注对象类型
 */
@Retention(RetentionPolicy.CLASS)
@Target(value={ElementType.TYPE})
public @interface UnitySerializable {

}
