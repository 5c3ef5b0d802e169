package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.api.ApiClientType;
import z9.om.audit.AuditChangeType;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.MailAudit;
import z9.om.audit.MailAuditCode;
import z9.om.audit.VisitAudit;
import z9.om.audit.VisitAuditCode;
import z9.om.audit.VisitAuditCredHolderRef;
import z9.om.audit.VisitAuditCredRef;
import z9.om.audit.VisitAuditVisitRef;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.CredHolderPrivExclusion;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {

  /**
   * A null unid adds no restriction, so all rows pass this filter.
   */
  @NonNull
  public static Criteria logicalParentCriteria(@NonNull Criteria criteria, @CheckForNull Integer logicalParentUnid){
    if (logicalParentUnid != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.logicalParent.propertyName + ".unid", logicalParentUnid));
    }
    return criteria;
  }

  @NonNull
  public static Criteria credHolderCriteria(@NonNull Criteria criteria, @CheckForNull Integer credHolderUnid){
    if (credHolderUnid != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.credHolder.propertyName + ".unid", credHolderUnid));
    }
    return criteria;
  }

  /**
   * The card pin's credNum is compared; a null credNum leaves the criteria unchanged.
   */
  @NonNull
  public static Criteria credNumCriteria(@NonNull Criteria criteria, @CheckForNull BigInteger credNum){
    if (credNum != null){
      criteria = criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName + "." + ObjPropertyAuto.CardPin.credNum, credNum));
    }
    return criteria;
  }

  @NonNull
  public static Criteria credTemplateCriteria(@NonNull Criteria criteria, Set<Integer> credTemplateUnids){
    // An empty set would give an empty IN list, so the query is forced to return no rows instead.
    if (credTemplateUnids.isEmpty()){
      return returnNothingCriteria(criteria);
    }
    criteria = criteria.add(Restrictions.in(ObjPropertyAuto.Cred.credTemplate.propertyName + ".unid", credTemplateUnids));
    return criteria;
  }

  @NonNull
  public static Criteria unidCriteria(@NonNull Criteria criteria, Set<Integer> unids){
    // Same as above: an empty set yields a criteria that matches nothing rather than an empty IN
    // list.
    if (unids.isEmpty()){
      return returnNothingCriteria(criteria);
    }
    criteria = criteria.add(Restrictions.in("unid", unids));
    return criteria;
  }

  /**
   * A null devType leaves the builder unchanged; otherwise the restriction goes on the dev
   * sub-criteria.
   */
  @NonNull
  public static CriteriaBuilder devTypeCriteria_DevStateRecord(@NonNull CriteriaBuilder criteriaBuilder, @CheckForNull DevType devType){
    if (devType != null){
      criteriaBuilder = criteriaBuilder.findOrCreateCriteria(ObjPropertyAuto.DevStateRecord.dev.propertyName)
        .add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, devType));
    }
    return criteriaBuilder;
  }


  /**
   * Loads every CredTemplate and filters in memory by allowed priv type.
   */
  @NonNull
  public static Set<Integer> credTemplateUnids(@NonNull Session session, @NonNull PrivType privType){
    Set<Integer> result = new HashSet<>();
    for (CredTemplate t : session.createCriteria(CredTemplate.class).list()){
      if (t.getAllowedPrivTypes().contains(privType)){
        result.add(t.getUnid());
      }
    }
    return result;
  }


  /**
   * Empty list gives null; more than one logs a warning and returns the first element.
   */
  @CheckForNull
  public static <T> T getSingleResult(@NonNull List<T> list, @NonNull Class<T> clazz, @NonNull Logger logger){
    if (list.isEmpty()){
      return null;
    }
    else {
      if (list.size() > 1){
        logger.warn(String.format("Found %d %s, using first one", list.size(), clazz.getSimpleName()));
      }
      return list.get(0);
    }
  }

  @NonNull
  public static org.hibernate.Criteria returnNothingCriteria(@NonNull org.hibernate.Criteria criteria){
    // An always-false SQL restriction, so the criteria returns no rows whatever else is added.
    return criteria.add(Restrictions.sqlRestriction("1=0"));
  }


/* FACILITY/ISSUE METHODS */

  public static List<Cred> matchingFacilityCode(List<Cred> list, @CheckForNull Integer facilityCode, @CheckForNull DataLayout dataLayout){
    // Keeps creds in input order; the input list is not modified.
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesFacilityCode(cred, facilityCode, dataLayout)){
        result.add(cred);
      }
    }
    return result;
  }



  /**
   * Precedence: a static facility code in the template's data layout wins, then the card pin's own
   * code, then the card pin template's code; null when none of these exist.
   */
  public static Integer getFacilityCode(@NonNull Cred cred){
    CredTemplate credTemplate = cred.getCredTemplate();
    CardPinTemplate cardPinTemplate = credTemplate == null ? null : credTemplate.getCardPinTemplate();
    if (cardPinTemplate != null) {
      DataLayout dataLayout = cardPinTemplate.getDataLayout();
      Integer facilityCodeFromDataLayout = getFacilityCode(dataLayout);
      if (facilityCodeFromDataLayout != null) {
        return facilityCodeFromDataLayout;
      }
    }
    if (cred.getCardPin() != null && cred.getCardPin().getFacilityCode() != null) {
      return cred.getCardPin().getFacilityCode();
    }
    if (cardPinTemplate == null) {
      return null;
    }
    else {
      return cardPinTemplate.getFacilityCode();
    }
  }

  @CheckForNull
  public static Integer getFacilityCode(@CheckForNull DataLayout dataLayout) {
    if (dataLayout != null && dataLayout.getLayoutType() == DataLayoutType.BASIC){
      BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
      DataFormat dataFormat = basicDataLayout.getDataFormat();
      if (dataFormat != null && dataFormat.getDataFormatType() == DataFormatType.BINARY){
        BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);
        // The first FIELD element for FACILITY_CODE with a static value is used; later ones are
        // ignored.
        for (BinaryElement e : binaryFormat.getElements()){
          if (e.getType() == BinaryElementType.FIELD) {
            FieldBinaryElement fieldBinaryElement = ObjectModel.proxySafeCast(e,FieldBinaryElement.class);
            if (fieldBinaryElement.getField() == DataFormatField.FACILITY_CODE && fieldBinaryElement.getStaticValue() != null){
              return fieldBinaryElement.getStaticValue().intValue();
            }
          }
        }
      }
    }
    return null;
  }

  public static boolean matchesFacilityCode(@NonNull Cred cred, @CheckForNull Integer facilityCode, @CheckForNull DataLayout dataLayout) {
    if (cred.getCredTemplate() != null
        && cred.getCredTemplate().getCardPinTemplate() != null
        && NullSafe.equals(cred.getCredTemplate().getCardPinTemplate().getAnyDataLayout(), true)) {
      Integer facilityCodeFromDataLayout = getFacilityCode(dataLayout);
      if (facilityCodeFromDataLayout != null && NullSafe.equals(facilityCode, facilityCodeFromDataLayout)) {
        return true;
      }
    }
    Integer facilityCodeForCred = getFacilityCode(cred);
    // A cred with no facility code from any source matches every requested code, including null.
    if (facilityCodeForCred == null) {
      return true;
    }
    // The cred has a code but none was requested, so it does not match.
    if (facilityCode == null) {
      return false;
    }
    return facilityCodeForCred.compareTo(facilityCode) == 0;
  }


  public static List<Cred> matchingIssueCode(List<Cred> list, @CheckForNull BigInteger issueCode){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesIssueCode(cred, issueCode)){
        result.add(cred);
      }
    }
    return result;
  }

  public static BigInteger getIssueCode(@NonNull Cred cred){
    CardPin cardPin = cred.getCardPin();
    if (cardPin == null){
      return null;
    }
    return  cardPin.getIssueCode();
  }

  public static boolean matchesIssueCode(@NonNull Cred cred, @CheckForNull BigInteger issueCode){
    BigInteger issueCodeForCred = getIssueCode(cred);
    // Both null matches, one null does not; unlike facility code, a cred without an issue code
    // does not match a requested code.
    if (issueCodeForCred == null || issueCode == null){
      return issueCodeForCred == null && issueCode == null;
    }
    return issueCodeForCred.compareTo(issueCode) == 0;
  }


/* CRED TEMPLATE */
  public static boolean matchesCredTemplateUnid(@NonNull Cred cred, @CheckForNull Integer credTemplateUnid){
    // Both null is a match; exactly one null is not.
    CredTemplate credTemplate = cred.getCredTemplate();
    if (credTemplate == null && credTemplateUnid == null){
      return true;
    }
    else if (credTemplate == null || credTemplateUnid == null){ // one is present and other is null
      return false;
    }
    return credTemplate.getUnid().compareTo(credTemplateUnid) == 0;
  }

  public static List<Cred> matchingCredTemplateUnid(List<Cred> list, @CheckForNull Integer credTemplateUnid){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesCredTemplateUnid(cred, credTemplateUnid)){
        result.add(cred);
      }
    }
    return result;
  }

/* DATA LAYOUT */
  public static boolean matchesDataLayoutUnid(@NonNull Cred cred, @CheckForNull Integer dataLayoutUnid){
    CredTemplate credTemplate = cred.getCredTemplate();
    // A template accepting any data layout matches every requested layout unid, including null.
    if (credTemplate != null
        && credTemplate.getCardPinTemplate() != null
        && NullSafe.equals(credTemplate.getCardPinTemplate().getAnyDataLayout(), true)) {
      return true;
    }
    DataLayout dataLayout = credTemplate == null ? null : credTemplate.getCardPinTemplate() == null ? null : credTemplate.getCardPinTemplate().getDataLayout();
    // No layout on the cred and no requested unid counts as a match.
    if (dataLayout == null && dataLayoutUnid == null){
      return true;
    }
    else if (dataLayout == null || dataLayoutUnid == null){ // one is present and other is null
      return false;
    }
    return dataLayout.getUnid().compareTo(dataLayoutUnid) == 0;
  }

  public static List<Cred> matchingDataLayoutUnid(List<Cred> list, @CheckForNull Integer dataLayoutUnid){
    List<Cred> result = new ArrayList<>(list.size());
    for (Cred cred : list){
      if (matchesDataLayoutUnid(cred, dataLayoutUnid)){
        result.add(cred);
      }
    }
    return result;
  }

  /**
   * Returns the object whose change should be reported for the given entity, or null if none.
   */
  @SuppressWarnings("unchecked")
  public static Object dbChangeObservable(Object entity){
    // Only IntUnique entities can be reported; event, audit, incident and state classes below are
    // never reported.
    if (entity instanceof IntUnique == false){
      return null;
    }
    Class entityClass = entity.getClass();
    for (Class clazz : AllObjectModelClasses.EVT){  //exclude EVT
      if (clazz.isAssignableFrom(entityClass)){
        return null;
      }
    }
    for (Class clazz : AllObjectModelClasses.AUDIT){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude AUDIT
      }
    }
    for (Class clazz : AllObjectModelClasses.INCIDENT){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude INCIDENT
      }
    }
    for (Class clazz : AllObjectModelClasses.DEV_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude DEV_STATE
      }
    }
    for (Class clazz : AllObjectModelClasses.CRED_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude CRED_STATE
      }
    }
    for (Class clazz : AllObjectModelClasses.SYNC_STATE){
      if (clazz.isAssignableFrom(entityClass)){
        return null; //exclude SYNC_STATE
      }
    }

    // The binding and exclusion checks do not depend on clazz, so they return on the first pass;
    // they report the owning cred or cred holder rather than the binding itself.
    for (Class clazz : AllObjectModelClasses.CRED){
      if (CredPrivBinding.class.isAssignableFrom(entityClass)){
        CredPrivBinding eCast = (CredPrivBinding)entity;
        return ObjectModel.deProxy(eCast.getCred());
      }
      else if (CredPrivExclusion.class.isAssignableFrom(entityClass)){
        CredPrivExclusion eCast = (CredPrivExclusion)entity;
        return ObjectModel.deProxy(eCast.getCred());
      }
      else if (CredHolderPrivBinding.class.isAssignableFrom(entityClass)){
        CredHolderPrivBinding eCast = (CredHolderPrivBinding)entity;
        return ObjectModel.deProxy(eCast.getCredHolder());
      }
      else if (CredHolderPrivExclusion.class.isAssignableFrom(entityClass)){
        CredHolderPrivExclusion eCast = (CredHolderPrivExclusion)entity;
        return ObjectModel.deProxy(eCast.getCredHolder());
      }
      else if (clazz.isAssignableFrom(entityClass)) {
        return ObjectModel.deProxy(entity);
      }
    }

    // Dev sub-configs report their dev and door access priv elements report their priv; other
    // config entities are returned as given, without deProxy.
    for (Class clazz : AllObjectModelClasses.CONFIG){
      if (clazz.isAssignableFrom(entityClass)){
        if (DevConfig.class.isAssignableFrom(entityClass)) {
          DevConfig eCast = (DevConfig) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DevCapabilities.class.isAssignableFrom(entityClass)) {
          DevCapabilities eCast = (DevCapabilities) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DevModConfig.class.isAssignableFrom(entityClass)) {
          DevModConfig eCast = (DevModConfig) entity;
          return ObjectModel.deProxy(eCast.getDev());
        }
        else if (DoorAccessPrivElement.class.isAssignableFrom(entityClass)) {
          DoorAccessPrivElement eCast = (DoorAccessPrivElement) entity;
          return ObjectModel.deProxy(eCast.getDoorAccessPriv());
        }
        else {
          return entity;
        }
      }
    }
    for (Class clazz : AllObjectModelClasses.DAEMON_CONFIG){
      if (clazz.isAssignableFrom(entityClass)){
        return ObjectModel.deProxy(entity);
      }
    }
    // Classes in none of the listed groups are not reported.
    return null;
  }

  /**
   * Returns the children of a Policy or Sched; any other entity gives an empty set.
   */
  @NonNull
  public static Set missingBackPointers(@NonNull Object entity) {
    final Set result = new HashSet();
    if (entity instanceof Policy) {
      Policy policy = (Policy) entity;
      result.addAll(policy.getConditions());
      result.addAll(policy.getAssertions());
      result.addAll(policy.getStartTriggers());
      result.addAll(policy.getActions());
    }
    else if (entity instanceof Sched) {
      Sched sched = (Sched) entity;
      result.addAll(sched.getElements());
    }
    return result;
  }

/* DB_CHANGE */

public static DbChange buildDbChange(@NonNull ObjectModel om, DbChangeOp op, IntUnique obj){
  Integer unid = obj.getUnid();
  // Changes can only be built for objects that already have a unid.
  if (unid == null){
    throw new IllegalArgumentException();
  }
  return new DbChange(op,obj, om);
}

    @CheckForNull
    public static DbChangeAudit buildDbChangeAudit(@NonNull ObjectModel om, DbChangeOp op, IntUnique obj, DateTime hwDateTime, @CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef, @CheckForNull ApiClientType apiClientType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull EvtNodeRef evtNodeRef, @CheckForNull EvtDevRef evtNodeDevRef) {
      Integer unid = obj.getUnid();
      if (unid == null) {
          throw new IllegalArgumentException();
      }
      // Objects that are not sync objects produce no audit record, so callers must handle null.
      SyncObjType syncObjType = SyncObjType.forObjectIfSyncObj(obj);
      if (syncObjType == null) {
          return null;
      }
      SyncObjSubType syncObjSubType = SyncObjSubType.forObjectIfSyncObj(obj);
      DbChangeAudit result = new DbChangeAudit(AuditChangeType.forDbChangeOp(op), new DbChangeAuditObjRef(syncObjType, syncObjSubType, obj), hwDateTime, evtCredRef, evtCredHolderRef, apiClientType, evtAccountRef, evtPartitionRef);
      // The node ref is set after construction because the constructor does not take it;
      // evtNodeDevRef is not used.
      result.setEvtNodeRef(evtNodeRef);
      return result;
  }

  /* DEV_ACTION_AUDIT */

    @CheckForNull
    public static DevActionAudit buildDevActionAudit(@NonNull ObjectModel om, DevActionType devActionType, EvtDevRef dev, DateTime hwDateTime, @CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef, @CheckForNull ApiClientType apiClientType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull EvtNodeRef evtNodeRef, @CheckForNull EvtDevRef evtNodeDevRef, @CheckForNull DevActionParams params) {
      // The node ref is set separately; evtNodeDevRef and om are not used.
      DevActionAudit result = new DevActionAudit(devActionType, dev, hwDateTime, evtCredRef, evtCredHolderRef, apiClientType, evtAccountRef, evtPartitionRef, params);
      result.setEvtNodeRef(evtNodeRef);
      return result;
  }

    @CheckForNull
    public static MailAudit buildMailAudit(@NonNull ObjectModel om, DateTime hwDateTime, MailAuditCode mailAuditCode, List<String> mailTo, String subject, String failureMessage, @CheckForNull EvtNodeRef evtNodeRef) {
        MailAudit result = new MailAudit(mailAuditCode, mailTo, subject, failureMessage);
        result.setHwDateTime(hwDateTime);
        result.setEvtNodeRef(evtNodeRef);
        return result;
    }

  public static VisitAudit buildVisitAudit(@NonNull ObjectModel om, DateTime hwDateTime, VisitAuditCode visitAuditCode, VisitAuditVisitRef visit, VisitAuditCredHolderRef visitor, VisitAuditCredHolderRef host, VisitAuditCredRef cred, @CheckForNull EvtNodeRef evtNodeRef){
    // All fields are set through setters, so any left null stay null on the audit.
    VisitAudit result = new VisitAudit();
    result.setVisitAuditCode(visitAuditCode);
    result.setVisit(visit);
    result.setVisitor(visitor);
    result.setHost(host);
    result.setCred(cred);
    result.setHwDateTime(hwDateTime);
    result.setEvtNodeRef(evtNodeRef);
    return result;
  }

  public static org.hibernate.Query credByUniquePinQuery(Session session, String pin, boolean duress) {
    // Only the column name is spliced into the query, chosen from two fixed literals; the pin
    // itself is bound as a parameter.
    return session.createQuery("from Cred as cred where cred.cardPin.pinUnique =?0 and cred.cardPin." + (duress ? "duressPin" : "pin") + " = ?1")
        .setBoolean(0, true)
        .setString(1, pin);
  }

  public static org.hibernate.Query credHolderByUniquePinQuery(Session session, String pin, boolean duress) {
    return session.createQuery("from CredHolder as credHolder where credHolder.pinUnique =?0 and credHolder." + (duress ? "duressPin" : "pin") + " = ?1")
        .setBoolean(0, true)
        .setString(1, pin);
  }

  public static List<Cred> listCredByUniquePin_IncludeCredHolderPin(Session session, String pin){
    return listCredByUniquePin_IncludeCredHolderPin(session, pin, false);
  }

  @SuppressWarnings("unchecked")
  public static List<Cred> listCredByUniquePin_IncludeCredHolderPin(Session session, String pin, boolean duress) {
    List<Cred> creds = credByUniquePinQuery(session, pin, duress).list();
    List<CredHolder> credHolders = credHolderByUniquePinQuery(session, pin, duress).list();
    for (CredHolder credHolder : credHolders){
      for (Cred cred : credHolder.getCreds()){
        // Only creds of a cred holder with a matching unique pin that are allowed door privileges
        // are added, and only when the cred has no unique pin of its own of the same kind (no card
        // pin, pinUnique not true, or blank pin); a cred with its own unique pin is left to the
        // direct cred query.
        if (cred.getAllowedPrivTypes() != null && NullSafe.equals(cred.getAllowedPrivTypes().getDoor(), true)){
          if (cred.getCardPin() == null ||
              !NullSafe.equals(cred.getCardPin().getPinUnique(), true) ||
              NullSafe.isNullOrBlank(duress ? cred.getCardPin().getDuressPin() : cred.getCardPin().getPin())){
            // A cred already returned by the direct query can be added again here, so the list may
            // hold duplicates.
            creds.add(cred);
          }
        }
      }
    }
    return creds;
  }
}
