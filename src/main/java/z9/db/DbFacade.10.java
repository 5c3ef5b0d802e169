package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneTypeRestriction;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {

  /**
   * Adds a filter on the audit's device action type to the criteria and returns the same instance.
   * A null restriction, an empty one, or one with an empty type list leaves the criteria
   * unchanged.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevActionTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    // Restrictions.in with an empty collection would render "in ()", so an empty list is treated
    // as no filter.
    if(r.getDevActionTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DevActionAudit.devActionType.propertyName, r.getDevActionTypes());
    // Inverting uses "is null or not in" because SQL NOT IN is never true for a null column.
    // Without the isNull branch, audits with no action type would drop out of an inverted filter
    // instead of matching it.
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.DevActionAudit.devActionType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Applies every device sub-restriction to the one criteria as ANDed conditions. Each helper
   * ignores its null or empty part, so only the parts that are set take effect.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralDevRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    String propertyPrefix = "";

    // Order does not change the result, since all calls add conjuncts to the same criteria.
    restrictionToCriteria_Audit(r.getDevModRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevSubTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getDevUseRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getZoneTypeRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getSpecificDevRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getLookupDevRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getAccountRestriction(), criteria, propertyPrefix);
    restrictionToCriteria_Audit(r.getPartitionRestriction(), criteria, propertyPrefix);

    return criteria;
  }

  /**
   * Matches audits whose device ref unid is among the given devices. The prefix lets the same path
   * be rooted under an alias or an association.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificDevRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevs().isEmpty())
      return criteria;

    // The devices are reduced to their unid set before the IN, so duplicates collapse into one
    // value.
    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + ".unid", unidSet(r.getDevs()));
    // The isNull branch keeps audits with no device ref, or a ref without a unid, in the inverted
    // result. A plain NOT IN would silently exclude them.
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + ".unid"),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Each of the following overloads follows the same pattern on one evtDevRef property. An empty
   * list means no filter, and invert also matches rows where the property is null.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevModRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevMods().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName, r.getDevMods());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devMod.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName, r.getDevTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevSubTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevSubTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName, r.getDevSubTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devSubType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull DevUseRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getDevUses().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName, r.getDevUses());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.devUse.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull ZoneTypeRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getZoneTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(propertyPrefix
        + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
        + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName, r.getZoneTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(propertyPrefix
              + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
              + "." + ObjPropertyAuto.EvtDevRef.zoneType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Looks up a device by identifying fields on evtDevRef, all relative to the given prefix.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull LookupDevRestriction r, @NonNull Criteria criteria, @NonNull String propertyPrefix) {
    if(r==null || r.isEmpty())
      return criteria;

    // Each field that is set adds its own conjunct, so all given fields must match. Unset (null)
    // fields add nothing.
    if(r.getUnid()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.unid.propertyName, r.getUnid()));
    if(r.getName()!=null) {
      // A null nameLike counts as false, so the name is matched exactly. Only an explicit true
      // switches to a case-insensitive ilike, where the caller supplies any wildcards in the name.
      if(NullSafe.equals(r.getNameLike(), true))
        criteria.add(Restrictions.ilike(propertyPrefix
            + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
            + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, r.getName()));
      else
        criteria.add(Restrictions.eq(propertyPrefix
            + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
            + "." + ObjPropertyAuto.EvtDevRef.name.propertyName, r.getName()));
    }
    if(r.getTag()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.tag.propertyName, r.getTag()));
    if(r.getUuid()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.uuid.propertyName, r.getUuid()));
    if(r.getExternalId()!=null)
      criteria.add(Restrictions.eq(propertyPrefix
          + ObjPropertyAuto.DevActionAudit.evtDevRef.propertyName
          + "." + ObjPropertyAuto.EvtDevRef.externalId.propertyName, r.getExternalId()));

    return criteria;
  }

  /**
   * ANDs the sync-object type and specific-object filters against the DbChangeAudit objRef. Either
   * part may be absent.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralSyncObjRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    restrictionToCriteria_Audit(r.getSyncObjTypeRestriction(), criteria);
    restrictionToCriteria_Audit(r.getSpecificSyncObjRestriction(), criteria);

    return criteria;
  }

  /**
   * Filters on objRef.objType. When inverted, change audits with a null object type are kept.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SyncObjTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getObjTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
        + "." + ObjPropertyAuto.DbChangeAuditObjRef.objType.propertyName, r.getObjTypes());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
              + "." + ObjPropertyAuto.DbChangeAuditObjRef.objType.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Filters change audits by objRef unid, using the unids directly rather than objects.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificSyncObjRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getUnids().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.DbChangeAudit.objRef.propertyName
        + ".unid", r.getUnids());
    // Inverting here is a bare NOT IN with no isNull branch, unlike the other inverters in this
    // class.
    if(r.getInvert())
      return criteria.add(Restrictions.not(inCriterion));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Combines the credential sub-restrictions against the audit's evtCredRef as ANDed conditions.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull GeneralCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    restrictionToCriteria_Audit(r.getSpecificCredRestriction(), criteria);
    restrictionToCriteria_Audit(r.getPrivTypeRestriction(), criteria);
    restrictionToCriteria_Audit(r.getLookupCredRestriction(), criteria);
    restrictionToCriteria_Audit(r.getCredLifecycleRestriction(), criteria);
    restrictionToCriteria_Audit(r.getCredTypeRestriction(), criteria);

    return criteria;
  }

  /**
   * Matches audits whose credential ref unid is among the given credentials, after reducing them
   * to a unid set.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull SpecificCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCreds().isEmpty())
      return criteria;

    // The path goes through the Audit evtCredRef, so it applies to any audit type that maps that
    // association.
    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + ".unid", unidSet(r.getCreds()));
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + ".unid"),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull PrivTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getPrivTypes().isEmpty())
      return criteria;

    // privilege types add no condition to the audit query
    return criteria;
  }

  /**
   * Filters on the credential ref lifecycle. When inverted, audits with a null lifecycle are also
   * kept.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull CredLifecycleRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCredLifecycles().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName, r.getCredLifecycles());
    if(r.getInvert())
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.lifecycle.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  /**
   * Matches on the unid of the credential ref's credential type, after reducing the types to a
   * unid set.
   */
  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull CredTypeRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;
    if(r.getCredTypes().isEmpty())
      return criteria;

    Criterion inCriterion = Restrictions.in(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName + ".unid", unidSet(r.getCredTypes()));
    // Unlike the other inverters, this one reads invert through NullSafe.equals, so a null flag
    // counts as false rather than being unboxed. The null test is on the credTypeRef association
    // itself, while the IN compares its unid.
    if(NullSafe.equals(r.getInvert(), true))
      return criteria.add(Restrictions.or(
          Restrictions.isNull(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credTypeRef.propertyName),
          Restrictions.not(inCriterion)));
    else
      return criteria.add(inCriterion);
  }

  @NonNull
  public static Criteria restrictionToCriteria_Audit(@CheckForNull LookupCredRestriction r, @NonNull Criteria criteria) {
    if(r==null || r.isEmpty())
      return criteria;

    // Every non-null lookup field adds an exact-equality conjunct on the audit's credential ref,
    // so the conditions are ANDed. The name here is always matched exactly, with no like option as
    // in the device lookup.
    if(r.getUnid()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.unid.propertyName, r.getUnid()));
    if(r.getName()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.name.propertyName, r.getName()));
    if(r.getIdNum()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.idNum.propertyName, r.getIdNum()));
    if(r.getCredNum()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.credNum.propertyName, r.getCredNum()));
    if(r.getFacilityCode()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.facilityCode.propertyName, r.getFacilityCode()));
    if(r.getIssueCode()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.issueCode.propertyName, r.getIssueCode()));
    if(r.getUsername()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.username.propertyName, r.getUsername()));
    if(r.getTag()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.tag.propertyName, r.getTag()));
    if(r.getUuid()!=null)
      criteria.add(Restrictions.eq(ObjPropertyAuto.Audit.evtCredRef.propertyName + "." + ObjPropertyAuto.EvtCredRef.uuid.propertyName, r.getUuid()));

    return criteria;
  }

}
