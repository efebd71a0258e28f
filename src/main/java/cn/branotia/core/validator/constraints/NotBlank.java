/*
 * Field annotation kept at runtime that marks a required field. Resume also puts it on Timestamp
 * fields, not only on strings.
 */
package cn.branotia.core.validator.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段不能为空白；messageCode为ComRetCode中的错误码。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotBlank {
    int messageCode();
}
