/*
 * Rejects a set of Hol entries when two of them share the same hol-type selection and date. Each
 * Hol becomes a DistinctiveFeatures key, and isValid adds the keys to a HashSet, failing on the
 * first key already present. An uninitialized Hibernate set is accepted without iterating it, so
 * validation never forces a lazy load.
 */
package z9.validation;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Hol;
import z9.om.sched.HolType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class HolCalElementsDistinctValidator implements ConstraintValidator<HolCalElementsDistinct, Set<Hol>> {
	private static final Logger logger = LogManager.getLogger(HolCalElementsDistinctValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("HolCalElementsDistinctValidator.DISABLE"), "true");

	@Override
	public void initialize(HolCalElementsDistinct constraintAnnotation) {
	}

	/**
	 * Equality key for a Hol, built from the all-types flag, the unids of its hol types, and its
	 * date as a string.
	 */
	static class DistinctiveFeatures {
		private final Set<Integer> holTypeUnids = new HashSet<>();
		private final boolean allHolTypes;
		private final String dateStr;

		DistinctiveFeatures(Hol hol) {
			this.allHolTypes = hol.isAllHolTypes();
			// When allHolTypes is true the unid set stays empty, so two all-types entries on the
			// same date are equal whatever types they list.
			if (!allHolTypes) {
				for (HolType holType : hol.getHolTypes()) {
					// Types without a unid are left out, so unsaved types never make two entries
					// differ.
					if (holType.getUnid() != null)
						holTypeUnids.add(holType.getUnid());
				}
			}
			this.dateStr = hol.getDate() == null ? null : hol.getDate().toString();
		}

		@Override
		public int hashCode() {
			// Worked example: with allHolTypes false, unids {5} and a null date, result goes 1,
			// then 7, then 12 and 84 in the loop, then 588 after the last multiply, and stays 588
			// because the date adds 0.
			int result = 0;
			result += allHolTypes ? 0 : 1;
			result *= 7;
			if (holTypeUnids != null) {
				for (int i : holTypeUnids) {
					result += i;
					result *= 7;
				}
			}
			result *= 7;
			result += dateStr == null ? 0 : dateStr.hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof DistinctiveFeatures))
				return false;
			DistinctiveFeatures other = (DistinctiveFeatures)obj;
			return (
				this.allHolTypes == other.allHolTypes &&
				NullSafe.contentsEqual(this.holTypeUnids, other.holTypeUnids) &&
				NullSafe.equals(this.dateStr, other.dateStr)
			);
		}
	}

	@Override
	public boolean isValid(Set<Hol> value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): true: DISABLE");
			}
			return true;
		}
		// This test runs before the null check; instanceof is false for null, so a null set falls
		// through to the null check below.
		if (value instanceof PersistentSet && !((PersistentSet)value).wasInitialized()) {
			if (logger.isDebugEnabled()) {
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): PersistentSet !wasInitialized, skipping validation");
			}
			return true;
		}
		if (value == null) {
			return true;
		}
		Set<DistinctiveFeatures> set = new HashSet<>();
		for (Hol e : value) {
			DistinctiveFeatures distinctiveFeatures = new DistinctiveFeatures(e);
			if (set.contains(distinctiveFeatures)) {
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): false");
				}
				return false;
			}
			set.add(distinctiveFeatures);
		}

		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): true");
		}
		return true;
	}
}
