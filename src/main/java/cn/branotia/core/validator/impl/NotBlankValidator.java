/*
 * Passes any object whose toString, after trimming, is non-empty; the annotation carries no
 * settings.
 */
package cn.branotia.core.validator.impl;

import cn.branotia.core.validator.constraints.ConstraintValidator;
import cn.branotia.core.validator.constraints.NotBlank;

public class NotBlankValidator implements ConstraintValidator<NotBlank, Object> {

  @Override
  public void initialize(NotBlank annotation) {

  }

  @Override
  public boolean isValid(Object object) {
    // Example: "  " trims to length 0 and fails, while Integer 0 becomes "0" and passes.
    return object != null && object.toString().trim().length() > 0;
  }

}
