package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.RestrictionEvaluator;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.ObjPropertyAuto;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtSchedRestriction;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade
{
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull LookupCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        // A null or empty restriction adds nothing, so every row passes. The same rule holds for
        // every overload below.
        if (null == r || r.isEmpty()) {
            return criteria;
        }
        
        // Each field that is set adds a further criterion, so all given fields must match
        // together.
        if (r.getUnid() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.unid.propertyName,
                r.getUnid()));
        }

        if (r.getName() != null) {
            // Full name.
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.name.propertyName,
                r.getName()));
        }
        
        if (r.getLast() != null) {
            // Last name.
            if (NullSafe.equals(r.getLastLike(), true)) {
                criteria.add(Restrictions.ilike(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName,
                    r.getLast()));
            }
            else {
                criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.last.propertyName,
                    r.getLast()));
            }
        }
        
        if (r.getFirst() != null) {
            // First name.
            if (NullSafe.equals(r.getFirstLike(), true)) {
                criteria.add(Restrictions.ilike(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName,
                    r.getFirst()));
            }
            else {
                criteria.add(Restrictions.eq(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.first.propertyName,
                    r.getFirst()));
            }
        }

        if (r.getMiddle() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.middle.propertyName,
                r.getMiddle()));
        }

        if (r.getIdNum() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.idNum.propertyName,
                r.getIdNum()));
        }

        if (r.getTag() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.tag.propertyName,
                r.getTag()));
        }

        if (r.getUuid() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + "." + ObjPropertyAuto.EvtCredHolderRef.uuid.propertyName,
                r.getUuid()));
        }

        // The credential number and username are matched on the credential ref, not on the cred
        // holder ref.
        if (r.getCredNum() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName,
                r.getCredNum()));
        }
        
        if (r.getUsername() != null) {
            criteria.add(Restrictions.eq(
                ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.username.propertyName,
                r.getUsername()));
        }
        
        return criteria;
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit_HwTime(
        @CheckForNull DateTimeRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // One timestamp is read and shared by both bounds, so relative after and before values are
        // computed against the same instant.
        long currentTime = System.currentTimeMillis();

        Date after = RestrictionEvaluator.getAfterDate(r, currentTime);
        Date before = RestrictionEvaluator.getBeforeDate(r, currentTime);

        // Both bounds are strict, so a row whose hwTime equals either bound is excluded. Either
        // bound may be absent, which leaves that side open.
        if (after != null) {
            criteria.add(Restrictions.gt(ObjPropertyAuto.Audit.hwTime.propertyName, after));
        }

        if (before != null) {
            criteria.add(Restrictions.lt(ObjPropertyAuto.Audit.hwTime.propertyName, before));
        }

        return criteria;
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // The specific and lookup parts are added to the same criteria, so a row must satisfy
        // both.
        restrictionToCriteria_Audit(r.getSpecificCredHolderRestriction(), criteria);
        restrictionToCriteria_Audit(r.getLookupCredHolderRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        // An empty cred holder list is treated as no filter. Inverting an empty list therefore
        // also allows all rather than nothing.
        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + ".unid",
            unidSet(r.getCredHolders()));

        // Inverting a NOT IN alone would drop audit rows with no cred holder, because SQL NOT IN
        // yields unknown on a null unid. The null test keeps those rows in the result.
        if (r.getInvert()) {
            // Handle rows where user is null.
            Criterion inCriterionOrNull = Restrictions.or(
                Restrictions.isNull(
                    ObjPropertyAuto.Audit.evtCredHolderRef.propertyName + ".unid"),
                Restrictions.not(inCriterion));

            return criteria.add(inCriterionOrNull);
        }
        else {
            return criteria.add(inCriterion);
        }
    }
    
    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_CredHolder(r.getSpecificCredHolderRestriction(), criteria);
        restrictionToCriteria_CredHolder(r.getLookupCredHolderRestriction(), criteria);
        restrictionToCriteria_CredHolder(r.getPrivTypeRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_CredHolder(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            "unid",
            unidSet(r.getCredHolders()));

        // Unlike the audit and event variants, no null branch is added here. The unid is the cred
        // holder's own key, so no row lacks it.
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull GeneralCredHolderRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_Evt(r.getSpecificCredHolderRestriction(), criteria, propertyPrefix);
        restrictionToCriteria_Evt(r.getLookupCredHolderRestriction(), criteria, propertyPrefix);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull SpecificCredHolderRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getCredHolders().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid",
            unidSet(r.getCredHolders()));

        // An inverted NOT IN would also drop events with no cred holder ref, so those rows are let
        // through explicitly by the null branch.
        if (r.getInvert()) {
            // Handle rows where user is null.
            Criterion inCriterionOrNull = Restrictions.or(
                Restrictions.isNull(
                    propertyPrefix + ObjPropertyAuto.Evt.evtCredHolderRef.propertyName + ".unid"),
                Restrictions.not(inCriterion));

            return criteria.add(inCriterionOrNull);
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @SuppressWarnings({
        "null",
        "nullness"
    })
    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull GeneralDevRestriction r,
        @NonNull Criteria criteria)
    {
        // Every non-empty sub-restriction adds its own criterion, so a device must pass all of
        // them together.
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        restrictionToCriteria_Dev(r.getDevModRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevSubTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevUseRestriction(), criteria);
        restrictionToCriteria_Dev(r.getZoneTypeRestriction(), criteria);

        restrictionToCriteria_Dev(r.getSpecificDevRestriction(), criteria);
        restrictionToCriteria_Dev(r.getDevAncestorRestriction(), criteria);
        restrictionToCriteria_Dev(r.getLookupDevRestriction(), criteria);
        restrictionToCriteria_Dev(r.getAccountRestriction(), criteria);
        restrictionToCriteria_Dev(r.getCredReaderCommTypeRestriction(), criteria);
        restrictionToCriteria_Dev(r.getEnabledRestriction(), criteria);
        restrictionToCriteria_Dev(r.getPartitionRestriction(), criteria);

        return criteria;
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // The set is copied so that the expansion never touches the restriction's own collection.
        // Duplicates collapse before the unids are collected.
        Set<Account> accounts = new HashSet<>(r.getAccounts());

        // Here the account set itself is expanded before the IN is built, so the depth follows
        // expandRecursively_Accounts rather than a fixed number of columns.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            expandRecursively_Accounts(accounts);
        }

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Dev.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(accounts));

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Audit.evtAccountRef.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(r.getAccounts()));

        // Only the direct account ref is matched here; the include-children flag is not consulted
        // for audit rows.
        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + "." + ObjPropertyAuto.EvtAccountRef.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // Child matching reaches only two levels, through the denormalized parent and grandparent
        // unid columns on the event's account ref. An event of account C whose grandparent is A
        // matches when A is given; a great-grandchild does not match.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + "." + ObjPropertyAuto.EvtAccountRef.parentUnid.propertyName,
                unidSet(r.getAccounts()));

            Criterion inCriterion_GrandparentMatch = Restrictions.in(
                propertyPrefix + ObjPropertyAuto.Evt.evtAccountRef.propertyName + ".grandparentUnid",
                unidSet(r.getAccounts()));

            // Under invert, the whole OR is negated, so children are excluded along with the given
            // accounts.
            inCriterion = Restrictions.or(inCriterion_ExactMatch, Restrictions.or(inCriterion_ParentMatch, inCriterion_GrandparentMatch));
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Account(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            ObjPropertyAuto.Account.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // Only one level is matched here: the account itself or its direct parent. A grandchild of
        // a given account does not match.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName,
                unidSet(r.getAccounts()));

            inCriterion = Restrictions.or(inCriterion_ExactMatch, inCriterion_ParentMatch);
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_AccountParent(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // Matches accounts whose parent is one of the given accounts.
        Criterion inCriterion_ExactMatch = Restrictions.in(
            ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.EvtAccountRef.unid.propertyName,
            unidSet(r.getAccounts()));

        final Criterion inCriterion;

        // With children included, the match widens to accounts whose grandparent is given, reached
        // through the parent's parentUnid.
        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            Criterion inCriterion_ParentMatch = Restrictions.in(
                ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.EvtAccountRef.parentUnid.propertyName,
                unidSet(r.getAccounts()));

            inCriterion = Restrictions.or(inCriterion_ExactMatch, inCriterion_ParentMatch);
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_AccountLinked(
        @CheckForNull AccountRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getAccounts().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Set<Account> accounts = new HashSet<>();
        accounts.addAll(r.getAccounts());

        if (NullSafe.equals(r.getIncludeChildren(), true)) {
            expandRecursively_Accounts(accounts);
        }

        // The path assumes the queried entity has a property named account.
        Criterion inCriterion = Restrictions.in(
            "account." + ObjPropertyAuto.Account.unid.propertyName,
            unidSet(accounts));

        if (NullSafe.equals(r.getInvert(), true)) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }

    @NonNull
    public static Criteria restrictionToCriteria_Partition(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // Partition restrictions have no invert branch in any overload, so they always include the
        // given partitions.
        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(r.getPartitions()));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        // The partitions are copied into a set, so duplicate partitions collapse before their
        // unids are collected.
        Set<Partition> partitions = new HashSet<>(r.getPartitions());

        Criterion inCriterion = Restrictions.in(
            ObjPropertyAuto.Dev.partition.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(partitions));

        return criteria.add(inCriterion);
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_Audit(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Audit.evtPartitionRef.propertyName + "." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(r.getPartitions()));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtPartitionRef.propertyName + "." + ObjPropertyAuto.EvtPartitionRef.unid.propertyName,
            unidSet(r.getPartitions()));

        final Criterion inCriterion = inCriterion_ExactMatch;

        return criteria.add(inCriterion);
    }
    
    @NonNull
    public static Criteria restrictionToCriteria_Evt(
        @CheckForNull EvtSchedRestriction r,
        @NonNull Criteria criteria,
        @NonNull String propertyPrefix)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getScheds().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion_ExactMatch = Restrictions.in(
            propertyPrefix + ObjPropertyAuto.Evt.evtSchedRef.propertyName + "." + ObjPropertyAuto.EvtSchedRef.unid.propertyName,
            unidSet(r.getScheds()));

        final Criterion inCriterion;
        // A null invert flag counts as false.
        boolean invert = NullSafe.equals(r.getInvert(), true);

        if (invert) {
            inCriterion = Restrictions.or(
                // A NOT IN alone would drop rows without a sched ref, so include them explicitly.
                Restrictions.isNull(propertyPrefix + ObjPropertyAuto.Evt.evtSchedRef.propertyName + "." + ObjPropertyAuto.EvtSchedRef.unid.propertyName),
                Restrictions.not(inCriterion_ExactMatch));
        }
        else {
            inCriterion = inCriterion_ExactMatch;
        }

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Partitioned(
        @CheckForNull PartitionRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getPartitions().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Set<Partition> partitions = new HashSet<>();
        partitions.addAll(r.getPartitions());

        // The path assumes the queried entity has a property named partition.
        Criterion inCriterion = Restrictions.in(
            "partition." + ObjPropertyAuto.Partition.unid.propertyName,
            unidSet(partitions));

        return criteria.add(inCriterion);
    }

    @NonNull
    public static Criteria restrictionToCriteria_Dev(
        @CheckForNull SpecificDevRestriction r,
        @NonNull Criteria criteria)
    {
        if (null == r || r.isEmpty()) {
            return criteria;
        }

        if (r.getDevs().isEmpty()) {
            // Empty means allow all.
            return criteria;
        }

        Criterion inCriterion = Restrictions.in(
            "unid",
            unidSet(r.getDevs()));

        // An inverted NOT IN on the device's own unid needs no null branch, since every device row
        // has a unid.
        if (r.getInvert()) {
            return criteria.add(Restrictions.not(inCriterion));
        }
        else {
            return criteria.add(inCriterion);
        }
    }
}
