/*
 * Contract for validators: initialize receives the constraint annotation once, then isValid checks
 * each value against it.
 */
package cn.branotia.core.validator.constraints;

import java.lang.annotation.Annotation;

public interface ConstraintValidator<A extends Annotation, T> {

  void initialize(A constraintAnnotation);

  boolean isValid(T value);

}
