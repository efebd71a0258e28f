/*
 * Checks that a Long id is one of the constants registered for the type named by the Constants
 * annotation, delegating the lookup to ConstantsManager.
 */
package cn.branotia.core.validator.impl;

import cn.branotia.core.base.constants.ConstantsManager;
import cn.branotia.core.validator.constraints.Constants;
import cn.branotia.core.validator.constraints.ConstraintValidator;

public class ConstantsValidator implements ConstraintValidator<Constants, Long> {

  /**
   * Set by initialize, which must run before isValid reads type() from it.
   */
  private Constants annotation;

  @Override
  public void initialize(Constants annotation) {
    this.annotation = annotation;
  }

  @Override
  public boolean isValid(Long id) {
    // A null id fails rather than passing.
    if (id == null)
      return false;
    return ConstantsManager.validateConstants(annotation.type(), id);
  }

}
