/*
 * Collects the fields of one Evt through chained setters that each write straight into the wrapped
 * event and return the builder, and getEvt hands that event out. Constructors stamp hw and db
 * times with the current time; the wrapping constructors do so only where a time is missing.
 * Static helpers check an hw time against a window of one minute ahead to 365 days back, and cut
 * data text to a char limit. Some setters fill several fields at once from a dev, cred or sched,
 * so call order decides which value wins when two setters write the same field.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.commondata.CommonDoorModes;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Color;
import z9.om.Partition;
import z9.om.ThreatLvl;
import z9.om.api.ApiClientType;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtIncidentElementRef;
import z9.om.evt.EvtIncidentRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtVideoClipRef;
import z9.om.incident.Incident;
import z9.om.incident.IncidentElement;
import z9.om.sched.Hol;
import z9.om.sched.Sched;
import z9.om.sched.SchedLevel;

/**
 * Fluent builder for events.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class EvtBuilder {
	
	private static final Logger logger = LogManager.getLogger(EvtBuilder.class);
	
	/**
	 * The one event every setter writes into; getEvt returns this same object, so changes made
	 * through the builder after getEvt are visible to whoever holds the result.
	 */
	private final Evt evt;

    public EvtBuilder() {
        this.evt = new Evt();
		// One DateTime instance serves as both hw and db time, so a fresh event starts with equal
		// times until a setter changes one.
		final DateTime now = new DateTime();
		evt.setHwDateTime(now);
		evt.setDbDateTime(now);
    }
    
    public EvtBuilder(@NonNull Evt evt) {
        // The given event is used as is, not copied; only missing times are filled with now.
        this.evt = evt;
		final DateTime now = new DateTime();
		if (evt.getHwTime()==null) {
			evt.setHwDateTime(now);
		}
		if (evt.getDbTime()==null) {
			evt.setDbDateTime(now);
		}
    }
    
    public EvtBuilder(@NonNull EvtBuilder evtBuilder) {
        // Reads through getEvt so the db-time marker is resolved first; both builders then share
        // and modify the same Evt object.
        final Evt evt = evtBuilder.getEvt();
        this.evt = evt;
		final DateTime now = new DateTime();
		if (evt.getHwTime()==null) {
			evt.setHwDateTime(now);
		}
		if (evt.getDbTime()==null) {
			evt.setDbDateTime(now);
		}
    }
    
    public EvtBuilder(@CheckForNull EvtCode evtCode) {
    	this();
    	evt.setEvtCode(evtCode);
    }
    
    public EvtBuilder(@CheckForNull EvtCode evtCode, @CheckForNull EvtSubCode evtSubCode) {
    	this();
    	evt.setEvtCode(evtCode);
    	evt.setEvtSubCode(evtSubCode);
    }
    
    public EvtBuilder(@CheckForNull EvtCodeAndSubCode evtCodeAndSubCode) {
    	this();
    	evt.setEvtCode(evtCodeAndSubCode.evtCode);
    	if (evtCodeAndSubCode.evtSubCode!=null) evt.setEvtSubCode(evtCodeAndSubCode.evtSubCode);
    }
    
    /**
     * @return null if evtCode==null
     */
    @CheckForNull
    public static EvtBuilder forEvtCode(@CheckForNull EvtCode evtCode) {
    	// A null code yields no builder at all rather than a builder without a code, so callers
    	// must check the result.
    	if (evtCode==null) return null;
    	return new EvtBuilder(evtCode);
    }
    
    /**
	 * If the db time is the "same as hw time" marker, it is replaced by the hw time before returning.
	 */
    @NonNull
    public Evt getEvt() {
		// The marker is compared by identity, so only the exact DbFacade constant triggers the
		// replacement; the result is written into the event, so later calls return it unchanged.
		if (evt.getDbDateTime()==DbFacade.DB_TIME_SAME_AS_HW_TIME) {
			evt.setDbDateTime(evt.getHwDateTime());
		}
        return evt;
    }
    
    @NonNull
	public EvtBuilder hwDateTime(DateTime value) {
        evt.setHwDateTime(value);
        return this;
	}
    
    @NonNull
    public EvtBuilder hwDateTime_CheckAccuracy(@CheckForNull DateTime value) {
    	// Checks against the current clock; the two-argument form lets a caller supply a fixed
    	// now, for example so several checks share one instant.
    	return hwDateTime_CheckAccuracy(value, System.currentTimeMillis());
    }

    /**
     * Holds the last non-null value rejected by hwDateTime_CheckAccuracy; a later accurate call
     * does not clear it, and a null value never sets it.
     */
    @CheckForNull
    private DateTime inaccurateHwTimeValue = null;

	/**
	 * @return null if no inaccurate time occurred
	 */
	@CheckForNull
	public DateTime getInaccurateHwTimeValue() {
		return inaccurateHwTimeValue;
	}

	/**
	 * future is allowed to be up to 1 minute ahead of now<br>
	 * past is allowed to be up to 1 year in the past
	 * <p>
	 * @param value could be completely inaccurate (then EvtModifier.INACCURATE_HW_TIME will be set)
	 * @param nowMillis preset with System.currentTimeMillis
	 */
    @NonNull
	public EvtBuilder hwDateTime_CheckAccuracy(@CheckForNull DateTime value, final long nowMillis) {
		// On rejection the hw time is left as it was (the constructor's now unless set earlier),
		// and only the modifier records the problem.
		if (value==null || isInaccurateHwTime(value, nowMillis)) {
			this.evtModifier(EvtModifier.INACCURATE_HW_TIME);
			// A null value has nothing to keep, so it is only debug-logged; a non-null rejection
			// is logged at info and kept for getInaccurateHwTimeValue.
			if (value==null) {
				if (logger.isDebugEnabled()) {
					logger.debug("INACCURATE_HW_TIME: "+value);
				}
			} else {
				logger.info("INACCURATE_HW_TIME: "+value);
				inaccurateHwTimeValue = value;
			}
		} else {
			this.hwDateTime(value);
		}
		return this;
	}

	public static boolean isInaccurateHwTime(@NonNull DateTime hwDateTime) {
		return isInaccurateHwTime(hwDateTime, System.currentTimeMillis());
	}

	/**
	 * 60 000 ms, so an hw time up to one minute ahead of now still counts as accurate.
	 */
	public static final long MAX_ACCURATE_HW_TIME_DIFFERENCE_FUTURE = 60*1000;
	/**
	 * 365 days is 31 536 000 000 ms, beyond int range; casting the first factor makes the whole
	 * product be computed in long instead of overflowing.
	 */
	public static final long MAX_ACCURATE_HW_TIME_DIFFERENCE_PAST = (long)365*24*60*60*1000;
	
	/**
	 * @param nowMillis preset with System.currentTimeMillis
	 */
	public static boolean isInaccurateHwTime(@NonNull DateTime hwDateTime, final long nowMillis) {
		// A positive difference means the hw time is ahead of now. Example: now 0 and hw time +90
		// 000 ms gives 90 000 > 60 000, so inaccurate; exactly 60 000 ahead or exactly 365 days
		// back is still accurate because both bounds are strict.
		final long difference = hwDateTime.getMillis()-nowMillis;
		return difference>MAX_ACCURATE_HW_TIME_DIFFERENCE_FUTURE || difference < -MAX_ACCURATE_HW_TIME_DIFFERENCE_PAST;
	}

	/**
	 * @return now if hwDateTime is more than 1 minute ahead of now, otherwise hwDateTime unchanged
	 */
	@CheckForNull
	public static DateTime correctFutureHwTimeToNow(@CheckForNull DateTime hwDateTime, final long nowMillis) {
		// Only the future bound applies here; a time far in the past is returned unchanged.
		// Example: 2 minutes ahead becomes new DateTime(nowMillis), while 30 s ahead stays as is.
		if (hwDateTime!=null && hwDateTime.getMillis()-nowMillis>MAX_ACCURATE_HW_TIME_DIFFERENCE_FUTURE) {
			logger.info("Correcting future hw time "+hwDateTime+" to now ("+new DateTime(nowMillis)+")");
			return new DateTime(nowMillis);
		}
		return hwDateTime;
	}
	
	@NonNull
	public EvtBuilder dbDateTime(DateTime value) {
		evt.setDbDateTime(value);
		return this;
	}
	
    @NonNull
    public EvtBuilder hwAnddbDateTime(DateTime value) {
    	evt.setHwDateTime(value);
		evt.setDbDateTime(value);
        return this;
    }


    @NonNull
	public EvtBuilder evtCode(@CheckForNull EvtCode evtCode) {
		evt.setEvtCode(evtCode);
		return this;
	}
	
    @NonNull
	public EvtBuilder evtSubCode(@CheckForNull EvtSubCode evtSubCode) {
		evt.setEvtSubCode(evtSubCode);
		return this;
	}
    
    public EvtBuilder evtCodeAndSubCode(@CheckForNull EvtCodeAndSubCode evtCodeAndSubCode) {
    	// Unlike the constructor, a missing sub code here clears any sub code set before, so the
    	// event ends up with exactly the given pair.
    	evt.setEvtCode(evtCodeAndSubCode.evtCode);
    	if (evtCodeAndSubCode.evtSubCode!=null) {
        	evt.setEvtSubCode(evtCodeAndSubCode.evtSubCode);
    	} else {
        	evt.setEvtSubCode(null);
    	}
    	return this;
    }
    
    @NonNull
	public EvtBuilder data(@CheckForNull String data) {
		// Longer text is shortened silently to MAX_DATA chars rather than rejected.
		evt.setData(EvtBuilder.truncateIfNeeded(data, MAX_DATA));
		return this;
	}
	
	public static final int MAX_DATA = 255;

	/**
	 * @param maxDataLen counted in chars, not bytes
	 * @return null if data==null, full string if length <= maxDataLen,<br>
	 *         truncated string with ellipsis otherwise
	 */
	public static String truncateIfNeeded(final String data, final int maxDataLen) {
		if (data==null) return null;
		final int length = data.length();
		if (length<=maxDataLen) {
			return data;
		} else {
			// When cutting, the last kept char is replaced by an ellipsis, so the result is
			// exactly maxDataLen chars. Example: "abcdef" with 4 gives "abc…"; with 1 there is no
			// room for text plus ellipsis, so just "a"; with 0 the empty string. maxDataLen must
			// not be negative, as that reaches substring with a negative end index, which throws.
			if (maxDataLen==0) return "";
			else if (maxDataLen==1) return data.substring(0, 1);
			else return data.substring(0, maxDataLen-1)+"\u2026";
		}
	}

    @NonNull
	public EvtBuilder externalEvtCodeText(@CheckForNull String value) {
		evt.setExternalEvtCodeText(value);
		return this;
	}
	
    @NonNull
	public EvtBuilder externalEvtCodeId(@CheckForNull String value) {
		evt.setExternalEvtCodeId(value);
		return this;
	}
	
    @NonNull
	public EvtBuilder externalSubCodeText(@CheckForNull String value) {
		evt.setExternalSubCodeText(value);
		return this;
	}
    
    @NonNull
	public EvtBuilder externalSubCodeId(@CheckForNull String value) {
		evt.setExternalSubCodeId(value);
		return this;
	}
    
    @NonNull
	public EvtBuilder rawValue(@CheckForNull BigDecimal rawValue) {
		evt.setRawValue(rawValue);
		return this;
	}
    
    @NonNull
	public EvtBuilder rawValue(boolean rawValue) {
		// true is stored as 1, false as 0.
		evt.setRawValue(BigDecimal.valueOf(rawValue?1:0));
		return this;
	}
    
    @NonNull
    public EvtBuilder devAspect(@CheckForNull DevAspect devAspect) {
    	evt.setDevAspect(devAspect);
    	return this;
    }
    
    @NonNull
    public EvtBuilder cookedValue(@CheckForNull BigDecimal cookedValue) {
    	evt.setCookedValue(cookedValue);
    	return this;
    }
    
    @NonNull
    public EvtBuilder cookedValue(boolean cookedValue) {
    	// Same 1/0 encoding as rawValue(boolean).
    	evt.setCookedValue(BigDecimal.valueOf(cookedValue?1:0));
    	return this;
    }
    
    @NonNull
	public EvtBuilder doorModeType(@CheckForNull DoorModeType doorModeType) {
		evt.setDoorModeType(doorModeType);
		return this;
	}
    
    @NonNull
    public EvtBuilder doorModeType(@CheckForNull DoorMode doorMode) {
    	// The DoorMode is mapped to its type through CommonDoorModes before storing.
    	evt.setDoorModeType(CommonDoorModes.doorModeToDoorModeType(doorMode));
    	return this;
    }
    
    @NonNull
	public EvtBuilder threatLvl(@CheckForNull ThreatLvl threatLvl) {
		evt.setThreatLvl(threatLvl);
		return this;
	}
	
    @NonNull
    public EvtBuilder evtControllerRef(@CheckForNull EvtDevRef evtControllerRef) {
    	evt.setEvtControllerRef(evtControllerRef);
    	return this;
    }
    
    @NonNull
    public EvtBuilder evtControlledAreaRef(@CheckForNull EvtDevRef evtControlledAreaRef) {
    	evt.setEvtControlledAreaRef(evtControlledAreaRef);
    	return this;
    }
	
    @NonNull
    public EvtBuilder evtElevatorFloorRef(@CheckForNull EvtDevRef evtElevatorFloorRef) {
    	evt.setEvtElevatorFloorRef(evtElevatorFloorRef);
    	return this;
    }
	
    @NonNull
	public EvtBuilder evtDevRef(@CheckForNull EvtDevRef evtDevRef) {
		evt.setEvtDevRef(evtDevRef);
		return this;
	}
    
    @NonNull
	public EvtBuilder evtNodeRef(@CheckForNull EvtNodeRef evtNodeRef) {
		evt.setEvtNodeRef(evtNodeRef);
		return this;
	}
    
	@NonNull
	public EvtBuilder evtExternalSystemRef(@CheckForNull EvtExternalSystemRef evtExternalSystemRef) {
		evt.setEvtExternalSystemRef(evtExternalSystemRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtPartitionRef(@CheckForNull Partition partition) {
		// A null partition leaves any partition ref already set untouched, whereas passing a null
		// EvtPartitionRef to the other overload clears it.
		if (partition!=null) {
			return evtPartitionRef(new EvtPartitionRef(partition));
		}
		return this;
	}
	
	@NonNull
	public EvtBuilder evtPartitionRef(@CheckForNull EvtPartitionRef evtPartitionRef) {
		evt.setEvtPartitionRef(evtPartitionRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtAccountRef(@CheckForNull Account account) {
		// Same rule as for partitions: a null account keeps the current account ref.
		if (account!=null) {
			return evtAccountRef(new EvtAccountRef(account));
		}
		return this;
	}
	
	@NonNull
	public EvtBuilder evtAccountRef(@CheckForNull EvtAccountRef evtAccountRef) {
		evt.setEvtAccountRef(evtAccountRef);
		return this;
	}
    
    @NonNull
    public EvtBuilder evtLocRef(@CheckForNull EvtLocRef evtLocRef) {
    	evt.setEvtLocRef(evtLocRef);
    	return this;
    }
	
	@NonNull
	public EvtBuilder hwTimeZone(@CheckForNull String timeZone) {
		evt.setHwTimeZone(timeZone);
		return this;
	}
	
    @NonNull
	public EvtBuilder evtCredRef(@CheckForNull EvtCredRef evtCredRef) {
		evt.setEvtCredRef(evtCredRef);
		return this;
	}
    
    @NonNull
	public EvtBuilder evtCredHolderRef(@CheckForNull EvtCredHolderRef evtCredHolderRef) {
		evt.setEvtCredHolderRef(evtCredHolderRef);
		return this;
	}
    
    @NonNull
	public EvtBuilder credAndCredHolder(@CheckForNull Cred cred) {
		// A null cred changes nothing; a cred without holder sets the cred ref but keeps any
		// holder ref set earlier.
		if (cred==null) {
		} else {
			evt.setEvtCredRef(new EvtCredRef(cred));
			if (cred.getCredHolder()!=null) evt.setEvtCredHolderRef(new EvtCredHolderRef(cred.getCredHolder()));
		}
		return this;
	}
    
    @NonNull
	public EvtBuilder cred(@CheckForNull Cred cred) {
		if (cred!=null) evt.setEvtCredRef(new EvtCredRef(cred));
		return this;
	}
    
    @NonNull
	public EvtBuilder credHolder(@CheckForNull CredHolder credHolder) {
		// Like cred(), a null argument leaves the existing ref in place.
		if (credHolder!=null) evt.setEvtCredHolderRef(new EvtCredHolderRef(credHolder));
		return this;
	}
	
	@NonNull
	public EvtBuilder evtKeypadCommandRef(@CheckForNull EvtKeypadCommandRef evtKeypadCommandRef) {
		evt.setEvtKeypadCommandRef(evtKeypadCommandRef);
		return this;
	}
    
    @NonNull
	public EvtBuilder evtPrivRef(@CheckForNull EvtPrivRef evtPrivRef) {
		evt.setEvtPrivRef(evtPrivRef);
		return this;
	}
    
    @NonNull
	public EvtBuilder evtSchedRef(@CheckForNull Sched sched) {
		// Unlike the partition and account overloads, a null Sched clears the schedule ref.
		return evtSchedRef( sched!=null ? new EvtSchedRef(sched) : null );
	}
    
    /**
     * calls schedLevel(*)
     */
	@NonNull
	public EvtBuilder evtSchedRef(@CheckForNull Sched sched, @CheckForNull SchedLevel schedLevel) {
		return evtSchedRef( sched!=null ? new EvtSchedRef(sched) : null , schedLevel);
	}
	
	@NonNull
    public EvtBuilder evtSchedRef(@CheckForNull EvtSchedRef evtSchedRef) {
		evt.setEvtSchedRef(evtSchedRef);
		return this;
	}
	
	/**
	 * calls schedLevel(*)
	 */
    @NonNull
    public EvtBuilder evtSchedRef(@CheckForNull EvtSchedRef evtSchedRef, @CheckForNull SchedLevel schedLevel) {
    	// The ref is set even when null; the level then overwrites any door mode type set earlier
    	// through doorModeType().
    	evt.setEvtSchedRef(evtSchedRef);
		schedLevel(schedLevel);
		return this;
    }
    
	/**
	 * sets the door mode type of the given level; ignored if null
	 */
	@NonNull
	public EvtBuilder schedLevel(@CheckForNull SchedLevel schedLevel) {
		if (schedLevel!=null) {
			// The level contributes only its door mode type; nothing else of it is recorded.
			evt.setDoorModeType(schedLevel.getDoorModeType());
		}
		return this;
	}
	
	@NonNull
	public EvtBuilder evtHolRef(@CheckForNull EvtHolRef evtHolRef) {
		evt.setEvtHolRef(evtHolRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtHolRef(@CheckForNull Hol hol) {
		// A null Hol clears the holiday ref.
		if (hol!=null) {
			evt.setEvtHolRef(new EvtHolRef(hol));
		} else {
			evt.setEvtHolRef(null);
		}
		return this;
	}
	
	@NonNull
	public EvtBuilder evtVideoClipRef(@CheckForNull EvtVideoClipRef evtVideoClipRef) {
		evt.setEvtVideoClipRef(evtVideoClipRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtPolicyRef(@CheckForNull EvtPolicyRef evtPolicyRef) {
		evt.setEvtPolicyRef(evtPolicyRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder seqno(@CheckForNull Long seqno) {
		evt.setSeqNo(seqno);
		return this;
	}
    
	/**
	 * Sets dev, controlled area, controller, location, node, external system, partition and account refs
	 * derived from the given dev, and the hw time zone of the dev or else of its controller.
	 */
	@NonNull
    public EvtBuilder dev(@CheckForNull Dev dev) {
		// Each ref is set even when the DbFacade builder gives null, so calling dev() replaces
		// refs set individually before; set any overrides after this call.
		evtDevRef(DbFacade.buildEvtDevRef(dev));
		// The controlled area is only looked up for a non-null dev; otherwise the ref is cleared.
		evtControlledAreaRef(dev==null ? null : DbFacade.buildEvtDevRef(DbFacade.getControlledArea(dev)));
		// The controller is looked up once and reused both for its ref and as the time-zone
		// fallback below.
		final Dev controller = DbFacade.getControllerOrControllerAncestor_NonSub(dev);
		evtControllerRef(DbFacade.buildEvtDevRef(controller));
		evtLocRef(DbFacade.buildEvtLocRef(dev));
		evtNodeRef(DbFacade.buildEvtNodeRef(dev));
		evtExternalSystemRef(DbFacade.buildEvtExternalSystemRef(dev));
		evtPartitionRef(DbFacade.buildEvtPartitionRef(dev));
		evtAccountRef(DbFacade.buildEvtAccountRef(dev));
		// Time zone precedence: the dev's own, else the controller's, else cleared to null.
		if (dev!=null && dev.getTimeZone()!=null) {
			hwTimeZone(dev.getTimeZone());
		}
		else if (controller!=null && controller.getTimeZone()!=null) {
			hwTimeZone(controller.getTimeZone());
		}
		else {
			hwTimeZone(null);
		}
		return this;
	}
	
	/**
	 * modifier true
	 * @param modifier if null, modifier will be ignored
	 */
	@NonNull
	public EvtBuilder evtModifier(@CheckForNull EvtModifier modifier) {
		if (modifier==null) return this;
		// Shorthand for setting the modifier to TRUE.
		return evtModifier(modifier, Boolean.TRUE);
	}
	
	/**
	 * @param modifier if null, modifier will be ignored
	 */
	@NonNull
	public EvtBuilder evtModifier(@CheckForNull EvtModifier modifier, @CheckForNull Boolean value) {
		// Writes into the modifiers object the event already holds; value is passed through as
		// given, including null.
		if (modifier!=null) evt.getEvtModifiers().setModifier(modifier, value);
		return this;
	}
	
	/**
	 * @param evtModifiers ignored if null
	 */
	@NonNull
    public EvtBuilder evtModifiers(@NonNull EvtModifiers evtModifiers) {
		// Replaces the whole modifiers object, so modifiers set earlier on this builder (such as
		// INACCURATE_HW_TIME from hwDateTime_CheckAccuracy) are dropped unless this call comes
		// first.
		if (evtModifiers!=null) evt.setEvtModifiers(evtModifiers);
		return this;
	}
	
	@NonNull
    public EvtBuilder evtModifier_CredPresentation(@CheckForNull CredPresentation credPresentation) {
		// Changes the current modifiers object in place, so it must follow any evtModifiers call
		// for the value to survive.
		evt.getEvtModifiers().setCredPresentation(credPresentation);
		return this;
	}
	
	/**
	 * @param priority ignored if not given (could already have an other value than the default set)
	 */
	@NonNull
	public EvtBuilder priority(@CheckForNull Integer priority) {
		if (priority!=null) evt.setPriority(priority);
		return this;
	}
	
	@NonNull
	public EvtBuilder severity(@CheckForNull EvtSeverity severity) {
		evt.setSeverity(severity);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtGroupRef(@CheckForNull EvtEvtGroupRef evtGroupRef) {
		evt.setEvtGroupRef(evtGroupRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder fgColor(@CheckForNull Color color) {
		// An empty Color is normalized to null, so it is stored as no color at all.
		if (color!=null && color.isEmpty()) color = null;
		evt.setFgColor(color);
		return this;
	}
	
	@NonNull
	public EvtBuilder bgColor(@CheckForNull Color color) {
		if (color!=null && color.isEmpty()) color = null;
		evt.setBgColor(color);
		return this;
	}
	
	@NonNull
	public EvtBuilder evtIncidentRef(@CheckForNull EvtIncidentRef evtIncidentRef) {
		evt.setEvtIncidentRef(evtIncidentRef);
		return this;
	}
	
	@NonNull
	public EvtBuilder incident(@CheckForNull Incident incident) {
		// Null clears the incident ref; otherwise a new ref is built from the incident.
		evt.setEvtIncidentRef( incident==null ? null : new EvtIncidentRef(incident));
		return this;
	}
	
	@NonNull
	public EvtBuilder evtIncidentElementRef(@CheckForNull EvtIncidentElementRef evtIncidentElementRef) {
		evt.setEvtIncidentElementRef(evtIncidentElementRef);
		return this;
	}

	@NonNull
	public EvtBuilder incidentElement(@CheckForNull IncidentElement incidentElement) {
		// Same pattern as incident(): null clears, otherwise a ref is built.
		evt.setEvtIncidentElementRef( incidentElement==null ? null : new EvtIncidentElementRef(incidentElement));
		return this;
	}
	
	@NonNull
	public EvtBuilder apiClientType(@CheckForNull ApiClientType apiClientType) {
		evt.setApiClientType(apiClientType);
		return this;
	}
	
	@NonNull
	public EvtBuilder externalId(@CheckForNull String externalId ) {
		evt.setExternalId(externalId);
		return this;
	}
	
	@NonNull
	public EvtBuilder uuid(@CheckForNull String uuid) {
		// The uuid is stored as given; no format is checked here.
		evt.setUuid(uuid);
		return this;
	}
	
}
