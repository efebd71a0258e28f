/*
 * Checks a string against the Length annotation that initialize stores, so initialize must run
 * before isValid.
 */
package cn.branotia.core.validator.impl;

import cn.branotia.core.validator.constraints.ConstraintValidator;
import cn.branotia.core.validator.constraints.Length;

public class LengthValidator implements ConstraintValidator<Length, String> {

  private Length annotation;

  @Override
  public void initialize(Length annotation) {
    this.annotation = annotation;
  }

  @Override
  public boolean isValid(String value) {
    // An empty or null value is decided by allowEmpty alone and min is never consulted, so with
    // min 0 "" still fails when allowEmpty is false.
    if (value == null || value.length() == 0)
      return annotation.allowEmpty();
    // Counts UTF-16 chars without trimming, so with min 1 a string of two spaces passes.
    return value.length() >= annotation.min() && value.length() <= annotation.max();
  }

}
