package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditTypeRestriction;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.custom.CustomDataRestriction;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(@CheckForNull LookupCredHolderRestriction r, @NonNull Criteria criteria) {
        // A null or empty restriction returns the criteria untouched, so every holder matches.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Each non-null field adds one clause, and Criteria.add ANDs them. Null fields leave that
        // column unrestricted.
        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.name.propertyName, r.getName()));
        }

        if (null != r.getLast()) {
            // The like flag is read null-safely. Only an explicit true switches to
            // case-insensitive ilike, where the caller supplies any wildcards. Null or false means
            // exact equality.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.CredHolder.last.propertyName, r.getLast()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.last.propertyName, r.getLast()));
            }
        }

        if (null != r.getFirst()) {
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(ObjPropertyAuto.CredHolder.first.propertyName, r.getFirst()));
            } else {
                criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.first.propertyName, r.getFirst()));
            }
        }

        if (null != r.getMiddle()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.middle.propertyName, r.getMiddle()));
        }

        if (null != r.getIdNum()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.idNum.propertyName, r.getIdNum()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.uuid.propertyName, r.getUuid()));
        }

        // The custom data fields are reached by a dotted path from the holder's customData
        // property. Each set field adds its own equality clause.
        if (null != r.getCustomDataRestriction() && !r.getCustomDataRestriction().isEmpty()) {
            restrictionToCriteria_CustomData(r.getCustomDataRestriction(), criteria, ObjPropertyAuto.CredHolder.customData.propertyName);
        }

        // The holder's creds are joined only when a cred field is set, so holders without creds
        // are excluded only in that case. Both cred clauses go on the same join, so a single cred
        // must match both the number and the username. With a join, Hibernate can return the same
        // holder once per matching cred.
        if ((null != r.getCredNum() || null != r.getUsername())) {
            // Join the holder's creds to match on cred number or username
            Criteria credsCriteria = criteria.createCriteria(ObjPropertyAuto.CredHolder.creds.propertyName);

            if (null != r.getCredNum()) {
                // The cred number sits on the cred's cardPin component, reached by a dotted path
                // from the joined cred.
                credsCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName+ "." + ObjPropertyAuto.CardPin.credNum.propertyName, r.getCredNum()));
            }

            if (null != r.getUsername()) {
                credsCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName+ "." +  ObjPropertyAuto.UserWithEncryptedPass.username.propertyName, r.getUsername()));
            }
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CredTemplate(@CheckForNull LookupCredTemplateRestriction r, @NonNull Criteria criteria) {
        // Property names here are string literals rather than ObjPropertyAuto constants, so a
        // renamed mapping property has to be updated here by hand.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq("unid", r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq("name", r.getName()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq("tag", r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq("uuid", r.getUuid()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_CustomData(@CheckForNull CustomDataRestriction r, @NonNull Criteria criteria, @NonNull String propertyName) {
        // The propertyName is the path to the CustomData property on the queried entity. Each
        // field is appended after a dot, for example the path plus "." plus the customText0 name.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Each non-null text field adds an equality, and Criteria.add ANDs them all. A null field
        // leaves that column unrestricted.
        if (null != r.getCustomText0()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText0.propertyName, r.getCustomText0()));
        }

        if (null != r.getCustomText1()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText1.propertyName, r.getCustomText1()));
        }

        if (null != r.getCustomText2()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText2.propertyName, r.getCustomText2()));
        }

        if (null != r.getCustomText3()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText3.propertyName, r.getCustomText3()));
        }

        if (null != r.getCustomText4()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText4.propertyName, r.getCustomText4()));
        }

        if (null != r.getCustomText5()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText5.propertyName, r.getCustomText5()));
        }

        if (null != r.getCustomText6()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText6.propertyName, r.getCustomText6()));
        }

        if (null != r.getCustomText7()) {
            criteria.add(Restrictions.eq(propertyName + "." + ObjPropertyAuto.CustomData.customText7.propertyName, r.getCustomText7()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull GeneralCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        // This delegates to the overloads for each sub-restriction. Each one ignores a null or
        // empty part, so together they AND only the parts that are set.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // Every overload shares the same prefix, which is prepended straight onto the event
        // property names.
        restrictionToCriteria_Evt(r.getSpecificCredRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getPrivTypeRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getLookupCredRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getCredLifecycleRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getCredTypeRestriction(), criteria, propertyPrefix);

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCreds().isEmpty()) {
            // Cred isn't restricted so all creds match
            return criteria;
        }

        // An empty IN list would produce "in ()", which many databases reject, so the empty-set
        // check above must stay ahead of this. The prefix is joined with no separator, so the
        // caller passes either "" or a path ending in a dot.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ ".unid", unidSet(r.getCreds()));

        // With invert, the IN test is wrapped as "is null OR not in". A plain NOT IN is unknown
        // for a null value under SQL's three-valued logic, so events with no cred reference would
        // otherwise drop out of the result.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ ".unid");
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // An empty priv type set returns before anything else runs.
        if (r.getPrivTypes().isEmpty()) {
            // PrivTypes aren't restricted so all are matched
            return criteria;
        }

        // Priv type restrictions add no clause
        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCredLifecycles().isEmpty()) {
            return criteria;
        }


        // Lifecycles are compared as values, not through unidSet, so the collection goes to the IN
        // clause exactly as the restriction holds it.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName, r.getCredLifecycles());
        // Null lifecycles count as "not in the set" when inverted, for the same three-valued-logic
        // reason as the specific-cred case.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (r.getCredTypes().isEmpty()) {
            // CredTypes aren't restricted so all are matched
            return criteria;
        }

        // Cred types are matched through the referenced type's unid, one association deeper than
        // the cred reference itself.
        Criterion inCriterion = Restrictions.in(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName+ ".unid", unidSet(r.getCredTypes()));

        // A null invert flag is treated as false here, so an unset flag gives the positive IN
        // match.
        if (NullSafe.equals(r.getInvert(), true)) {
            // The null test is on the type reference itself rather than its unid, so events whose
            // cred reference has no type are kept when inverted.
            Criterion nullCriterion = Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        // Every set field adds an equality on the event's cred reference, and the fields are
        // ANDed. With r holding a unid and a name, both must match.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.name.propertyName, r.getName()));
        }

        if (null != r.getIdNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum()));
        }

        if (null != r.getCredNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
        }

        if (null != r.getFacilityCode()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.facilityCode.propertyName, r.getFacilityCode()));
        }

        if (null != r.getIssueCode()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.issueCode.propertyName, r.getIssueCode()));
        }

        if (null != r.getUsername()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
        }

        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.uuid.propertyName, r.getUuid()));
        }

        return criteria;
    }


    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Evt(@CheckForNull LookupCredHolderRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        if (null != r.getUnid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.unid.propertyName, r.getUnid()));
        }

        if (null != r.getName()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.name.propertyName, r.getName()));
        }

        // Each name part is ORed across the holder reference and the cred reference on the event.
        // An event matches if either one carries the value. The OR group is then ANDed with the
        // other clauses.
        if (null != r.getLast()) {
            Criterion c;
            Criterion c2;

            // The like flag is tested with NullSafe, so a null flag means exact match. The same
            // flag governs both sides of the OR, so they never mix ilike and eq.
            if (NullSafe.equals(r.getLastLike(), true)) {
                // ilike is case-insensitive, and the value is passed through unchanged. The caller
                // supplies any % wildcards; without one it is a case-insensitive equality.
                c = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName, r.getLast());
            } else {
                c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName, r.getLast());
            }

            if (NullSafe.equals(r.getLastLike(), true)) {
                c2 = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.last.propertyName, r.getLast());
            } else {
                c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.last.propertyName, r.getLast());
            }

            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getFirst()) {
            Criterion c;
            Criterion c2;

            if (NullSafe.equals(r.getFirstLike(), true)) {
                c = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName, r.getFirst());
            } else {
                c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName, r.getFirst());
            }

            if (NullSafe.equals(r.getFirstLike(), true)) {
                c2 = Restrictions.ilike(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.first.propertyName, r.getFirst());
            } else {
                c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.first.propertyName, r.getFirst());
            }
            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getMiddle()) {
            Criterion c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.middle.propertyName, r.getMiddle());
            Criterion c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.middle.propertyName, r.getMiddle());

            criteria.add(Restrictions.or(c, c2));
        }

        if (null != r.getIdNum()) {
            Criterion c = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.idNum.propertyName, r.getIdNum());
            Criterion c2 = Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum());
            criteria.add(Restrictions.or(c, c2));
        }

        // Tag and uuid are checked only on the holder reference. Cred number and username below
        // are checked only on the cred reference, with no OR.
        if (null != r.getTag()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.tag.propertyName, r.getTag()));
        }

        if (null != r.getUuid()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName+ "." + ObjPropertyAuto.EvtCredHolderRef.uuid.propertyName, r.getUuid()));
        }

        if (null != r.getCredNum()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
        }

        if (null != r.getUsername()) {
            criteria.add(Restrictions.eq(propertyPrefix + ObjPropertyAuto.Evt.evtCredRef.propertyName+ "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
        }

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditRestriction r, @NonNull Criteria criteria) {
        // Each sub-restriction is applied in turn, and each adds AND clauses or nothing when null
        // or empty. The order does not change the result.
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        restrictionToCriteria_Audit(r.getAuditTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getAuditChangeTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getDevActionTypeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getDevActionDevRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralSyncObjRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralCredRestriction(), criteria);
        restrictionToCriteria_Audit_HwTime(r.getHwTimeRestriction(), criteria);
        restrictionToCriteria_Audit(r.getGeneralCredHolderRestriction(), criteria);
        // The "" prefix makes the account properties resolve against the audit root entity itself.
        restrictionToCriteria_Audit(r.getAccountRestriction(), criteria, "");

        return criteria;
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditTypeRestriction r, @NonNull Criteria criteria) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // This guard must precede Restrictions.in, which would otherwise be given an empty set.
        if (r.getAuditTypes().isEmpty()) {
            // Audit Types aren't restricted so all are matched
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.type.propertyName, r.getAuditTypes());

        // When inverted, null types are kept as non-matching. Without the isNull branch, NOT IN
        // would drop them as unknown.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(ObjPropertyAuto.Audit.type.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

    /**
     * Adds clauses to <i>criteria</i> based on <i>r</i>.
     * @param r Restriction used to define what data is matched.
     * @param criteria from which to create a Hibernate query
     * @return passed criteria object for chaining
     */
    @NonNull
    public static Criteria restrictionToCriteria_Audit(@CheckForNull AuditChangeTypeRestriction r, @NonNull Criteria criteria) {
        if ((r == null) || r.isEmpty()) {
            // Empty restriction equals everything, so we don't add a clause
            return criteria;
        }

        // An empty change type set returns early instead of building an empty IN list.
        if (r.getAuditChangeTypes().isEmpty()) {
            // Audit change types aren't restricted so all are matched
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.changeType.propertyName, r.getAuditChangeTypes());

        // Inversion keeps rows whose change type is null, which a bare NOT IN would exclude.
        if (r.getInvert()) {
            Criterion nullCriterion = Restrictions.isNull(ObjPropertyAuto.DbChangeAudit.changeType.propertyName);
            Criterion notInCriterion = Restrictions.not(inCriterion);

            return criteria.add(Restrictions.or(nullCriterion, notInCriterion));
        }

        return criteria.add(inCriterion);
    }

}
