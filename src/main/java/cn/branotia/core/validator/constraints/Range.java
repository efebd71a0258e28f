/*
 * Field annotation kept at runtime that gives inclusive long bounds and a message code; Skill uses
 * it to limit skillLevel to 1 through 5.
 */
package cn.branotia.core.validator.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值在[min, max]之内。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Range {
    long min();

    long max();

    int messageCode();
}
