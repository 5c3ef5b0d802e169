package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigInteger;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.UnresolvableObjectException;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.joda.time.DateTimeZone;

import z9.config.MailServerConfig;
import z9.config.SmsProviderConfig;
import z9.config.Z9DaemonConfig;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.AccountPricing;
import z9.om.AccountType;
import z9.om.IntUnique;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.dev.Dev;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.loc.Loc;
import z9.om.systemnotification.SystemNotification;
import z9.om.systemnotification.SystemNotificationContent;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.TimeZones;
import z9.validation.EmailValidator;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DbFacade {

  private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);

  @NonNull
  private Logger logger;

  /**
   * Read once at class load from a system property; only the exact string "true" enables it.
   */
  public static final boolean AUTO_LOWERCASE_MAC_ADDRESS =
      z9.util.NullSafe.equals(System.getProperty("z9.autoLowercaseMacAddress", "false"), "true");


  @CheckForNull
  public static DevClaim findDevClaim(@NonNull Session session, @CheckForNull String macAddress, @CheckForNull String serialNum) {
    // With neither identifier there is nothing to match on, so no query is issued.
    if (macAddress == null && serialNum == null) {
      return null;
    }
    // Lowercasing happens before the query, so with the flag on only claims stored in lowercase
    // can match by MAC address.
    if (AUTO_LOWERCASE_MAC_ADDRESS && macAddress != null) {
      macAddress = macAddress.toLowerCase();
    }
    final Criteria criteria = session.createCriteria(DevClaim.class);
    // With both identifiers given, either one matching is enough at the query level; the loop
    // below then rejects rows that conflict on the other.
    if (macAddress != null && serialNum != null) {
      criteria.add(Restrictions.or(Restrictions.eq("devInfo.macAddress", macAddress),
          Restrictions.eq("devInfo.serialNum", serialNum)));
    } else {
      if (macAddress != null) {
        criteria.add(Restrictions.eq("devInfo.macAddress",
            macAddress));
      }
      if (serialNum != null) {
        criteria.add(Restrictions.eq("devInfo.serialNum",
            serialNum));
      }
    }

    // newest first, so the logic below prefers the claim that was last modified
    criteria.addOrder(Order.desc("lastModified"));

    final List<DevClaim> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    DevClaim returnResult = null;
    for (DevClaim c : listResult) {
      // Skip a claim only when it carries a different non-blank value for an identifier that was
      // supplied; a blank or null stored value still matches, so a claim missing its MAC can match
      // on serial number alone.
      if ((macAddress != null && !NullSafe.isNullOrBlank(c.getDevInfo().getMacAddress()) && !NullSafe.equals(c.getDevInfo().getMacAddress(), macAddress))
          || (serialNum != null && !NullSafe.isNullOrBlank(c.getDevInfo().getSerialNum()) && !NullSafe.equals(c.getDevInfo().getSerialNum(), serialNum))) {
        continue;
      }
      // The list is sorted newest first, so the first claim that survives the filter wins and
      // later ones are only traced.
      if (returnResult == null) {
        returnResult = c;
      } else {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("findDevClaim: skipping DevClaim unid=" + c.getUnid() + " lastModified=" + c.getLastModified());
        }
      }
    }
    if (returnResult != null && staticLogger.isTraceEnabled()) {
      staticLogger.trace("findDevClaim: returning DevClaim unid=" + returnResult.getUnid() + " lastModified=" + returnResult.getLastModified());
    }
    return returnResult;
  }


  /**
   * Determine if we can email an alert using the given EvtCredHolderRef or EvtCredRef.
   * If the mail server is enabled, and either
   * EvtCredHolderRef refers to a CredHolder that has a non-blank CredHolderEmail, or EvtCredRef has
   * a username that is a valid email address, return true, otherwise return false.
   *
   * @return true if we can email the given EvtCredRef and/or EvtCredHolderRef, else false; null indicates unknown/error
   */
  @CheckForNull
  public static Boolean canReceiveEmail(@CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                        @NonNull Session session, @NonNull Z9DaemonConfig daemonConfig) {
    // Any failure, including a missing mail config, gives null to signal unknown rather than
    // false.
    try {
      final MailServerConfig mailServerConfig = daemonConfig.getPolicyDriverConfig().getMailServerConfig();
      if (mailServerConfig.getEnabled()) {
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
          final CredHolder credHolder = (CredHolder) session.get(CredHolder.class, evtCredHolderRef.getUnid());
          if (credHolder != null) {
            // One non-blank address on the holder is enough; the holder is checked before the cred
            // username.
            for (CredHolderEmail credHolderEmail : credHolder.getEmails()) {
              if (!NullSafe.isNullOrBlank(credHolderEmail.getEmailAddress())) {
                return true;
              }
            }
          }
        }
        // The cred username counts only when it validates as an email address.
        if (evtCredRef != null && evtCredRef.getUsername() != null && new EmailValidator().isValid(evtCredRef.getUsername(), null)) {
          return true;
        }
      }
    } catch (Exception e) {
      staticLogger.warn("canReceiveEmail: " + e, e);
      return null;
    }
    // False is returned both when mail is disabled and when no address was found.
    return false;
  }

  @CheckForNull
  public static Boolean canReceiveSms(@CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                      @NonNull Session session, @NonNull Z9DaemonConfig daemonConfig) {
    // Any failure gives null to signal unknown rather than false.
    try {
      final SmsProviderConfig smsProviderConfig = daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
      if (smsProviderConfig.getEnabled()) {
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
          final CredHolder credHolder = (CredHolder) session.get(CredHolder.class, evtCredHolderRef.getUnid());
          if (credHolder != null) {
            for (CredHolderPhone credHolderPhone : credHolder.getPhones()) {
              // Only MOBILE numbers count; other phone types never make a holder reachable by SMS.
              if (credHolderPhone.getType() == CredHolderPhoneType.MOBILE && !NullSafe.isNullOrBlank(credHolderPhone.getPhoneNumber())) {
                return true;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      staticLogger.warn("canReceiveSms: " + e, e);
      return null;
    }
    return false;
  }

  public static boolean ignoreBasedOnConfig(@NonNull EvtBuilder b, @NonNull Door door) {
    final DoorConfig doorConfig = door.getDoorConfig();
    // Without a door config no event is ignored.
    if (doorConfig == null) {
      return false;
    }
    switch (b.getEvt().getEvtCode()) {
      case DOOR_OPENED:
      case DOOR_CLOSED:
        // Open/closed and locked/unlocked events are dropped only when their flag is explicitly
        // false; null keeps them.
        return NullSafe.equals(doorConfig.getDoorOpenClosedEvts(), Boolean.valueOf(false));
      case DOOR_LOCKED:
      case DOOR_UNLOCKED:
        return NullSafe.equals(doorConfig.getDoorLockedUnlockedEvts(), Boolean.valueOf(false));
      case EXIT_REQUESTED:
        // The exit request event is dropped only when suppression is explicitly true.
        return NullSafe.equals(doorConfig.getSuppressRexEvt(), Boolean.valueOf(true));
      default:
        return false;
    }
  }

  /**
   * Find SINGLE CredTemplate that implements the given DataLayout; must be exactly one!
   *
   * @return the CredTemplate IF and only IF exactly one CredTemplate uses the given DataLayout in the system, else null
   */
  @CheckForNull
  public CredTemplate findCredTemplateMatchingDataLayout(@NonNull Session session, @NonNull DataLayout dataLayout) {
    final Criteria criteria = session.createCriteria(CredTemplate.class);
    criteria.add(Restrictions.eq(
        ObjPropertyAuto.CredTemplate.cardPinTemplate.propertyName + "." +
            ObjPropertyAuto.CardPinTemplate.dataLayout.propertyName + "." +
            ObjPropertyAuto.DataLayout.unid.propertyName, dataLayout.getUnid()));
    final List<CredTemplate> listResult = criteria.list();
    if (listResult.isEmpty()) {
      return null;
    }
    // Ambiguity is treated like absence: two or more templates on the same layout give null.
    if (listResult.size() > 1) {
      return null;      // more than one CredTemplate uses the specified DataLayout
    }
    return listResult.get(0);
  }


  /**
   * Return an IntUnique, if it exists, but only from the database.  Caching is not allowed!
   *
   * @return an object, if it exists, refreshed from the database; else null
   */
  @CheckForNull
  public static <T extends IntUnique> T getNoCache(@NonNull Session session, @NonNull Class<T> clazz, int unid) {
    // A missing row gives null here, unlike loadNoCache, which returns a proxy for any unid.
    final T result = (T) session.get(clazz, unid);
    if (result == null) {
      return null;
    }
    try {
      ensureNotCached(session, result);
      return result;
    } catch (UnresolvableObjectException e) {    // deleted since last load?
      if (staticLogger.isDebugEnabled()) {
        staticLogger.debug("getNoCache: refresh of " + Logging.toRefString(result) + ": " + e, e);
      }
      return null;
    }
  }


  /**
   * Refresh forces a database hit, so a missing row surfaces as an exception here rather than as
   * null.
   */
  public static <T extends IntUnique> T loadNoCache(@NonNull Session session, @NonNull Class<T> clazz, int unid) {
    final T result = (T) session.load(clazz, unid);
    ensureNotCached(session, result);
    return result;
  }


  /**
   * Ensure the given IntUnique reflects the database rather than a cached state, by refreshing it in the session.
   */
  public static void ensureNotCached(@NonNull Session session, @NonNull IntUnique o) {
    try {
      // Refresh discards the session's in-memory state for this object and rereads it from the
      // database.
      session.refresh(o);
    } catch (UnresolvableObjectException e) {
      throw e;
    }
  }


  /**
   * Compute the timezone of the given device based its own instance, the location it is affiliated with, the
   * site, its Account hierarchy, or its physical parent; if no timezone has been assigned anywhere in the hierarchy,
   * return the specified default.
   *
   * @return timezone
   */
  public static String getTimeZone(@NonNull Dev dev, String defaultIfUnspecified) {
    return getTimeZone(dev, defaultIfUnspecified, false);
  }

  @CheckForNull
  public static String getValidTimeZone(@NonNull Dev dev) {
    // May return null when no valid timezone exists anywhere in the hierarchy.
    return getTimeZone(dev, null, true);
  }

  /**
   * Lookup order is device, location, site, account hierarchy, then the physical parent's full
   * chain; the first usable value wins.
   */
  private static String getTimeZone(@NonNull Dev dev, String defaultIfUnspecified, boolean validOnly) {
    if (usableTimeZone(dev.getTimeZone(), validOnly)) {
      return dev.getTimeZone();
    }
    final String fromLoc = locTimeZone(dev);
    if (usableTimeZone(fromLoc, validOnly)) {
      return fromLoc;
    }
    if (dev.getSite() != null && usableTimeZone(dev.getSite().getTimeZone(), validOnly)) {
      return dev.getSite().getTimeZone();
    }
    // The account lookup gets a null default so that an empty account chain falls through to the
    // physical parent instead of returning the caller's default early.
    final String fromAccount = getTimeZone(dev.getAccount(), null, validOnly);
    if (fromAccount != null) {
      return fromAccount;
    }
    if (dev.getPhysicalParent() != null) {
      // The caller's default is passed on, so it is returned only after the whole physical-parent
      // chain has been tried.
      return getTimeZone(dev.getPhysicalParent(), defaultIfUnspecified, validOnly);
    }
    return defaultIfUnspecified;
  }

  /**
   * Blank never counts; when validOnly is true the id must also pass TimeZones.isValidTimeZoneId,
   * so a misspelled zone is skipped and lookup moves up the hierarchy.
   */
  private static boolean usableTimeZone(@CheckForNull String timeZone, boolean validOnly) {
    return !NullSafe.isNullOrBlank(timeZone) && (!validOnly || TimeZones.isValidTimeZoneId(timeZone));
  }

  @CheckForNull
  private static String locTimeZone(@NonNull Dev dev) {
    final Loc loc = dev.getLoc();
    if (loc == null) {
      return null;
    }
    // Only an uninitialized proxy needs its session checked; a loaded entity or a non-proxy is
    // read directly.
    if (!Hibernate.isInitialized(loc) && loc instanceof HibernateProxy) {
      // An uninitialized proxy whose session is gone cannot be initialized; give up quietly instead of failing.
      final SharedSessionContractImplementor session = ((HibernateProxy) loc).getHibernateLazyInitializer().getSession();
      // A proxy whose session is null or closed cannot be initialized, so the location is treated
      // as having no timezone.
      if (session == null || !session.isOpen()) {
        return null;
      } else {
        Hibernate.initialize(loc);
      }
    }
    return NullSafe.isNullOrBlank(loc.getTimeZone()) ? null : loc.getTimeZone();
  }

  /**
   * Time zone for evaluating schedules on the given device, honoring its effective ignore-daylight-savings setting.
   *
   * @return DateTimeZone to be used
   */
  @NonNull
  public static DateTimeZone getSchedEvaluationTimeZone(@NonNull Dev dev) {
    // Only an explicit true ignores daylight savings; a null setting counts as false.
    return TimeZones.toSchedEvaluationTimeZone(getValidTimeZone(dev),
        NullSafe.equals(getEffectiveIgnoreDaylightSavings(dev), Boolean.valueOf(true)));
  }

  public static boolean hasOwnValidTimeZone(@NonNull Dev dev) {
    return usableTimeZone(dev.getTimeZone(), true);
  }

  @CheckForNull
  public static Boolean getEffectiveIgnoreDaylightSavings(@NonNull Dev dev) {
    // The nearest device up the physical-parent chain with a non-null setting decides; null means
    // none was set.
    for (Dev d = dev; d != null; d = d.getPhysicalParent()) {
      if (d.getIgnoreDaylightSavings() != null) {
        return d.getIgnoreDaylightSavings();
      }
    }
    return null;
  }


  /**
   * Time zone for evaluating schedules of the given account, taken from the first valid timezone
   * in its account hierarchy.
   *
   * @return DateTimeZone to be used
   */
  @NonNull
  public static DateTimeZone getSchedEvaluationTimeZone(@CheckForNull Account account) {
    // Accounts never ignore daylight savings here, and a null or zone-less account gives a null
    // zone id.
    return TimeZones.toSchedEvaluationTimeZone(getTimeZone(account, null, true), false);
  }

  /**
   * Return the timezone of the account or its nearest ancestor that has one; if none, return the default specified.
   *
   * @return account timezone, if specified in the hierarchy, else the default specified
   */
  public static String getTimeZone(@CheckForNull Account account, String defaultIfUnspecified) {
    return getTimeZone(account, defaultIfUnspecified, false);
  }

  /**
   * Recurses up the parent chain; a null account or a chain with no usable zone gives the default.
   */
  private static String getTimeZone(@CheckForNull Account account, String defaultIfUnspecified, boolean validOnly) {
    if (account == null) {
      return defaultIfUnspecified;
    }
    if (usableTimeZone(account.getTimeZone(), validOnly)) {
      return account.getTimeZone();
    } else if (account.getParent() != null) {
      return getTimeZone(account.getParent(), defaultIfUnspecified, validOnly);
    } else {
      return defaultIfUnspecified;
    }
  }


  /**
   * Look up the set of CredHolderPhone(s) that are exactly equal to the phone number given.
   *
   * @return matching CredHolderPhone(s)
   */
  @NonNull
  public static List<CredHolderPhone> findCredHolderPhones(@NonNull Session session, @NonNull String phoneNumber) {
    final Criteria criteria = session.createCriteria(CredHolderPhone.class);
    criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolderPhone.phoneNumber.propertyName, phoneNumber));
    final List<CredHolderPhone> listResult = criteria.list();
    return listResult;
  }

  /**
   * Return all Cred(s) matching the given credNum.
   * If accountUnid is non-null, restrict to Creds owned by the Account having that unid.
   *
   * @return a List of zero or more Cred objects matching the given credNum
   */
  public List<Cred> findCredsByCredNum(@NonNull Session session, @NonNull BigInteger credNum, @CheckForNull Integer accountUnid) {
    final Criteria c = session.createCriteria(Cred.class);
    credNumCriteria(c, credNum);
    // Without accountUnid the search spans every account.
    if (accountUnid != null) {
      c.add(Restrictions.eq(ObjPropertyAuto.Cred.account.propertyName + "." + ObjPropertyAuto.Account.unid.propertyName, accountUnid));
    }
    final List<Cred> creds = c.list();
    return creds;
  }


  /**
   * Resolve a Cred by credNum, optionally narrowed by facilityCode, and only if the result is unique.
   *
   * @param facilityCode optional, used to narrow multiple matches to a unique one
   * @return matching Cred, or null if none or not unique
   */
  @CheckForNull
  public Cred resolveCredByCredNum(@NonNull Session session, @CheckForNull BigInteger credNum, @CheckForNull Integer facilityCode,
                                   @CheckForNull Integer accountUnid, @CheckForNull String logPrefix) {
    if (credNum == null) {
      return null;
    }
    List<Cred> matching = findCredsByCredNum(session, credNum, accountUnid);
    // facilityCode is used only to narrow several matches; a single match is returned even if its
    // facility code differs.
    if (matching.size() > 1 && facilityCode != null) {
      // several matches: use facilityCode to narrow them down
      matching = matchingFacilityCode(matching, facilityCode, null);
    }
    if (matching.size() == 1) {
      return matching.get(0);
    }
    // Several remaining matches are logged and give null rather than picking one; no match returns
    // null silently.
    if (!matching.isEmpty()) {
      logger.info((logPrefix == null ? "" : logPrefix) + "resolveCredByCredNum: " + matching.size() +
          " creds match credNum=" + credNum + " facilityCode=" + facilityCode + "; not attributing a cred/holder");
    }
    return null;
  }


  /**
   * Get the rebranding code for the given Account, traversing up its parent chain if necessary.
   *
   * @return null if no rebranding code is set anywhere in the chain, else the effective rebranding code
   */
  @CheckForNull
  public static Integer getRebrandingCode(@CheckForNull Account account) {
    if (account == null) {
      return null;
    }
    if (account.getRebrandingCode() != null) {
      return account.getRebrandingCode();
    }
    return getRebrandingCode(account.getParent());
  }

  @CheckForNull
  public static Integer getRebrandingCode(@CheckForNull AccountLinked accountLinked) {
    if (accountLinked == null) {
      return null;
    }
    return getRebrandingCode(accountLinked.getAccount());
  }

  @CheckForNull
  public static Integer resolveMonthlyPrice(@NonNull Session session, @CheckForNull Account account,
                                            @NonNull Quantifiable quantifiable) {
    // Pricing is searched from the account up to the root; the nearest account with a price for
    // this quantifiable wins, and null means none in the chain.
    for (Account a = account; a != null; a = a.getParent()) {
      List<AccountPricing> pricings = (List<AccountPricing>) session
          .createQuery("from AccountPricing as p where p.account = ?0")
          .setParameter(0, a)
          .list();
      for (AccountPricing p : pricings) {
        // Price is in cents; an AccountPricing without an entry for this quantifiable is skipped.
        Integer cents = p.getMonthlyPrice().get(quantifiable);
        if (cents != null) {
          return cents;
        }
      }
    }
    return null;
  }

  /**
   * BFS through Account.parent references, starting at {@code root} (inclusive). Returns the unids of root and
   * every descendant.
   */
  @NonNull
  public static List<Integer> collectAccountSubtreeUnids(@NonNull Session session, @CheckForNull Account root) {
    // Empty result for a null root or one without a unid; otherwise the root's unid comes first.
    List<Integer> unids = new ArrayList<>();
    if (root == null || root.getUnid() == null) {
      return unids;
    }
    Deque<Integer> toVisit = new ArrayDeque<>();
    toVisit.add(root.getUnid());
    while (!toVisit.isEmpty()) {
      Integer u = toVisit.poll();
      unids.add(u);
      // One query per visited account, so the number of queries equals the subtree size.
      List<Integer> childIds = session.createQuery("select a.unid from Account as a where a.parent.unid = ?0")
          .setParameter(0, u)
          .list();
      toVisit.addAll(childIds);
    }
    return unids;
  }

  /**
   * How many units of the given Quantifiable belong to the given accounts, counted with a row-count query.
   * For {@link Quantifiable#DOOR} all Doors are counted; for {@link Quantifiable#CRED} only Creds whose
   * {@code allowedPrivTypes.door} is true. Any other {@code Quantifiable} throws {@link IllegalArgumentException}.
   */
  public static int countAttachedBillableUnits(@NonNull Session session, @NonNull Quantifiable quantifiable,
      @NonNull List<Integer> accountUnids) {
    // An empty list returns 0 without a query.
    if (accountUnids.isEmpty()) {
      return 0;
    }
    final Criteria criteria;
    if (quantifiable == Quantifiable.DOOR) {
      criteria = session.createCriteria(Door.class);
      criteria.add(Restrictions.in("account.unid", accountUnids));
    } else if (quantifiable == Quantifiable.CRED) {
      criteria = session.createCriteria(Cred.class);
      criteria.add(Restrictions.in("account.unid", accountUnids));
      criteria.add(Restrictions.eq(
          ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door.propertyName,
          true));
    } else {
      throw new IllegalArgumentException("Not a billable Quantifiable: " + quantifiable);
    }
    // A rowCount projection returns a single Number, narrowed to int.
    return ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).intValue();
  }

  /**
   * @return the OEM Account's ChildSelfSignupEnabled, or null if no OEM Account exists for the rebrandingCode
   */
  @CheckForNull
  public static Boolean getChildSelfSignupEnabledForRebrandingCode(@NonNull Session session,
                                                                   @CheckForNull Integer rebrandingCode) {
    // Null means no OEM account was found, as distinct from an account whose flag is null.
    final Account oem = getOemAccountForRebrandingCode(session, rebrandingCode);
    return oem == null ? null : oem.getChildSelfSignupEnabled();
  }

  /**
   * @return the first OEM Account found for the given rebrandingCode, or null if none exists
   */
  @CheckForNull
  public static Account getOemAccountForRebrandingCode(@NonNull Session session, @CheckForNull Integer rebrandingCode) {
    // A rebranding code of 0 is folded into null so both select the OEM account whose accountId is
    // "0".
    if (NullSafe.equals(rebrandingCode, 0)) {
      rebrandingCode = null;      // explicit specification of default rebrandingCode 0 is the same as null
    }
    final org.hibernate.Query query = rebrandingCode == null ?
        session.createQuery("from Account as account where account.accountType = ?0 and account.accountId = ?1")
            .setParameter(0, AccountType.OEM)
            .setString(1, "0") :
        session.createQuery("from Account as account where account.accountType = ?0 and account.rebrandingCode = ?1")
            .setParameter(0, AccountType.OEM)
            .setInteger(1, rebrandingCode);
    final List<?> oemAccounts = query.list();
    if (oemAccounts.isEmpty()) {
      return null;
    }
    // When several OEM accounts share the code, whichever the query returns first is used.
    return (Account) oemAccounts.get(0);
  }

  /**
   * Retrieve the first "active" SystemNotification, ordered by ascending effective date, for which:
   * 1.  enabled == true
   * 2.  content.expires is not in the past (compared to now)
   * 3.  content.effective is not in the future (compared to now)
   *
   * @return SystemNotification meeting criteria 1-3 above, or null
   */
  @CheckForNull
  public static SystemNotification getMostRecentEnabledSystemNotification(@NonNull Session session) {
    final Date now = new Date();

    final Criteria criteria = session.createCriteria(SystemNotification.class);
    // The database filters on enabled and the effective/expires window; the loop repeats these
    // checks in memory against the current time.
    criteria.add(Restrictions.eq("enabled", true));
    // Ascending order means the earliest effective notification among the active ones is returned.
    criteria.addOrder(Order.asc("content.effective"));
    criteria.add(Restrictions.le("content.effective", now));
    criteria.add(Restrictions.ge("content.expires", now));
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: criteria: " + criteria);
    }
    final List<SystemNotification> resultList = criteria.list();
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: returned a list of size: " + resultList.size());
    }
    for (SystemNotification n : resultList) {
      if (!n.getEnabled()) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": !enabled");
        }
        continue;
      }
      final SystemNotificationContent content = n.getContent();
      if (content == null) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": not enabled");
        }
        continue;
      }
      // A null expires or effective date never excludes a notification in this loop.
      if (content.getExpires() != null && content.getExpires().toInstant().isBefore(Instant.now())) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": expired");
        }
        continue;
      }
      if (content.getEffective() != null && content.getEffective().toInstant().isAfter(Instant.now())) {
        if (staticLogger.isTraceEnabled()) {
          staticLogger.trace("getMostRecentEnabledSystemNotification: skipping SystemNotification unid=" + n.getUnid() + ": not yet effective");
        }
        continue;
      }
      if (staticLogger.isTraceEnabled()) {
        staticLogger.trace("getMostRecentEnabledSystemNotification: returning SystemNotification unid=" + n.getUnid());
      }
      return n;
    }
    if (staticLogger.isTraceEnabled()) {
      staticLogger.trace("getMostRecentEnabledSystemNotification: no applicable SystemNotification, returning null");
    }
    return null;
  }

  /**
   * At least one node must exist and all nodes must load fully to pass health check.
   *
   * @throws Exception if health check fails
   */
  public void healthCheck() throws Exception {
    // The session opened here is always closed, even when the check throws.
    final Session session = openSession();
    try {
      healthCheck(session);
    } finally {
      closeSession(session);
    }
  }

  /**
   * At least one node must exist and all nodes must load fully to pass health check.
   *
   * @throws Exception if health check fails
   */
  public void healthCheck(@NonNull Session session) throws Exception {
    // Every node is loaded in full, so any node that fails to load fails the check with its
    // exception.
    final List<Node> nodes = session.createCriteria(Node.class).list();
    if (nodes.isEmpty()) {
      throw new RuntimeException("No nodes found");
    }
    for (Node node : nodes) {
      fullyLoad(node);
    }
  }
}
