/*
 * Requires every non-null element of a multi-level schedule to have a level. Null schedules,
 * schedules whose multiLevel is not TRUE, and schedules with no element collection pass.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Sched;
import z9.om.sched.SchedElement;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SchedElementLevelValidator implements ConstraintValidator<SchedElementLevelValid, Sched> {

  @Override
  public void initialize(SchedElementLevelValid constraintAnnotation) { }

  @Override
  public boolean isValid(Sched value, ConstraintValidatorContext context) {
    if (value == null) {
      return true;
    }

    // Only enforce when multi-level is enabled
    if (!Boolean.TRUE.equals(value.getMultiLevel())) {
      return true;
    }

    // Nothing to check without elements
    if (value.getElements() == null) {
      return true;
    }

    // Null entries are skipped. The first non-null element with a null level fails the whole
    // schedule.
    for (SchedElement el : value.getElements()) {
      if (el != null && el.getLevel() == null) {
        return false;
      }
    }
    return true;
  }
}
