package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.Dialect;
import z9.db.hibernate.CollatedOrder;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtRestriction;
import z9.om.incident.Incident;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentState;
import z9.om.incident.workflow.BasicIncidentWorkflowElement;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;
import z9.om.notification.NotificationQueue;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredPrefs;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * <p>
 * Predefined DB queries and other database interactions.
 * </p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

  private final static Logger staticLogger = LogManager.getLogger(DbFacade.class);

  private @NonNull
  Logger logger;

  public static @CheckForNull
  String collation(@NonNull final Class clazz, @NonNull final String property, @NonNull final Dialect dialect, @CheckForNull final String language) {
    // Only the "name", "first" and "last" properties are collated; every other property, and the
    // clazz argument, has no effect on the result.
    final boolean stringProperty;
    if (property.equals("name")) {
      stringProperty = true;
    } else if (property.equals("first")) {
      stringProperty = true;
    } else if (property.equals("last")) {
      stringProperty = true;
    } else {
      stringProperty = false;
    }
    if (!stringProperty) {
      return null;
    }
    if (language == null) {
      return null;
    }
    // Only the two SQL Server dialects get a collation; any other dialect, including subclasses
    // with other class names, gets null because the match is on the exact class name.
    if (!dialect.getClass().getName().equals("org.hibernate.dialect.SQLServerDialect") && !dialect.getClass().getName().equals("z9.db.hibernate.dialect.UnicodeSQLServerDialect")) {
      return null;
    }
    if (language.equals("en")) {
      return "SQL_Latin1_General_CP1_CI_AS";
    } else if (language.equals("en-GB")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("ru")) {
      return "Cyrillic_General_CI_AS";
    } else if (language.equals("cs")) {
      return "Czech_CI_AS";
    } else if (language.equals("el")) {
      return "Greek_CI_AS";
    } else if (language.equals("pl")) {
      return "Polish_CI_AS";
    } else if (language.equals("es") || language.startsWith("es-")) {
      return "Modern_Spanish_CI_AS";
    } else if (language.equals("de")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("da")) {
      return "Danish_Norwegian_CI_AS";
    } else if (language.equals("fi")) {
      return "Finnish_Swedish_CI_AS";
    } else if (language.equals("fr")) {
      return "French_CI_AS";
    } else if (language.equals("it")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("nl")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("no")) {
      return "Danish_Norwegian_CI_AS";
    } else if (language.equals("pt")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("sv")) {
      return "Finnish_Swedish_CI_AS";
    } else if (language.equals("zh")) {
      return "Chinese_PRC_CI_AS";
    } else if (language.equals("zh-TW")) {
      return "Chinese_Taiwan_Stroke_CI_AS";
    } else if (language.equals("th")) {
      return "Thai_CI_AS";
    } else if (language.equals("tr")) {
      return "Turkish_CI_AS";
    } else if (language.equals("ro")) {
      return "Romanian_CI_AS";
    } else if (language.equals("ja")) {
      return "Japanese_CI_AS";
    } else if (language.equals("ko")) {
      return "Korean_Wansung_CI_AS";
    } else if (language.equals("ar")) {
      return "Arabic_CI_AS";
    } else if (language.equals("hi")) {
      return "Hindi_CI_AS";
    } else if (language.equals("he")) {
      return "Hebrew_CI_AS";
    } else if (language.equals("id")) {
      return "Indonesian_CI_AS";
    } else if (language.equals("af")) {
      return "Latin1_General_CI_AS";
    } else if (language.equals("km")) {
      return "Latin1_General_CI_AS";
    } else {
      return null;
    }
  }

  /**
   * With a collation the order is built by CollatedOrder so the collation can be attached; both
   * branches sort case-insensitively.
   */
  public static org.hibernate.criterion.Order order(String sort, boolean asc, String collation) {
    if (collation != null) {
      return (asc ? CollatedOrder.asc(sort) : CollatedOrder.desc(sort)).ignoreCase().collate(collation);
    }
    return (asc ? org.hibernate.criterion.Order.asc(sort) : org.hibernate.criterion.Order.desc(sort)).ignoreCase();
  }

  public static ControlledArea getControlledArea(@CheckForNull Dev dev) {
    if (dev == null) {
      return null;
    }
    // A door with an entry area reports that area instead of its own controlled area; a door
    // without one falls back to dev.getControlledArea().
    if (dev.getDevType() == DevType.DOOR) {
      // proxySafeCast is needed because the loaded Dev may be a Hibernate proxy that a plain cast
      // to Door would not match.
      Door door = ObjectModel.proxySafeCast(dev, Door.class);
      if (door.getEntryArea() != null) {
        return door.getEntryArea();
      }
    }
    return dev.getControlledArea();
  }

  @CheckForNull
  public static VersionedIncidentWorkflow findVersionedIncidentWorkflow(@NonNull Session session, @NonNull IncidentWorkflow workflow) {
    List<VersionedIncidentWorkflow> list = session.createCriteria(VersionedIncidentWorkflow.class)
      .add(Restrictions.eq("incidentWorkflowUnid", workflow.getUnid()))
      .add(Restrictions.eq("incidentWorkflowVersion", workflow.getVersion()))
      .list();
    if (list.isEmpty()) {
      return null;
    } else {
      // Duplicates are only logged; the first row in list order is returned, and no ordering is
      // set on the query.
      if (list.size() > 1) {
        staticLogger.warn(String.format("Duplicate %s for unid=%s version=%s", VersionedIncidentWorkflow.class, workflow.getUnid(), workflow.getVersion()));
      }
      return list.get(0);
    }
  }

  @NonNull
  public static VersionedIncidentWorkflow createVersionedIncidentWorkflow(@NonNull IncidentWorkflow workflow) {
    VersionedIncidentWorkflow result = new VersionedIncidentWorkflow();
    result.setIncidentWorkflowUnid(workflow.getUnid());
    result.setIncidentWorkflowVersion(workflow.getVersion());
    result.setName(workflow.getName());
    result.setComments(workflow.getComments());
    result.setEnabled(workflow.getEnabled());
    // Elements are copied in the workflow's iteration order, and each becomes a new versioned
    // element.
    for (IncidentWorkflowElement e: workflow.getElements()) {
      result.getElements().add(createVersionedIncidentWorkflowElement(e));
    }
    return result;
  }

  @NonNull
  static VersionedIncidentWorkflowElement createVersionedIncidentWorkflowElement(@NonNull IncidentWorkflowElement e) {
    switch (e.getType()) {
      case BASIC: {
        BasicIncidentWorkflowElement eCast = ObjectModel.proxySafeCast(e, BasicIncidentWorkflowElement.class);
        VersionedBasicIncidentWorkflowElement result = new VersionedBasicIncidentWorkflowElement();
        result.setAllowComments(eCast.getAllowComments());
        result.setName(eCast.getName());
        result.setMessage(eCast.getMessage());
        result.setNum(eCast.getNum());
        result.setRequireComments(eCast.getRequireComments());
        result.setRequireConfirm(eCast.getRequireConfirm());
        return result;
      }
      default:
        // Only BASIC elements can be versioned; any other type makes the whole workflow copy fail.
        throw new IllegalArgumentException();
    }
  }

  // incidents
  @CheckForNull
  public static Incident findExistingIncident(@NonNull Session session, @NonNull Evt evt, @CheckForNull EvtCode findOppositeUsingEvtCode) {
    IncidentRestriction incidentRestriction = new IncidentRestriction();
    EvtRestriction evtRestriction = incidentRestriction.getEvtRestriction();
    // With no opposite code the search matches the exact code and subcode of evt; with one, it
    // matches any subcode of that code.
    if (findOppositeUsingEvtCode == null) {
      evtRestriction.setEvtCodeAndSubCodeRestriction(new EvtCodeAndSubCodeRestriction(new EvtCodeAndSubCode[]{evt.getEvtCodeAndSubCode()}));
    } else {
      evtRestriction.setEvtCodeRestriction(new EvtCodeRestriction(new EvtCode[]{findOppositeUsingEvtCode}));
    }
    // A ref without a unid adds no device filter, so the search widens to incidents from any
    // device.
    if (evt.getEvtDevRef() != null && evt.getEvtDevRef().getUnid() != null) {
      evtRestriction.getGeneralDevRestriction().setSpecificDevRestriction(new SpecificDevRestriction(new EvtDevRef[]{evt.getEvtDevRef()}));
    }
    if (evt.getEvtCredRef() != null && evt.getEvtCredRef().getUnid() != null) {
      evtRestriction.getGeneralCredRestriction().setSpecificCredRestriction(new SpecificCredRestriction(evt.getEvtCredRef()));
    } else if (evt.getEvtCredRef() != null && evt.getEvtCredRef().getCredNum() != null) {
      evtRestriction.getGeneralCredRestriction().setLookupCredRestriction(new LookupCredRestriction(evt.getEvtCredRef().getCredNum()));
    }
    if (evt.getEvtCredHolderRef() != null && evt.getEvtCredHolderRef().getUnid() != null) {
      evtRestriction.getGeneralCredHolderRestriction().setSpecificCredHolderRestriction(new SpecificCredHolderRestriction(evt.getEvtCredHolderRef()));
    }
    // The state filter is inverted, so only incidents that are neither CLOSED nor RESOLVED
    // qualify.
    incidentRestriction.getIncidentStateRestriction().setInvert(true);
    incidentRestriction.getIncidentStateRestriction().getIncidentStates().add(IncidentState.CLOSED);
    incidentRestriction.getIncidentStateRestriction().getIncidentStates().add(IncidentState.RESOLVED);
    Criteria criteria = session.createCriteria(Incident.class);
    restrictionToCriteria_Incident(incidentRestriction, criteria);
    // Ordering by unid descending with a limit of one returns the newest open match.
    orderByUnidDesc(criteria);
    criteria.setMaxResults(1);
    List<Incident> result = criteria.list();
    if (result.isEmpty()) {
      return null;
    } else {
      return result.get(0);
    }
  }

  // creds
  public static List<Cred> listCredsMatchingUsername(@NonNull Session session, @NonNull String username) {
    // The username is bound as a parameter, not joined into the HQL text.
    List<Cred> creds = session.createQuery("from Cred as cred where cred.userWithEncryptedPass.username =?0")
      .setString(0, username)
      .list();
    return creds;
  }

  public static List<Cred> listCredsMatchingTag(@NonNull Session session, @NonNull String tag) {
    List<Cred> creds = session.createQuery("from Cred as cred where cred.tag =?0")
      .setString(0, tag)
      .list();
    return creds;
  }

  // criteria utils
  public static DetachedCriteria addAccountCriteria(@CheckForNull AccountLinked a, @NonNull DetachedCriteria c) {
    // A missing object or account leaves the criteria unchanged, which means no account filter at
    // all rather than an empty result.
    if (a == null || a.getAccount() == null) {
      return c;
    }
    return addAccountCriteria(a.getAccount(), c);
  }

  public static DetachedCriteria addAccountCriteria(@CheckForNull Account a, @NonNull DetachedCriteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static DetachedCriteria addAccountCriteria(@CheckForNull EvtAccountRef a, @NonNull DetachedCriteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull Account a, @NonNull Criteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull EvtAccountRef a, @NonNull Criteria c) {
    if (a == null || a.getUnid() == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, a.getUnid()));
    return c;
  }

  public static Criteria addAccountCriteriaIfApplicable(@CheckForNull EvtAccountRef a, @NonNull Criteria c, @NonNull final Class<?> entityClass) {
    // Entities that are not AccountLinked have no account property, so the filter is skipped
    // instead of producing an invalid property path.
    if (AccountLinked.class.isAssignableFrom(entityClass)) {
      return addAccountCriteria(a, c);
    }
    return c;
  }

  public static Criteria addAccountCriteria(@CheckForNull Integer accountUnid, @NonNull Criteria c) {
    if (accountUnid == null) {
      return c;
    }
    c.add(Restrictions.eq("account." + ObjPropertyAuto.Account.unid.propertyName, accountUnid));
    return c;
  }

  public static Criteria addAccountCriteria(@NonNull AccountLinked accountLinked, @NonNull Criteria c) {
    Account account = accountLinked.getAccount();
    if (account == null) {
      return c;
    } else {
      return addAccountCriteria(account.getUnid(), c);
    }

  }

  public static DetachedCriteria addAccountParentCriteria_ForAccount(@CheckForNull Account a, @NonNull DetachedCriteria c) {
    if (a == null || a.getParent() == null) {
      return c;
    }
    return addAccountParentCriteria_ForParent(a.getParent(), c);
  }

  public static DetachedCriteria addAccountParentCriteria_ForParent(@CheckForNull Account parentAccount, @NonNull DetachedCriteria c) {
    // A null parent, or one without a unid, restricts to accounts whose parent is null, so
    // top-level accounts are selected instead of all accounts.
    if (parentAccount == null || parentAccount.getUnid() == null) {
      c.add(Restrictions.isNull(ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName));
    } else {
      c.add(Restrictions.eq(ObjPropertyAuto.Account.parent.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName, parentAccount.getUnid()));
    }
    return c;
  }

  // unid smarts
  public static Set<Integer> toUnidSet(@CheckForNull Collection src) {
    // A TreeSet drops duplicate unids and returns them in ascending order.
    Set<Integer> result = new TreeSet<>();
    if (src == null) {
      return result;
    }
    for (Object o: src) {
      // Non-IntUnique elements and null unids are skipped silently, so the set can be smaller than
      // src.
      if (o == null || !(o instanceof IntUnique)) {
        continue;
      }
      Integer unid = ((IntUnique) o).getUnid();
      if (unid == null) {
        continue;
      }
      result.add(unid);
    }
    return result;
  }

  // dataLayout utils
  public static boolean allDataLayoutsDisabled(@NonNull DataFormat dataFormat) {
    Set<BasicDataLayout> dataLayouts = dataFormat.getBasicDataLayouts();
    // A null or empty set returns false, so a format with no layouts is not treated as disabled.
    if (dataLayouts == null || dataLayouts.isEmpty()) {
      // an empty set does not count as all disabled
      return false;
    }
    for (BasicDataLayout dataLayout : dataLayouts) {
      // Only an explicit false counts as disabled; a null enabled flag counts as enabled.
      if (!NullSafe.equals(dataLayout.getEnabled(), false)) {
        return false;
      }
    }
    return true;
  }

  public static List<DataLayout> enabledDataLayouts(List<DataLayout> src) {
    if (src == null){
      return null;
    }
    List<DataLayout> result = new ArrayList<>();
    for (DataLayout dataLayout: src) {
      // Only an explicit false is dropped; a null flag is kept. A null src gives null, not an
      // empty list.
      if (NullSafe.equals(dataLayout.getEnabled(), false)) {
        continue;
      }
      result.add(dataLayout);
    }
    return result;
  }

  public static <T extends DataLayout> void sortDataLayoutsByPriority(List<T> dataLayouts) {
    if (dataLayouts == null) {
      return;
    }
    // Priority decides first; the unid comparator breaks ties so that equal priorities still sort
    // in a repeatable order.
    Collections.sort(dataLayouts, new CompoundComparator<>(
      new PrioritizedComparator<T>(),
      // tie breaker
      new IntUniqueComparator<T>()
    ));
  }

  // encryption keys
  /**
   * @return null if could not find encryption key
   */
  public @CheckForNull
  EncryptionKey loadEncryptionKey(@NonNull Session session, @NonNull EncryptionKeyRef r) {
    // Only keys whose keystore identifier is "DB" are stored in this table.
    if (!NullSafe.equals(r.getKeystoreIdentifier(), "DB")) {
      throw new IllegalArgumentException("Not DB key");
    }
    if (r.getKeyIdentifier() == null) {
      throw new IllegalArgumentException("No keyIdentifier");
    }
    Criteria c;
    c = session.createCriteria(EncryptionKey.class);
    c.add(Restrictions.eq("keyIdentifier", r.getKeyIdentifier()));
    // With no account on the ref no account filter is added, so the same key identifier in several
    // accounts raises NonUniqueResultException.
    addAccountCriteria(r.getAccount(), c);
    try {
      EncryptionKey result = (EncryptionKey) c.uniqueResult();
      return result;
    } catch (NonUniqueResultException e) {
      logger.warn(Logging.logPrefix(r) + Logging.toRefString(r) + ": " + e);
      // The exception is logged and rethrown, so callers see duplicates as a failure, not as a
      // missing key.
      throw e;
    }

  }

  public static boolean getDevInitiatesConnection(@NonNull Dev dev) {
    if (dev == null) {
      throw new NullPointerException("dev");
    }
    if (dev.getDevConfig() != null && dev.getDevConfig().getDevInitiatesConnection() != null) {
      return dev.getDevConfig().getDevInitiatesConnection();
    }
    // A device with no config, or no value for the setting, is treated as initiating the
    // connection itself.
    return true;
  }

  public static @CheckForNull
  AppCredPrefs getAppCredPrefs(@NonNull Session session, @NonNull String username) {
    Criteria c = session.createCriteria(AppCredPrefs.class);
    c.add(Restrictions.eq("ownerCred.username", username));
    // uniqueResult throws if more than one prefs row matches the username.
    AppCredPrefs result = (AppCredPrefs) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  AppCredPrefs getAppCredPrefs(@NonNull Session session, @NonNull int ownerCredUnid) {
    Criteria c = session.createCriteria(AppCredPrefs.class);
    c.add(Restrictions.eq("ownerCred.unid", ownerCredUnid));
    AppCredPrefs result = (AppCredPrefs) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  NotificationQueue getNotificationQueue(@NonNull Session session, @NonNull String username) {
    // The ascending order has no effect on the result, because uniqueResult still throws when more
    // than one queue matches.
    Criteria c = orderByUnidAsc(session.createCriteria(NotificationQueue.class));
    c.add(Restrictions.eq("ownerCred.username", username));
    NotificationQueue result = (NotificationQueue) c.uniqueResult();
    return result;
  }

  public static @CheckForNull
  NotificationQueue getNotificationQueue(@NonNull Session session, @NonNull int ownerCredUnid) {
    Criteria c = orderByUnidAsc(session.createCriteria(NotificationQueue.class));
    c.add(Restrictions.eq("ownerCred.unid", ownerCredUnid));
    NotificationQueue result = (NotificationQueue) c.uniqueResult();
    return result;
  }

  // software update utils
  public static @CheckForNull
  SoftwareUpdate getMostRecentApplicableSoftwareUpdate(@NonNull Session session, @NonNull DevType devType, @NonNull DevMod devMod) {
    Criteria criteria = session.createCriteria(SoftwareUpdate.class)
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devType.propertyName, devType))
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devMod.propertyName, devMod))
      .add(Restrictions.isNotNull(ObjPropertyAuto.SoftwareUpdate.versionNumber.propertyName));
    List<SoftwareUpdate> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    Collections.sort(listResult, new SoftwareUpdateComparator());
    // The list is sorted ascending, so the last element is the most recent applicable update.
    return listResult.get(listResult.size() - 1);
  }

  public static List<SoftwareUpdate> getSoftwareUpdatesByDevPlatform(@NonNull Session session, @NonNull DevType devType, @NonNull DevPlatform devPlatform) {
    Criteria criteria = session.createCriteria(SoftwareUpdate.class)
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devType.propertyName, devType))
      .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devPlatform.propertyName, devPlatform))
      .add(Restrictions.isNotNull(ObjPropertyAuto.SoftwareUpdate.versionNumber.propertyName));
    List<SoftwareUpdate> listResult = criteria.list();
    Collections.sort(listResult, new SoftwareUpdateComparator());
    // Reversing the ascending sort returns the newest update first; an empty match gives an empty
    // list.
    Collections.reverse(listResult);
    return listResult;
  }
}
