/*
 * Checks that a numeric value lies within the min and max of the Range annotation, both bounds
 * inclusive.
 */
package cn.branotia.core.validator.impl;

import cn.branotia.core.validator.constraints.ConstraintValidator;
import cn.branotia.core.validator.constraints.Range;

public class RangeValidator implements ConstraintValidator<Range, Object> {

  private Range annotation;

  @Override
  public void initialize(Range annotation) {
    this.annotation = annotation;
  }

  @Override
  public boolean isValid(Object value) {
    // Null fails, and so does any type not matched below; a Short 5 with min 1 and max 10 returns
    // false.
    if (value == null)
      return false;
    if (value instanceof Long) {
      // Example: min 1, max 10 and a Long 10 pass, because both comparisons include the bound.
      return ((Long) value <= annotation.max() && (Long) value >= annotation.min());
    }
    if (value instanceof Integer) {
      return ((Integer) value <= annotation.max() && (Integer) value >= annotation.min());
    }
    if (value instanceof Double) {
      return ((Double) value <= annotation.max() && (Double) value >= annotation.min());
    }
    if (value instanceof Float) {
      return ((Float) value <= annotation.max() && (Float) value >= annotation.min());
    }
    return false;
  }

}
