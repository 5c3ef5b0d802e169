package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.report.CredHolderMusterReportContentElement;
import z9.om.api.report.CredMusterReportContentElement;
import z9.om.api.report.StorageLockerOccupancyReportContentElement;
import z9.om.cred.Cred;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.types.Door;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredMusterReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.ReportTemplateType;
import z9.util.Logging;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator
{
  // the ObjectModel object
  private final ObjectModel om;
  
  // special report templates
  List generateReportContents_APP_AUDIT(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    return generateReportContents_Generic(
      webAppRestrictionEnforcer,
      dbFacade,
      session,
      report,
      paginationReq,
      paginationResp,
      getSort(ReportTemplateType.APP_AUDIT),
      getAsc(ReportTemplateType.APP_AUDIT));
  }
  
  List generateReportContents_MAIL_AUDIT(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    return generateReportContents_Generic(
      webAppRestrictionEnforcer,
      dbFacade,
      session,
      report,
      paginationReq,
      paginationResp,
      getSort(ReportTemplateType.MAIL_AUDIT),
      getAsc(ReportTemplateType.MAIL_AUDIT));
  }
    
  List generateReportContents_Generic(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp,
    String sort,
    boolean asc) throws Exception
  {
    // determine the type parameter
    Class domainClass = report.getTemplateType().outputType;
    ClassMeta cm = om.findByPojoClass(domainClass);
    // Templates whose output type is not in the object model are rejected outright.
    if (cm == null) throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    // check auth
    if (webAppRestrictionEnforcer != null)
    {
      // Without view permission on the output type, the request is refused before any query runs.
      // A null enforcer skips every auth step in this method.
      if (! webAppRestrictionEnforcer.allowViewClass(domainClass)) throw new ForbiddenException();
    }
    
    // query in sql batches, filtering in java, until 1,000 records are collected or no rows are left
    CriteriaBuilder criteriaBuilder = DbFacade.createCriteriaBuilder(session, cm.getPojoClass());    
    // view restrictions
    if (webAppRestrictionEnforcer != null)
    {
      // Row-level view restrictions are pushed into SQL here and applied again per batch through
      // viewableSublist.
      criteriaBuilder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder, cm.getPojoClass());
    }
    
    // add report parameters
    ReportParams reportParams = report.getParams();
    reportParamsToCriteria(reportParams, criteriaBuilder.getCriteria());
    
    // add the sort
    criteriaBuilder.getCriteria().addOrder((asc ? Order.asc(sort) : Order.desc(sort)).ignoreCase());
          
    // accumulate data
    List filteredListResult = new ArrayList();
    final int batchSize = 1000;
    
    // offset of the next sql batch
    int batchStart = 0;

    // set once an sql batch comes back short
    boolean sqlExhausted = false;
    // Each pass fetches up to 1000 raw rows at offset batchStart, then filters them in Java, so a
    // batch can add anywhere from 0 to 1000 records. For example, if 3000 rows exist and 1 in 3
    // passes, the loop runs three passes and collects 1000.
    while (true)
    {
      // no more sql batches
      if (sqlExhausted) break;

      // enough records collected
      if (batchStart > 0 && filteredListResult.size() >= batchSize) break;
      
      // The offset advances by whole raw batches, so every query needs the same stable sort. The
      // ordering added above is what keeps consecutive pages from overlapping or skipping rows.
      criteriaBuilder.getCriteria().setFirstResult(batchStart);
      criteriaBuilder.getCriteria().setMaxResults(batchSize);
      
      List rawBatch = criteriaBuilder.list();
      List viewableBatch = (webAppRestrictionEnforcer != null) ? webAppRestrictionEnforcer.viewableSublist(rawBatch) : rawBatch;
      
      for(Object o : viewableBatch)
      {
        // enforce report parameters as restrictions
        if (! passReportParamsRestrictions(o, reportParams)) continue;
        
        filteredListResult.add(o);
          
        // Stops at the cap even partway through a batch, so the rows left in this batch are never
        // examined. That is why the count below can only be flagged as capped and never reported
        // as a true total.
        if (filteredListResult.size() >= batchSize) break;
      }
      
      // no more sql records
      if (rawBatch.size() < batchSize)
      {
        sqlExhausted = true;
      }
            
      // process the next batch
      batchStart += batchSize;
    }
    
    // report the count, flagging when it reached the cap
    if (paginationResp != null)
    {
      paginationResp.setCount(filteredListResult.size());
      // Set to TRUE when the 1000 cap was reached, which means more matching records may exist
      // beyond the count. A result of exactly 1000 matches is also flagged as capped.
      paginationResp.setCountCapped(filteredListResult.size() >= batchSize ? Boolean.TRUE : Boolean.FALSE);
    }
    return applyPaginationReq(filteredListResult, paginationReq);
  }
  
  /**
   * Built fresh on every call, so callers can pass the result straight into criteria without
   * sharing mutable state.
   */
  private static EvtRestriction MUSTER_EVT_RESTRICTION()
  {
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_ACCESS_GRANTED);
    // Inverted sub-code list: granted events match unless their sub-code is one of those below.
    // Events that are still pending or unused therefore do not count toward muster.
    result.getEvtSubCodeRestriction().setInvert(true);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.DOOR_USE_PENDING);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.DOOR_NOT_USED);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.ELEVATOR_FLOOR_SELECTION_PENDING);
    return result;
  }
  
  private static PrivTypeRestriction MUSTER_CRED_RESTRICTION()
  {
    PrivTypeRestriction result = new PrivTypeRestriction();
    result.getPrivTypes().add(PrivType.DOOR);
    return result;
  }
  
  List generateReportContents_CRED_MUSTER(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<CredMusterReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    // Unlike the generic path, this method needs a non-null enforcer and dereferences it
    // unconditionally.
    if (! webAppRestrictionEnforcer.allowViewClass(Cred.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    // Only events from the last 24 hours, measured from when the report runs, place a credential
    // in the muster.
    Date cutoffHwTime = (new DateTime()).minusHours(24).toDate();
    ReportParams reportParams = report.getParams();
    CredMusterReportParams musterReportParams;
    // Missing params fall back to default params, so the general and area restrictions below
    // always have an object to read from.
    if (reportParams != null)
    {
      // A params object of the wrong type is rejected rather than cast.
      if (reportParams.getType() != ReportParamsType.CRED_MUSTER)
        throw new IllegalArgumentException("Expected ReportParamsType.CRED_MUSTER: " + reportParams.getType());
      musterReportParams = ObjectModel.proxySafeCast(reportParams, CredMusterReportParams.class);
    }
    else musterReportParams = new CredMusterReportParams();
    
    CriteriaBuilder criteriaBuilder_Cred = DbFacade.createCriteriaBuilder(session, Cred.class);
    criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Cred, Cred.class);
    DbFacade.restrictionToCriteria_Cred(musterReportParams.getGeneralCredRestriction(),  criteriaBuilder_Cred.getCriteria());
    DbFacade.restrictionToCriteria_Cred(MUSTER_CRED_RESTRICTION(), criteriaBuilder_Cred.getCriteria());
    criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
    for(Cred cred : listResult_Cred)
    {
      CredMusterReportContentElement element = new CredMusterReportContentElement();
      element.setEvtCredRef(new EvtCredRef(cred));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      
      criteriaBuilder_Evt.getCriteria().add(Restrictions.gt("hwTime", cutoffHwTime));
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtCredRef.unid", cred.getUnid()));
      DbFacade.restrictionToCriteria_Evt(MUSTER_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      // Only the newest matching event per credential is fetched, because the order is hwTime
      // descending. The area check below applies to that single event, so an older event in the
      // area never qualifies the credential.
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      // Credentials with no qualifying event in the window are left out of the report entirely.
      if (listResult_Evt.isEmpty()) continue;
      
      Evt evt = listResult_Evt.get(0);
      
      // A null or empty area restriction means no area filtering at all.
      if (musterReportParams.getControlledAreaRestriction() != null
          && ! musterReportParams.getControlledAreaRestriction().isEmpty()
        && ! RestrictionEvaluator.passDevRestriction_ControlledArea(musterReportParams.getControlledAreaRestriction(), evt)) continue;

      element.setEvt(evt);
      result.add(element);
    }

    // The count is the full in-memory result before pagination, and it has no cap.
    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }
  
  List generateReportContents_CRED_HOLDER_MUSTER(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<CredHolderMusterReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    if (! webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    // The same 24-hour window as the credential muster, but keyed on the holder's unid instead.
    Date cutoffHwTime = (new DateTime()).minusHours(24).toDate();
    ReportParams reportParams = report.getParams();
    CredHolderMusterReportParams musterReportParams;
    if (reportParams != null)
    {
      if (reportParams.getType() != ReportParamsType.CRED_HOLDER_MUSTER)
        throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER_MUSTER: " + reportParams.getType());
      musterReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderMusterReportParams.class);
    }
    else musterReportParams = new CredHolderMusterReportParams();
    
    CriteriaBuilder criteriaBuilder_CredHolder = DbFacade.createCriteriaBuilder(session, CredHolder.class);
    criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_CredHolder, CredHolder.class);
    DbFacade.restrictionToCriteria_CredHolder(musterReportParams.getGeneralCredHolderRestriction(),  criteriaBuilder_CredHolder.getCriteria());
    criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
    for(CredHolder credHolder : listResult_CredHolder)
    {
      CredHolderMusterReportContentElement element = new CredHolderMusterReportContentElement();
      element.setEvtCredHolderRef(new EvtCredHolderRef(credHolder));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      
      criteriaBuilder_Evt.getCriteria().add(Restrictions.gt("hwTime", cutoffHwTime));
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtCredHolderRef.unid", credHolder.getUnid()));
      DbFacade.restrictionToCriteria_Evt(MUSTER_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      // Newest event only, and the area check below tests this one event.
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      if (listResult_Evt.isEmpty()) continue;
      
      Evt evt = listResult_Evt.get(0);
      
      if (musterReportParams.getControlledAreaRestriction() != null
          && ! musterReportParams.getControlledAreaRestriction().isEmpty()
        && ! RestrictionEvaluator.passDevRestriction_ControlledArea(musterReportParams.getControlledAreaRestriction(), evt)) continue;

      element.setEvt(evt);
      result.add(element);
    }

    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }
  
  // 1 Evt for each qualifying Dev
  private static EvtRestriction STORAGE_LOCKER_OCCUPANCY_EVT_RESTRICTION()
  {
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_OCCUPIED);
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_UNOCCUPIED);
    return result;
  }

  private static GeneralDevRestriction STORAGE_LOCKER_OCCUPANCY_DEV_RESTRICTION()
  {
    GeneralDevRestriction result = new GeneralDevRestriction();
    result.getDevUseRestriction().getDevUses().add(DevUse.DOOR_STORAGE_LOCKER);
    return result;
  }
  
  /**
   * A null hwTimeRestriction leaves the time range unrestricted.
   */
  private static EvtRestriction STORAGE_LOCKER_USAGE_EVT_RESTRICTION(@CheckForNull DateTimeRestriction hwTimeRestriction)
  {
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_OCCUPIED);
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_UNOCCUPIED);
    if (hwTimeRestriction != null)
    {
      result.setHwTimeRestriction(hwTimeRestriction);
    }
    return result;
  }

  private static GeneralDevRestriction STORAGE_LOCKER_USAGE_DEV_RESTRICTION()
  {
    GeneralDevRestriction result = new GeneralDevRestriction();
    result.getDevUseRestriction().getDevUses().add(DevUse.DOOR_STORAGE_LOCKER);
    return result;
  }
  
  List generateReportContents_STORAGE_LOCKER_OCCUPANCY(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<StorageLockerOccupancyReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    if (! webAppRestrictionEnforcer.allowViewClass(Dev.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    ReportParams reportParams = report.getParams();
    DevReportParams devReportParams;
    if (reportParams != null)
    {
      if (reportParams.getType() != ReportParamsType.DEV)
        throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
      devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
    }
    else devReportParams = new DevReportParams();
    
    // Doors are narrowed to the storage locker use and then combined with the caller's general
    // device restriction.
    CriteriaBuilder criteriaBuilder_Door = DbFacade.createCriteriaBuilder(session, Door.class);
    criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Door, Door.class);
    DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(),  criteriaBuilder_Door.getCriteria());
    DbFacade.restrictionToCriteria_Dev(STORAGE_LOCKER_OCCUPANCY_DEV_RESTRICTION(), criteriaBuilder_Door.getCriteria());
    criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
    for(Door door : listResult_Door)
    {
      StorageLockerOccupancyReportContentElement element = new StorageLockerOccupancyReportContentElement();
      element.setEvtDevRef(new EvtDevRef(door));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", door.getUnid()));
      // The latest occupied or unoccupied event for the door decides its state.
      DbFacade.restrictionToCriteria_Evt(STORAGE_LOCKER_OCCUPANCY_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      if (! listResult_Evt.isEmpty())
      {
        Evt evt = listResult_Evt.get(0);
        // Only an OCCUPIED latest event fills in the event and its refs. A door with no events, or
        // whose latest event is UNOCCUPIED, is still listed, just with empty event fields.
        if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_OCCUPIED)
        {
          element.setEvt(evt);
          // Each ref is copied only when it is present on the event, and any that is absent stays
          // unset on the element.
          if (evt.getEvtCredRef() != null) element.setEvtCredRef(new EvtCredRef(evt.getEvtCredRef()));
          if (evt.getEvtCredHolderRef() != null) element.setEvtCredHolderRef(new EvtCredHolderRef(evt.getEvtCredHolderRef()));
          if (evt.getEvtLocRef() != null) element.setEvtLocRef(new EvtLocRef(evt.getEvtLocRef()));
        }
      }
      // Every storage locker door the user can view appears in the result, whether occupied or
      // not.
      result.add(element);
    }
    
    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }

  // bounds on how long an occupied period may last to count as a valid usage, both inclusive
  static long MIN_VALID_OCCUPIED_DURATION = 5 * 60 * 1000; // min 5 minutes 
  /**
   * Values are in milliseconds: 24*60*60*1000 = 86,400,000. The int product fits without overflow.
   */
  static long MAX_VALID_OCCUPIED_DURATION = 24 * 60 * 60 * 1000; // max 24 hours
  
  // it's a pair of Evts
  static class StorageLockerOccupiedUnoccupiedPair
  {
    public Evt occupiedEvt;
    public Evt unoccupiedEvt;
    
    public String toLoggingString()
    {
      return "Pair[occupied=" + Logging.evtToString(occupiedEvt) + " unoccuiped=" + Logging.evtToString(unoccupiedEvt) + "]";
    }
    
    // if this pair represents a valid usage
    public boolean validUsage()
    {
      // check duration thresholds
      DateTime occupiedDateTime = occupiedEvt.getHwDateTime();
      // Both events must be set, or this throws a NullPointerException.
      DateTime unoccupiedDateTime = unoccupiedEvt.getHwDateTime();
      long difference = unoccupiedDateTime.getMillis() - occupiedDateTime.getMillis();
      // The difference is unoccupied time minus occupied time. For example, 4 minutes (240,000 ms)
      // is rejected and exactly 5 minutes (300,000 ms) is accepted. A negative difference, where
      // unoccupied comes first, always fails.
      if (difference < MIN_VALID_OCCUPIED_DURATION || difference > MAX_VALID_OCCUPIED_DURATION) return false;
      
      return true;
    }
  }
  private static final boolean OPTIMIZE_DEV_QUERIES_FOR_SYSTEM_STATUS_REPORT = true;
}
