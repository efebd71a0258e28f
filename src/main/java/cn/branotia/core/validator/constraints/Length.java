/*
 * Field annotation kept at runtime that carries length bounds, an allowEmpty flag and a message
 * code. LengthValidator applies it, with min 0 and allowEmpty false when they are omitted.
 */
package cn.branotia.core.validator.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字符串长度在[min, max]之内；allowEmpty时null或空串也通过。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Length {
    int min() default 0;

    int max();

    boolean allowEmpty() default false;

    int messageCode();
}
