/*
 * Represents a logged-in web-app user as a Principal: the credential's own account, node, device,
 * license and privilege bindings, plus an optional impersonation layer written by
 * setImpersonatedEvtAccountRef. The effective getters return the impersonated value when one is
 * present and fall back to the credential's value otherwise. getPermissions and getLogPrefix read
 * through those getters, so they follow impersonation too. Constructors fill only the credential
 * side, from an AppAccessTransaction or from explicit arguments, and every impersonation field
 * starts null. Language, time zone, API client type, client id, the Jetty UserIdentity and remote
 * addresses are set afterwards by callers.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.security.Principal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.UserIdentity;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.drivers.DriverBase;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.api.ApiClientType;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.LogPrefixProvider;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class  WebAppAuthenticatedUser
  implements Principal, Serializable, LogPrefixProvider
{
  private static final long serialVersionUID = 1L;

  private static final Logger logger = LogManager.getLogger(WebAppAuthenticatedUser.class);

  private String username;

  /**
   * Fields prefixed cred hold what the login itself grants; the impersonated fields below shadow
   * them in the effective getters while they are non-null.
   */
  private EvtCredRef evtCredRef;
  private EvtAccountRef credEvtAccountRef;
  private EvtNodeRef credEvtNodeRef;
  private EvtDevRef credEvtDevRef;
  private SerializableAccountLicense credAccountLicense;
  /**
   * All impersonated fields are written together by setImpersonatedEvtAccountRef. Bindings and
   * time zone key off this account field, while node, device and license getters each check only
   * their own field.
   */
  private EvtAccountRef impersonatedEvtAccountRef;
  private EvtNodeRef impersonatedEvtNodeRef;
  private EvtDevRef impersonatedEvtDevRef;
  private SerializableAccountLicense impersonatedAccountLicense;
  private EvtPartitionRef evtPartitionRef;
  private EvtCredHolderRef evtCredHolderRef;
  /**
   * Defaults to an empty AppAccessModifiers; only the AppAccessTransaction constructor replaces
   * it.
   */
  private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();
  private DateTime dateTime;
  private Date credExpires;

  /**
   * Filled only by constructors and never replaced; setImpersonatedEvtAccountRef reads it as the
   * base for impersonated bindings.
   */
  private final Set<WebAppPrivBinding> credPrivBindings = new HashSet<>();
  /**
   * Null means no impersonation, and getPrivBindings then falls back to credPrivBindings.
   */
  private Set<WebAppPrivBinding> impersonatedPrivBindings = null;

  private String language;
  private String timeZone;
  private String impersonatedTimeZone;

  private ApiClientType apiClientType;
  private String clientId;  // client application id or null

  /**
   * Transient, so it is not serialized and reads back as null after deserialization until
   * setUserIdentity is called again.
   */
  private transient UserIdentity userIdentity;

  /**
   * Only grows through addHttpRequestRemoteAddr; a repeated address is stored once.
   */
  private final Set<String> httpRequestRemoteAddrs = new HashSet<>();

  public WebAppAuthenticatedUser(){}

  /**
   * Grants appPrivRoles through a single binding whose first argument is null and whose node,
   * partition, account and location restrictions are all freshly built with no entries. Credential
   * account, node, device and license stay null.
   */
  public WebAppAuthenticatedUser(String username, DateTime dateTime, Set<AppPrivRole> appPrivRoles) {
    this.username = username;
    this.evtCredRef = new EvtCredRef(username);
    this.evtCredHolderRef = null;
    this.dateTime = dateTime;
    this.credExpires = null;
    this.credPrivBindings.add(new WebAppPrivBinding(null, new WebAppNodeRestriction(),
        new WebAppPartitionRestriction(), new WebAppAccountRestriction(),
        new WebAppLocRestriction(), appPrivRoles));
  }

  /**
   * With no bindings passed, the binding set stays empty and getPermissions returns an empty set.
   */
  WebAppAuthenticatedUser(String username, DateTime dateTime, WebAppPrivBinding... privBindings) {
    this.username = username;
    this.evtCredRef = new EvtCredRef(username);
    this.evtCredHolderRef = null;
    this.dateTime = dateTime;
    this.credExpires = null;
    this.credPrivBindings.addAll(Arrays.asList(privBindings));
  }

  /**
   * The license is wrapped in a SerializableAccountLicense only when present, so a null license
   * stays null. Bindings are added into the existing final set rather than stored by reference.
   */
  public WebAppAuthenticatedUser(
      @NonNull
      AppAccessTransaction  appAccessTransaction
  ) {
    this.username = appAccessTransaction.getUsername();
    this.evtCredRef = appAccessTransaction.getEvtCredRef();
    this.credEvtAccountRef = appAccessTransaction.getEvtAccountRef();
    this.credEvtNodeRef = appAccessTransaction.getEvtNodeRef();
    this.credEvtDevRef = appAccessTransaction.getEvtNodeDevRef();
    this.credAccountLicense = (appAccessTransaction.getAccountLicense() == null ? null :
        new SerializableAccountLicense(appAccessTransaction.getAccountLicense()));
    this.evtPartitionRef = appAccessTransaction.getEvtPartitionRef();
    this.evtCredHolderRef = appAccessTransaction.getEvtCredHolderRef();
    this.dateTime = appAccessTransaction.getDateTime();
    this.credExpires = appAccessTransaction.getCredExpires();
    this.appAccessModifiers = appAccessTransaction.getAppAccessModifiers();
    this.credPrivBindings.addAll(appAccessTransaction.getPrivBindings());
  }

  /**
   * Adds no bindings, so getPrivBindings and getPermissions come back empty, and impersonation
   * copies nothing either.
   */
  public WebAppAuthenticatedUser(String username, DateTime dateTime,
      EvtAccountRef evtAccountRef, EvtNodeRef evtNodeRef, EvtDevRef evtDevRef,
      SerializableAccountLicense accountLicense) {
    this.username = username;
    this.evtCredRef = new EvtCredRef(username);
    this.evtCredHolderRef = null;
    this.dateTime = dateTime;
    this.credExpires = null;
    this.credEvtAccountRef = evtAccountRef;
    this.credEvtNodeRef = evtNodeRef;
    this.credEvtDevRef = evtDevRef;
    this.credAccountLicense = accountLicense;
  }

  /**
   * Keeps the given EvtCredRef and takes the username from it instead of building a new ref from a
   * string.
   */
  WebAppAuthenticatedUser(EvtCredRef evtCredRef, DateTime dateTime, Set<AppPrivRole> appPrivRoles) {
    this.username = evtCredRef.getUsername();
    this.evtCredRef = evtCredRef;
    this.evtCredHolderRef = null;
    this.dateTime = dateTime;
    this.credExpires = null;
    this.credPrivBindings.add(new WebAppPrivBinding(null, new WebAppNodeRestriction(),
        new WebAppPartitionRestriction(), new WebAppAccountRestriction(),
        new WebAppLocRestriction(), appPrivRoles));
  }

  @CheckForNull
  public Date getCredExpires() {
    return credExpires;
  }

  @Override
  public String getName() {
    return this.username;
  }

  public String getUsername() {
    return username;
  }

  public EvtCredRef getEvtCredRef() {
    return evtCredRef;
  }

  public EvtAccountRef getCredEvtAccountRef() {
    return credEvtAccountRef;
  }

  /**
   * Example: logged in under account A and impersonating B, this returns B; after
   * setImpersonatedEvtAccountRef(null, …) it returns A again.
   */
  public EvtAccountRef getEvtAccountRef() {
    if (this.impersonatedEvtAccountRef != null) return this.impersonatedEvtAccountRef;
    return this.credEvtAccountRef;
  }

  public EvtNodeRef getEvtNodeRef() {
    if (this.impersonatedEvtNodeRef != null) return this.impersonatedEvtNodeRef;
    return this.credEvtNodeRef;
  }

  public EvtDevRef getEvtDevRef() {
    if (this.impersonatedEvtDevRef != null) return this.impersonatedEvtDevRef;
    return this.credEvtDevRef;
  }

  @CheckForNull
  public SerializableAccountLicense getAccountLicense() {
    if (this.impersonatedAccountLicense != null) {
      // The guard keeps the license string from being built unless trace logging is on.
      if (logger.isTraceEnabled()) {
        logger.trace("getAccountLicense: returning impersonatedAccountLicense: " +
            Logging.accountLicenseToString(impersonatedAccountLicense));
      }
      return this.impersonatedAccountLicense;
    }
    if (logger.isTraceEnabled()) {
      logger.trace("getAccountLicense: returning credAccountLicense: " +
          Logging.accountLicenseToString(credAccountLicense));
    }
    return this.credAccountLicense;
  }

  @CheckForNull
  public EvtAccountRef getImpersonatedEvtAccountRef() {
    return this.impersonatedEvtAccountRef;
  }

  @CheckForNull
  public EvtNodeRef getImpersonatedEvtNodeRef() {
    return this.impersonatedEvtNodeRef;
  }

  public EvtDevRef getImpersonatedEvtDevRef() {
    return this.impersonatedEvtDevRef;
  }

  /**
   * Every call overwrites all five impersonated fields, so passing null for any argument clears
   * that field. Privilege bindings are rebuilt only when an account is given, and each one is
   * derived from the credential bindings.
   */
  public void setImpersonatedEvtAccountRef(
      @CheckForNull EvtAccountRef impersonatedEvtAccountRef,
      @CheckForNull EvtNodeRef impersonatedEvtNodeRef,
      @CheckForNull EvtDevRef impersonatedEvtDevRef,
      @CheckForNull AccountLicense impersonatedAccountLicense,
      @CheckForNull String impersonatedTimeZone
  ) {

    this.impersonatedEvtAccountRef = impersonatedEvtAccountRef;
    this.impersonatedEvtNodeRef = impersonatedEvtNodeRef;
    this.impersonatedEvtDevRef  = impersonatedEvtDevRef;
    this.impersonatedAccountLicense =
        impersonatedAccountLicense == null ? null : new SerializableAccountLicense(impersonatedAccountLicense);
    this.impersonatedTimeZone = impersonatedTimeZone;

    if (impersonatedEvtAccountRef == null) {
      this.impersonatedPrivBindings = null;
    } else {
      this.impersonatedPrivBindings = new HashSet<>();
      for (WebAppPrivBinding pb : this.credPrivBindings) {
        // The account set is edited on the new WebAppPrivBinding, and credPrivBindings itself is
        // never touched here.
        WebAppPrivBinding pbImpersonated = new WebAppPrivBinding(pb);
        Set<EvtAccountRef> accounts = pbImpersonated.getAccountRestriction().getAccounts();
        // The set is kept only when it holds exactly the impersonated account as checked by
        // DbFacade.containsByUnid. Otherwise it is replaced by that one account. Example
        // impersonating B: {A,B} becomes {B}, {} becomes {B}, {A} becomes {B}, {B} stays {B}.
        if (accounts.size() > 1 ||
            !DbFacade.containsByUnid(accounts, impersonatedEvtAccountRef)) {
          accounts.clear();
          accounts.add(impersonatedEvtAccountRef);
        }
        this.impersonatedPrivBindings.add(pbImpersonated);
      }
    }
  }

  public EvtPartitionRef getEvtPartitionRef() {
    return this.evtPartitionRef;
  }

  public EvtCredHolderRef getEvtCredHolderRef() {
    return this.evtCredHolderRef;
  }

  public AppAccessModifiers getAppAccessModifiers() {
    return this.appAccessModifiers;
  }

  public DateTime getDateTime() {
    return dateTime;
  }

  /**
   * Returns the stored set itself, so callers see and can alter the live bindings.
   */
  public Set<WebAppPrivBinding> getPrivBindings() {
    if (this.impersonatedPrivBindings != null) return this.impersonatedPrivBindings;
    return this.credPrivBindings;
  }

  @NonNull
  public Set<Permission> getPermissions() {

    // A new set is returned on each call, so permissions shared by several bindings appear once
    // and changing the result leaves the bindings alone. No bindings yields an empty set.
    Set<Permission> result = new HashSet<>();

    for (WebAppPrivBinding pb : getPrivBindings()) {
      result.addAll(pb.getPermissions());
    }

    return result;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getTimeZone() {
    // The impersonated zone wins only while an account is being impersonated and a zone was
    // supplied; otherwise the user's own zone is returned, which may be null.
    if (this.impersonatedEvtAccountRef != null && this.impersonatedTimeZone != null) {
      return this.impersonatedTimeZone;
    }
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public ApiClientType getApiClientType() {
    return apiClientType;
  }

  public void setApiClientType(ApiClientType apiClientType) {
    this.apiClientType = apiClientType;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public UserIdentity getUserIdentity() {
    return userIdentity;
  }

  public void setUserIdentity(UserIdentity userIdentity) {
    this.userIdentity = userIdentity;
  }

  /**
   * Returns the live set rather than a copy.
   */
  public Set<String> getHttpRequestRemoteAddrs() {
    return this.httpRequestRemoteAddrs;
  }

  public void addHttpRequestRemoteAddr(String httpRequestRemoteAddr) {
    this.httpRequestRemoteAddrs.add(httpRequestRemoteAddr);
  }

  @Override
  @NonNull
  public String getLogPrefix() {
    // Example: apiClientType MOBILE_APP and username "jo" give the DriverBase prefix for the
    // effective account followed by "[jo] [Mobile] ". A null username or client type drops that
    // part.
    String apiClientTypeStr = (this.apiClientType == null ? "" :
        "[" + apiClientTypeToLoggableString(this.apiClientType) + "] ");
    String usernameStr = (this.username == null ? "" : "[" + this.username + "] " );
    return DriverBase.logPrefix(this.getEvtAccountRef()) + usernameStr + apiClientTypeStr;
  }

  @NonNull
  private static String apiClientTypeToLoggableString(@CheckForNull ApiClientType apiClientType) {
    if (apiClientType == null) return "";
    switch (apiClientType) {
      case WEB_APP:
        return "UI";
      case MOBILE_APP:
        return "Mobile";
      case API:
        return "API";
      default:
        // Any other constant falls back to its toString form.
        return apiClientType.toString();

    }
  }
}
