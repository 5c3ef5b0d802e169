package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.RestrictionEvaluator;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.credholder.CredHolder;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentStateRestriction;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class DbFacade {

    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull EvtGroupRestriction r, @NonNull Criteria criteria,
            @NonNull String propertyPrefix) {
        // Null or empty restriction means "no filter": the criteria come back unchanged, not
        // emptied.
        if (r == null || r.isEmpty()) { return criteria; }
        // "None" is the opposite of empty: it must match nothing, so it is handed to
        // noneRestriction, not skipped.
        if (r.isNone()) { return noneRestriction(criteria); }
        // An empty group set adds no condition. This also avoids building an IN over an empty set.
        if (r.getEvtGroups().isEmpty()) {
            return criteria;
        }
        // Matches on the referenced group's unid, so entities with equal unids match even if they
        // are different instances.
        final Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtGroupRef.propertyName + ".unid", unidSet(r.getEvtGroups()));
        // SQL NOT IN is never true for a null column, so the inverted form adds an explicit IS
        // NULL branch. Without it, events with no evt group would drop out of an inverted search.
        if (r.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtGroupRef.propertyName + ".unid"),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull EvtModifiersRestriction r, @NonNull Criteria criteria,
            String propertyPrefix) {
        // Modifiers and cred presentation are independent parts of this restriction. Each is
        // applied only when it has content.
        if (r == null || r.isEmpty()) { return criteria; }
        final EvtModifiers m = r.getEvtModifiers();
        // Each modifier is applied only when set, so an all-null modifiers object filters nothing.
        if (m != null && !m.isEmpty()) {
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.apb.propertyName, m.getApb());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.hostGrant.propertyName, m.getHostGrant());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.duress.propertyName, m.getDuress());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.watch.propertyName, m.getWatch());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.startup.propertyName, m.getStartup());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.defaultValue.propertyName, m.getDefaultValue());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.scheduled.propertyName, m.getScheduled());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.triggered.propertyName, m.getTriggered());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.override.propertyName, m.getOverride());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.armed.propertyName, m.getArmed());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.inaccurateHwTime.propertyName, m.getInaccurateHwTime());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.nonRealTime.propertyName, m.getNonRealTime());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedCard.propertyName, m.getUsedCard());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedPin.propertyName, m.getUsedPin());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedUsername.propertyName, m.getUsedUsername());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedPassword.propertyName, m.getUsedPassword());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedBio.propertyName, m.getUsedBio());
            // bioTechnology
            if (m.getBioTechnology() != null) {
                // bioTechnology, credPresentation and escort are plain equality matches. Unlike
                // the boolean flags, there is no null-as-false handling.
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.bioTechnology.propertyName, m.getBioTechnology()));
            }
            // credPresentation
            if (m.getCredPresentation() != null) {
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName, m.getCredPresentation()));
            }
            // escort
            if (m.getEscort() != null) {
                criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.escort.propertyName, m.getEscort()));
            }
            // These flags use the same false-or-null rule as the flags above.
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.facilityCodeOnly.propertyName, m.getFacilityCodeOnly());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.usedIdNum.propertyName, m.getUsedIdNum());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.emergency.propertyName, m.getEmergency());
            addBooleanEq(criteria, propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.offlineBehavior.propertyName, m.getOfflineBehavior());
        }
        // This part always runs, even when the modifiers block above added nothing. Both parts AND
        // together on the same criteria.
        CredPresentationRestriction credPresentationRestriction = r.getCredPresentationRestriction();
        if (credPresentationRestriction.getCredPresentations().isEmpty()) {
            return criteria;
        }
        final Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName, credPresentationRestriction.getCredPresentations());
        // Same null rule as the group filter: inverted, an event with no cred presentation still
        // matches.
        if (credPresentationRestriction.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtModifiers.propertyName + "." + ObjPropertyAuto.EvtModifiers.credPresentation.propertyName),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    /** Adds an eq criterion that handles boolean null-ness and false/null equivalence. */
    static void addBooleanEq(@NonNull Criteria criteria, @NonNull String property, Boolean value) {
        // A null flag means "don't care" and adds nothing, so callers can pass every modifier
        // getter without checking it first.
        if (value == null) { return; }
        // Unboxed compare: a false filter matches rows where the column is false or null, so a
        // never-set flag counts as false. A true filter needs an explicit true.
        if (value == false) { //NOSONAR
            //noinspection NullableProblems
            criteria.add(Restrictions.or(
                    Restrictions.isNull(property),
                    Restrictions.eq(property, false)
            ));
        } else {
            criteria.add(Restrictions.eq(property, value));
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// evt restriction

    @NonNull
    public static Criteria restrictionToCriteria_Evt_HwTime(@CheckForNull DateTimeRestriction r, @NonNull Criteria criteria,
            @NonNull String propertyPrefix) {
        if (r == null || r.isEmpty()) { return criteria; }
        // The clock is read once, so the after and before bounds are resolved against the same
        // instant. Two reads could shift relative bounds apart by the time between them.
        final long now = System.currentTimeMillis();
        final Date afterDate = RestrictionEvaluator.getAfterDate(r, now);
        final Date beforeDate = RestrictionEvaluator.getBeforeDate(r, now);
        // Both bounds are strict. An event stamped exactly at afterDate or beforeDate is excluded.
        // Either bound may be missing, leaving that side open.
        if (afterDate != null) {
            criteria.add(Restrictions.gt(propertyPrefix + ObjPropertyAuto.Evt.hwTime.propertyName, afterDate));
        }
        if (beforeDate != null) {
            criteria.add(Restrictions.lt(propertyPrefix + ObjPropertyAuto.Evt.hwTime.propertyName, beforeDate));
        }
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// Incident restriction

    @NonNull
    public static Criteria restrictionToCriteria_Incident(@CheckForNull IncidentRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // "None" short-circuits before any sub-part is applied, so the result matches nothing
        // whatever the parts hold.
        if (r.isNone()) { return noneRestriction(criteria); }
        // The state, dbTime and evt parts are ANDed onto the same criteria. Each sub-call returns
        // early when its part is null or empty.
        restrictionToCriteria_Incident(r.getIncidentStateRestriction(), criteria);
        restrictionToCriteria_Incident_DbTime(r.getDbTimeRestriction(), criteria);
        restrictionToCriteria_Incident(r.getEvtRestriction(), criteria);
        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Incident(@CheckForNull IncidentStateRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.isNone()) { return noneRestriction(criteria); }
        if (r.getIncidentStates().isEmpty()) {
            return criteria;
        }
        // Matches incidents by their "state" column against the given states. Inverted, a null
        // state also matches.
        final Criterion inCriterion = Restrictions.in("state", r.getIncidentStates());
        if (r.getInvert()) {
            //noinspection NullableProblems
            return criteria.add(Restrictions.or(
                    Restrictions.isNull("state"),
                    Restrictions.not(inCriterion)
            ));
        } else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Incident_DbTime(@CheckForNull DateTimeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        final long now = System.currentTimeMillis();
        final Date afterDate = RestrictionEvaluator.getAfterDate(r, now);
        final Date beforeDate = RestrictionEvaluator.getBeforeDate(r, now);
        // Same strict, open-ended bounds as the hwTime filter, here on the incident's dbTime.
        if (afterDate != null) {
            criteria.add(Restrictions.gt("dbTime", afterDate));
        }
        if (beforeDate != null) {
            criteria.add(Restrictions.lt("dbTime", beforeDate));
        }
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// GeneralCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull GeneralCredRestriction r,
            @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // The four parts AND together. Each is skipped when null or empty, so any subset may be
        // set.
        restrictionToCriteria_Cred(r.getSpecificCredRestriction(), criteria);
        restrictionToCriteria_Cred(r.getPrivTypeRestriction(), criteria);
        restrictionToCriteria_Cred(r.getLookupCredRestriction(), criteria);
        restrictionToCriteria_Cred(r.getCredLifecycleRestriction(), criteria);
        return criteria;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// SpecificCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }

        // An empty cred set adds no condition at all; it does not exclude everything.
        if (r.getCreds().isEmpty()) {
            return criteria;
        }
        // Creds are matched by unid.
        final Criterion inCriterion = Restrictions.in("unid", unidSet(r.getCreds()));
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        } else {
            return criteria.add(inCriterion);
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// PrivTypeRestriction

    /** Restricts creds by the allowed priv type flags for each priv type named in the restriction. */
    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getPrivTypes().isEmpty()) {
            return criteria;
        } else {

            // Each named priv type adds its own eq on the flag, and the eqs AND together. With
            // DOOR and APP not inverted, a cred must allow both. Inverted, it must have both
            // false. Unlike the cred holder form below, a null flag matches neither.
            if (r.getPrivTypes().contains(PrivType.DOOR)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.door, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.APP)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.app, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.KEYPAD_COMMAND)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.keypadCommand, !r.getInvert())
                );
            }
            if (r.getPrivTypes().contains(PrivType.ROLE)) {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName
                                + "." + ObjPropertyAuto.PrivTypes.role, !r.getInvert())
                );
            }
        }
        return criteria;
    }

    /** Restricts cred holders by their allowed priv type flags for each priv type named in the restriction;
     * when inverted, a missing flag counts as not allowed. */
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
        // Same per-type AND as the cred form, but the flags are read from the cred holder's
        // allowedPrivTypes.
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getPrivTypes().isEmpty()) {
            return criteria;
        } else {

            if (r.getPrivTypes().contains(PrivType.DOOR)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.door, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.APP)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.app, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.KEYPAD_COMMAND)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.keypadCommand, r.getInvert());
            }
            if (r.getPrivTypes().contains(PrivType.ROLE)) {
                addPrivTypePresenceCriterion(criteria, ObjPropertyAuto.CredHolder.allowedPrivTypes.propertyName
                        + "." + ObjPropertyAuto.PrivTypes.role, r.getInvert());
            }
        }
        return criteria;
    }

    private static void addPrivTypePresenceCriterion(@NonNull Criteria criteria, @NonNull String propertyName,
            boolean invert) {
        // When inverted, a holder whose flag is null counts as not allowed, the same rule
        // addBooleanEq uses for false. Not inverted, only an explicit true matches.
        if (invert) {
            //noinspection NullableProblems
            criteria.add(Restrictions.or(
                    Restrictions.isNull(propertyName),
                    Restrictions.eq(propertyName, false)
            ));
        } else {
            criteria.add(Restrictions.eq(propertyName, true));
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// CredLifecycleRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // Inverted, a cred with no lifecycle still matches, because NOT IN alone would drop null
        // rows.
        if (r.getCredLifecycles().isEmpty()) {
            return criteria;
        } else {
            final Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Cred.lifecycle.propertyName,
                    r.getCredLifecycles());
            if (r.getInvert()) {
                //noinspection NullableProblems
                return criteria.add(Restrictions.or(
                        Restrictions.isNull(ObjPropertyAuto.Cred.lifecycle.propertyName),
                        Restrictions.not(inCriterion)
                ));
            } else {
                return criteria.add(inCriterion);
            }
        }
    }

    /**
     * Restricts creds by the unid of their cred type. This overload is not called from the general
     * cred restriction above.
     */
    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        if (r.getCredTypes().isEmpty()) {
            return criteria;
        } else {
            final Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Cred.credType.propertyName + ".unid",
                    unidSet(r.getCredTypes()));
            // A null invert flag is treated as false.
            if (NullSafe.equals(r.getInvert(), true)) {
                //noinspection NullableProblems
                return criteria.add(Restrictions.or(
                        Restrictions.isNull(ObjPropertyAuto.Cred.credType.propertyName),
                        Restrictions.not(inCriterion)
                ));
            } else {
                return criteria.add(inCriterion);
            }
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
// LookupCredRestriction

    @NonNull
    public static Criteria restrictionToCriteria_Cred(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria) {
        if (r == null || r.isEmpty()) { return criteria; }
        // Each lookup field that is set adds one more AND condition. Unset fields are ignored, so
        // a lookup with only a name matches on name alone.
        if (r.getUnid() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.unid.propertyName, r.getUnid())); }
        if (r.getName() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.name.propertyName, r.getName())); }
        if (r.getLast() != null) {
            // Only an explicit true selects the case-insensitive like match; null or false fall
            // back to exact equality. The value is passed as given, so any wildcards must already
            // be in it.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.Cred.last.propertyName, r.getLast()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.last.propertyName, r.getLast()));
            }
        }
        if (r.getFirst() != null) {
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.Cred.first.propertyName, r.getFirst()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.first.propertyName, r.getFirst()));
            }
        }
        if (r.getIdNum() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.idNum.propertyName, r.getIdNum())); }
        // Card number, facility code and issue code are matched on the cred's cardPin component.
        // Username is matched on its userWithEncryptedPass component.
        if (r.getCredNum() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.credNum.propertyName,
                    r.getCredNum()));
        }
        if (r.getFacilityCode() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.facilityCode.propertyName,
                    r.getFacilityCode()));
        }
        if (r.getIssueCode() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.issueCode.propertyName,
                    r.getIssueCode()));
        }
        if (r.getUsername() != null) {
            criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "." + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName,
                    r.getUsername()));
        }
        if (r.getTag() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.tag.propertyName, r.getTag())); }
        if (r.getUuid() != null) { criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.uuid.propertyName, r.getUuid())); }

        // The template filter goes on a sub-criteria joined through credTemplate. Its conditions
        // apply to the joined template and AND with the cred conditions. The join is created only
        // when the template restriction has content.
        if ((r.getLookupCredTemplateRestriction() != null)
                && (!r.getLookupCredTemplateRestriction().isEmpty())) {
            restrictionToCriteria_CredTemplate(
                    r.getLookupCredTemplateRestriction(),
                    criteria.createCriteria(ObjPropertyAuto.Cred.credTemplate.propertyName));
        }

        return criteria;
    }

}
