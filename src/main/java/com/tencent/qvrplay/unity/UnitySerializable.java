/*
 * Marks types as serializable for Unity. With CLASS retention, runtime reflection cannot see it.
 */
package com.tencent.qvrplay.unity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
/**可序列化类型注解
 */

public @interface UnitySerializable
{

}
