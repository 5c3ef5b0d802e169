package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import z9.obfuscation.Obfuscate;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevPlatformRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtSeverity;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class RestrictionEvaluator {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class, "z9.drivers.access", "RestrictionEvaluator");

	/**
	 * Passes only when the credential-presentation sub-restriction passes and every modifier the
	 * restriction sets matches the event. Modifiers the restriction leaves null are ignored.
	 */
	public static boolean passEvtModifiersRestriction(@CheckForNull final EvtModifiersRestriction restriction, @CheckForNull final EvtModifiers value) {
		boolean retVal = true;

		// Any failing sub-check returns false before the modifier loop, so the trace below is
		// logged only when the presentation check passes.
		if ((restriction != null) && !restriction.isEmpty()) {
			// CredPresentation
			retVal = passCredPresentationRestriction(restriction.getCredPresentationRestriction(), (value == null) ? null : value.getCredPresentation());
			if (!retVal) {
				return false;
			}

			// Reset so that the loop alone decides the result from here on.
			retVal = true;

			for (EvtModifier m : EvtModifier.values()) {
				// A null modifier map in the restriction means no modifier is required, so every
				// pass of the loop continues and the result stays true.
				Boolean targetValue = (restriction.getEvtModifiers() == null) ? null : restriction.getEvtModifiers().getModifier(m);
				if (targetValue == null) {
					continue;
				}

				Boolean actualValue = (value == null) ? null : value.getModifier(m);

				// if they are exactly equal, then nothing else to be done
				if (NullSafe.equals(targetValue, actualValue)) {
					continue;
				}

				// at this point, handle the case where the target is "false" and the actual is null (not present)
				if ((actualValue == null) && NullSafe.equals(targetValue, false)) {
					continue;
				}

				// Stop at the first mismatch, since one failing modifier fails the whole
				// restriction.
				retVal = false;
				break;
			}

			if (logger.isTraceEnabled()) {
				logger.trace(String.format("passEvtModifiersRestriction=%b for %s %s", retVal, EvtSeverity.class.getSimpleName(), Logging.evtModifiersToString(value)));
			}
		}

		return retVal;
	}

	/**
	 * Membership test with inversion. For example, with types {A} and invert=false, A passes and B
	 * fails. With invert=true, A fails and B passes.
	 */
	public static boolean passDevTypeRestriction(@CheckForNull final DevTypeRestriction restriction, @CheckForNull final DevType devType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevType> restrictionList = restriction.getDevTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devType != null) {
					final boolean contains = restrictionList.contains(devType);
					retVal = (contains != restriction.getInvert());
				} else {
					// An unknown device type matches nothing, so it passes only when the
					// restriction is inverted.
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		// With a null device type: an empty or null set gives true, a non-empty set gives the
		// invert flag.
		return retVal;
	}

	/**
	 * Same rule as passDevTypeRestriction, applied to device subtypes.
	 */
	public static boolean passDevSubTypeRestriction(@CheckForNull final DevSubTypeRestriction restriction, @CheckForNull final DevSubType devSubType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevSubType> restrictionList = restriction.getDevSubTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devSubType != null) {
					final boolean contains = restrictionList.contains(devSubType);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Checks if the given DevMod is a ZK C5 or INBIO SPCORE */
	/* package */ static boolean isSpCoreZKC5DevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/* package */ static boolean isSpCoreZKC5C5DevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/* package */ static boolean isSpCoreZKC5INBIODevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/** Special Compatibility rules for DevMod that have an abstract parent DevMod */
	/* package */ static boolean areDevModsAbstractParentCompatible(final DevMod devMod1, final DevMod devMod2) {
		// first check all C5
		if (((devMod1 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5) && isSpCoreZKC5C5DevMod(devMod2)) ||
				((devMod2 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5) && isSpCoreZKC5C5DevMod(devMod1))) {
			return true;
		}

		// second check all INBIO
		if (((devMod1 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO) && isSpCoreZKC5INBIODevMod(devMod2)) ||
				((devMod2 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO) && isSpCoreZKC5INBIODevMod(devMod1))) {
			return true;
		}

		return false;
	}

	/**
	 * Exact match only. The abstract-parent rules are not applied.
	 */
	public static boolean passDevModRestriction(@CheckForNull final DevModRestriction restriction, @CheckForNull final DevMod devMod) {
		return passDevModRestriction(restriction, devMod, false);
	}

	/**
	 * With matchAbstractParentDevMods, a generic C5 or INBIO entry in the set also matches its
	 * door variants, and the reverse.
	 */
	public static boolean passDevModRestriction(@CheckForNull final DevModRestriction restriction, @CheckForNull final DevMod devMod, final boolean matchAbstractParentDevMods) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevMod> restrictionList = restriction.getDevMods();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {

				if (devMod != null) {
					boolean contains = restrictionList.contains(devMod);
					// The fallback scan runs only after an exact miss. It stops at the first
					// compatible entry, so contains ends true if any entry matches.
					if (!contains && matchAbstractParentDevMods) {
						for (DevMod candidate : restrictionList) {
							contains = areDevModsAbstractParentCompatible(candidate, devMod);
							if (contains) {
								break;
							}
						}
					}
					// Inversion is applied after the parent matching, so an inverted restriction
					// also excludes compatible variants.
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same rule as passDevTypeRestriction, applied to device platforms.
	 */
	public static boolean passDevPlatformRestriction(@CheckForNull final DevPlatformRestriction restriction, @CheckForNull final DevPlatform devPlatform) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevPlatform> restrictionList = restriction.getDevPlatforms();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {

				if (devPlatform != null) {
					final boolean contains = restrictionList.contains(devPlatform);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule, but an empty selection passes even when the restriction is inverted.
	 */
	public static boolean passDevUseRestriction(@CheckForNull final DevUseRestriction restriction, @CheckForNull final DevUse devUse) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty devUses means that no devUses have been selected, and thus everything passes
			if (restriction.getDevUses().isEmpty()) {
				return true;
			}

			Set<DevUse> restrictionList = restriction.getDevUses();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devUse != null) {
					final boolean contains = restrictionList.contains(devUse);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule as passDevUseRestriction, applied to zone types.
	 */
	public static boolean passZoneTypeRestriction(@CheckForNull final ZoneTypeRestriction restriction, @CheckForNull final ZoneType zoneType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty zoneTypes means that no zoneTypes have been selected, and thus everything passes
			if (restriction.getZoneTypes().isEmpty()) {
				return true;
			}

			Set<ZoneType> restrictionList = restriction.getZoneTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (zoneType != null) {
					final boolean contains = restrictionList.contains(zoneType);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule as passDevUseRestriction. The invert flag is read as a nullable
	 * Boolean, and null counts as not inverted.
	 */
	public static boolean passCredReaderCommTypeRestriction(@CheckForNull final CredReaderCommTypeRestriction restriction, @CheckForNull final CredReaderCommType credReaderCommType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty credReaderCommTypes means that no credReaderCommTypes have been selected, and thus everything passes
			if (restriction.getCredReaderCommTypes().isEmpty()) {
				return true;
			}

			Set<CredReaderCommType> restrictionList = restriction.getCredReaderCommTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				// NullSafe.equals turns a null invert into false, so the comparisons below never
				// unbox null.
				final boolean invert = NullSafe.equals(restriction.getInvert(), true);
				if (credReaderCommType != null) {
					final boolean contains = restrictionList.contains(credReaderCommType);
					retVal = (contains != invert);
				} else {
					retVal = invert;
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified EnabledRestriction */
	public static boolean passEnabledRestriction(@CheckForNull final EnabledRestriction restriction, @CheckForNull final Boolean enabled) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final Boolean enabledValue = restriction.getEnabledValue();

			if (enabledValue == null) {
				// this means that it does not care if the entity is enabled or disabled, and that it will pass
				// either way.
				return true;
			}

			if (enabled != null) {
				boolean equal = enabledValue.equals(enabled);
				// For example, expected true with invert=false: an enabled entity passes, a
				// disabled one fails.
				retVal = (equal != restriction.getInvert());
			} else {
				retVal = restriction.getInvert();
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Devices are matched by unid, not by object equality. Devices in the set without a unid are
	 * skipped.
	 */
	public static boolean passDevRestriction(@CheckForNull final SpecificDevRestriction restriction, @CheckForNull final Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			Set<Dev> restrictionList = restriction.getDevs();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				// If every device in the set lacks a unid, this set is empty and nothing matches,
				// so the result depends only on invert.
				Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
				for (Dev dev : restrictionList) {
					if (dev.getUnid() != null) {
						restrictionUnidList.add(dev.getUnid());
					}
				}

				if (devUnid != null) {
					final boolean contains = restrictionUnidList.contains(devUnid);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A null unid or null group counts as not in the group, and the result is then still inverted.
	 */
	public static boolean passDevGroupRestriction(@CheckForNull final DevGroupRestriction restriction, Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			retVal = devUnid != null && restriction.getDevGroup() != null && inDevGroup(devUnid.intValue(), restriction.getDevGroup());

			// Returns early so that inversion is applied only when the restriction is present.
			return retVal != restriction.getInvert();
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * This restriction has no inversion. A null unid or null ancestor fails outright.
	 */
	public static boolean passDevAncestorRestriction(@CheckForNull final DevAncestorRestriction restriction, Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// Passes only if the device is a descendant of the ancestor, as decided by
			// inDevDescendants.
			retVal = devUnid != null && restriction.getDevAncestor() != null && inDevDescendants(devUnid, restriction.getDevAncestor());
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Every sub-restriction must pass, checked in order, and the first failure returns false. evt
	 * must be non-null whenever the restriction is non-empty, because it is dereferenced for the
	 * label check.
	 */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), evt);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// CredLabel
			final EvtCredRef evtCredRef = evt.getEvtCredRef();
			final Set<String> credLabels = (evtCredRef != null) ? evtCredRef.getLabels() : null;
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), credLabels);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified GeneralCredRestriction. */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, Audit audit) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), audit);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// CredLabel
			final EvtCredRef evtCredRef = audit.getEvtCredRef();
			final Set<String> credLabels = (evtCredRef != null) ? evtCredRef.getLabels() : null;
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), credLabels);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified GeneralCredRestriction. */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, @NonNull final Cred cred) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), cred.getUnid());
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), cred);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// CredLabel
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), cred);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A missing credential reference becomes a null unid, which passes only an inverted or empty
	 * restriction.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		final EvtCredRef evtCredRef = evt.getEvtCredRef();
		final Integer credUnid;
		if (evtCredRef != null) {
			credUnid = evtCredRef.getUnid();
		} else {
			credUnid = null;
		}

		return passCredRestriction(restriction, credUnid);
	}

	/**
	 * A missing credential reference on the audit record becomes a null unid, with the same
	 * outcome.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, Audit audit) {
		final EvtCredRef evtCredRef = audit.getEvtCredRef();
		final Integer credUnid;
		if (evtCredRef != null) {
			credUnid = evtCredRef.getUnid();
		} else {
			credUnid = null;
		}

		return passCredRestriction(restriction, credUnid);
	}

	/**
	 * Credentials are matched by unid. Credentials in the set that have no unid are ignored.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, Integer credUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			Set<Cred> restrictionList = restriction.getCreds();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
				for (Cred cred : restrictionList) {
					if (cred.getUnid() != null) {
						restrictionUnidList.add(cred.getUnid());
					}
				}

				if (credUnid != null) {
					final boolean contains = restrictionUnidList.contains(credUnid);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A non-empty lookup restriction always fails when the event carries no credential reference,
	 * whatever its criteria.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final EvtCredRef evtCredRef = evt.getEvtCredRef();
			if (evtCredRef == null) {
				// we cannot pass this restriction
				return false;
			}

			retVal = passLookupCredRestriction(restriction, evtCredRef);
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A non-empty lookup restriction always fails when the audit record carries no credential
	 * reference.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, Audit audit) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final EvtCredRef evtCredRef = audit.getEvtCredRef();
			if (evtCredRef == null) {
				// we cannot pass this restriction
				return false;
			}

			retVal = passLookupCredRestriction(restriction, evtCredRef);
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Every criterion that is set must match, and an unset (null) criterion is ignored. For
	 * example, name "Kim" with no other criteria passes any credential named "Kim".
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, @NonNull final Cred value) {
		if ((restriction != null) && !restriction.isEmpty()) {
			if ((restriction.getUnid() != null) && !NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
			if ((restriction.getName() != null) && !NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}

			if (restriction.getLast() != null) {
				// Last and first names use sqlLike only when the matching Like flag is true. A
				// null Like flag means exact equality.
				if (NullSafe.equals(restriction.getLastLike(), true)) {
					if (!sqlLike(value.getLast(), restriction.getLast())) {
						return false;
					}
				} else {
					if (!NullSafe.equals(value.getLast(), restriction.getLast())) {
						return false;
					}
				}
			}
			if (restriction.getFirst() != null) {
				if (NullSafe.equals(restriction.getFirstLike(), true)) {
					if (!sqlLike(value.getFirst(), restriction.getFirst())) {
						return false;
					}
				} else {
					if (!NullSafe.equals(value.getFirst(), restriction.getFirst())) {
						return false;
					}
				}
			}

			if ((restriction.getIdNum() != null) && !NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}

			// Card-number criteria fail when the credential has no card/PIN data, rather than
			// raising an error.
			if ((restriction.getCredNum() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getCredNum(), restriction.getCredNum()))) {
				return false;
			}

			if ((restriction.getFacilityCode() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getFacilityCode(), restriction.getFacilityCode()))) {
				return false;
			}

			if ((restriction.getIssueCode() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getIssueCode(), restriction.getIssueCode()))) {
				return false;
			}

			// A username criterion fails when the credential has no user record.
			if ((restriction.getUsername() != null) && ((value.getUserWithEncryptedPass() == null) || !NullSafe.equals(value.getUserWithEncryptedPass().getUsername(), restriction.getUsername()))) {
				return false;
			}

			if ((restriction.getTag() != null) && !NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}

			if ((restriction.getUuid() != null) && !NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}

			// An empty template restriction is skipped like a null one. A non-empty one requires
			// the credential to have a template.
			if ((restriction.getLookupCredTemplateRestriction() != null) && !restriction.getLookupCredTemplateRestriction().isEmpty()) {
				if (value.getCredTemplate() == null) {
					return false;
				}

				if (!passLookupCredTemplateRestriction(restriction.getLookupCredTemplateRestriction(), value.getCredTemplate())) {
					return false;
				}
			}
		}

		// return true if Restriction is null or every set criterion matches
		return true;
	}

}
