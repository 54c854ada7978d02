/*
 * Marks a method or field with three required strings, a getter name, a description and a field
 * name, which stay readable through reflection at runtime.
 */
package com.evvitor.aibaopos.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface Describe {

    /**
     * get方法名称
     */
    String getMethod();

    /**
     * 描述
     */
    String describe();

    /**
     * 字段名称
     */
    String fieldName();
}
