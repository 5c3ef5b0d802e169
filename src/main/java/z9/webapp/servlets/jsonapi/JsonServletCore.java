/*
 * Shared helper core for the JSON servlets. It turns HTTP requests into ids, form maps, JSON
 * bodies, session tokens, languages and query restrictions, and turns domain objects back into
 * JSON. An instance holds the two object models, the daemon globals, database access and both
 * session trackers, while most parsing and criteria helpers are static. Restriction handling runs
 * in two steps: createRestrictionFromParams builds a ParsedRestrictionParams from the request, and
 * applyRestrictionFromParams turns it into Hibernate criteria, with the combined overload
 * resolving sliding time windows in between. Saves go through applyJsonObjectAsDeltaForSave, which
 * diffs the object's current content against the submitted content and applies only the non-null
 * changes.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.Validator;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.util.MultiMap;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCreds;
import z9.drivers.access.RestrictionEvaluator;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.CannotApplyDeltaException;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.annotations.PropertyFilter;
import z9.meta.intermediate.EmptyConstruction_ObjRefResolver;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.ObjRefResolver;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.meta.intermediate.delta.BasicDelta;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountRestriction;
import z9.om.ExternalAccount;
import z9.om.GeneralConfig;
import z9.om.LocRestriction;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.om.audit.Audit;
import z9.om.audit.AuditRestriction;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredTemplate;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.custom.CustomDataConfig;
import z9.om.customscreen.Screen;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.Camera;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtRestriction;
import z9.om.incident.Incident;
import z9.om.incident.IncidentRestriction;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.map.MapView;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.report.Report;
import z9.om.report.ReportTemplateType;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoClip;
import z9.om.video.VideoClipRestriction;
import z9.presentation.DateStringFormat;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.StringFormatter;
import z9.util.HTTP;
import z9.util.LogPrefixProvider;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.ApiSessionTokenException;
import z9.webapp.DynamicSessionTracker;
import z9.webapp.Z9ApiSession;
import z9.webapp.Z9ApiSessionData;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.StatusServlet;
import z9.webserver.BadRequestException;
import z9.webserver.GoneException;
import z9.webserver.HttpStatusCodeException;
import z9.webserver.SecureBadRequestException;
import z9.xml.AccountRef;

/**
 * Instance methods need the object models, trackers and daemon configuration handed to the
 * constructor, while the static methods work from their arguments alone.
 */
public final class JsonServletCore
{
  private static final Logger logger=LogManager.getLogger(JsonServletCore.class);

  public static final String INSTANCE_LIST="instanceList";
  public static final String INSTANCE="instance";
  public static final String INSTANCE_COUNT="instanceCount";

  public static final String IMPORT_FAILED_COUNT="failedCount";
  public static final String IMPORT_ROW_ERRORS="rowErrors";
  public static final String IMPORT_ROW="row";
  public static final String IMPORT_NAME="name";
  public static final String IMPORT_MESSAGE="message";


  public static final String ERRORS="errors";

  public static final int DRIVER_CONFIG_SYNTHETIC_UNID=1;

  public static final boolean EULA_ACCEPTANCE_PER_USER=true;
  public static final boolean DYNAMIC_CALLS_UPDATE_LRU=false;
  public static final boolean DYNAMIC_CALLS_EXTEND_SESSION=false;

  public static final Set<AppPrivRole> ROLES=AppPrivRole.ANY;

  public static final String API_VERSION="1.1";
  public static final int DEFAULT_GET_ALL_NEW_EVT_TIMEOUT=5000;
  public static final int DEFAULT_GET_ALL_NEW_NOTIFICATION_TIMEOUT=5000;
  public static final int DEFAULT_GET_ALL_NEW_INCIDENT_TIMEOUT=5000;
  public static final int DEFAULT_GET_ALL_CHANGED_DEV_STATE_TIMEOUT=5000;

  public static final boolean SESSION_TOKEN_IN_HEADER=true;
  public static final boolean CSV_WITH_HEADER_ROW=true;

  /**
   * Unlike the constants around it, this flag is not final, so it can be reassigned at runtime.
   */
  public static boolean RETURN_EMTPY_ON_UNFILTERED_DYNAMIC_DEV_STATE_REQUEST=true;

  public static final boolean CREATE_MISSING_APP_CRED_PREFS_ON_AUTHENTICATE=true;
  public static final boolean CREATE_MISSING_NOTIFICATION_Q_ON_AUTHENTICATE=true;

  public static final boolean LOG_TEMPORARY_PASSWORDS=false;

  public static final int DEFAULT_MAX_EVT=100;


  /**
   * Not final, and allowDelete reads it on every call, so setting it to true lets admin Cred
   * deletions through to the enforcer's own check from the next call on.
   */
  public static boolean ALLOW_DELETE_ADMIN_CRED=false;

  /**
   * Plays the same role for admin CredHolder objects in allowDelete.
   */
  public static boolean ALLOW_DELETE_ADMIN_CRED_HOLDER=false;


  /**
   * Not final; while false, allowDelete refuses to let the authenticated user delete the Cred
   * whose unid matches their own.
   */
  public static boolean ALLOW_DELETE_SELF_CRED=false;
  /**
   * Final and false, so allowDelete always refuses deletion of the caller's own CredHolder.
   */
  public static final boolean ALLOW_DELETE_SELF_CRED_HOLDER=false;

  static final boolean ALLOW_NON_SELF_UPDATE_ADMIN_CRED=false;
  static final boolean ALLOW_NON_SELF_UPDATE_ADMIN_CRED_HOLDER=false;
  static final boolean EXCLUDE_ADMIN_FROM_CSV_EXPORT=true;

  /**
   * One SecureRandom serves both the failure delay and the exception identifiers; SecureRandom
   * instances may be used from several threads at once.
   */
  private static final SecureRandom secureRandom=new SecureRandom();
  /**
   * nextInt(2000) yields 0 to 1999, so each call returns a fresh random value between 4000 and
   * 5999 inclusive.
   */
  public static int DELAY_AUTHENTICATE_FAILURE_RESPONSE(){return 4000+secureRandom.nextInt(2000);}

  // Random identifier that ties a logged exception to the message returned to the caller.
  static String generateSecureExceptionIdentifier() {return String.valueOf(secureRandom.nextInt(Integer.MAX_VALUE));}

  /**
   * Logs the message at warn level under a fresh identifier and returns an exception carrying that
   * same identifier, so the log entry can be matched to what the caller receives.
   */
  @NonNull
  public static BadRequestException buildSecureBadRequestException(@NonNull final String message)
  {
    final String secureExceptionIdentifier=generateSecureExceptionIdentifier();
    logger.warn("[BadRequestException id="+secureExceptionIdentifier+"] "+message);
    return new SecureBadRequestException(secureExceptionIdentifier,message);
  }

  /**
   * Works like the message overload, but logs the cause with its stack trace and wraps the cause
   * in the exception.
   */
  @NonNull
  public static BadRequestException buildSecureBadRequestException(@NonNull final Exception cause)
  {
    final String secureExceptionIdentifier=generateSecureExceptionIdentifier();
    logger.warn("[BadRequestException id="+secureExceptionIdentifier+"] "+cause,cause);
    return new SecureBadRequestException(secureExceptionIdentifier,cause);
  }


  /**
   * The toJson methods serialise with this full model, and it also serves discriminator lookups
   * and id property types; objectModel_ApiOnly is read only by toJsonApiOnly.
   */
  public final ObjectModel objectModel;
  public final ObjectModel objectModel_ApiOnly;
  public final Z9DaemonGlobals daemonGlobals;
  public final DbMgr dbMgr;
  public final DbFacade dbFacade;
  /**
   * Holds the parent sessions, while dynamicSessionTracker holds child sessions whose data names a
   * parent token; the terminate and check methods below keep the two in step.
   */
  public final WebAppSessionTracker webAppSessionTracker;
  public final DynamicSessionTracker dynamicSessionTracker;

  public JsonServletCore(@NonNull final ObjectModel objectModel,@NonNull final ObjectModel objectModel_ApiOnly,
      @NonNull final Z9DaemonGlobals daemonGlobals,@NonNull final DbMgr dbMgr,@NonNull final DbFacade dbFacade,
      @NonNull final WebAppSessionTracker webAppSessionTracker,
      @NonNull final DynamicSessionTracker dynamicSessionTracker)
  {
    this.objectModel=objectModel;
    this.objectModel_ApiOnly=objectModel_ApiOnly;
    this.daemonGlobals=daemonGlobals;
    this.dbMgr=dbMgr;
    this.dbFacade=dbFacade;
    this.webAppSessionTracker=webAppSessionTracker;
    this.dynamicSessionTracker=dynamicSessionTracker;
  }


  /**
   * Serialises with the full model and no property filtering. The four instance overloads differ
   * only in which model and filter they hand to toJsonStatic.
   */
  public Object toJson(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer)
      throws ObjectModelException
  {
    return toJsonStatic(result,webAppRestrictionEnforcer,objectModel,PropertyFilter.NONE);
  }

  public Object toJson(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      @CheckForNull final PropertyFilter propertyFilter) throws ObjectModelException
  {
    return toJsonStatic(result,webAppRestrictionEnforcer,objectModel,propertyFilter);
  }

  public Object toJsonApiOnly(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer)
      throws ObjectModelException
  {
    return toJsonStatic(result,webAppRestrictionEnforcer,objectModel_ApiOnly,PropertyFilter.NONE);
  }

  public Object toJsonApiOnly(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      @CheckForNull final PropertyFilter propertyFilter) throws ObjectModelException
  {
    return toJsonStatic(result,webAppRestrictionEnforcer,objectModel_ApiOnly,propertyFilter);
  }


  /**
   * Asks DbFacade using the user's cred and cred holder refs plus the daemon config; the result is
   * marked CheckForNull, so null is a possible third answer besides true and false.
   */
  @CheckForNull
  public Boolean canReceiveEmail(@NonNull final WebAppAuthenticatedUser webAppAuthenticatedUser,
      @NonNull final Session session)
  {
    return DbFacade.canReceiveEmail(webAppAuthenticatedUser.getEvtCredRef(),
        webAppAuthenticatedUser.getEvtCredHolderRef(),session,daemonGlobals.daemonConfig);
  }

  @CheckForNull
  public Boolean canReceiveSms(@NonNull final WebAppAuthenticatedUser webAppAuthenticatedUser,
      @NonNull final Session session)
  {
    return DbFacade.canReceiveSms(webAppAuthenticatedUser.getEvtCredRef(),
        webAppAuthenticatedUser.getEvtCredHolderRef(),session,daemonGlobals.daemonConfig);
  }

  /**
   * Reads every part of a multipart request into one map. Form fields become String values, or a
   * String[] when a name repeats, and file parts become the base64 text of their bytes.
   */
  public static Map<String,Object> parseMultipartFormData(final HttpServletRequest request) throws Exception
  {
    final Map<String,Object> result=new HashMap<>();

    final JakartaServletDiskFileUpload upload=new JakartaServletDiskFileUpload();

    // Parse the request
    final List<DiskFileItem> items;
    // Parse failures from the upload library are reported as bad requests.
    try {items=upload.parseRequest(request);}
    catch(final FileUploadException e){throw new BadRequestException(e);}
    if(logger.isTraceEnabled())logger.trace("parseMultipartFormData: "+items.size()+" items");

    for(final DiskFileItem item : items)
    {
      if(item.isFormField())
      {
        final String name=item.getFieldName();
        final String value=item.getString();
        if(logger.isTraceEnabled())logger.trace(" FormField: name="+name+" value="+value);
        // Accumulate duplicates as String array
        final Object o=result.get(name);
        // Worked example: fields tag=a, tag=b, tag=c give "a", then {"a","b"}, then {"a","b","c"};
        // each repeat copies the old array into a new one that is one element longer.
        if(o==null)result.put(name,value);
        else if(o instanceof String){result.put(name,new String[]{(String)o,value});}
        else if(o instanceof String[])
        {
          final String[] prevArray=(String[])o;
          final String newArray[]=new String[prevArray.length+1];
          System.arraycopy(prevArray,0,newArray,0,prevArray.length);
          newArray[prevArray.length]=value;
          result.put(name,newArray);
        }
        else throw new RuntimeException("Expected String or String[]: "+o.getClass().getName());
      }
      else
      {
        // A file part replaces anything already stored under its name, since it is put without the
        // duplicate handling used for fields.
        final String name=item.getFieldName();
        if(logger.isTraceEnabled())logger.trace(" File: "+name);
        // The file is stored as base64
        result.put(name,new String(new Base64().encode(item.get())));
      }
      // Deletes the item's stored data once its content has been copied into the map; this runs
      // for fields and files alike.
      item.delete();
    }
    return result;
  }

  /**
   * Chooses the parser by content-type prefix, so a value with parameters such as
   * "multipart/form-data; boundary=x" still matches. A missing or unknown type yields an empty
   * mutable map instead of an error, and the unknown case is logged together with the request URI.
   */
  public static Map<String,Object> parseAnyFormData(@NonNull final HttpServletRequest request,
      @CheckForNull final LogPrefixProvider logPrefixProvider) throws Exception
  {
    final String contentType=request.getContentType();
    if(contentType==null) return new HashMap<>();
    else if(contentType.startsWith("application/x-www-form-urlencoded")) return HTTP.parseFormUrlEncoded(request);
    else if(contentType.startsWith("multipart/form-data")) return parseMultipartFormData(request);
    else
    {
      logger.warn((logPrefixProvider!=null?logPrefixProvider.getLogPrefix():"")+
          "Ignoring unknown content type: "+contentType+" URI="+request.getRequestURI());
      return new HashMap<>();
    }
  }

  /**
   * Takes the id from the "id" query parameter and falls back to the last path segment. Example:
   * "/a/b/c/42" splits into "", "a", "b", "c", "42", length 5, so the id is "42"; "/a/b" splits to
   * length 3, leaves the id null and throws.
   */
  public static String getIdStr(final HttpServletRequest request) throws Exception
  {
    final Map<String,Object> queryParameters=HTTP.convertSingletonsToStrings(HTTP.extractQueryParameters(
        request,null));
    // The query parameter takes priority over the path, which is read only when it is absent.
    String idStr=HTTP.getOptionalStringParameter_FromPlainMap(queryParameters,"id",null);
    if(idStr==null)
    {
      final String uri=request.getRequestURI();
      if(logger.isTraceEnabled())logger.trace("getIdObj: uri="+uri);
      final String[] split=uri.split("/");
      if(logger.isTraceEnabled())logger.trace("getIdObj: Split: "+Arrays.toString(split));
      // Fall back to the last path segment as the id
      if(split.length>=4) idStr=split[split.length-1];
      if(logger.isTraceEnabled())logger.trace("getIdObj: extracted id: "+idStr);
      // Both the missing and the empty outcome are reported as the missing id parameter.
      if(idStr==null || idStr.isEmpty()) throw new BadRequestException("Expected parameter: id");
    }
    return idStr;
  }

  /**
   * Converts by exact class: Integer and Long parse decimal text, and String passes through
   * unchanged. Text such as "abc" for a Long raises NumberFormatException, reported as a bad
   * request. Any other id class raises a plain Exception instead of a bad request.
   */
  public static <T extends Serializable> T toIdObjOfType(final Class<T> idClass,final String idStr) throws Exception
  {
    try
    {
      final Serializable idObj;
      if(idClass==Integer.class) idObj=Integer.valueOf(idStr);
      else if(idClass==Long.class) idObj=Long.valueOf(idStr);
      else if(idClass==String.class) idObj=idStr;
      else throw new Exception(String.format("Unknown or unsupported ID type: %s",idClass));
      return (T)idObj;
    }
    catch(final NumberFormatException e){throw new BadRequestException(e);}
  }

  /**
   * Combines getIdStr and toIdObjOfType, so it has the same fallback and error behaviour.
   */
  public static <T extends Serializable> T getIdObjOfType(final Class<T> idClass,
      final HttpServletRequest request) throws Exception
  {
    final String idStr=getIdStr(request);
    return toIdObjOfType(idClass,idStr);
  }


  /**
   * Picks the concrete class to instantiate when the class meta has an explicit discriminator
   * property. The value is looked up in params first and in the servlet parameter map second,
   * where it is a String[]. With no discriminator property or no value, the requested domainClass
   * is returned.
   */
  @NonNull
  public Class getInstanceClass(
      @NonNull final Class domainClass,
      @NonNull final ClassMeta cm,
      @NonNull final HttpServletRequest request,
      @NonNull final Map<String,Object> params)
      throws BadRequestException
  {
    if(cm.getExplicitDiscriminatorProperty()!=null)
    {
      final String discriminatorPropertyName=cm.getExplicitDiscriminatorProperty().getName();
      if(logger.isTraceEnabled())
      {
        logger.trace("getInstanceClass: domainClass="+domainClass.getSimpleName()+" discriminatorPropertyName="+
            discriminatorPropertyName);
      }
      // First, look in the supplied params
      Object discriminatorValue=params.get(discriminatorPropertyName);
      // Second, look in the HttpServletRequest parameters.
      if(discriminatorValue==null) discriminatorValue=request.getParameterMap().get(discriminatorPropertyName);
      if(logger.isTraceEnabled()) logger.trace("getInstanceClass: discriminatorValue="+discriminatorValue);
      if(discriminatorValue!=null)
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("getInstanceClass: discriminatorValue class="+discriminatorValue.getClass());
        }
        // An unrecognised discriminator value becomes a bad request, because the value came from
        // the request.
        try {return objectModel.getSubclassForDiscriminatorValue(cm,discriminatorValue);}
        catch(final ObjectModelException e){throw new BadRequestException(e);}
      }
    }
    return domainClass;
  }

  /**
   * Does the same selection as the map overload, but looks first in the properties of the
   * deserialised JSON body.
   */
  @NonNull
  public Class getInstanceClass(
      @NonNull final Class domainClass,
      @NonNull final ClassMeta cm,
      @NonNull final HttpServletRequest request,
      @NonNull final ObjContent objContent)
      throws BadRequestException
  {
    if(cm.getExplicitDiscriminatorProperty()!=null)
    {
      final String discriminatorPropertyName=cm.getExplicitDiscriminatorProperty().getName();
      if(logger.isTraceEnabled())
      {
        logger.trace("getInstanceClass: domainClass="+domainClass.getSimpleName()+" discriminatorPropertyName="+
            discriminatorPropertyName);
      }
      // First, look in deserialized JSON body
      Object discriminatorValue=objContent.properties.get(discriminatorPropertyName);
      // Second, look in the HttpServletRequest parameters.
      if(discriminatorValue==null) discriminatorValue=request.getParameterMap().get(discriminatorPropertyName);
      if(logger.isTraceEnabled()) logger.trace("getInstanceClass: discriminatorValue="+discriminatorValue);
      if(discriminatorValue!=null)
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("getInstanceClass: discriminatorValue class="+discriminatorValue.getClass());
        }
        try {return objectModel.getSubclassForDiscriminatorValue(cm,discriminatorValue);}
        catch(final ObjectModelException e){throw new BadRequestException(e);}
      }
    }
    return domainClass;
  }

  /**
   * Refuses updates to an admin Cred or admin CredHolder unless its unid matches the authenticated
   * user's own. Every other object, and admin objects that pass this rule, is decided by the
   * enforcer.
   */
  public boolean allowUpdate(final Class domainClass,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,final Object o)
  {
    // Admin objects may only be updated by the admin themselves.
    if(domainClass==Cred.class)
    {
      if(CommonCreds.isAdmin((Cred)o) &&
          !isSelf((Cred)o,webAppRestrictionEnforcer!=null?webAppRestrictionEnforcer.getWebAppAuthenticatedUser():null))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowUpdate: returning false for admin Cred");
        return false;
      }
    }
    else if(domainClass==CredHolder.class)
    {
      if(CommonCredHolders.isAdmin((CredHolder)o) &&
          !isSelf((CredHolder)o,webAppRestrictionEnforcer!=null?webAppRestrictionEnforcer.getWebAppAuthenticatedUser():
              null))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowUpdate: returning false for admin CredHolder");
        return false;
      }
    }
    // Reaching this line needs a non-null enforcer; the checks above accept null only for the self
    // comparison.
    return webAppRestrictionEnforcer.allowUpdate(o);
  }

  /**
   * For each of the two types, the admin rule runs before the self rule, and each rule is guarded
   * by its ALLOW_ flag. Objects of other classes, and objects that pass both rules, go to the
   * enforcer's allowDelete. Example: a user deleting their own non-admin Cred is refused while
   * ALLOW_DELETE_SELF_CRED is false.
   */
  public boolean allowDelete(final Class domainClass,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,final Object o)
  {
    // Admin and self objects are protected from deletion.
    if(domainClass==Cred.class)
    {
      if(!ALLOW_DELETE_ADMIN_CRED && CommonCreds.isAdmin((Cred)o))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowDelete: returning false for admin Cred");
        return false;
      }
      if(!ALLOW_DELETE_SELF_CRED &&
          isSelf((Cred)o,webAppRestrictionEnforcer!=null?webAppRestrictionEnforcer.getWebAppAuthenticatedUser():
              null))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowDelete: returning false for self Cred");
        return false;
      }
    }
    else if(domainClass==CredHolder.class)
    {
      if(!ALLOW_DELETE_ADMIN_CRED_HOLDER && CommonCredHolders.isAdmin((CredHolder)o))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowDelete: returning false for admin CredHolder");
        return false;
      }
      if(!ALLOW_DELETE_SELF_CRED_HOLDER && isSelf((CredHolder)o,
              webAppRestrictionEnforcer!=null?webAppRestrictionEnforcer.getWebAppAuthenticatedUser():null))
      {
        logger.info(logPrefix(webAppRestrictionEnforcer)+"allowDelete: returning false for self CredHolder");
        return false;
      }
    }
    return webAppRestrictionEnforcer.allowDelete(o);
  }

  /**
   * Matches by unid only. A null user, a missing cred ref or a cred ref without a unid all give
   * false, so an object is never treated as self when the caller's identity is unknown.
   */
  public static boolean isSelf(@NonNull final Cred o,
      @CheckForNull final WebAppAuthenticatedUser webAppAuthenticatedUser)
  {
    if(webAppAuthenticatedUser==null) return false;
    final EvtCredRef evtCredRef=webAppAuthenticatedUser.getEvtCredRef();
    if(evtCredRef==null || evtCredRef.getUnid()==null) return false;
    else return NullSafe.equals(o.getUnid(),evtCredRef.getUnid());
  }

  /**
   * Uses the same unid comparison, here against the user's cred holder ref.
   */
  public static boolean isSelf(@NonNull final CredHolder o,
      @CheckForNull final WebAppAuthenticatedUser webAppAuthenticatedUser)
  {
    if(webAppAuthenticatedUser==null) return false;
    final EvtCredHolderRef evtCredHolderRef=webAppAuthenticatedUser.getEvtCredHolderRef();
    if(evtCredHolderRef==null || evtCredHolderRef.getUnid()==null) return false;
    else return NullSafe.equals(o.getUnid(),evtCredHolderRef.getUnid());
  }




  /**
   * Validates in the request's resolved language. versionBefore and the database manager are
   * passed to ValidationFacade, and the method returns whatever JSON array validateToJson builds.
   */
  public JSONArray validate(@NonNull final Object o,@CheckForNull final Integer versionBefore,
      final HttpServletRequest request,final WebAppAuthenticatedUser webAppAuthenticatedUser)
        throws JSONException, BadRequestException
  {
    final String language=getLanguage(request,webAppAuthenticatedUser);
    final Locale locale=new Locale(language);
    return new ValidationFacade(logger).validateToJson(o,versionBefore,dbMgr,locale);
  }


  /**
   * Looks up the class meta to learn the id property's type, then parses the request id as that
   * type; a class unknown to the model is an argument error.
   */
  @SuppressWarnings("unchecked")
  public IdBundle getIdBundle(final Class domainClass,final HttpServletRequest request) throws Exception
  {
    final ClassMeta cm=objectModel.findByPojoClass(domainClass);
    if(cm==null) throw new IllegalArgumentException("Illegal type parameter: "+domainClass);
    return getIdBundleOfType(cm.getIdProperty().getReturnType(),request);
  }

  /**
   * For Integer ids, a UUID string is accepted instead and kept as uuid with idObj null. Every
   * other case parses the id and leaves uuid null, so exactly one of the two fields is set.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Serializable> IdBundle<T> getIdBundleOfType(final Class<T> idClass,
      final HttpServletRequest request) throws Exception
  {
    final String idStr=JsonServletCore.getIdStr(request);
    // Only Integer-keyed classes take this branch; a UUID given for a Long id goes through numeric
    // parsing and fails as a bad request.
    if(idClass==Integer.class && ObjectModel.isUUID(idStr)) return new IdBundle<T>(null,idStr);
    else
    {
      final T idObj=JsonServletCore.toIdObjOfType(idClass,idStr);
      return new IdBundle<T>(idObj,null);
    }
  }

  /**
   * Loads by uuid when one is present, otherwise by primary key with session.get, which returns
   * null when no row exists. A uuid for a class that is not Uuidable is a bad request, and a
   * bundle with neither field set is an argument error.
   */
  @CheckForNull
  public static <T> T getByIdBundle(@NonNull final Class<T> pojoClass,@NonNull final IdBundle idBundle,
      @NonNull final Session session)
      throws BadRequestException
  {
    if(idBundle.uuid!=null)
    {
      if(Uuidable.class.isAssignableFrom(pojoClass))
      {
        // The raw Class cast lets findByUuid accept any Uuidable type; the result is cast back to
        // T without a check.
        return (T) DbFacade.findByUuid(session,(Class)pojoClass,idBundle.uuid);
      }
      else throw new BadRequestException("Cannot get by UUID: "+pojoClass.getSimpleName());
    }
    else if(idBundle.idObj!=null) return session.get(pojoClass,idBundle.idObj);
    else throw new IllegalArgumentException("idObj or uuid must be specified on IdBundle");
  }


  /**
   * Verifies that the object returned by get is of the requested type or one of its subtypes.
   * @param o Object returned by a get call on a super type.
   * @param idBundle This is primarily for the exception message.
   * @param cm The class meta being searched for (the requested super type).
   * @throws BadRequestException if the discriminator value is missing or names an incompatible subclass
   */
  public void verifyObjectClass(@NonNull final Object o,@NonNull final IdBundle idBundle,
      @NonNull final ClassMeta cm) throws BadRequestException
  {
    // Only classes with an explicit discriminator are checked; all others pass without inspection.
    if(cm.getExplicitDiscriminatorProperty()!=null)
    {
      if(logger.isTraceEnabled())
      {
        logger.trace("cm.getExplicitDiscriminatorProperty(): "+cm.getExplicitDiscriminatorProperty());
      }
      cm.getExplicitDiscriminatorProperty().get(o);
      final Object discriminatorValue=cm.getExplicitDiscriminatorProperty().get(o);
      if(logger.isTraceEnabled())logger.trace("discriminatorValue: "+discriminatorValue);
      // A loaded object that has no discriminator value is rejected, because it cannot be mapped
      // to a subclass.
      if(discriminatorValue==null)
      {
        throw new BadRequestException("Missing discriminator value");
      }
      // Example: requesting a base class and loading a row whose discriminator maps to one of its
      // subclasses passes, while a value that maps to an unrelated class fails. isAssignableFrom
      // already returns true for equal classes.
      final Class subclass=objectModel.getSubclassForDiscriminatorValue(cm,discriminatorValue);
      if(logger.isTraceEnabled()) logger.trace("subclass: "+subclass);
      if(subclass!=cm.getPojoClass() && !cm.getPojoClass().isAssignableFrom(subclass))
      {
        throw new BadRequestException("Get "+cm.getPojoClass()+" by "+idBundle+" returned a different/incompatible" +
            " subclass: "+subclass.getSimpleName());
      }
    }
  }

  /**
   * Resolves the language in this order: overrideLanguage request parameter, then the
   * overrideLanguage header, then the user's language, then the node's default locale id. Any
   * non-default language must pass the I18N license check and the license for its own
   * Quantifiable; if every step fails, the default locale's language is returned.
   */
  public String getLanguage(final HttpServletRequest request,
      @CheckForNull final WebAppAuthenticatedUser webAppAuthenticatedUser) throws BadRequestException
  {
    String language=HTTP.getOptionalStringParameter(request,"overrideLanguage",null);
    if(logger.isTraceEnabled())
    {
      logger.trace(logPrefix(webAppAuthenticatedUser)+"Language from request: "+language);
    }
    if(NullSafe.isNullOrBlank(language))
    {
      // Fall back to the overrideLanguage header, using only its first two characters.
      final String overrideLanguage=request.getHeader("overrideLanguage");
      if(!NullSafe.isNullOrBlank(overrideLanguage))
      {
        // Keeps only the first two characters of the header, so "de-DE" becomes "de", while a
        // one-character header is logged and ignored. The request parameter is not truncated and
        // is compared whole.
        if(overrideLanguage.length()>=2) language=overrideLanguage.substring(0,2);
        else logger.warn(
            logPrefix(webAppAuthenticatedUser)+"Ignoring request for unsupported overrideLanguage: "+overrideLanguage);
      }
    }
    // Validate that the language is in the set that the build knows about.
    if(!NullSafe.isNullOrBlank(language))
    {
      // Only the request parameter or header value reaches this loop; the user and node fallbacks
      // below skip it but still face the license checks.
      boolean supported=false;
      for(final String supportedLanguage : MultiLocaleMessages.ALL_LOCALE_STRS)
      {
        if(language.equals(supportedLanguage)){supported=true;break;}
      }
      if(!supported)
      {
        logger.warn(logPrefix(webAppAuthenticatedUser)+"Ignoring request for unsupported language: "+language);
        language=null;
      }
    }
    if(NullSafe.isNullOrBlank(language) && webAppAuthenticatedUser!=null)
    {
      language=webAppAuthenticatedUser.getLanguage();
    }
    if(NullSafe.isNullOrBlank(language))
    {
      // Used only when neither the request nor the user supplied a usable language.
      language=daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
    }
    // License check.
    if(!NullSafe.isNullOrBlank(language) &&
        !NullSafe.equals(language,MultiLocaleMessages.DEFAULT_LOCALE.getLanguage()))
    {
      // Any language other than the default needs the general I18N license first; a failure is
      // logged and leads to the default at the end.
      try{LicenseFacade.verify(Quantifiable.I18N);}
      catch(final LicenseException swallowable)
      {
        logger.warn(logPrefix(webAppAuthenticatedUser)+"Ignoring request for language: "+language+": "+swallowable);
        language=null;
      }
    }
    if(!NullSafe.isNullOrBlank(language))
    {
      // A language with no matching Quantifiable is rejected. The default language is also checked
      // here, but a failure for it still ends in the default below.
      final Quantifiable q=Quantifiable.forLanguage(language);
      if(q==null)
      {
        logger.warn(logPrefix(webAppAuthenticatedUser)+"Ignoring request for language: "+language+": No Quantifiable");
        language=null;
      }
      else
      {
        try{LicenseFacade.verify(q);}
        catch(final LicenseException swallowable)
        {
          logger.warn(logPrefix(webAppAuthenticatedUser)+"Ignoring request for language: "+language+": "+swallowable);
          language=null;
        }
      }
    }
    // Every path ends here, so the result is never null and can be passed straight to the Locale
    // constructor in validate, getValidator and getStringFormatter.
    if(NullSafe.isNullOrBlank(language)) language=MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
    return language;
  }


  /**
   * Builds a Validator from the database manager for the resolved language.
   */
  public Validator getValidator(final HttpServletRequest request,
      final WebAppAuthenticatedUser webAppAuthenticatedUser) throws BadRequestException{
    final String language=getLanguage(request,webAppAuthenticatedUser);
    final Locale locale=new Locale(language);
    return dbMgr.getValidator(locale);
  }

  /**
   * Returns the formatter for the Locale of the resolved language.
   */
  @NonNull
  public StringFormatter getStringFormatter(final HttpServletRequest request,
      final WebAppAuthenticatedUser webAppAuthenticatedUser) throws BadRequestException
  {
    final String language=getLanguage(request,webAppAuthenticatedUser);
    return StringFormatter.INSTANCE(new Locale(language));
  }


  /**
   * Ends each tracked child session whose data names the given token as its parent, and aborts the
   * data of the session that terminate returns.
   */
  public void terminateDynamicSessionsWithParent(final String sessionToken)
  {
    Z9ApiSession<Z9ApiSessionData> terminatedDynamicSession;
    for(final Z9ApiSession<Z9ApiSessionData> dynamicSession : dynamicSessionTracker.getApiSessions())
    {
      if(NullSafe.equals(dynamicSession.data.parentSessionToken,sessionToken))
      {
        terminatedDynamicSession=dynamicSessionTracker.terminate(dynamicSession.token);
        // terminate may return null, so the abort is guarded.
        if(terminatedDynamicSession!=null && terminatedDynamicSession.data!=null) terminatedDynamicSession.data.abort();
      }
    }
  }

  /**
   * Sweeps all child sessions and ends those whose parent fails the parent tracker's check. A
   * session with no data or no parent token counts as invalid. Any other exception from the check
   * is logged and leaves that session running.
   */
  public void terminateDynamicSessionsWithInvalidParent()
  {
    for(final Z9ApiSession<Z9ApiSessionData> dynamicSession : dynamicSessionTracker.getApiSessions())
    {
      boolean parentSessionValid=true;
      if(dynamicSession.data!=null && dynamicSession.data.parentSessionToken!=null)
      {
        try
        {
          // Parent tokens are stored as decimal text and parsed to the long that the tracker
          // expects; the current time is passed in as the moment of the check.
          webAppSessionTracker.checkApiSessionToken(Long.parseLong(dynamicSession.data.parentSessionToken),
              System.currentTimeMillis(),true,true);
        }
        catch(final ApiSessionTokenException e){parentSessionValid=false;}
        catch(final Exception e){logger.warn(e,e);}
      }
      else parentSessionValid=false;

      if(!parentSessionValid)
      {
        final Z9ApiSession<Z9ApiSessionData> terminatedDynamicSession=dynamicSessionTracker.terminate(dynamicSession.token);
        if(terminatedDynamicSession!=null && terminatedDynamicSession.data!=null) terminatedDynamicSession.data.abort();
      }
    }
  }

  /**
   * Checks a child session token and then its parent in the same call. An ApiSessionTokenException
   * from either check becomes GoneException, so a child is rejected when its own token or its
   * parent's fails.
   */
  public Z9ApiSession<Z9ApiSessionData> checkDynamicApiSessionToken(final long apiSessionToken,
      final boolean doNotUpdateSessionLastUse) throws HttpStatusCodeException
  {
    final long now=System.currentTimeMillis();
    try
    {
      final Z9ApiSession<Z9ApiSessionData> result=dynamicSessionTracker.checkApiSessionToken(apiSessionToken,now,
          doNotUpdateSessionLastUse,false);
      // Verify that the parent session is still valid.
      webAppSessionTracker.checkApiSessionToken(Long.parseLong(result.data.parentSessionToken),
          System.currentTimeMillis(),true,true);
      return result;
    }
    catch(final ApiSessionTokenException e){throw new GoneException(e);}
  }

  /**
   * Returns an empty prefix when there is no user, so log lines can always be concatenated.
   */
  @NonNull
  public static String logPrefix(@CheckForNull final WebAppAuthenticatedUser u)
  {
    if(u==null) return "";
    else return u.getLogPrefix();
  }

  /**
   * Applies the same null handling, for an enforcer instead of a user.
   */
  @NonNull
  public static String logPrefix(@CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer)
  {
    if(webAppRestrictionEnforcer==null) return "";
    else return webAppRestrictionEnforcer.getLogPrefix();
  }

  /**
   * Requires the token and reads query parameters with HTTP.extractQueryParameters.
   */
  public static String getSessionToken(@NonNull final HttpServletRequest request) throws BadRequestException
  {
    return getSessionToken(request,HTTP.extractQueryParameters(request,null),true);
  }

  /**
   * The header wins when it is present. An absent, empty or "undefined" header falls back to the
   * sessionToken query parameter, and both "" and "undefined" are then turned into null. Example:
   * a header of "undefined" with query sessionToken=123 returns "123".
   */
  public static String getSessionToken(@NonNull final HttpServletRequest request,
      @NonNull final MultiMap queryParameters,
      final boolean required) throws BadRequestException
  {
    String sessionToken=null;
    sessionToken=request.getHeader("sessionToken");
    if(sessionToken==null || sessionToken.isEmpty() || sessionToken.equals("undefined"))
    {
      sessionToken=required?HTTP.getRequiredStringParameter(queryParameters,"sessionToken"):
          HTTP.getOptionalStringParameter(queryParameters,"sessionToken",null);
    }
    if(NullSafe.equals(sessionToken,"") || NullSafe.equals(sessionToken,"undefined"))
    {
      sessionToken=null;
    }
    return sessionToken;
  }

  /**
   * Turns the token text into a long. Null and non-numeric values are logged and reported as bad
   * requests, with the invalid text included in the message.
   */
  public static long parseSessionToken(@CheckForNull final String sessionToken) throws BadRequestException
  {
    if(sessionToken==null)
    {
      logger.warn("Missing sessionToken");
      throw new BadRequestException("Missing sessionToken");
    }
    try{return Long.parseLong(sessionToken);}
    catch(final Exception e)
    {
      logger.warn("Invalid sessionToken: "+sessionToken);
      throw new BadRequestException("Invalid sessionToken: "+sessionToken,e);
    }
  }

  /**
   * Public static form for callers that hold their own ObjectModel.
   */
  public static Object toJson(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      final ObjectModel objectModel,@CheckForNull final PropertyFilter propertyFilter)
      throws ObjectModelException
  {
    return toJsonStatic(result,webAppRestrictionEnforcer,objectModel,propertyFilter);
  }


  /**
   * Converts in two steps: toIntermediate applies the enforcer's object-model restrictions and the
   * property filter, then the model's JSON converter renders the intermediate. A null enforcer
   * passes null through as the restriction enforcer.
   */
  private static Object toJsonStatic(final Object result,final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      final ObjectModel objectModel,@CheckForNull final PropertyFilter propertyFilter)
      throws ObjectModelException
  {
    final Object intermediate=objectModel.toIntermediate(result,
        webAppRestrictionEnforcer==null?null:webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(),
        propertyFilter);
    return objectModel.json().intermediateToJSON(intermediate);
  }


  /**
   * Accepts an enum constant name first and a decimal ordinal second. Example: for constants A, B,
   * C, both "B" and "1" give B, while "b", "3" or "-1" fail both ways and become a bad request.
   * Null input returns null rather than failing.
   */
  public static <T> T fromEnumStr(final Class<T> enumClass,
      final String str) throws BadRequestException
  {
    if(str==null) return null;
    Enum enumValue;
    try{enumValue=Enum.valueOf((Class<Enum>)enumClass,str);}
    catch(final IllegalArgumentException e)
    {
      // getEnumConstants lists constants in declaration order, so the parsed ordinal indexes them
      // directly; out-of-range or non-numeric text lands in the inner catch.
      try{enumValue=(Enum)enumClass.getEnumConstants()[Integer.parseInt(str)];}
      catch(final Exception e2)
      {
        throw new BadRequestException("Not able to convert to "+enumClass+" as string or ordinal: "+str);
      }
    }

    return (T)enumValue;
  }

  /**
   * Matches "application/json" exactly or followed by parameters, so "application/json;
   * charset=UTF-8" is accepted, while "application/json-patch+json" and differently cased types
   * are not.
   */
  public static boolean hasJsonFormData(final HttpServletRequest request)
  {
    final String contentType=request.getContentType();
    if(contentType==null) return false;
    return contentType.equals("application/json")||
        contentType.startsWith("application/json;");
  }

  /**
   * Applies the same content-type test as hasJsonFormData, reads the whole body through getReader
   * and parses it as a single JSON object. Blank bodies, malformed or non-object JSON, and other
   * content types are all bad requests.
   */
  public static JSONObject parseJsonFormData(final HttpServletRequest request) throws Exception
  {
    final String contentType=request.getContentType();
    if(contentType!=null && (contentType.equals("application/json")||
        contentType.startsWith("application/json;")))
    {
      final StringBuilder requestBody=new StringBuilder();
      String line;
      // Lines are joined without their line terminators.
      final BufferedReader reader=request.getReader();
      while((line=reader.readLine())!=null) requestBody.append(line);
      final String requestBodyString=requestBody.toString();
      if(NullSafe.isNullOrBlank(requestBodyString)) throw new BadRequestException("Empty/blank JSON");

      if(logger.isTraceEnabled())logger.trace("parseJsonFormData: requestBody:\n"+requestBodyString);

      try{return new JSONObject(requestBodyString);}
      catch(final JSONException e)
      {
        // The whole offending body is logged at warn level before the bad-request error.
        logger.warn("Offending JSON: "+requestBodyString);
        throw new BadRequestException("Unable to parse JSON: "+e.getMessage(),e);
      }
    }
    else
    {
      throw new BadRequestException("Unknown/unsupported content type: "+contentType);
    }
  }


  public static Boolean isSystemLicensed()
  {
    return LicenseFacade.check();
  }

  /**
   * Builds a detached Account from an event ref, for permission checks. The account and its
   * optional parent are both marked enabled, and the parent carries only its unid. A null ref
   * yields null.
   */
  public static Account toPermissionCheckableAccount(final EvtAccountRef ref)
  {
    if(ref==null) return null;
    // The account is built only for permission checks and is marked enabled, as is its parent.
    final Account result=new Account();
    // By default everything is enabled.
    result.setEnabled(true);
    result.setUnid(ref.getUnid());
    result.setName(ref.getName());
    result.setAccountId(ref.getAccountId());
    result.setTag(ref.getTag());
    result.setUuid(ref.getUuid());
    result.setAccountType(ref.getAccountType());
    if(ref.getParentUnid()!=null)
    {
      final Account parent=new Account();
      parent.setUnid(ref.getParentUnid());
      // By default everything is enabled.
      parent.setEnabled(true);
      result.setParent(parent);
    }
    return result;
  }

  /**
   * Looks up the user's app cred prefs by username; returns null when no prefs exist, otherwise
   * whatever accepted version the prefs hold.
   */
  @CheckForNull
  public static Integer getEulaAcceptedVersion(@NonNull final Session session,
      @NonNull final WebAppAuthenticatedUser webAppAuthenticatedUser)
  {
    final AppCredPrefs appCredPrefs=
        DbFacade.getAppCredPrefs(session,webAppAuthenticatedUser.getEvtCredRef().getUsername());
    if(appCredPrefs==null) return null;
    else return appCredPrefs.getAcceptedEulaVersion();
  }

  /**
   * Parses a fixed version string and treats 0 as no EULA, so with the value "1" the result is 1.
   * A parse failure is logged and gives null.
   */
  @CheckForNull
  public static Integer getEulaVersion()
  {
    Integer eulaVersion=null;
    final String eulaVersionStr="1";
    if(eulaVersionStr!=null)
    {
      try
      {
        // A value of 0 means none.
        eulaVersion=Integer.parseInt(eulaVersionStr);
        if(eulaVersion!=null && eulaVersion==0) eulaVersion=null;
      }
      catch(final Exception e){logger.warn("Failed to parse value for eula.version: "+eulaVersionStr+": "+e);}
    }
    return eulaVersion;
  }



  /**
   * Only Versioned objects report a version; null input and every other object give null.
   */
  @CheckForNull
  public static Integer getVersion(@CheckForNull final Object o)
  {
    if(o==null) return null;
    else if(o instanceof Versioned){return ((Versioned)o).getVersion();}
    else return null;
  }


  /**
   * Parses by constant name or ordinal through fromEnumStr, as does toDevType below.
   */
  @NonNull
  public static PrivType toPrivType(@NonNull final String s) throws BadRequestException
  {
    return fromEnumStr(PrivType.class,s);
  }
  @NonNull
  public static DevType toDevType(@NonNull final String s) throws BadRequestException
  {
    return fromEnumStr(DevType.class,s);
  }


  /**
   * Drops admin CredHolders from a CredHolder list. Lists of other classes, and lists without
   * admins, come back as the same list object. Example: [admin, a, b] becomes a new list [a, b],
   * while [a, b] is returned unchanged without copying. When domainClass is CredHolder, every
   * element must be a CredHolder or the cast fails.
   */
  public static List csvExportableSublist(final Class domainClass,final List source)
  {
    if(domainClass==CredHolder.class)
    {
      boolean adminFound=false;
      // A first scan finds out whether any admin is present, so no copy is allocated when none is.
      for(final Object o : source){final CredHolder credHolder=(CredHolder)o;
        if(CommonCredHolders.isAdmin(credHolder)){adminFound=true;break;}}
      if(adminFound)
      {
        final List result=new ArrayList();
        for(final Object o : source){final CredHolder credHolder=(CredHolder)o;
          if(CommonCredHolders.isAdmin(credHolder))
          {
            if(logger.isDebugEnabled()) logger.debug("Skipping ADMIN CredHolder in CSV export");
            continue;
          }
          result.add(o);
        }
        return result;
      }
      else return source;
    }
    else return source;
  }



  /**
   * One resolver instance, reused by every first pass in createRestrictionFromParams.
   */
  static final EmptyConstruction_ObjRefResolver emptyConstruction_ObjRefResolver=
      new EmptyConstruction_ObjRefResolver();


  // Resolves Account refs by loading them from the session; all other refs are constructed empty.
  static class EmptyConstruction_ExceptAccount_ObjRefResolver extends EmptyConstruction_ObjRefResolver
  {
    /**
     * Session that Account refs are loaded from; the resolver works only while that session is
     * open.
     */
    private final Session session;

    public EmptyConstruction_ExceptAccount_ObjRefResolver(@NonNull final Session session){this.session=session;}

    @Override
    public Object resolve(final ObjectModel om,final ObjRef ref)
        throws UnresolvableObjRefException
    {
      // Only refs whose class is exactly Account are loaded. A missing row raises
      // UnresolvableObjRefException instead of falling back to the empty construction used for
      // other classes.
      if(ref.clazz==Account.class)
      {
        final Object result;
        result=session.get(ref.clazz,ref.id);
        if(result==null) throw new UnresolvableObjRefException("Failed to get in session",ref);
        else
        {
          if(logger.isTraceEnabled()) logger.trace("resolved "+ref+" to "+new AccountRef((Account)result));
          return result;
        }
      }
      else return super.resolve(om,ref);
    }
  }

  /**
   * True only when the account restriction explicitly sets includeChildren to TRUE; a null
   * restriction, a null flag or FALSE all return false.
   */
  static boolean requiresSessionLoadedAccounts(@CheckForNull final AccountRestriction r)
  {
    if(r==null) return false;
    return NullSafe.equals(r.getIncludeChildren(),Boolean.TRUE);
  }


  /**
   * Builds the restriction for domainClass from the form body and the servlet parameters, applying
   * the body map first and the parameter map second to one fresh restriction object. Each branch
   * fills only its own field of the result, plus the unid or enum extras it reads. Classes without
   * a branch get an empty result.
   */
  @NonNull
  public static ParsedRestrictionParams createRestrictionFromParams(@NonNull final ObjectModel objectModel,
      final Class domainClass,final HttpServletRequest request,final Session session,
      final LogPrefixProvider logPrefixProvider) throws Exception
  {
    // First passes use the shared resolver, which builds referenced objects empty without touching
    // the session.
    final ObjRefResolver objRefResolver=emptyConstruction_ObjRefResolver;

    final ParsedRestrictionParams result=new ParsedRestrictionParams();
    if(domainClass==Cred.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final GeneralCredRestriction r=new GeneralCredRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),
          objRefResolver);
      result.generalCredRestriction=r;
    }
    else if(domainClass==CredHolder.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final GeneralCredHolderRestriction r=new GeneralCredHolderRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.generalCredHolderRestriction=r;
    }
    else if(domainClass==Evt.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final EvtRestriction r=new EvtRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.evtRestriction=r;
      // mapViewUnid is read as an integer parameter; applyRestrictionFromParams later loads it as
      // a MapView.
      result.mapViewUnid=HTTP.getOptionalIntegerParameter(request,"mapViewUnid",null);

    }
    else if(domainClass==Incident.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final IncidentRestriction r=new IncidentRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.incidentRestriction=r;
      result.mapViewUnid=HTTP.getOptionalIntegerParameter(request,"mapViewUnid",null);
    }
    else if(domainClass==Audit.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final AuditRestriction r=new AuditRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.auditRestriction=r;
    }
    else if(domainClass==VideoClip.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final VideoClipRestriction r=new VideoClipRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.videoClipRestriction=r;
    }
    else if(Dev.class.isAssignableFrom(domainClass))
    {
      // Covers Dev and every subclass. The first pass is needed only to read the account
      // restriction and decide whether Accounts must come from the session.
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      GeneralDevRestriction r=new GeneralDevRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.generalDevRestriction=r;
      if(requiresSessionLoadedAccounts(r.getAccountRestriction()))
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("createRestrictionFromParams("+domainClass.getSimpleName()+"): requiresSessionLoadedAccounts=true, re-applying params with objRefResolver_LoadAccounts");
        }
        // Do again with objRefResolver_LoadAccounts
        final EmptyConstruction_ExceptAccount_ObjRefResolver objRefResolver_LoadAccounts=
            new EmptyConstruction_ExceptAccount_ObjRefResolver(session);
        // The rebuild starts from a fresh restriction, so nothing from the empty-resolver pass
        // survives, and any referenced Account is now the entity loaded from the session rather
        // than an empty object.
        r=new GeneralDevRestriction();
        objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver_LoadAccounts);
        objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver_LoadAccounts);
        result.generalDevRestriction=r;
      }
      else
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("createRestrictionFromParams("+domainClass.getSimpleName()+"): requiresSessionLoadedAccounts=false");
        }
      }
      result.mapViewUnid=HTTP.getOptionalIntegerParameter(request,"mapViewUnid",null);
      result.screenUnid=HTTP.getOptionalIntegerParameter(request,"screenUnid",null);
      result.cameraUnid=HTTP.getOptionalIntegerParameter(request,"cameraUnid",null);
      result.cameraSubjectDevUnid=HTTP.getOptionalIntegerParameter(request,"cameraSubjectDevUnid",null);
      final String credLifecycleStr=HTTP.getOptionalStringParameter(request,"credLifecycle",null);
      // credLifecycle accepts a constant name or an ordinal; applyRestrictionFromParams acts on it
      // only for TEMPORARY.
      if(credLifecycleStr!=null){result.credLifecycle=fromEnumStr(CredLifecycle.class,credLifecycleStr);}
    }
    else if(domainClass==DevStateRecord.class)
    {
      // Runs the same two-pass dev restriction as the Dev branch, without credLifecycle. The
      // restriction is later applied to the record's "dev" sub-criteria.
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      GeneralDevRestriction r=new GeneralDevRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.generalDevRestriction=r;
      if(requiresSessionLoadedAccounts(r.getAccountRestriction()))
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("createRestrictionFromParams("+domainClass.getSimpleName()+"): requiresSessionLoadedAccounts=true, re-applying params with objRefResolver_LoadAccounts");
        }
        // Do again with objRefResolver_LoadAccounts
        final EmptyConstruction_ExceptAccount_ObjRefResolver objRefResolver_LoadAccounts=
            new EmptyConstruction_ExceptAccount_ObjRefResolver(session);
        r=new GeneralDevRestriction();
        objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver_LoadAccounts);
        objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver_LoadAccounts);
        result.generalDevRestriction=r;
      }
      else
      {
        if(logger.isTraceEnabled())
        {
          logger.trace("createRestrictionFromParams("+domainClass.getSimpleName()+"): requiresSessionLoadedAccounts=false");
        }
      }
      result.mapViewUnid=HTTP.getOptionalIntegerParameter(request,"mapViewUnid",null);
      result.screenUnid=HTTP.getOptionalIntegerParameter(request,"screenUnid",null);
      result.cameraUnid=HTTP.getOptionalIntegerParameter(request,"cameraUnid",null);
      result.cameraSubjectDevUnid=HTTP.getOptionalIntegerParameter(request,"cameraSubjectDevUnid",null);
    }
    else if(Priv.class.isAssignableFrom(domainClass))
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      GeneralPrivRestriction r=new GeneralPrivRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      // Priv restrictions use only the empty resolver, so no session load happens in this branch.
      final String credLifecycleStr=HTTP.getOptionalStringParameter(request,"credLifecycle",null);
      if(credLifecycleStr!=null){result.credLifecycle=fromEnumStr(CredLifecycle.class,credLifecycleStr);}
      result.generalPrivRestriction=r;
      if(logger.isTraceEnabled())
      {
        logger.trace("createRestrictionFromParams: "+Logging.generalPrivRestrictionToString(r));
      }
    }
    else if(domainClass==Loc.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final LocRestriction r=new LocRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.locRestriction=r;
    }
    else if(domainClass==Account.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final AccountRestriction r=new AccountRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.accountRestriction=r;
    }
    else if(domainClass==Partition.class)
    {
      final Map<String,Object> params=parseAnyFormData(request,logPrefixProvider);
      final PartitionRestriction r=new PartitionRestriction();
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(params),objRefResolver);
      objectModel.uriForm().applyParamsAsDelta(r,HTTP.convertSingletonsToStrings(request.getParameterMap()),objRefResolver);
      result.partitionRestriction=r;
    }
    else if(domainClass==Policy.class)
    {
      // The body is parsed and the result discarded; templateType is read from the servlet request
      // parameters.
      parseAnyFormData(request,logPrefixProvider);
      final String templateTypeStr=HTTP.getOptionalStringParameter(request,"templateType",null);
      if(templateTypeStr!=null){result.policyTemplateType=fromEnumStr(PolicyTemplateType.class,templateTypeStr);}
    }
    else if(domainClass==Report.class)
    {
      // The Report and AccountLicense branches read only request parameters and never parse the
      // body.
      final String templateTypeStr=HTTP.getOptionalStringParameter(request,"templateType",null);
      if(templateTypeStr!=null){result.reportTemplateType=fromEnumStr(ReportTemplateType.class,templateTypeStr);}
    }
    else if(domainClass==AccountLicense.class)
    {
      result.accountUnid=HTTP.getOptionalIntegerParameter(request,"accountUnid",null);
    }
    return result;
  }

  /**
   * Second step of the restriction flow: turns each populated field of the parsed params into
   * Hibernate criteria on the builder. Branches are chosen with the same class tests, in the same
   * order, as createRestrictionFromParams, so each parsed field is read only in its matching
   * branch.
   */
  public static void applyRestrictionFromParams(final Class domainClass,@NonNull final ParsedRestrictionParams p,
      @NonNull final Session session,final CriteriaBuilder criteriaBuilder) throws Exception
  {
    if(domainClass==Cred.class)
    {
      if(p.generalCredRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Cred(p.generalCredRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==CredHolder.class)
    {
      if(p.generalCredHolderRestriction!=null)
      {
        DbFacade.restrictionToCriteria_CredHolder(p.generalCredHolderRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Evt.class)
    {
      if(p.evtRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Evt(p.evtRestriction,criteriaBuilder.getCriteria());
      }
      if(p.mapViewUnid!=null)
      {
        // session.load may return an uninitialised proxy, so an unknown unid can surface later,
        // when the proxy is first used, rather than here.
        final MapView mapView=(MapView)session.load(MapView.class,p.mapViewUnid);
        DbFacade.mapViewToCriteria_Evt(mapView,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Incident.class)
    {
      if(p.incidentRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Incident(p.incidentRestriction,criteriaBuilder.getCriteria());
      }
      if(p.mapViewUnid!=null)
      {
        final MapView mapView=(MapView)session.load(MapView.class,p.mapViewUnid);
        DbFacade.mapViewToCriteria_Incident(mapView,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Audit.class)
    {
      if(p.auditRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Audit(p.auditRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==VideoClip.class)
    {
      if(p.videoClipRestriction!=null)
      {
        DbFacade.restrictionToCriteria_VideoClip(p.videoClipRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(Dev.class.isAssignableFrom(domainClass))
    {
      if(p.generalDevRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Dev(p.generalDevRestriction,criteriaBuilder.getCriteria());
      }
      if(p.mapViewUnid!=null)
      {
        final MapView mapView=(MapView)session.load(MapView.class,p.mapViewUnid);
        DbFacade.mapViewToCriteria_Dev(mapView,criteriaBuilder.getCriteria());
      }
      if(p.screenUnid!=null)
      {
        final Screen screen=(Screen)session.load(Screen.class,p.screenUnid);
        DbFacade.screenToCriteria_Dev(screen,criteriaBuilder.getCriteria());
      }
      if(p.cameraUnid!=null)
      {
        final Camera camera=(Camera)session.load(Camera.class,p.cameraUnid);
        DbFacade.cameraToCriteria_Dev(camera,criteriaBuilder.getCriteria());
      }
      if(p.cameraSubjectDevUnid!=null)
      {
        final Dev dev=(Dev)session.load(Dev.class,p.cameraSubjectDevUnid);
        DbFacade.cameraSubjectDevToCriteria_Dev(dev,criteriaBuilder.getCriteria());
      }
      // Keeps only doors whose config does not exclude temporary creds.
      if(p.credLifecycle==CredLifecycle.TEMPORARY)
      {
        final String propertyName=
            ObjPropertyAuto.Door.doorConfig.propertyName+"."+
                ObjPropertyAuto.DoorConfig.credLifecycleExclusions.propertyName+"."+
                ObjPropertyAuto.CredLifecycleExclusions.temporary.propertyName;
        final Criteria c=criteriaBuilder.getCriteria();
        // Joins the door config set under the alias named by the doorConfig property, so the
        // dotted path built above resolves through the join.
        c.createAlias("doorConfigSet",ObjPropertyAuto.Door.doorConfig.propertyName);
        // Keep only those that do not exclude temporary creds
        c.add(Restrictions.or(Restrictions.isNull(propertyName),Restrictions.eq(propertyName,false)));
        // The join can return a door once per matching config row; the distinct root transformer
        // collapses those repeats into one entity each.
        c.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
      }
    }
    else if(domainClass==DevStateRecord.class)
    {
      if(p.generalDevRestriction!=null)
      {
        // Dev restrictions target the record's "dev" association, and each branch asks
        // findOrCreateCriteria for that same path.
        DbFacade.restrictionToCriteria_Dev(p.generalDevRestriction,
            criteriaBuilder.findOrCreateCriteria("dev").getCriteria());
      }
      if(p.mapViewUnid!=null)
      {
        final MapView mapView=(MapView)session.load(MapView.class,p.mapViewUnid);
        DbFacade.mapViewToCriteria_Dev(mapView,criteriaBuilder.findOrCreateCriteria("dev").getCriteria());
      }
      if(p.screenUnid!=null)
      {
        final Screen screen=(Screen)session.load(Screen.class,p.screenUnid);
        DbFacade.screenToCriteria_Dev(screen,criteriaBuilder.findOrCreateCriteria("dev").getCriteria());
      }
      if(p.cameraUnid!=null)
      {
        final Camera camera=(Camera)session.load(Camera.class,p.cameraUnid);
        DbFacade.cameraToCriteria_Dev(camera,criteriaBuilder.findOrCreateCriteria("dev").getCriteria());
      }
      if(p.cameraSubjectDevUnid!=null)
      {
        final Dev dev=(Dev)session.load(Dev.class,p.cameraSubjectDevUnid);
        DbFacade.cameraSubjectDevToCriteria_Dev(dev,criteriaBuilder.findOrCreateCriteria("dev").getCriteria());
      }
    }
    else if(Priv.class.isAssignableFrom(domainClass))
    {
      if(p.generalPrivRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Priv(p.generalPrivRestriction,criteriaBuilder.getCriteria());
      }
      // Unlike the Dev branch, the exclusion flag sits directly on the priv, so neither an alias
      // nor the distinct transformer is used.
      if(p.credLifecycle==CredLifecycle.TEMPORARY)
      {
        final String propertyName=
            ObjPropertyAuto.DoorAccessPriv.credLifecycleExclusions.propertyName+"."+
                ObjPropertyAuto.CredLifecycleExclusions.temporary.propertyName;
        final Criteria c=criteriaBuilder.getCriteria();
        // Keep only those that do not exclude temporary creds
        c.add(Restrictions.or(Restrictions.isNull(propertyName),Restrictions.eq(propertyName,false)));
      }
    }
    else if(domainClass==Loc.class)
    {
      if(p.locRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Loc(p.locRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Account.class)
    {
      if(p.accountRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Account(p.accountRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Partition.class)
    {
      if(p.partitionRestriction!=null)
      {
        DbFacade.restrictionToCriteria_Partition(p.partitionRestriction,criteriaBuilder.getCriteria());
      }
    }
    else if(domainClass==Policy.class)
    {
      if(p.policyTemplateType!=null)
      {
        final Criteria c=criteriaBuilder.getCriteria();
        // Exact match on the parsed template type enum; the Report branch works the same way.
        c.add(Restrictions.eq(ObjPropertyAuto.Policy.templateType.propertyName,p.policyTemplateType));
      }
    }
    else if(domainClass==Report.class)
    {
      if(p.reportTemplateType!=null)
      {
        final Criteria c=criteriaBuilder.getCriteria();
        c.add(Restrictions.eq(ObjPropertyAuto.Report.templateType.propertyName,p.reportTemplateType));
      }
    }
    else if(domainClass==AccountLicense.class)
    {
      if(p.accountUnid!=null)
      {
        final Criteria c=criteriaBuilder.getCriteria();
        // Matches on the unid of the associated account.
        c.add(Restrictions.eq("account.unid",p.accountUnid));
      }
    }
  }

  /**
   * Parses, resolves sliding time windows, then applies. Time windows are resolved only when the
   * log prefix provider is an authenticated user: that user's time zone id is used, or the JVM
   * default zone when they have none. One captured now value is shared, so every window in the
   * request is anchored to the same instant.
   */
  public static void applyRestrictionFromParams(@NonNull final ObjectModel objectModel,final Class domainClass,
      final HttpServletRequest request,final Session session,final CriteriaBuilder criteriaBuilder,
      @CheckForNull final LogPrefixProvider logPrefixProvider) throws Exception
  {
    final ParsedRestrictionParams p=createRestrictionFromParams(objectModel,domainClass,request,session,logPrefixProvider);
    // Resolve sliding-window time restrictions against the operator's time zone before building the criteria.
    if(logPrefixProvider instanceof WebAppAuthenticatedUser)
    {
      final WebAppAuthenticatedUser u=(WebAppAuthenticatedUser)logPrefixProvider;
      final DateTimeZone operatorZone=u.getTimeZone()!=null
          ?DateTimeZone.forID(u.getTimeZone()):DateTimeZone.getDefault();
      final long nowMillis=System.currentTimeMillis();
      if(p.evtRestriction!=null)
      {
        // Event restrictions use their hardware time restriction; incidents use their database
        // time plus the hardware time of any nested event restriction, and audits use their
        // hardware time.
        RestrictionEvaluator.resolveSlidingWindowInZone(p.evtRestriction.getHwTimeRestriction(),operatorZone,nowMillis);
      }
      if(p.incidentRestriction!=null)
      {
        RestrictionEvaluator.resolveSlidingWindowInZone(p.incidentRestriction.getDbTimeRestriction(),operatorZone,nowMillis);
        if(p.incidentRestriction.getEvtRestriction()!=null)
        {
          RestrictionEvaluator.resolveSlidingWindowInZone(p.incidentRestriction.getEvtRestriction().getHwTimeRestriction(),operatorZone,nowMillis);
        }
      }
      if(p.auditRestriction!=null)
      {
        RestrictionEvaluator.resolveSlidingWindowInZone(p.auditRestriction.getHwTimeRestriction(),operatorZone,nowMillis);
      }
    }
    applyRestrictionFromParams(domainClass,p,session,criteriaBuilder);
  }


  /**
   * Wraps the session in a Session_ObjRefResolver for the references in the submitted content.
   */
  public static void applyJsonObjectAsDeltaForSave(final ObjectModel objectModel,
      final Class domainClass,final Class instanceClass,final Object o,final ObjContent objContentAfter,
      final Session session,final WebAppAuthenticatedUser webAppAuthenticatedUser) throws CannotApplyDeltaException
  {
    applyJsonObjectAsDeltaForSave_WithResolver(objectModel,domainClass,instanceClass,o,objContentAfter,
        new Session_ObjRefResolver(session),webAppAuthenticatedUser);
  }

  /**
   * Converts the current object to content, diffs it against the submitted content, strips
   * property changes whose new value is null, applies what is left to o, and relinks o in every
   * case, including when nothing changed.
   */
  public static void applyJsonObjectAsDeltaForSave_WithResolver(final ObjectModel objectModel,
      final Class domainClass,final Class instanceClass,final Object o,final ObjContent objContentAfter,
      final ObjRefResolver objRefResolver,final WebAppAuthenticatedUser webAppAuthenticatedUser)
      throws CannotApplyDeltaException
  {
    // The snapshot is the baseline of the diff, so it must be taken before anything is applied to
    // o; it is built as instanceClass.
    final ObjContent objContentBefore=objectModel.toObjContent(o,instanceClass,new HashMap<>(),null,null);
    if(logger.isDebugEnabled())
    {
      logger.debug(logPrefix(webAppAuthenticatedUser)+"applyJsonObjectAsDelta("+domainClass.getSimpleName()+"): before: "+objectModel.objContentToString(objContentBefore));
      logger.debug(logPrefix(webAppAuthenticatedUser)+"applyJsonObjectAsDelta("+domainClass.getSimpleName()+"): after:  "+objectModel.objContentToString(objContentAfter));
    }
    final Delta delta=objectModel.compareIntermediates(objContentBefore,objContentAfter);
    // compareIntermediates returns null when it finds no difference.
    if(delta==null)
    {
      if(logger.isDebugEnabled()) logger.debug(logPrefix(webAppAuthenticatedUser)+"applyJsonObjectAsDelta("+domainClass.getSimpleName()+"): no change");
    }
    else
    {
      if(logger.isDebugEnabled()) logger.debug(logPrefix(webAppAuthenticatedUser)+"applyJsonObjectAsDelta("+domainClass.getSimpleName()+"): "+delta.toString(objectModel));
      // Only object-level deltas are filtered; other kinds of delta are applied as they are.
      if(delta instanceof ObjContentDelta){eliminateDeltasNotApplicableForSave("",(ObjContentDelta)delta);}
      // Fresh lists are passed on every call, so nothing carries over between saves.
      try{objectModel.applyDeltaToObject(delta,o,null,new ArrayList<>(),
          new ArrayList<>(),objRefResolver);}
      catch(final Exception e)
      {
        // The failing delta is logged at warn level, and the exception is then rethrown unchanged.
        logger.warn(logPrefix(webAppAuthenticatedUser)+"applyJsonObjectAsDelta("+domainClass.getSimpleName()+"): "+delta.toString(objectModel));
        throw e;
      }
    }
    // Runs after any delta application, and also when there was no change.
    objectModel.relink(o);
  }


  // Removes property deltas whose after value is null, recursing into nested object deltas.
  static void eliminateDeltasNotApplicableForSave(final String prefix,final ObjContentDelta delta)
  {
    // A null delta is ignored, so nested calls need no guard.
    if(delta==null) return;
    // Keys are only collected inside the loop and removed after it ends, so the entry set is not
    // changed while it is being iterated.
    final Set<String> keysToRemove=new HashSet<String>();
    for(final Map.Entry<String,Delta> entry : delta.properties.entrySet())
    {
      if(entry.getValue() instanceof BasicDelta)
      {
        final BasicDelta basicDelta=(BasicDelta)entry.getValue();
        // Example: before name="A", submitted name=null gives a BasicDelta whose after is null; it
        // is removed, so name stays "A". A null in the submitted content therefore never clears a
        // stored value.
        if(basicDelta.after==null)
        {
          if(logger.isTraceEnabled())
          {
            logger.trace("eliminateDeltasNotApplicableForSave: after is null, removing "+prefix+entry.getKey());
          }
          keysToRemove.add(entry.getKey());
        }
      }
      else if(entry.getValue() instanceof ObjContentDelta)
      {
        // Nested object deltas are filtered in place; the prefix is used only in trace messages.
        eliminateDeltasNotApplicableForSave(entry.getKey()+".",(ObjContentDelta)entry.getValue());
      }
    }
    for(final String key : keysToRemove){delta.properties.remove(key);}
  }


  /**
   * Plain form, without presentation properties or formatters.
   */
  public static Object toChangedDevUnidToDevStateJson(@NonNull final ObjectModel objectModel,
      @NonNull final Map<Integer,DevStateWithEvtDevRef> result,
      @CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      final PropertyFilter propertyFilter)
        throws JSONException, ObjectModelException
  {
    return toChangedDevUnidToDevStateJson(objectModel,result,
        webAppRestrictionEnforcer,propertyFilter,false,null,null,false);
  }

  /**
   * Builds the JSON for a map of dev unid to dev state.
   * When {@code presentation} is true, presentation properties are added to each entry's value via
   * {@link StatusServlet#addPresentationProperties}.
   */
  public static Object toChangedDevUnidToDevStateJson(@NonNull final ObjectModel objectModel,
      @NonNull final Map<Integer,DevStateWithEvtDevRef> result,
      @CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      final PropertyFilter propertyFilter,
      final boolean presentation,final DateStringFormat dateStringFormat,final StringFormatter stringFormatter,
      final boolean defaultFahrenheit)
        throws JSONException, ObjectModelException
  {
    // Keeps only the DevState of each entry, so the intermediate and its JSON carry dev states
    // keyed by dev unid.
    final Map<Integer,DevState> mapToDevState=new HashMap<>();
    for(final Map.Entry<Integer,DevStateWithEvtDevRef> e : result.entrySet()){mapToDevState.put(e.getKey(),e.getValue().devState);}
    final Map intermediate=(Map)objectModel.toIntermediate(mapToDevState,
        webAppRestrictionEnforcer!=null?webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer():null,propertyFilter);
    // The map converts to a JSON array of entries; each is read below as an object with an integer
    // "key" and an object "value".
    final JSONArray json=(JSONArray)objectModel.json().intermediateToJSON(intermediate);
    if(presentation)
    {
      final int size=json.length();
      for(int i=0;i<size;i++)
      {
        final JSONObject entry=json.getJSONObject(i);
        final int key=entry.getInt("key");
        final JSONObject value=entry.getJSONObject("value");
        // The JSON key finds the original entry, whose event dev ref and state supply the
        // presentation data that is added in place to the value object.
        final DevStateWithEvtDevRef devStateWithEvtDevRef=result.get(key);
        final DevState devState=devStateWithEvtDevRef.devState;
        StatusServlet.addPresentationProperties(devStateWithEvtDevRef.evtDevRef,devState,value,
            stringFormatter,defaultFahrenheit,dateStringFormat);
      }
    }
    return json;
  }



  /**
   * Converts supported entities to object references typed by the listed base class. Unsupported
   * objects are logged and skipped, so the result can be shorter than the input. The checks run in
   * the listed order, so an object matching several types takes the first.
   */
  public static List<ObjRef> toObjRefList(final ObjectModel om,final List<Object> list) throws ObjectModelException
  {
    final List<ObjRef> result=new ArrayList<ObjRef>();
    for(final Object o : list)
    {
      if(o instanceof Dev){result.add(om.toObjRef((Dev)o,Dev.class));}
      else if(o instanceof Account){result.add(om.toObjRef((Account)o,Account.class));}
      else if(o instanceof Cred){result.add(om.toObjRef((Cred)o,Cred.class));}
      else if(o instanceof CredHolder){result.add(om.toObjRef((CredHolder)o,CredHolder.class));}
      else if(o instanceof CredTemplate){result.add(om.toObjRef((CredTemplate)o,CredTemplate.class));}
      else if(o instanceof HolType){result.add(om.toObjRef((HolType)o,HolType.class));}
      else if(o instanceof HolCal){result.add(om.toObjRef((HolCal)o,HolCal.class));}
      else if(o instanceof LocType){result.add(om.toObjRef((LocType)o,LocType.class));}
      else if(o instanceof CustomDataConfig){result.add(om.toObjRef((CustomDataConfig)o,CustomDataConfig.class));}
      else if(o instanceof GeneralConfig){result.add(om.toObjRef((GeneralConfig)o,GeneralConfig.class));}
      else if(o instanceof DataFormat){result.add(om.toObjRef((DataFormat)o,DataFormat.class));}
      else if(o instanceof DataLayout){result.add(om.toObjRef((DataLayout)o,DataLayout.class));}
      else if(o instanceof Supervision){result.add(om.toObjRef((Supervision)o,Supervision.class));}
      else if(o instanceof Node){result.add(om.toObjRef((Node)o,Node.class));}
      else if(o instanceof AccountLicense){result.add(om.toObjRef((AccountLicense)o,AccountLicense.class));}
      else if(o instanceof ExternalAccount)
      {result.add(om.toObjRef((ExternalAccount)o,ExternalAccount.class));}
      else{logger.warn("toObjRefList: Unsupported object type: "+o.getClass().getName()+", "+o);}
    }
    return result;
  }

}
