/*
 * Field annotation kept at runtime that names the allowed tag types and the failure message code.
 * Writing type = 0 is the one-element array form.
 */
package cn.branotia.core.validator.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段值须为type所列标签类型中的一个标签id。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Constants {
    long[] type();

    int messageCode();
}
