/*
 * Decides what a web-app user may do, from that user's privilege bindings. Role and permission
 * checks (verifyAuthorization, isAuthorized) pass when some unexpired binding implies the request.
 * Object checks (allow and its wrappers) first need some binding to imply the permission with its
 * scopes ignored, then look for one binding whose partition, account and loc scopes and
 * class-specific rules accept the object. viewableCriteria turns the same scopes into Hibernate
 * restrictions for queries. defaultNewInstanceProperties fills new objects with the single value
 * the user may assign. The user is fixed at construction, and each check reads the current time so
 * that expired bindings are skipped.
 */
package z9.webapp.auth;

import static org.hibernate.criterion.Restrictions.eq;
import static z9.drivers.access.RestrictionEvaluator.passesExpiresRestriction;
import static z9.meta.ObjectModel.proxySafeCast;
import static z9.util.Logging.evtToString;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Restrictions;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

import z9.brand.BrandedHooksSingleton;
import z9.brand.PermissionMgr;
import z9.config.WebServerConfig;
import z9.config.Z9DaemonConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.Partition;
import z9.om.Partitioned;
import z9.om.acquisition.Acquisition;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.DevCreationTemplateParams;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.PrivTypes;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.DoorModePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
import z9.om.cred.priv.app.permissions.PolicyTemplatePermission;
import z9.om.cred.priv.app.permissions.ReportTemplatePermission;
import z9.om.cred.priv.app.permissions.VideoPermission;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.DoorModeType;
import z9.om.dev.types.NodeDev;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.incident.Incident;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.om.notification.Notification;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.report.Report;
import z9.om.ui.prefs.AppCredFavorite;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.om.video.VideoClip;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.AccountParentValidator;
import z9.webserver.ForbiddenException;
import z9.xml.CredRef;
import z9.xml.PolicyRef;

/**
 * Applies restrictions based on a WebAppAuthenticatedUser.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class WebAppRestrictionEnforcer
  {
    private static final Logger logger = LogManager.getLogger(WebAppRestrictionEnforcer.class);
    
    public static final boolean ENFORCE_NODE_RESTRICTION = false;
    
    public static final boolean NULL_PARTITION_ALLOW_VIEW_BY_ALL = true;
    
    /**
     * Classes whose objects may be read or assigned even when they have no account, under a
     * binding scoped to accounts. Matching uses isAssignableFrom, so subclasses and implementers
     * of a listed type count too. The list also decides whether viewableCriteria keeps rows with a
     * null account in its account filter.
     */
    private static final Class[] NULL_ACCOUNT_ALLOW_VIEW_BY_ALL_CLASSES = new Class[] {
      CredTemplate.class,
      Supervision.class,
      KeyMap.class,
      DataFormat.class,
      DataLayout.class,
      Priv.class,
      Dev.class,
      DevStateRecord.class,
      Report.class,
      Node.class
    };
    
    /**
     * Walks the list and returns true for the first entry that clazz is, extends or implements; a
     * null class gives false. For example Dev.class or any subclass of Dev gives true, because Dev
     * is listed.
     */
    public static boolean NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(@CheckForNull Class clazz)
      {
        if (clazz == null)
          return false;
        for (Class allowedClass : NULL_ACCOUNT_ALLOW_VIEW_BY_ALL_CLASSES)
          if (allowedClass.isAssignableFrom(clazz))
            return true;
        return false;
      }
    public static final boolean NULL_LOC_ALLOW_VIEW_BY_ALL = true;
    
    public static final boolean NULL_NODE_ALLOW_VIEW_BY_ALL = true;
    
    /**
     * Read only when building ForbiddenException messages, where a null value is printed as
     * "null"; it has no part in any allow or deny decision.
     */
    private final EvtNodeRef evtNodeRef;
    
    /**
     * Supplies every privilege binding, the credential expiry, the username, the cred ref and the
     * account ref that the checks below read; the constructor refuses null.
     */
    private final WebAppAuthenticatedUser webAppAuthenticatedUser;
    
    /**
     * Handed to object-model code through getObjectModelRestrictionEnforcer so that code's view
     * checks come back into this instance and this user.
     */
    private final ObjectModelRestrictionEnforcer objectModelRestrictionEnforcer;

    // Read-only or assign-only data permissions are allowed on objects without a node
    private static boolean NULL_NODE_ABLE_BY_ALL(Permission p)
      {
        // Qualifies only when read or assign is true and create, update and delete are all null
        // rather than false. A plain READ data permission passes, while a permission that carries
        // allowUpdate=false fails even though it grants no update.
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if ((NullSafe.equals(dataPermission.getAllowRead(), true)
                    || NullSafe.equals(dataPermission.getAllowAssign(), true))
                    && dataPermission.getAllowCreate() == null
                    && dataPermission.getAllowUpdate() == null
                    && dataPermission.getAllowDelete() == null)
              return true;
          }
        return false;
      }

    // Read-only or assign-only data permissions are allowed on objects without a partition
    private static boolean NULL_PARTITION_ABLE_BY_ALL(Permission p)
      {
        // Same operation test as the node variant. partitionAllow calls this when the object has
        // no partition, so a binding scoped to partitions still lets read-only or assign-only
        // access reach unpartitioned objects.
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if ((NullSafe.equals(dataPermission.getAllowRead(), true)
                    || NullSafe.equals(dataPermission.getAllowAssign(), true))
                    && dataPermission.getAllowCreate() == null
                    && dataPermission.getAllowUpdate() == null
                    && dataPermission.getAllowDelete() == null)
              return true;
          }
        return false;
      }

    // Read-only or assign-only data permissions are allowed on objects without an account, for the listed classes only
    private static boolean NULL_ACCOUNT_ABLE_BY_ALL(Permission p)
      {
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            // Unlike the node, partition and loc variants, passing the operation test is not
            // enough here: the permission's data class must also pass
            // NULL_ACCOUNT_ALLOW_VIEW_BY_ALL. So READ on Dev objects with no account is accepted,
            // while READ on a class that is not listed is refused.
            if ((NullSafe.equals(dataPermission.getAllowRead(), true)
                    || NullSafe.equals(dataPermission.getAllowAssign(), true))
                    && dataPermission.getAllowCreate() == null
                    && dataPermission.getAllowUpdate() == null
                    && dataPermission.getAllowDelete() == null)
              return NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(dataPermission.getValue().dataClass);
          }
        return false;
      }

    // Read-only or assign-only data permissions are allowed on objects without a loc
    private static boolean NULL_LOC_ABLE_BY_ALL(Permission p)
      {
        // Same operation test as the partition variant; locAllow calls this when the object has no
        // loc.
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if ((NullSafe.equals(dataPermission.getAllowRead(), true)
                    || NullSafe.equals(dataPermission.getAllowAssign(), true))
                    && dataPermission.getAllowCreate() == null
                    && dataPermission.getAllowUpdate() == null
                    && dataPermission.getAllowDelete() == null)
              return true;
          }
        return false;
      }

    public WebAppRestrictionEnforcer(Z9DaemonGlobals daemonGlobals, WebAppAuthenticatedUser webAppAuthenticatedUser)
      {
        // Takes the node reference from the daemon globals, so denial messages name that node.
        this(daemonGlobals.getEvtNodeRef(), webAppAuthenticatedUser);
      }
    
    /**
     * Create a WebAppRestrictionEnforcer for the local node
     * @param webAppAuthenticatedUser 
     */
    public WebAppRestrictionEnforcer(WebAppAuthenticatedUser webAppAuthenticatedUser)
      {
        // The cast picks the EvtNodeRef overload; a bare null would be ambiguous with the
        // Z9DaemonGlobals constructor. The node reference stays null, which only changes message
        // text.
        this((EvtNodeRef) null, webAppAuthenticatedUser);
      }

    public WebAppRestrictionEnforcer(EvtNodeRef evtNodeRef, WebAppAuthenticatedUser webAppAuthenticatedUser)
      {
        // Rejects a null user up front, because every check below reads that user's bindings.
        if (webAppAuthenticatedUser == null)
          throw new IllegalArgumentException("null WebAppAuthenticatedUser");
        this.evtNodeRef = evtNodeRef;
        this.webAppAuthenticatedUser = webAppAuthenticatedUser;
        // The inner class is non-static, so the adapter is bound to this enforcer and its user.
        objectModelRestrictionEnforcer = new WebAppObjectModelRestrictionEnforcer();
      }
    
    public ObjectModelRestrictionEnforcer getObjectModelRestrictionEnforcer()
      {
        return objectModelRestrictionEnforcer;
      }
    
    public WebAppAuthenticatedUser getWebAppAuthenticatedUser()
      {
        return webAppAuthenticatedUser;
      }
    
    public String getLogPrefix()
      {
        if (webAppAuthenticatedUser == null)
          return "";
        return webAppAuthenticatedUser.getLogPrefix();
      }
    
    /**
     * Implements the object-model interface by delegating to the outer instance: per-object view
     * checks go to allowView and query filtering goes to the outer viewableCriteria.
     */
    private class WebAppObjectModelRestrictionEnforcer implements ObjectModelRestrictionEnforcer
      {
        @Override
        public boolean viewable(Object o)
          {
            // Looks up the data permission value for the object's class or its nearest mapped
            // ancestor. Classes that map to nothing, or to the generic OBJECT value, are treated
            // as unrestricted and return true without any binding being consulted.
            DataPermission.Value dataPermissionValue = DataPermission.Value.forClosestDataClass(o.getClass());
            if (dataPermissionValue == null || dataPermissionValue == DataPermission.Value.OBJECT)
              // No restrictions if there is no corresponding data permission value.
              return true;
            return allowView(o);
          }

        @Override
        public Criteria viewableCriteria(@NotNull Criteria criteria, @NotNull Class persistentClass)
          {
            // The qualified call reaches the outer method; an unqualified call would resolve to
            // this inner method of the same name and recurse into itself.
            return WebAppRestrictionEnforcer.this.viewableCriteria(criteria, persistentClass);
          }
      }
    
    /**
     * Resolves the request principal. A WebAppAuthenticatedUser principal is returned as is. Any
     * other non-null principal throws RuntimeException, and so does a missing principal when the
     * config requires authorization. Only when authorization is off and there is no principal does
     * it build an anonymous user.
     */
    public static WebAppAuthenticatedUser getWebAppAuthenticatedUser(WebServerConfig webServerConfig, HttpServletRequest request)
      {
        final WebAppAuthenticatedUser webAppAuthenticatedUser;
        if (request.getUserPrincipal() instanceof WebAppAuthenticatedUser)
          {
            webAppAuthenticatedUser = (WebAppAuthenticatedUser) request.getUserPrincipal();
          }
        else if (request.getUserPrincipal() != null)
          throw new RuntimeException(String.format("Expected request.getUserPrincipal() to be a %s: %s", WebAppAuthenticatedUser.class.getSimpleName(), request.getUserPrincipal().getClass()));
        else if (webServerConfig.isUseAuthorization())
          throw new RuntimeException(String.format("Expected request.getUserPrincipal() to be a %s: %s", WebAppAuthenticatedUser.class.getSimpleName(), "null"));
        else
          {
            if (logger.isTraceEnabled())
              logger.trace("Authorizing anonymous user with no authentication");
            // The anonymous user gets the current time and the ANY_ADMIN role; what that role
            // grants is decided by the permission manager, not here.
            webAppAuthenticatedUser = new WebAppAuthenticatedUser("anonymous", new DateTime(), AppPrivRole.ANY_ADMIN);
          }
        return webAppAuthenticatedUser;
      }
    
    public void verifyAuthorizationIgnoreBindingDetails(Set<AppPrivRole> roles) throws ForbiddenException
      {
        // This variant also counts bindings scoped to partitions, accounts or locs, so a scoped
        // admin passes here but not in the plain form.
        verifyAuthorization(roles, true);
      }
    
    public void verifyAuthorization(Set<AppPrivRole> roles) throws ForbiddenException
      {
        verifyAuthorization(roles, false);
      }
    
    /**
     * Returns normally if an unexpired binding grants one of the roles.
     * 
     * @param roles
     * @param ignoreBindingDetails
     * @throws ForbiddenException 
     */
    public void verifyAuthorization(Set<AppPrivRole> roles, boolean ignoreBindingDetails) throws ForbiddenException
      {
        if (webAppAuthenticatedUser == null)
          throw new ForbiddenException(String.format("null %s", WebAppAuthenticatedUser.class.getSimpleName()));
        // One timestamp serves the whole loop, so every binding is judged against the same
        // instant.
        DateTime now = new DateTime();
        // Credential expiry is checked before any binding, so an expired credential is refused
        // even if a binding would grant the role.
        verifyCredNotExpired();
        PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
        // The outer loop runs over roles and the inner loop over bindings, and the first pair that
        // passes returns. An empty roles set skips both loops and throws.
        for (AppPrivRole role : roles)
          for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
            {
              if (!passesExpiresRestriction(now, privBinding.getExpires()))
                continue;
              // With details enforced, only unscoped bindings count. A binding whose permissions
              // imply the role but which is limited to one account fails here, yet passes
              // verifyAuthorizationIgnoreBindingDetails.
              if (!ignoreBindingDetails)
                {
                  if (!privBinding.getPartitionRestriction().getPartitions().isEmpty())
                    continue;
                  if (!privBinding.getAccountRestriction().getAccounts().isEmpty())
                    continue;
                  if (!privBinding.getLocRestriction().getLocs().isEmpty())
                    continue;
                }
              // The role is wrapped as an allowed AppPrivRolePermission, so the branded permission
              // manager alone decides whether the binding's permission set implies it.
              if (permissionMgr.implies(privBinding.getPermissions(), new AppPrivRolePermission(role, true)))
                return;
            }
        // The message lists every requested role, joined by appPrivRoleSetToString.
        throw new ForbiddenException(String.format("%s %s does not have any of the required %s [%s] for Node %s",
                WebAppAuthenticatedUser.class.getSimpleName(),
                webAppAuthenticatedUser.getName(),
                AppPrivRole.class.getSimpleName(),
                appPrivRoleSetToString(roles),
                evtNodeRef == null ? "null" : evtNodeRef.getNodeId()));
      }
    
    public void verifyAuthorizationIgnoreBindingDetails(@NonNull Permission p) throws ForbiddenException
      {
        verifyAuthorization(p, true);
      }
    
     /**
      * Tries p first, then each additional permission in order, always with binding details
      * enforced, and returns on the first success. If p fails and no extras were given, p's own
      * exception is rethrown. If all extras fail too, a bare ForbiddenException is thrown and the
      * individual messages are dropped.
      */
     public void verifyAuthorization_AtLeastOne(@NonNull Permission p, Permission... additional) throws ForbiddenException
      {
        try 
          {
            verifyAuthorization(p, false);
            return;
          }
        catch (ForbiddenException ex1)
          {
            if (additional.length == 0)
              throw ex1;
            for (Permission p2 : additional)
              {
                try 
                  {
                    verifyAuthorization(p2, false);
                    return;
                  }
                catch (ForbiddenException ex2)
                  {
                  }
              }
            throw new ForbiddenException();
          }
      }
    
    public void verifyAuthorization(@NonNull Permission p) throws ForbiddenException
      {
        verifyAuthorization(p, false);
      }
    
    /**
     * Same scheme as the role version, but for one permission: credential expiry first, then the
     * first unexpired binding whose permissions imply p wins.
     */
    public void verifyAuthorization(@NonNull Permission p, boolean ignoreBindingDetails) throws ForbiddenException
      {
        if (webAppAuthenticatedUser == null)
          throw new ForbiddenException(String.format("null %s", WebAppAuthenticatedUser.class.getSimpleName()));
        DateTime now = new DateTime();
        verifyCredNotExpired();
        PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
          {
            if (!passesExpiresRestriction(now, privBinding.getExpires()))
              continue;
            if (!ignoreBindingDetails)
              {
                // With details enforced, any binding scoped to a partition, account or loc is
                // passed over. allow(p, o) uses the ignoring form instead and then applies those
                // scopes to the specific object.
                if (!privBinding.getPartitionRestriction().getPartitions().isEmpty()
                        || !privBinding.getAccountRestriction().getAccounts().isEmpty()
                        || !privBinding.getLocRestriction().getLocs().isEmpty())
                  continue;
              }
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"verifyAuthorization: checking implies("+Arrays.toString(privBinding.getPermissions().toArray())+", "+p+")");
            // Implication is delegated to the branded PermissionMgr, so whether a broad permission
            // covers a narrow one is defined there, not in this class.
            if (permissionMgr.implies(privBinding.getPermissions(), p))
              return;
          }
        throw new ForbiddenException(String.format("%s %s does not have the required %s for Node %s",
                WebAppAuthenticatedUser.class.getSimpleName(),
                webAppAuthenticatedUser.getName(),
                p,
                evtNodeRef == null ? "null" : evtNodeRef.getNodeId()));
      }
    
    public boolean isAuthorizedIgnoreBindingDetails(Set<AppPrivRole> roles)
      {
        // Boolean form: a ForbiddenException from the verify call becomes false.
        try
          {
            verifyAuthorizationIgnoreBindingDetails(roles);
            return true;
          }
        catch (ForbiddenException ex)
          {
            return false;
          }
      }
    
    public boolean isAuthorizedIgnoreBindingDetails(@NonNull Permission p)
      {
        try
          {
            verifyAuthorizationIgnoreBindingDetails(p);
            return true;
          }
        catch (ForbiddenException ex)
          {
            return false;
          }
      }
    
    public boolean isAuthorized(Set<AppPrivRole> roles)
      {
        try
          {
            verifyAuthorization(roles);
            return true;
          }
        catch (ForbiddenException ex)
          {
            return false;
          }
      }
    
    public boolean isAuthorized(@NonNull Permission p)
      {
        try
          {
            verifyAuthorization(p);
            return true;
          }
        catch (ForbiddenException ex)
          {
            return false;
          }
      }
    
    /**
     * Uses the same expiry predicate as the binding checks and reads the user without a null test,
     * relying on the constructor having refused null.
     */
    public void verifyCredNotExpired() throws ForbiddenException
      {
        DateTime now = new DateTime();
        if (!passesExpiresRestriction(now, webAppAuthenticatedUser.getCredExpires()))
          throw new ForbiddenException(String.format("%s %s %s expired at %s",
                WebAppAuthenticatedUser.class.getSimpleName(),
                Cred.class.getSimpleName(),
                webAppAuthenticatedUser.getName(),
                webAppAuthenticatedUser.getCredExpires()));
      }
    
    /**
     * Joins roles with ", " in the set's iteration order; an empty set gives an empty string. For
     * example a set of ADMIN and ANY_ADMIN gives "ADMIN, ANY_ADMIN" or the reverse.
     */
    private static String appPrivRoleSetToString(@NonNull Set<AppPrivRole> roles)
      {
        StringBuilder b = new StringBuilder();
        for (AppPrivRole role : roles)
          {
            if (b.length() > 0)
              b.append(", ");
            b.append(role);
          }
        return b.toString();
      }
    
    public Criteria viewableCriteria(@NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        // Wraps the raw Criteria in a CriteriaBuilder, applies all binding and owner filters, and
        // returns the underlying Criteria.
        return viewableCriteria(new CriteriaBuilder(criteria), persistentClass).getCriteria();
      }
    
    /**
     * @deprecated
     * @param privBinding
     * @param criteria
     * @param persistentClass
     * @return 
     */
    @Deprecated
    public Criteria viewableCriteria(@NonNull WebAppPrivBinding privBinding, @NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        return viewableCriteria(privBinding, new CriteriaBuilder(criteria), persistentClass).getCriteria();
      }
    
    /**
     *
     * @deprecated
     * @param nodeRestriction
     * @param criteria
     * @param persistentClass
     * @return 
     */
    @Deprecated
    public Criteria viewableCriteria(@CheckForNull WebAppNodeRestriction nodeRestriction, @NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        return criteria;
      }
    
    /**
     * @deprecated
     * @param partitionRestriction
     * @param criteria
     * @param persistentClass
     * @return 
     */
    @Deprecated
    public Criteria viewableCriteria(@CheckForNull WebAppPartitionRestriction partitionRestriction, @NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        return viewableCriteria(partitionRestriction, new CriteriaBuilder(criteria), persistentClass).getCriteria();
      }
    
    /**
     * @param accountRestriction
     * @param criteria
     * @param persistentClass
     * @return
     * @deprecated
     */
    @Deprecated
    public Criteria viewableCriteria(@CheckForNull WebAppAccountRestriction accountRestriction, @NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        return viewableCriteria(accountRestriction, new CriteriaBuilder(criteria), persistentClass).getCriteria();
      }
    
    /**
     * @param locRestriction
     * @param criteria
     * @param persistentClass
     * @return
     * @deprecated
     */
    @Deprecated
    public Criteria viewableCriteria(@CheckForNull WebAppLocRestriction locRestriction, @NonNull Criteria criteria, @NonNull Class persistentClass)
      {
        return viewableCriteria(locRestriction, new CriteriaBuilder(criteria), persistentClass).getCriteria();
      }
    
    /**
     * Add view restriction criteria to a CriteriaBuilder.
     * 
     * @param criteria
     * @param persistentClass
     * @return Modified criteria.
     */
    public CriteriaBuilder viewableCriteria(@NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        // Throws instead of returning unfiltered criteria when there is no user.
        if (webAppAuthenticatedUser == null)
          throw new IllegalStateException(); // Client must always check that there is an authenticated user
        DateTime now = new DateTime();
        // Restrictions from each unexpired binding are added one after another to the same
        // builder; an expired binding adds nothing.
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
          {
            if (!passesExpiresRestriction(now, privBinding.getExpires()))
              continue;
            // Each helper returns the builder it was given, even when it placed its own filter on
            // the "dev" sub-criteria. So later bindings and the owner filter below are added at
            // the root.
            criteria = viewableCriteria(privBinding, criteria, persistentClass);
          }
        // Per-user classes are limited to rows whose ownerCred username equals the logged-in
        // username, whatever the bindings say. This matches the owner checks in allow(p, o).
        if (persistentClass == AppCredPrefs.class)
          {
            String username = webAppAuthenticatedUser.getUsername();
            criteria.add(eq("ownerCred.username", username));
          }
        else if (persistentClass == AppCredFavorite.class)
          {
            String username = webAppAuthenticatedUser.getUsername();
            criteria.add(eq("ownerCred.username", username));
          }
        else if (persistentClass == NotificationQueue.class)
          {
            String username = webAppAuthenticatedUser.getUsername();
            criteria.add(eq("ownerCred.username", username));
          }
        return criteria;
      }
    
    /**
     * Apply the restrictions from a single WebAppPrivBinding
     * @param privBinding
     * @param criteria
     * @param persistentClass
     * @return 
     */
    public CriteriaBuilder viewableCriteria(@NonNull WebAppPrivBinding privBinding, @NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        // Applies partition, then account, then loc; the node restriction adds no query filter.
        // Each call gets the root builder back from the one before.
        criteria = viewableCriteria(privBinding.getPartitionRestriction(), criteria, persistentClass);
        criteria = viewableCriteria(privBinding.getAccountRestriction(), criteria, persistentClass);
        criteria = viewableCriteria(privBinding.getLocRestriction(), criteria, persistentClass);
        return criteria;
      }
    
    /**
     * Node restrictions are not applied; the criteria builder is returned unchanged.
     * 
     * @param nodeRestriction
     * @param criteria
     * @param persistentClass
     * @return Unmodified criteria.
     */
    public CriteriaBuilder viewableCriteria(@CheckForNull WebAppNodeRestriction nodeRestriction, @NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        if (criteria == null)
          throw new NullPointerException("criteria");
        CriteriaBuilder result = criteria;
        return result;
      }
    
    /**
     * Add partition restriction criteria to a CriteriaBuilder
     * 
     * @param partitionRestriction
     * @param criteria
     * @param persistentClass
     * @return
     */
    public CriteriaBuilder viewableCriteria(@CheckForNull WebAppPartitionRestriction partitionRestriction, @NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        // result keeps the caller's root builder. The DevStateRecord branch moves criteria to a
        // sub-builder, but the root is what gets returned.
        CriteriaBuilder result = criteria;
        if (partitionRestriction == null)
          return result;
        Set<EvtPartitionRef> partitions = partitionRestriction.getPartitions();
        // A null restriction or an empty partition set means the binding is not scoped by
        // partition, so nothing is added.
        if (partitions.isEmpty())
          return result;
        // Collects the unids to match; refs without a unid are logged as warnings and left out.
        Set<Integer> partitionUnids = new HashSet<>();
        for (EvtPartitionRef evtPartitionRef : partitions)
          {
            Integer partitionUnid = evtPartitionRef.getUnid();
            if (partitionUnid == null)
              {
                logger.warn(getLogPrefix() + String.format("%s contains %s with null unid",
                      WebAppPartitionRestriction.class.getSimpleName(),
                      EvtPartitionRef.class.getSimpleName()));
                continue;
              }
            partitionUnids.add(partitionUnid);
          }
        String property;
        // Event-like classes are filtered on their embedded partition ref, and rows with no ref
        // stay visible. With partitions {3, 7} on Evt, the added clause is: evtPartitionRef.unid
        // is null or in (3, 7).
        if (Evt.class.isAssignableFrom(persistentClass)
                || Audit.class.isAssignableFrom(persistentClass)
                || Notification.class.isAssignableFrom(persistentClass)
                || Incident.class.isAssignableFrom(persistentClass)
                || Acquisition.class.isAssignableFrom(persistentClass)
                || VideoClip.class.isAssignableFrom(persistentClass))
          {
            // These classes carry their own partition reference
            property = "evtPartitionRef.unid";
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, partitionUnids.toArray())));
          }
        else if (DevStateRecord.class.isAssignableFrom(persistentClass))
          {
            // DevStateRecord has no partition of its own, so the clause goes on the joined "dev"
            // criteria and uses the dev's partition.unid.
            property = "partition.unid";
            criteria = criteria.findOrCreateCriteria("dev");
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, partitionUnids.toArray())));
          }
        else if (Partition.class.isAssignableFrom(persistentClass))
          {
            // A Partition row is matched on its own unid.
            property = "unid";
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, partitionUnids.toArray())));
          }
        else if (Partitioned.class.isAssignableFrom(persistentClass))
          {
            // Any other Partitioned class is matched on its partition's unid, and rows with no
            // partition stay visible.
            property = "partition.unid";
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, partitionUnids.toArray())));
          }
        else
          return result; // no criteria added
        // Reached only when one of the branches above added a clause; the trace lists the unids,
        // for example "3, 7".
        if (logger.isTraceEnabled())
          {
            StringBuilder b = new StringBuilder();
            for (Integer partitionId : partitionUnids)
              {
                if (b.length() > 0)
                  b.append(", ");
                b.append(partitionId.toString());
              }
            logger.trace(getLogPrefix() + String.format("viewableCriteria: adding %s restriction to %s for partition ids [%s]: %s",
                  property,
                  persistentClass.getSimpleName(),
                  b,
                  result));
          }
        return result;
      }
    
    /**
     * Add account restriction criteria to a CriteriaBuilder
     * 
     * @param accountRestriction
     * @param criteria
     * @param persistentClass
     * @return
     */
    public CriteriaBuilder viewableCriteria(@CheckForNull WebAppAccountRestriction accountRestriction, @NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        // Same outline as the partition filter, except that a row also matches when its account's
        // parent or grandparent is in the set, and null accounts are kept only for listed classes.
        CriteriaBuilder result = criteria;
        if (accountRestriction == null)
          return result;
        Set<EvtAccountRef> accounts = accountRestriction.getAccounts();
        if (accounts.isEmpty())
          return result;
        Set<Integer> accountUnids = new HashSet<>();
        for (EvtAccountRef evtAccountRef : accounts)
          {
            Integer accountUnid = evtAccountRef.getUnid();
            if (accountUnid == null)
              {
                logger.warn(getLogPrefix() + String.format("%s contains %s with null unid",
                      WebAppAccountRestriction.class.getSimpleName(),
                      EvtAccountRef.class.getSimpleName()));
                continue;
              }
            accountUnids.add(accountUnid);
          }
        String property;
        String parentProperty;
        String grandparentProperty;
        // Event-like classes carry the account, parent and grandparent unids on the ref itself, so
        // no joins are needed. With accounts {10}, an event for account 42 whose grandparentUnid
        // is 10 is visible.
        if (Evt.class.isAssignableFrom(persistentClass)
                || Audit.class.isAssignableFrom(persistentClass)
                || Notification.class.isAssignableFrom(persistentClass)
                || Incident.class.isAssignableFrom(persistentClass)
                || Acquisition.class.isAssignableFrom(persistentClass)
                || VideoClip.class.isAssignableFrom(persistentClass))
          {
            // These classes carry their own account reference, including parent and grandparent unids
            property = "evtAccountRef.unid";
            parentProperty = "evtAccountRef.parentUnid";
            grandparentProperty = "evtAccountRef.grandparentUnid";
            // The null-account disjunct is added only when NULL_ACCOUNT_ALLOW_VIEW_BY_ALL accepts
            // persistentClass; otherwise rows with no account ref drop out.
            if (NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(persistentClass))
              criteria.add(Restrictions.or(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, accountUnids.toArray())), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
            else
              criteria.add(Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
          }
        else if (DevStateRecord.class.isAssignableFrom(persistentClass))
          {
            // For DevStateRecord the filter moves to the "dev" criteria. That criteria left-joins
            // the dev's account as "a" and a's parent as "p", so parent and grandparent unids can
            // be compared. The left joins keep devs that have no account or no parent.
            criteria = criteria.findOrCreateCriteria("dev");
            property = "account.unid";
            criteria.getCriteria().createAlias("account", "a", CriteriaSpecification.LEFT_JOIN);
            criteria.getCriteria().createAlias("a.parent", "p", CriteriaSpecification.LEFT_JOIN);
            parentProperty = "a.parent.unid"; // parent account
            grandparentProperty = "p.parent.unid"; // grandparent account
            // DevStateRecord is listed in NULL_ACCOUNT_ALLOW_VIEW_BY_ALL_CLASSES, so this test is
            // true for it and devs with no account remain visible.
            if (NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(persistentClass))
              criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray())))));
            else
              criteria.add(Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
          }
        else if (Account.class.isAssignableFrom(persistentClass))
          {
            // An Account row is matched on itself, its parent (alias p) and its grandparent (alias
            // gp). Accounts {10} therefore show account 10, its children and its grandchildren,
            // but not its great-grandchildren.
            property = "unid";
            criteria.getCriteria().createAlias("parent", "p", CriteriaSpecification.LEFT_JOIN);
            criteria.getCriteria().createAlias("p.parent", "gp", CriteriaSpecification.LEFT_JOIN);
            parentProperty = "p.unid"; // parent account
            grandparentProperty = "gp.unid"; // grandparent account
            if (NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(persistentClass))
              criteria.add(Restrictions.or(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, accountUnids.toArray())), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
            else
              criteria.add(Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
          }
        else if (AccountLinked.class.isAssignableFrom(persistentClass))
          {
            // Generic AccountLinked rows join their account as "a" and its parent as "p", and
            // compare the account's own, parent and grandparent unids.
            property = "account.unid";
            criteria.getCriteria().createAlias("account", "a", CriteriaSpecification.LEFT_JOIN);
            criteria.getCriteria().createAlias("a.parent", "p", CriteriaSpecification.LEFT_JOIN);
            parentProperty = "a.parent.unid"; // parent account
            grandparentProperty = "p.parent.unid"; // grandparent account
            if (NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(persistentClass))
              criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray())))));
            else
              criteria.add(Restrictions.or(Restrictions.in(property, accountUnids.toArray()), Restrictions.or(Restrictions.in(parentProperty, accountUnids.toArray()), Restrictions.in(grandparentProperty, accountUnids.toArray()))));
          }
        else
          return result; // no criteria added
        if (logger.isTraceEnabled())
          {
            StringBuilder b = new StringBuilder();
            for (Integer accountId : accountUnids)
              {
                if (b.length() > 0)
                  b.append(", ");
                b.append(accountId.toString());
              }
            logger.trace(getLogPrefix() + String.format("viewableCriteria: adding %s restriction to %s for account ids [%s]: %s",
                  property,
                  persistentClass.getSimpleName(),
                  b,
                  result));
          }
        return result;
      }
    
    /**
     * Add loc restriction criteria to a CriteriaBuilder
     * 
     * @param locRestriction
     * @param criteria
     * @param persistentClass
     * @return
     */
    public CriteriaBuilder viewableCriteria(@CheckForNull WebAppLocRestriction locRestriction, @NonNull CriteriaBuilder criteria, @NonNull Class persistentClass)
      {
        // Same outline as the partition filter, applied to locs.
        CriteriaBuilder result = criteria;
        if (locRestriction == null)
          return result;
        Set<EvtLocRef> locs = locRestriction.getLocs();
        if (locs.isEmpty())
          return result;
        Set<Integer> locUnids = new HashSet<>();
        for (EvtLocRef evtLocRef : locs)
          {
            Integer locUnid = evtLocRef.getUnid();
            if (locUnid == null)
              {
                logger.warn(getLogPrefix() + String.format("%s contains %s with null unid",
                      WebAppLocRestriction.class.getSimpleName(),
                      EvtLocRef.class.getSimpleName()));
                continue;
              }
            locUnids.add(locUnid);
          }
        String property;
        // Audit is absent from this list, so audits are never loc-filtered; the Audit branch of
        // the per-object check likewise tests only partition and account.
        if (Evt.class.isAssignableFrom(persistentClass)
                || Notification.class.isAssignableFrom(persistentClass)
                || Incident.class.isAssignableFrom(persistentClass)
                || Acquisition.class.isAssignableFrom(persistentClass)
                || VideoClip.class.isAssignableFrom(persistentClass))
          {
            // These classes carry their own loc reference
            property = "evtLocRef.unid";
            // Event-like rows with no loc ref stay visible. With locs {4}, the clause is:
            // evtLocRef.unid is null or in (4).
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, locUnids.toArray())));
          }
        else if (DevStateRecord.class.isAssignableFrom(persistentClass))
          {
            // DevStateRecord is filtered through its dev's loc on the "dev" sub-criteria.
            property = "loc.unid";
            criteria = criteria.findOrCreateCriteria("dev");
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, locUnids.toArray())));
          }
        else if (Loc.class.isAssignableFrom(persistentClass))
          {
            // A Loc row is matched on its own unid.
            property = "unid";
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, locUnids.toArray())));
          }
        else if (Located.class.isAssignableFrom(persistentClass))
          {
            // Other Located classes are matched on loc.unid, and rows with no loc are kept.
            property = "loc.unid";
            criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.in(property, locUnids.toArray())));
          }
        else
          return result; // no criteria added
        if (logger.isTraceEnabled())
          {
            StringBuilder b = new StringBuilder();
            for (Integer locId : locUnids)
              {
                if (b.length() > 0)
                  b.append(", ");
                b.append(locId.toString());
              }
            logger.trace(getLogPrefix() + String.format("viewableCriteria: adding %s restriction to %s for loc ids [%s]: %s",
                  property,
                  persistentClass.getSimpleName(),
                  b,
                  result));
          }
        return result;
      }

    /**
     * Returns true if the current user is authorized to view the specified object.
     * 
     * @param o
     * @return 
     */
    public boolean allowView(@NonNull Object o)
      {
        // Builds a READ data permission for the object's runtime class and defers to allow(p, o).
        return allow(new DataPermission(o.getClass(), DataPermission.Op.READ), o);
      }
    
    public boolean allowCreate(@NonNull Object o)
      {
        // Creation is judged against the object as given, so partition, account and loc set by
        // defaultNewInstanceProperties count here.
        return allow(new DataPermission(o.getClass(), DataPermission.Op.CREATE), o);
      }
    
    /**
     * Returns true if the current user is authorized to update the specified object.
     * 
     * @param o
     * @return 
     */
    public boolean allowUpdate(@NonNull Object o)
      {
        return allow(new DataPermission(o.getClass(), DataPermission.Op.UPDATE), o);
      }
    
    /**
     * Returns true if the current user is authorized to delete the specified object.
     * 
     * @param o
     * @return 
     */
    public boolean allowDelete(@NonNull Object o)
      {
        return allow(new DataPermission(o.getClass(), DataPermission.Op.DELETE), o);
      }
    
    public boolean allowAssign(@NonNull Object o)
      {
        return allow(new DataPermission(o.getClass(), DataPermission.Op.ASSIGN), o);
      }
    
    /**
     * Allows user to view video for a device.
     * 
     * @param o
     * @return 
     */
    public boolean allowVideo(@NonNull Object o)
      {
        // Checks only the general VIDEO permission; allowAnyVideo also accepts live or recorded
        // video.
        return allow(new VideoPermission(VideoPermission.Value.VIDEO, true), o);
      }
    
    public boolean allowAnyVideo(@NonNull Object o)
      {
        // Short-circuits in the order VIDEO, LIVE_VIDEO, RECORDED_VIDEO, and each call repeats the
        // whole authorization and binding walk.
        return allow(new VideoPermission(VideoPermission.Value.VIDEO, true), o)
                || allow(new VideoPermission(VideoPermission.Value.LIVE_VIDEO, true), o)
                || allow(new VideoPermission(VideoPermission.Value.RECORDED_VIDEO, true), o);
      }
    
    /**
     * Allows user to perform a device action through the device action queue.
     * 
     * @param o
     * @return 
     */
    public boolean allowDevAction(@NonNull Object o, DevActionType devActionType)
      {
        // The permission is built with its allow flag true. The object's scopes then go through
        // the same per-binding path as data permissions, but the check that each restricted field
        // is filled in applies only to DATA permissions.
        return allow(new DevActionPermission(devActionType, true), o);
      }
    
    /**
     * Allows user to perform a door mode action through the device action queue.
     * 
     * @param o
     * @return 
     */
    public boolean allowDoorMode(@NonNull Object o, DoorModeType doorModeType)
      {
        // Same path as allowDevAction, with a door-mode permission for the given mode.
        return allow(new DoorModePermission(doorModeType, true), o);
      }
    
    /**
     * Allows user to perform a door mode reset action through the device action queue.
     * 
     * @param o
     * @return 
     */
    public boolean allowDoorModeReset(@NonNull Object o)
      {
        return allow(new DoorModePermission(DoorModePermission.Value.RESET, true), o);
      }
    
    public boolean allowViewClass(@NonNull Class clazz)
      {
        // Class-level checks have no object, so they go through allow(p). That only asks whether
        // some binding's scope rules out the operation on the class as a whole, not whether any
        // particular object's partition, account or loc matches.
        return allow(new DataPermission(clazz, DataPermission.Op.READ));
      }
    
    /**
     * Return true if the current user is authorized to create the specified class.
     * 
     * @param clazz
     * @return 
     */
    public boolean allowCreateClass(@NonNull Class clazz)
      {
        return allow(new DataPermission(clazz, DataPermission.Op.CREATE));
      }
    
    /**
     * Return true if the current user is authorized to update the specified class.
     * 
     * @param clazz
     * @return 
     */
    public boolean allowUpdateClass(@NonNull Class clazz)
      {
        return allow(new DataPermission(clazz, DataPermission.Op.UPDATE));
      }
    
    /**
     * Return true if the current user is authorized to delete the specified class.
     * 
     * @param clazz
     * @return 
     */
    public boolean allowDeleteClass(@NonNull Class clazz)
      {
        return allow(new DataPermission(clazz, DataPermission.Op.DELETE));
      }
    
    public boolean allowVideoClass(@NonNull Class clazz)
      {
        return allow(new VideoPermission(VideoPermission.Value.VIDEO, true));
      }

    /**
     * Return view-safe sub-list.
     * 
     * @param <T>
     * @param list
     * @return 
     */
    public <T> List<T> viewableSublist(@NonNull List<T> list)
      {
        // Keeps, in list order, each element for which a READ permission on its own class passes
        // allow(p, o).
        return allowedSublist(DataPermission.Op.READ, list);
      }
    
    public <T> Set<T> viewableSubset(@NonNull Set<T> set)
      {
        return allowedSubset(DataPermission.Op.READ, set);
      }
    
    public <UNID_T, T> Map<UNID_T, T> viewableSubmap(@NonNull Map<UNID_T, T> map)
      {
        return allowedSubmap(DataPermission.Op.READ, map);
      }
    
    /**
     * Return assign-safe sub-list.
     * 
     * @param <T>
     * @param list
     * @return 
     */
    public <T> List<T> assignableSublist(@NonNull List<T> list)
      {
        // Same filtering with ASSIGN, used by defaultNewInstanceProperties to narrow candidate
        // partitions, accounts and locs.
        return allowedSublist(DataPermission.Op.ASSIGN, list);
      }
    
    public <T> Set<T> assignableSubset(@NonNull Set<T> set)
      {
        return allowedSubset(DataPermission.Op.ASSIGN, set);
      }
    
    public boolean allowViewNodeByNodeId(@NonNull Long nodeId)
      {
        // Returns true as soon as any unexpired binding exists, whatever nodeId or that binding's
        // permissions are; it returns false only when the user has no live binding.
        if (webAppAuthenticatedUser == null)
          {
            if (logger.isDebugEnabled())
              logger.debug(getLogPrefix()+String.format("allowViewNodeByNodeId(%s): false: webAppAuthenticatedUser == null", nodeId));
            return false;
          }
        DateTime now = new DateTime();
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
          {
            if (!passesExpiresRestriction(now, privBinding.getExpires()))
              continue;
            return true;
          }
        return false;
      }
    
    /**
     * Node restrictions are not enforced; always returns true.
     * 
     * @param nodeRestriction
     * @param nodeId
     * @return 
     */
    private static boolean allowViewNodeByNodeId(WebAppNodeRestriction nodeRestriction, Long nodeId)
      {
        return true;
      }
    
        
    private <T> List<T> allowedSublist(DataPermission.Op op, List<T> list)
      {
        // With no user, the result is an empty list rather than an exception.
        if (webAppAuthenticatedUser == null)
          return new ArrayList<>();
        // Each element gets its own DataPermission from its runtime class, so a mixed list is
        // judged class by class. Order is kept and the input list is only read.
        List<T> result = new ArrayList<>(list.size());
        for (T o : list)
          {
            Permission p = new DataPermission(o.getClass(), op);
            if (allow(p, o))
              result.add(o);
          }
        return result;
      }
    
    private <T> Set<T> allowedSubset(DataPermission.Op op, Set<T> set)
      {
        if (webAppAuthenticatedUser == null)
          return new HashSet<>();
        // The result is a new HashSet, so any order of a sorted or linked input set is lost.
        Set<T> result = new HashSet<>();
        for (T o : set)
          {
            Permission p = new DataPermission(o.getClass(), op);
            if (allow(p, o))
              result.add(o);
          }
        return result;
      }
    
    private <UNID_T, T> Map<UNID_T, T> allowedSubmap(DataPermission.Op op, Map<UNID_T, T> map)
      {
        if (webAppAuthenticatedUser == null)
          return new HashMap<>();
        // Keys are copied unchanged; only the values are checked.
        Map<UNID_T, T> result = new HashMap<>();
        for (Map.Entry<UNID_T, T> e : map.entrySet())
          {
            Permission p = new DataPermission(e.getValue().getClass(), op);
            if (allow(p, e.getValue()))
              result.put(e.getKey(), e.getValue());
          }
        return result;
      }
    
    static final boolean ANONYMOUS_USER_WITHOUT_AUTHORIZATION = true;

    /**
     * Returns true if the current user holds the permission for the object,
     * checking both the user's authorization and the restrictions of each binding.
     * 
     * @param p
     * @param o
     * @return 
     */
    public boolean allow(Permission p, Object o)
      {
        // A null object is allowed, so checks on an optional reference that is absent pass.
        if (o == null)
          return true;
        if (webAppAuthenticatedUser == null)
          {
            if (logger.isDebugEnabled())
              logger.debug(getLogPrefix()+String.format("allow(%s, %s): false: webAppAuthenticatedUser == null", p, o.getClass().getSimpleName()));
            return false;
          }
        DateTime now = new DateTime();
        // Gate one: some unexpired binding must imply p with its scopes ignored. Without that, no
        // object-level check is tried.
        if (!isAuthorizedIgnoreBindingDetails(p))
          {
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+String.format("allow(%s, %s): false: !isAuthorizedIgnoreBindingDetails(%s)", p, o.getClass().getSimpleName(), p));
            return false;
          }
        // For owner-only classes the object's ownerCred username must equal the user's, and a
        // missing owner denies. Passing this still leads on to the binding loop below.
        if (o instanceof AppCredPrefs)
          {
            String username = webAppAuthenticatedUser.getUsername();
            AppCredPrefs oCast = proxySafeCast(o, AppCredPrefs.class);
            if (oCast.getOwnerCred() == null)
              return false;
            if (!NullSafe.equals(oCast.getOwnerCred().getUsername(), username))
              return false;
          }
        else if (o instanceof AppCredFavorite)
          {
            String username = webAppAuthenticatedUser.getUsername();
            AppCredFavorite oCast = proxySafeCast(o, AppCredFavorite.class);
            if (oCast.getOwnerCred() == null)
              return false;
            if (!NullSafe.equals(oCast.getOwnerCred().getUsername(), username))
              return false;
          }
        else if (o instanceof NotificationQueue)
          {
            String username = webAppAuthenticatedUser.getUsername();
            NotificationQueue oCast = proxySafeCast(o, NotificationQueue.class);
            if (oCast.getOwnerCred() == null)
              return false;
            if (!NullSafe.equals(oCast.getOwnerCred().getUsername(), username))
              return false;
          }
        else if (o instanceof Policy)
          {
            // Notification-queue policies also need the owner to match the logged-in cred. Other
            // template types skip this and are judged per binding by policyAllow.
            Policy policy = proxySafeCast(o, Policy.class);
            if (policy.getTemplateType() == PolicyTemplateType.EVT_NOTIFICATION_Q)
              {
                EvtCredRef evtCredRef = webAppAuthenticatedUser.getEvtCredRef();
                if (!this.policyOwnerMatchesEvtCredRef(policy, evtCredRef))
                  {
                    if (logger.isDebugEnabled())
                      logger.debug(getLogPrefix()+String.format("allow(%s, %s): false: EVT_NOTIFICATION_Q Policy: disallowed without ownerCred/ownerCredUsername matching logged in user.  logged-in evtCredRef=%s, policy=%s", p, o.getClass().getSimpleName(), evtCredRef, new PolicyRef(policy)));
                    return false;
                  }
              }
          }
        else if (o instanceof Account)
          {
            // A user tied to an account may not update or delete that very account; reading it is
            // unaffected. If the user's account is 5, UPDATE on Account 5 gives false, while
            // UPDATE on Account 6 goes on to the bindings.
            if (p.getPermissionType() == PermissionType.DATA)
              {
                DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
                if (NullSafe.equals(dataPermission.getAllow(DataPermission.Op.UPDATE), true)
                        || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.DELETE), true))
                  {
                    Account account = proxySafeCast(o, Account.class);
                    EvtAccountRef evtAccountRef = webAppAuthenticatedUser.getEvtAccountRef();
                    if (evtAccountRef != null)
                      {
                        if (NullSafe.equals(evtAccountRef.getUnid(), account.getUnid()))
                          {
                            logger.warn(getLogPrefix()+String.format("allow(%s, %s): false: Account: disallowed for user restricted to Account", p, o.getClass().getSimpleName()));
                            return false;
                          }
                      }
                  }
              }
          }
        else if (o instanceof AccountLicense)
          {
            // The same rule applies to account licenses. A license with no account is also refused
            // for update or delete when the user has an account ref.
            if (p.getPermissionType() == PermissionType.DATA)
              {
                DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
                if (NullSafe.equals(dataPermission.getAllow(DataPermission.Op.UPDATE), true)
                        || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.DELETE), true))
                  {
                    AccountLicense accountLicense = proxySafeCast(o, AccountLicense.class);
                    Account account = accountLicense.getAccount();
                    EvtAccountRef evtAccountRef = webAppAuthenticatedUser.getEvtAccountRef();
                    if (evtAccountRef != null)
                      {
                        if (account == null || NullSafe.equals(evtAccountRef.getUnid(), account.getUnid()))
                          {
                            logger.warn(getLogPrefix()+String.format("allow(%s, %s): false: AccountLicense: disallowed for user restricted to Account", p, o.getClass().getSimpleName()));
                            return false;
                          }
                      }
                  }
              }
          }
        // Bindings are alternatives here: the object is allowed as soon as any single unexpired
        // binding that implies the permission permits it, and denied only when none does.
        PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
          {
            if (!passesExpiresRestriction(now, privBinding.getExpires()))
              continue;
            // A binding must imply p by itself before its scopes are applied, so one binding's
            // permissions cannot be joined with another binding's scope.
            if (!permissionMgr.implies(privBinding.getPermissions(), p))
              continue;
            if (allow(p, privBinding, o))
              return true;
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+String.format("allow(%s, %s): false: no matching privBinding", p, o.getClass().getSimpleName()));
        return false;
      }
    
    /**
     * When the policy's owner cred has a unid, only unids are compared and the username is used
     * only if there is none. Owner unid 12 with user unid 12 gives true even if the usernames
     * differ; owner unid 12 with user unid 13 gives false without trying usernames.
     */
    private boolean policyOwnerMatchesEvtCredRef(@NonNull Policy policy, @CheckForNull EvtCredRef evtCredRef)
      {
        boolean policyHasOwnerCredUnid = policy.getOwnerCred() != null && policy.getOwnerCred().getUnid() != null;
        boolean policyHasOwnerCredUsername = !NullSafe.isNullOrBlank(policy.getOwnerCredUsername());
        // A policy with neither an owner unid nor an owner username is never matched; the warnings
        // record which part was missing.
        if (!policyHasOwnerCredUnid && !policyHasOwnerCredUsername)
          {
            if (policy.getOwnerCred() == null)
              logger.warn(getLogPrefix()+Logging.toRefString(policy)+": policy.getOwnerCred() == null");
            else if (policy.getOwnerCred().getUnid() == null)
              logger.warn(getLogPrefix()+Logging.toRefString(policy)+": policy.getOwnerCred().getUnid() == null");
            if (NullSafe.isNullOrBlank(policy.getOwnerCredUsername()))
              logger.warn(getLogPrefix()+Logging.toRefString(policy)+": policy.getOwnerCredUsername is null/blank");
            return false;
          }
        if (evtCredRef == null)
          {
            logger.warn(getLogPrefix()+Logging.toRefString(policy)+": evtCredRef == null");
            return false;
          }
        if (policyHasOwnerCredUnid)
          {
            if (evtCredRef.getUnid() != null && NullSafe.equals(policy.getOwnerCred().getUnid(), evtCredRef.getUnid()))
              return true;
            else
              {
                if (logger.isDebugEnabled())
                  {
                    if (evtCredRef.getUnid() == null)
                      logger.debug(getLogPrefix()+Logging.toRefString(policy)+": evtCredRef.getUnid() == null, evtCredRef="+evtCredRef);
                    else if (!NullSafe.equals(policy.getOwnerCred().getUnid(), evtCredRef.getUnid()))
                      logger.debug(getLogPrefix()+Logging.toRefString(policy)+": !NullSafe.equals(policy.getOwnerCred().getUnid(), evtCredRef.getUnid()), policy.getOwnerCred()="+new CredRef(policy.getOwnerCred())+", evtCredRef="+evtCredRef);
                  }
                return false;
              }
          }
        else if (policyHasOwnerCredUsername)
          {
            // The username comparison is exact, and a blank user name never matches.
            if (!NullSafe.isNullOrBlank(evtCredRef.getUsername()) && NullSafe.equals(policy.getOwnerCredUsername(), evtCredRef.getUsername()))
              return true;
            else
              {
                if (NullSafe.isNullOrBlank(evtCredRef.getUsername()))
                  logger.warn(getLogPrefix()+Logging.toRefString(policy)+": evtCredRef.getUsername() is null/blank, evtCredRef="+evtCredRef);
                else if (!NullSafe.equals(policy.getOwnerCredUsername(), evtCredRef.getUsername()))
                  logger.warn(getLogPrefix()+Logging.toRefString(policy)+": !NullSafe.equals(policy.getOwnerCredUsername(), evtCredRef.getUsername()): "+policy.getOwnerCredUsername()+" "+evtCredRef);
                return false;
              }
          }
        else
          return false;
      }

    /**
     * Applies one binding to one object. In order: a class-level scope test; for create, update
     * and delete, the object must fill in each dimension the binding restricts; then generic
     * Partitioned, AccountLinked and Located tests; then at most one class-specific branch. The
     * result is true only if every applicable test passes.
     */
    @SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    private boolean allow(Permission p, @NonNull WebAppPrivBinding privBinding, Object o)
      {
        if (o == null)
          return true;
        Class clazz = o.getClass();
        // Refuses create, update or delete on Partition or Loc classes when the binding is scoped
        // by that dimension.
        if (!allow(p, privBinding))
          {
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+String.format("allow(%s, %s, %s): false: !allow()", p, privBinding, Logging.toRefString(o)));
            return false;
          }
        // Writes are stricter than reads. An object missing a partition, account or loc that the
        // binding restricts is refused here, even though the null rules in partitionAllow,
        // accountAllow and locAllow would accept reads of it.
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (NullSafe.equals(dataPermission.getAllowCreate(), true)
                    || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                    || NullSafe.equals(dataPermission.getAllowDelete(), true))
              if (!nodeAndPartitionAndAccountAndLocSpecifiedIfRequired(privBinding, o))
                {
                  if (logger.isTraceEnabled())
                    logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: !nodeAndPartitionAndAccountAndLocSpecifiedIfRequired()", p, privBinding, Logging.toRefString(o)));
                  return false;
                }
          }
        // The node test's result only produces a trace line; a node mismatch never denies.
        if (NodeLinked.class.isAssignableFrom(clazz))
          if (!allow(p, privBinding.getNodeRestriction(), (NodeLinked) o))
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"allow based on NodeLinked, ignoring Node mismatch, allowing");
        // The object's partition must be in the binding's set, or the set must be empty; a null
        // partition is decided by NULL_PARTITION_ABLE_BY_ALL.
        if (Partitioned.class.isAssignableFrom(clazz))
          if (!allow(p, privBinding.getPartitionRestriction(), (Partitioned) o))
            {
              if (logger.isTraceEnabled())
                logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: Partitioned !allow()", p, privBinding, Logging.toRefString(o)));
              return false;
            }
        // Parent and grandparent accounts count: a binding for account 10 allows an object whose
        // account 42 has parent 10.
        if (AccountLinked.class.isAssignableFrom(clazz))
          if (!allow(p, privBinding.getAccountRestriction(), (AccountLinked) o))
            {
              AccountLinked accountLinked = (AccountLinked) o;
              Account account = accountLinked.getAccount();
              if (logger.isTraceEnabled())
                logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: AccountLinked !allow() - account=%s", p, privBinding, Logging.toRefString(o), Logging.toRefString(account)));
              return false;
            }
        if (Located.class.isAssignableFrom(clazz))
          if (!allow(p, privBinding.getLocRestriction(), (Located) o))
            {
              if (logger.isTraceEnabled())
                logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: Located !allow()", p, privBinding, Logging.toRefString(o)));
              return false;
            }
        // This else-if chain picks at most one class-specific branch, tested in the order shown,
        // so a class that matches an earlier branch never reaches a later one.
        if (Partition.class.isAssignableFrom(clazz))
          {
            if (!partitionAllow(p, privBinding.getPartitionRestriction(), ((Partition) o).getUnid()))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: !partitionAllow()", p, privBinding, Logging.toRefString(o)));
                return false;
              }
          }
        else if (Account.class.isAssignableFrom(clazz))
          {
            // An Account is compared by its own unid and those of its parent and grandparent, as
            // in the query filter.
            Account account = (Account) o;
            Account parentAccount = account == null ? null : account.getParent();
            Account grandparentAccount = (parentAccount == null) ? null : parentAccount.getParent();
            if (!accountAllow(p, privBinding.getAccountRestriction(), account.getUnid(), parentAccount == null ? null : parentAccount.getUnid(), grandparentAccount == null ? null : grandparentAccount.getUnid()))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: !accountAllow()", p, privBinding, Logging.toRefString(o)));
                return false;
              }
          }
        else if (Loc.class.isAssignableFrom(clazz))
          {
            if (!locAllow(p, privBinding.getLocRestriction(), ((Loc) o).getUnid()))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+String.format("allow(p=%s, privBinding=%s, o=%s): false: !locAllow()", p, privBinding, Logging.toRefString(o)));
                return false;
              }
          }
        else if (DevStateRecord.class.isAssignableFrom(clazz))
          {
            // A state record is judged by its dev's partition, account and loc.
            if (!allow(p, privBinding.getPartitionRestriction(), ((DevStateRecord) o).getDev())) return false;
            if (!allow(p, privBinding.getAccountRestriction(), ((DevStateRecord) o).getDev())) return false;
            if (!allow(p, privBinding.getLocRestriction(), ((DevStateRecord) o).getDev())) return false;
          }
        else if (Evt.class.isAssignableFrom(clazz))
          {
            // Events use their embedded refs, and each refusal is traced with the scope that
            // caused it.
            if (!allow(p, privBinding.getPartitionRestriction(), (Evt) o))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"!allow based on PartitionRestriction: " + privBinding.getPartitionRestriction()+": "+evtToString((Evt) o));
                return false;
              }
            if (!allow(p, privBinding.getAccountRestriction(), (Evt) o))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"!allow based on AccountRestriction: " + privBinding.getAccountRestriction()+": "+evtToString((Evt) o));
                return false;
              }
            if (!allow(p, privBinding.getLocRestriction(), (Evt) o))
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"!allow based on LocRestriction: " + privBinding.getLocRestriction()+": "+evtToString((Evt) o));
                return false;
              }
          }
        else if (Audit.class.isAssignableFrom(clazz))
          {
            // Audits are checked on partition and account only.
            if (!allow(p, privBinding.getPartitionRestriction(), (Audit) o)) return false;
            if (!allow(p, privBinding.getAccountRestriction(), (Audit) o)) return false;
          }
        else if (Notification.class.isAssignableFrom(clazz))
          {
            if (!allow(p, privBinding.getPartitionRestriction(), (Notification) o)) return false;
            if (!allow(p, privBinding.getAccountRestriction(), (Notification) o)) return false;
            if (!allow(p, privBinding.getLocRestriction(), (Notification) o)) return false;
          }
        else if (Incident.class.isAssignableFrom(clazz))
          {
            if (!allow(p, privBinding.getPartitionRestriction(), (Incident) o)) return false;
            if (!allow(p, privBinding.getAccountRestriction(), (Incident) o)) return false;
            if (!allow(p, privBinding.getLocRestriction(), (Incident) o)) return false;
          }
        else if (Acquisition.class.isAssignableFrom(clazz))
          {
            // The refs are passed directly; a null ref becomes a null unid and so falls under the
            // null rules.
            if (!allow(p, privBinding.getPartitionRestriction(), ((Acquisition) o).getEvtPartitionRef()))
              return false;
            if (!allow(p, privBinding.getAccountRestriction(), ((Acquisition) o).getEvtAccountRef()))
              return false;
            if (!allow(p, privBinding.getLocRestriction(), ((Acquisition) o).getEvtLocRef()))
              return false;
          }
        else if (VideoClip.class.isAssignableFrom(clazz))
          {
            if (!allow(p, privBinding.getPartitionRestriction(), ((VideoClip) o).getEvtPartitionRef()))
              return false;
            if (!allow(p, privBinding.getAccountRestriction(), ((VideoClip) o).getEvtAccountRef()))
              return false;
            if (!allow(p, privBinding.getLocRestriction(), ((VideoClip) o).getEvtLocRef()))
              return false;
          }
        else if (Cred.class.isAssignableFrom(clazz))
          {
            // Cred, CredHolder, Priv, Report and Policy get extra checks against this binding's
            // own permission set, not against all of the user's bindings.
            if (!credAllow(p, privBinding.getPermissions(), (Cred) o)) return false;
          }
        else if (CredHolder.class.isAssignableFrom(clazz))
          {
            if (!credHolderAllow(p, privBinding.getPermissions(), (CredHolder) o)) return false;
          }
        else if (Priv.class.isAssignableFrom(clazz))
          {
            if (!privAllow(p, privBinding.getPermissions(), (Priv) o)) return false;
          }
        else if (Report.class.isAssignableFrom(clazz))
          {
            if (!reportAllow(p, privBinding.getPermissions(), (Report) o)) return false;
          }
        else if (Policy.class.isAssignableFrom(clazz))
          {
            if (!policyAllow(p, privBinding.getPermissions(), (Policy) o)) return false;
          }
        return true;
      }
    
    /**
     * Unions the permissions of every APP-type priv bound to the cred, as returned by DbFacade,
     * and skips bindings with no priv or another type. Two app privs holding {A, B} and {B, C}
     * give A, B and C.
     */
    private static Set<Permission> getPermisions_APP(@NonNull Cred cred)
      {
        Set<Permission> result = new HashSet<>();
        for (PrivBinding pb : DbFacade.getPrivBindings(cred))
          {
            if (pb.getPriv() == null || pb.getPriv().getPrivType() != PrivType.APP)
              continue;
            result.addAll(proxySafeCast(pb.getPriv(), AppPriv.class).getPermissions());
          }
        return result;
      }
    
    /**
     * Runs two independent checks for CRED data permissions. For writes, if the cred may hold app
     * privileges, every app permission the cred carries must be implied by this binding. For any
     * operation, two cred tags also need a license.
     */
    private boolean credAllow(@NonNull Permission p, @NonNull Set<Permission> permissions, @NonNull Cred cred)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"credAllow: "+p.getPermissionType());
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"credAllow: dataPermission="+dataPermission);
            if (dataPermission.getValue() == DataPermission.Value.CRED)
              if (NullSafe.equals(dataPermission.getAllowCreate(), true)
                      || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                      || NullSafe.equals(dataPermission.getAllowDelete(), true))
              {
                // The template's allowed priv types replace the cred's own. If neither is present,
                // a fresh PrivTypes() is used and a warning is logged.
                PrivTypes allowedPrivTypes = cred.getAllowedPrivTypes();
                if (cred.getCredTemplate() != null)
                  allowedPrivTypes = new PrivTypes(cred.getCredTemplate().getAllowedPrivTypes());
                if (allowedPrivTypes == null)
                  {
                    logger.warn(getLogPrefix()+"credAllow: allowedPrivTypes=null, using new PrivTypes().  cred.getAllowedPrivTypes()="+cred.getAllowedPrivTypes());
                    allowedPrivTypes = new PrivTypes();
                  }
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"credAllow: allowedPrivTypes="+allowedPrivTypes);
                // The implication test runs only when getApp() is true; otherwise writes pass this
                // part.
                if (NullSafe.equals(allowedPrivTypes.getApp(), true))
                  {
                    Set<Permission> permissions_Cred = getPermisions_APP(cred);
                    PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
                    for (Permission permission_Cred : permissions_Cred)
                      {
                        if (logger.isTraceEnabled())
                          logger.trace(getLogPrefix()+"credAllow: checking: "+permission_Cred);
                        if (!permissionMgr.implies(permissions, permission_Cred))
                          {
                            if (logger.isTraceEnabled())
                              logger.trace(getLogPrefix()+"credAllow: permission not implied: "+permission_Cred);
                            return false;
                          }
                      }
                    if (logger.isTraceEnabled())
                      logger.trace(getLogPrefix()+"credAllow: all permissions are implied");
                  }
              }
            if (dataPermission.getValue() == DataPermission.Value.CRED)
              if (NullSafe.equals(dataPermission.getAllowRead(), true)
                      || NullSafe.equals(dataPermission.getAllowCreate(), true)
                      || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                      || NullSafe.equals(dataPermission.getAllowDelete(), true)
                      || NullSafe.equals(dataPermission.getAllowAssign(), true))
              {
                // Tags are matched as exact strings, and other tags need no license here. A failed
                // license check denies every operation on that cred, reads included.
                if (NullSafe.equals(cred.getTag(), "PUBLIC_MONITOR"))
                  {
                    if (!LicenseFacade.check(Quantifiable.STORAGE_LOCKER))
                      {
                        if (logger.isTraceEnabled())
                          logger.trace(getLogPrefix()+"credAllow: not licensed: tag="+cred.getTag()+": "+Quantifiable.STORAGE_LOCKER);
                        return false;
                      }
                  }
                else if (NullSafe.equals(cred.getTag(), "ACCOUNT_ADMIN"))
                  {
                    if (!LicenseFacade.check(Quantifiable.MULTI_ACCOUNT))
                      {
                        if (logger.isTraceEnabled())
                          logger.trace(getLogPrefix()+"credAllow: not licensed: tag="+cred.getTag()+": "+Quantifiable.MULTI_ACCOUNT);
                        return false;
                      }
                  }
              }
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"credAllow: returning true");
        return true;
      }
    
    /**
     * Applies the cred write rule to each of the holder's creds in turn. One cred carrying an app
     * permission the binding does not imply refuses the whole holder. There is no tag license
     * check here.
     */
    private boolean credHolderAllow(@NonNull Permission p, @NonNull Set<Permission> permissions, @NonNull CredHolder credHolder)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"credHolderAllow: "+p.getPermissionType());
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"credHolderAllow: dataPermission="+dataPermission);
            if (dataPermission.getValue() == DataPermission.Value.CRED_HOLDER)
              if (NullSafe.equals(dataPermission.getAllowCreate(), true)
                      || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                      || NullSafe.equals(dataPermission.getAllowDelete(), true))
              {
                PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
                for (Cred cred : credHolder.getCreds())
                  {
                    PrivTypes allowedPrivTypes = cred.getAllowedPrivTypes();
                    if (cred.getCredTemplate() != null)
                      allowedPrivTypes = new PrivTypes(cred.getCredTemplate().getAllowedPrivTypes());
                    if (allowedPrivTypes == null)
                      {
                        logger.warn(getLogPrefix()+"credHolderAllow: allowedPrivTypes=null, using new PrivTypes().  cred.getAllowedPrivTypes()="+cred.getAllowedPrivTypes());
                        allowedPrivTypes = new PrivTypes();
                      }
                    if (logger.isTraceEnabled())
                      logger.trace(getLogPrefix()+"credHolderAllow: allowedPrivTypes="+allowedPrivTypes);
                    if (NullSafe.equals(allowedPrivTypes.getApp(), true))
                      {
                        Set<Permission> permissions_Cred = getPermisions_APP(cred);
                        for (Permission permission_Cred : permissions_Cred)
                          {
                            if (logger.isTraceEnabled())
                              logger.trace(getLogPrefix()+"credHolderAllow: checking: "+permission_Cred);
                            if (!permissionMgr.implies(permissions, permission_Cred))
                              {
                                if (logger.isTraceEnabled())
                                  logger.trace(getLogPrefix()+"credHolderAllow: permission not implied: "+permission_Cred);
                                return false;
                              }
                          }
                        if (logger.isTraceEnabled())
                          logger.trace(getLogPrefix()+"credHolderAllow: all permissions are implied");
                      }
                  }
              }
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"credHolderAllow: returning true");
        return true;
      }
    
    /**
     * For PRIV or PRIV_APP_PRIV writes on an APP priv, every permission inside the priv must be
     * implied by this binding. Privs of other types pass.
     */
    private boolean privAllow(@NonNull Permission p, @NonNull Set<Permission> permissions, @NonNull Priv priv)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"privAllow: "+p.getPermissionType());
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"privAllow: dataPermission="+dataPermission);
            if (dataPermission.getValue() == DataPermission.Value.PRIV || dataPermission.getValue() == DataPermission.Value.PRIV_APP_PRIV)
              if (NullSafe.equals(dataPermission.getAllowCreate(), true)
                      || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                      || NullSafe.equals(dataPermission.getAllowDelete(), true))
              if (priv.getPrivType() == PrivType.APP)
              {
                AppPriv appPriv = proxySafeCast(priv, AppPriv.class);
                Set<Permission> permissions_AppPriv = appPriv.getPermissions();
                PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
                for (Permission permission_AppPriv : permissions_AppPriv)
                  {
                    if (logger.isTraceEnabled())
                      logger.trace(getLogPrefix()+"privAllow: checking: "+permission_AppPriv);
                    if (!permissionMgr.implies(permissions, permission_AppPriv))
                      {
                        if (logger.isTraceEnabled())
                          logger.trace(getLogPrefix()+"privAllow: permission not implied: "+permission_AppPriv);
                        return false;
                      }
                  }
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"privAllow: all permissions are implied");
              }
            // Because && binds tighter than ||, this runs for any PRIV permission, and for
            // PRIV_APP_PRIV only when one operation flag is true. Each APP_PRIV_ROLE permission
            // inside the priv must then be licensed, and a LicenseException denies.
            if ((dataPermission.getValue() == DataPermission.Value.PRIV || dataPermission.getValue() == DataPermission.Value.PRIV_APP_PRIV
                    && (NullSafe.equals(dataPermission.getAllowRead(), true)
                    || NullSafe.equals(dataPermission.getAllowCreate(), true)
                    || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                    || NullSafe.equals(dataPermission.getAllowDelete(), true)
                    || NullSafe.equals(dataPermission.getAllowAssign(), true))))
              if (priv.getPrivType() == PrivType.APP)
              {
                AppPriv appPriv = proxySafeCast(priv, AppPriv.class);
                Set<Permission> permissions_AppPriv = appPriv.getPermissions();
                for (Permission permission_AppPriv : permissions_AppPriv)
                  {
                    if (permission_AppPriv.getPermissionType() == PermissionType.APP_PRIV_ROLE)
                      {
                        AppPrivRolePermission appPrivRolePermission = proxySafeCast(permission_AppPriv, AppPrivRolePermission.class);
                        try
                          {
                            LicenseFacade.verifyAppPrivRole(appPrivRolePermission.getValue().appPrivRole);
                          }
                        catch (LicenseException ex)
                          {
                            if (logger.isTraceEnabled())
                              logger.trace(getLogPrefix()+"privAllow: appPrivRole not licensed: "+appPrivRolePermission.getValue().appPrivRole);
                            return false;
                          }
                      }
                  }
              }
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"privAllow: returning true");
        return true;
      }
    
    /**
     * Refuses any DATA permission on a report with no template type, before checking which data
     * value p targets. Otherwise a REPORT permission needs this binding to imply the report's
     * template type.
     */
    private boolean reportAllow(@NonNull Permission p, @NonNull Set<Permission> permissions, @NonNull Report report)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"reportAllow: "+p.getPermissionType());
        if (p.getPermissionType() == PermissionType.DATA)
          {
            if (report.getTemplateType() == null)
              {
                logger.warn(getLogPrefix()+"reportAllow: returning false for "+p+": not implied: no templateType");
                return false;
              }
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"reportAllow: dataPermission="+dataPermission);
            if (dataPermission.getValue() == DataPermission.Value.REPORT)
              if (NullSafe.equals(dataPermission.getAllowRead(), true)
                      || NullSafe.equals(dataPermission.getAllowCreate(), true)
                      || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                      || NullSafe.equals(dataPermission.getAllowDelete(), true)
                      || NullSafe.equals(dataPermission.getAllowAssign(), true))
                {
                  // The report's template type is wrapped as an allowed ReportTemplatePermission,
                  // which this binding must imply.
                  ReportTemplatePermission reportTemplatePermission = new ReportTemplatePermission(report.getTemplateType(), true);
                  PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
                  if (!permissionMgr.implies(permissions, reportTemplatePermission))
                    {
                      if (logger.isTraceEnabled())
                        logger.trace(getLogPrefix()+"reportAllow: returning false for "+p+": not implied: "+reportTemplatePermission);
                      return false;
                    }
                  }
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"reportAllow: returning true");
        return true;
      }
    
    /**
     * A policy with no template type passes only if this binding holds an APP_PRIV_ROLE permission
     * whose role is exactly ADMIN; ANY_ADMIN does not count. Otherwise a POLICY permission needs
     * the policy's template permission.
     */
    private boolean policyAllow(@NonNull Permission p, @NonNull Set<Permission> permissions, @NonNull Policy policy)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"policyAllow: "+p.getPermissionType());
        if (p.getPermissionType() == PermissionType.DATA)
          {
            if (policy.getTemplateType() == null)
              {
                if (!allowNullPolicyTemplateType(permissions))
                  {
                    logger.warn(getLogPrefix()+"policyAllow: returning false for "+p+": not implied: no templateType, permissions="+permissions);
                    return false;
                  }
                else
                  {
                    if (logger.isTraceEnabled())
                      logger.trace(getLogPrefix()+"policyAllow: returning true for "+p+": implied: no templateType, but allowNullPolicyTemplateType is true for permissions="+permissions);
                  }
              }
            else
              {
                DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"policyAllow: dataPermission="+dataPermission);
                if (dataPermission.getValue() == DataPermission.Value.POLICY)
                  if (NullSafe.equals(dataPermission.getAllowRead(), true)
                          || NullSafe.equals(dataPermission.getAllowCreate(), true)
                          || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                          || NullSafe.equals(dataPermission.getAllowDelete(), true)
                          || NullSafe.equals(dataPermission.getAllowAssign(), true))
                    {
                      // The policy's template type is wrapped as an allowed
                      // PolicyTemplatePermission, which this binding must imply.
                      PolicyTemplatePermission policyTemplatePermission = new PolicyTemplatePermission(policy.getTemplateType(), true);
                      PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
                      if (!permissionMgr.implies(permissions, policyTemplatePermission))
                        {
                          if (logger.isTraceEnabled())
                            logger.trace(getLogPrefix()+"policyAllow: returning false for "+p+": not implied: "+policyTemplatePermission);
                          return false;
                        }
                      }
              }
          }
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"policyAllow: returning true");
        return true;
      }
    
    private static boolean allowNullPolicyTemplateType(@NonNull Set<Permission> permissions)
      {
        // True when any permission in the set qualifies; an empty set gives false.
        for (Permission p : permissions)
          if (allowNullPolicyTemplateType(p))
            return true;
        return false;
      }
    
    private static boolean allowNullPolicyTemplateType(@NonNull Permission permission)
      {
        if (permission.getPermissionType() == PermissionType.APP_PRIV_ROLE)
          {
            AppPrivRolePermission appPrivRolePermission = proxySafeCast(permission, AppPrivRolePermission.class);
            if (appPrivRolePermission.getValue().appPrivRole == AppPrivRole.ADMIN)
              return true;
          }
        return false;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull NodeLinked o)
      {
        // Every node-restriction overload returns true, so node scope never limits access in this
        // class.
        return true;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull Evt o)
      {
        return true;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull Audit o)
      {
        return true;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull Notification o)
      {
        return true;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull Incident o)
      {
        return true;
      }

    private static boolean allow(Permission p, WebAppNodeRestriction nodeRestriction, @NonNull EvtNodeRef o)
      {
        return true;
      }

    // Be vary of null arguments
    private static boolean nodeAllow(Permission p, WebAppNodeRestriction nodeRestriction, Integer nodeUnid)
      {
        return true;
      }

    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull Partitioned o)
      {
        // A missing partition is passed on as a null unid, which partitionAllow handles by
        // operation.
        return partitionAllow(p, partitionRestriction, o.getPartition() == null ? null : o.getPartition().getUnid());
      }

    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull Evt o)
      {
        return partitionAllow(p, partitionRestriction, o.getEvtPartitionRef() == null ? null : o.getEvtPartitionRef().getUnid());
      }

    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull Audit o)
      {
        return partitionAllow(p, partitionRestriction, o.getEvtPartitionRef() == null ? null : o.getEvtPartitionRef().getUnid());
      }

    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull Notification o)
      {
        return partitionAllow(p, partitionRestriction, o.getEvtPartitionRef() == null ? null : o.getEvtPartitionRef().getUnid());
      }
    
    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull Incident o)
      {
        return partitionAllow(p, partitionRestriction, o.getEvtPartitionRef() == null ? null : o.getEvtPartitionRef().getUnid());
      }

    private static boolean allow(Permission p, WebAppPartitionRestriction partitionRestriction, @NonNull EvtPartitionRef o)
      {
        // A null ref gives a null unid, which partitionAllow then judges by operation.
        return partitionAllow(p, partitionRestriction, o == null ? null : o.getUnid());
      }

    // Be vary of null arguments
    private static boolean partitionAllow(Permission p, WebAppPartitionRestriction partitionRestriction, Integer partitionUnid)
      {
        // Decides in this order: no restriction or an empty set allows; a null unid allows only
        // read-only or assign-only data permissions; otherwise membership by unid decides. With
        // set {3, 7}: unid 7 gives true, 5 gives false, null with READ gives true, null with
        // UPDATE gives false.
        if (partitionRestriction == null)
          return true;
        Set<EvtPartitionRef> partitions = partitionRestriction.getPartitions();
        if (partitions.isEmpty())
          return true;
        if (partitionUnid == null)
          return NULL_PARTITION_ABLE_BY_ALL(p);
        if (DbFacade.containsByUnid(partitions, partitionUnid))
          return true;
        return false;
      }

    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @NonNull AccountLinked o)
      {
        // Walks at most two levels up from the object's account; a null link at any level ends the
        // walk with null unids.
        Account account = o.getAccount();
        Account parentAccount = account == null ? null : account.getParent();
        Account grandparentAccount = (parentAccount == null) ? null : parentAccount.getParent();
        return accountAllow(p, accountRestriction, account == null ? null : account.getUnid(), parentAccount == null ? null : parentAccount.getUnid(), grandparentAccount == null ? null : grandparentAccount.getUnid());
      }
    
    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @NonNull Evt o)
      {
        return allow(p, accountRestriction, o.getEvtAccountRef());
      }
    
    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @NonNull Audit o)
      {
        return allow(p, accountRestriction, o.getEvtAccountRef());
      }
    
    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @NonNull Notification o)
      {
        return allow(p, accountRestriction, o.getEvtAccountRef());
      }
    
    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @NonNull Incident o)
      {
        return allow(p, accountRestriction, o.getEvtAccountRef());
      }

    private static boolean allow(Permission p, WebAppAccountRestriction accountRestriction, @CheckForNull EvtAccountRef o)
      {
        // Evt-style refs already hold parent and grandparent unids, so nothing is loaded to walk
        // the hierarchy.
        return accountAllow(p, accountRestriction, o == null ? null : o.getUnid(), o == null ? null : o.getParentUnid(), o == null ? null : o.getGrandparentUnid());
      }
    
    // Be vary of null arguments
    private static boolean accountAllow(Permission p, WebAppAccountRestriction accountRestriction, Integer accountUnid, Integer parentAccountUnid, Integer grandparentAccountUnid)
      {
        // Same order as partitionAllow, but the parent and grandparent unids also match, and a
        // null account is allowed only for read-only or assign-only permissions on listed classes.
        // With set {10}: account 42, parent 20, grandparent 10 gives true; account 42, parent 20
        // and no grandparent gives false. A match on a great-grandparent does not count.
        if (accountRestriction == null)
          return true;
        Set<EvtAccountRef> accounts = accountRestriction.getAccounts();
        if (accounts.isEmpty())
          return true;
        if (accountUnid == null)
          return NULL_ACCOUNT_ABLE_BY_ALL(p);
        if (DbFacade.containsByUnid(accounts, accountUnid))
          return true;
        if (parentAccountUnid != null)
          if (DbFacade.containsByUnid(accounts, parentAccountUnid))
            return true;
        if (grandparentAccountUnid != null)
          if (DbFacade.containsByUnid(accounts, grandparentAccountUnid))
            return true;
        return false;
      }
    
    private static boolean allow(Permission p, WebAppLocRestriction locRestriction, @NonNull Located o)
      {
        return locAllow(p, locRestriction, o.getLoc() == null ? null : o.getLoc().getUnid());
      }

    private static boolean allow(Permission p, WebAppLocRestriction locRestriction, @NonNull Evt o)
      {
        return locAllow(p, locRestriction, o.getEvtLocRef() == null ? null : o.getEvtLocRef().getUnid());
      }

    private static boolean allow(Permission p, WebAppLocRestriction locRestriction, @NonNull Notification o)
      {
        return locAllow(p, locRestriction, o.getEvtLocRef() == null ? null : o.getEvtLocRef().getUnid());
      }
    
    private static boolean allow(Permission p, WebAppLocRestriction locRestriction, @NonNull Incident o)
      {
        return locAllow(p, locRestriction, o.getEvtLocRef() == null ? null : o.getEvtLocRef().getUnid());
      }

    private static boolean allow(Permission p, WebAppLocRestriction locRestriction, @NonNull EvtLocRef o)
      {
        return locAllow(p, locRestriction, o == null ? null : o.getUnid());
      }

    // Be vary of null arguments
    private static boolean locAllow(Permission p, WebAppLocRestriction locRestriction, Integer locUnid)
      {
        // Same order as partitionAllow: no restriction or an empty set allows, a null loc follows
        // NULL_LOC_ABLE_BY_ALL, and otherwise membership decides.
        if (locRestriction == null)
          return true;
        Set<EvtLocRef> locs = locRestriction.getLocs();
        if (locs.isEmpty())
          return true;
        if (locUnid == null)
          return NULL_LOC_ABLE_BY_ALL(p);
        if (DbFacade.containsByUnid(locs, locUnid))
          return true;
        return false;
      }

    private static Permission toPermission(@NonNull DataPermission.Op op, @NonNull Class clazz)
      {
        return new DataPermission(clazz, op);
      }
    
    /**
     * Class-level counterpart of allow(p, o): the same scope-ignoring gate, then any unexpired
     * binding that implies p and whose scope does not rule out the class-level operation.
     */
    private boolean allow(@NonNull Permission p)
      {
        if (webAppAuthenticatedUser == null)
          {
            if (logger.isDebugEnabled())
              logger.debug(getLogPrefix()+String.format("allowClass(%s): false: webAppAuthenticatedUser == null", p));
            return false;
          }
        if (!isAuthorizedIgnoreBindingDetails(p))
          {
            if (logger.isDebugEnabled())
              logger.debug(getLogPrefix()+String.format("allow(%s): false: !isAuthorizedIgnoreBindingDetails(%s)", p, p));
            return false;
          }
        DateTime now = new DateTime();
        PermissionMgr permissionMgr = BrandedHooksSingleton.INSTANCE.getPermissionMgr();
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
          {
            if (!passesExpiresRestriction(now, privBinding.getExpires()))
              continue;
            if (!permissionMgr.implies(privBinding.getPermissions(), p))
              continue;
            if (allow(p, privBinding))
              return true;
          }
        return false;
      }
    
    /**
     * For create, update or delete on Partition or Loc classes, a binding scoped by partitions or
     * locs respectively is refused. Node and Account classes are not refused here, and reads,
     * assigns and non-data permissions always pass.
     */
    private boolean allow(@NonNull Permission p, @NonNull WebAppPrivBinding privBinding)
      {
        if (p.getPermissionType() == PermissionType.DATA)
          {
            DataPermission dataPermission = proxySafeCast(p, DataPermission.class);
            if (NullSafe.equals(dataPermission.getAllowCreate(), true)
                    || NullSafe.equals(dataPermission.getAllowUpdate(), true)
                    || NullSafe.equals(dataPermission.getAllowDelete(), true))
              {
                Class dataClass = dataPermission.getValue().dataClass;
                if (Node.class.isAssignableFrom(dataClass)
                        || NodeDev.class.isAssignableFrom(dataClass))
                  {
                    // node restrictions are not checked
                  }
                else if (Partition.class.isAssignableFrom(dataClass))
                  {
                    if (!privBinding.getPartitionRestriction().getPartitions().isEmpty())
                      return false;
                  }
                else if (Account.class.isAssignableFrom(dataClass))
                  {
                    // account restrictions are not checked here
                  }
                else if (Loc.class.isAssignableFrom(dataClass))
                  {
                    if (!privBinding.getLocRestriction().getLocs().isEmpty())
                      return false;
                  }
              }
          }
        return true;
      }
    
    /**
     * For each dimension the object has but leaves empty (null partition, account or loc), the
     * binding must not restrict that dimension. A Partitioned object with no partition under a
     * binding restricted to partition 3 gives false. With partition 3 set it passes here and is
     * then checked for membership.
     */
    private boolean nodeAndPartitionAndAccountAndLocSpecifiedIfRequired(@NonNull WebAppPrivBinding privBinding, Object o)
      {
        if (o == null)
          return true;
        Class clazz = o.getClass();
        // An empty node is accepted whatever the binding says.
        if (NodeLinked.class.isAssignableFrom(clazz) && (((NodeLinked) o).getNode() == null))
          {
            // a missing node is not required
          }
        if (Partitioned.class.isAssignableFrom(clazz) && (((Partitioned) o).getPartition() == null))
          {
            if (!privBinding.getPartitionRestriction().getPartitions().isEmpty())
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"nodeAndPartitionAndAccountAndLocSpecifiedIfRequired: partition not specified for "+o.getClass().getSimpleName()+", but partition restriction is: returning false");
                return false;
              }
          }
        if (AccountLinked.class.isAssignableFrom(clazz) && (((AccountLinked) o).getAccount() == null))
          {
            if (!privBinding.getAccountRestriction().getAccounts().isEmpty())
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"nodeAndPartitionAndAccountAndLocSpecifiedIfRequired: account not specified for "+o.getClass().getSimpleName()+", but account restriction is: returning false");
                return false;
              }
          }
        if (Located.class.isAssignableFrom(clazz) && ((Located) o).getLoc() == null)
          {
            if (!privBinding.getLocRestriction().getLocs().isEmpty())
              {
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"nodeAndPartitionAndAccountAndLocSpecifiedIfRequired: loc not specified for "+o.getClass().getSimpleName()+", but loc restriction is: returning false");
                return false;
              }
          }
        return true;
      }
    
    /**
     * Return a default assignable value for the specified PersistentObject class.
     * 
     * @param <T>
     * @param clazz
     * @param values If the default assignable property can be non-null, then only 
     * return a value from this list.
     * @return 
     */
    public <T extends IntUnique> T defaultAssignableValue(Class<T> clazz, Collection<T> values)
      {
        // For Node, Partition, Account or Loc, collects the refs in each unexpired binding's
        // restriction for that dimension and keeps those whose unid is found in values. It returns
        // the match only if exactly one object remains; none, several or any other class gives
        // null. Bindings on {3} and {3, 7}, with 3 and 7 both in values, give two matches and so
        // null; bindings on {3} and {3} give one.
        DateTime now = new DateTime();
        if (clazz == Node.class)
          {
            Set<EvtNodeRef> boundEvtNodeRefs = new HashSet<>();
            BrandedHooksSingleton.INSTANCE.getPermissionMgr();
            for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
              {
                if (!passesExpiresRestriction(now, privBinding.getExpires()))
                  continue;
                boundEvtNodeRefs.addAll(privBinding.getNodeRestriction().getNodes());
              }
            Set<Node> possibleResults = new HashSet<>();
            for (EvtNodeRef evtNodeRef : boundEvtNodeRefs)
              {
                // Candidates are looked up by unid in values, so a bound ref outside the caller's
                // list is ignored.
                Node n = (Node) DbFacade.findByUnid(values, evtNodeRef.getUnid());
                if (n != null)
                  possibleResults.add(n);
              }
            if (possibleResults.size() == 1)
              return (T) possibleResults.iterator().next();
            if (possibleResults.isEmpty())
              logger.debug(getLogPrefix()+"defaultAssignableValue: no possible results (0) for "+clazz.getSimpleName()+": returning null");
            else
              logger.warn(getLogPrefix()+"defaultAssignableValue: multiple possible results ("+possibleResults.size()+") for "+clazz.getSimpleName()+": returning null");
          }
        else if (clazz == Partition.class)
          {
            Set<EvtPartitionRef> boundEvtPartitionRefs = new HashSet<>();
            for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
              {
                if (!passesExpiresRestriction(now, privBinding.getExpires()))
                  continue;
                boundEvtPartitionRefs.addAll(privBinding.getPartitionRestriction().getPartitions());
              }
            Set<Partition> possibleResults = new HashSet<>();
            for (EvtPartitionRef evtPartitionRef : boundEvtPartitionRefs)
              {
                Partition p = (Partition) DbFacade.findByUnid(values, evtPartitionRef.getUnid());
                if (p != null)
                  possibleResults.add(p);
              }
            if (possibleResults.size() == 1)
              return (T) possibleResults.iterator().next();
            if (possibleResults.isEmpty())
              logger.debug(getLogPrefix()+"defaultAssignableValue: no possible results (0) for "+clazz.getSimpleName()+": returning null");
            else
              logger.warn(getLogPrefix()+"defaultAssignableValue: multiple possible results ("+possibleResults.size()+") for "+clazz.getSimpleName()+": returning null");
          }
        else if (clazz == Account.class)
          {
            Set<EvtAccountRef> boundEvtAccountRefs = new HashSet<>();
            for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
              {
                if (!passesExpiresRestriction(now, privBinding.getExpires()))
                  continue;
                boundEvtAccountRefs.addAll(privBinding.getAccountRestriction().getAccounts());
              }
            Set<Account> possibleResults = new HashSet<>();
            for (EvtAccountRef evtAccountRef : boundEvtAccountRefs)
              {
                Account p = (Account) DbFacade.findByUnid(values, evtAccountRef.getUnid());
                if (p != null)
                  possibleResults.add(p);
              }
            if (possibleResults.size() == 1)
              return (T) possibleResults.iterator().next();
            if (possibleResults.isEmpty())
              logger.debug(getLogPrefix()+"defaultAssignableValue: no possible results (0) for "+clazz.getSimpleName()+": returning null");
            else
              logger.warn(getLogPrefix()+"defaultAssignableValue: multiple possible results ("+possibleResults.size()+") for "+clazz.getSimpleName()+": returning null");
          }
        else if (clazz == Loc.class)
          {
            Set<EvtLocRef> boundEvtLocRefs = new HashSet<>();
            for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings())
              {
                if (!passesExpiresRestriction(now, privBinding.getExpires()))
                  continue;
                boundEvtLocRefs.addAll(privBinding.getLocRestriction().getLocs());
              }
            Set<Loc> possibleResults = new HashSet<>();
            for (EvtLocRef evtLocRef : boundEvtLocRefs)
              {
                Loc p = (Loc) DbFacade.findByUnid(values, evtLocRef.getUnid());
                if (p != null)
                  possibleResults.add(p);
              }
            if (possibleResults.size() == 1)
              return (T) possibleResults.iterator().next();
            if (possibleResults.isEmpty())
              logger.debug(getLogPrefix()+"defaultAssignableValue: no possible results (0) for "+clazz.getSimpleName()+": returning null");
            else
              logger.warn(getLogPrefix()+"defaultAssignableValue: multiple possible results ("+possibleResults.size()+") for "+clazz.getSimpleName()+": returning null");
          }
        return null;
      }
    
    public void defaultNewInstanceProperties(@NonNull Object instance, @NonNull Z9DaemonConfig daemonConfig, @NonNull Session session)
      {
        // Passes preserveExistingValues false, so existing partition, account, loc and node values
        // are replaced with defaults.
        defaultNewInstanceProperties(instance, daemonConfig, session, false);
      }
    
    /**
     * Default properties of a new PersistentObject to values that make 
     * sense to assign to a restricted user.
     * 
     * @param instance
     * @param daemonConfig
     * @param session To create property value criteria
     * @param preserveExistingValues
     */
    public void defaultNewInstanceProperties(@NonNull Object instance, @NonNull Z9DaemonConfig daemonConfig, @NonNull Session session, boolean preserveExistingValues)
      {
        if (logger.isTraceEnabled())
          logger.trace(getLogPrefix()+"defaultNewInstanceProperties for "+instance.getClass().getSimpleName()+" preserveExistingValues="+preserveExistingValues);
        // Throws before any defaulting when there is no session, because every branch queries
        // through it.
        if (session == null)
          throw new NullPointerException("session");
        if (instance instanceof Partitioned)
          {
            Partitioned partitioned = (Partitioned) instance;
            // Candidates are all partitions in the session, narrowed to those the user may assign.
            // Without preserveExistingValues an existing partition is overwritten, and with null
            // when there is no unique default.
            if (!preserveExistingValues || partitioned.getPartition() == null)
              partitioned.setPartition(defaultAssignableValue(Partition.class, assignableSublist(session.createCriteria(Partition.class).list())));
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"Defaulted new Partitioned instance of type "+instance.getClass().getSimpleName()+" partition property to "+(partitioned.getPartition() == null ? "null" : partitioned.getPartition().getName()));
          }
        if (instance instanceof AccountLinked)
          {
            AccountLinked accountLinked = (AccountLinked) instance;
            // Same pattern for the account; the result feeds the node lookup further down.
            if (!preserveExistingValues || accountLinked.getAccount() == null)
              accountLinked.setAccount(defaultAssignableValue(Account.class, assignableSublist(session.createCriteria(Account.class).list())));
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"Defaulted new AccountLinked instance of type "+instance.getClass().getSimpleName()+" account property to "+(accountLinked.getAccount() == null ? "null" : accountLinked.getAccount().getName()));
          }
        if (instance instanceof Evt)
          {
            Evt evt = (Evt) instance;
            // Evt stores an EvtAccountRef rather than an Account, so the default is wrapped, or
            // the ref is cleared to null when no unique account exists.
            if (!preserveExistingValues || evt.getEvtAccountRef() == null)
              {
                Account account = defaultAssignableValue(Account.class, assignableSublist(session.createCriteria(Account.class).list()));
                if (account != null)
                  evt.setEvtAccountRef(new EvtAccountRef(account));
                else
                  evt.setEvtAccountRef(null);
                if (logger.isTraceEnabled())
                  logger.trace(getLogPrefix()+"Defaulted new Evt evtAccountRef property to "+evt.getEvtAccountRef());
              }
          }
        if (instance instanceof Located)
          {
            Located located = (Located) instance;
            // Same pattern for the loc.
            if (!preserveExistingValues || located.getLoc() == null)
              located.setLoc(defaultAssignableValue(Loc.class, assignableSublist(session.createCriteria(Loc.class).list())));
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"Defaulted new Located instance of type "+instance.getClass().getSimpleName()+" loc property to "+(located.getLoc() == null ? "null" : located.getLoc().getName()));
          }
        if (instance instanceof NodeLinked)
          {
            NodeLinked nodeLinked = (NodeLinked) instance;
            // Account-linked objects get their node from DbFacade.getNode using the account that
            // may have just been defaulted, so this must run after the AccountLinked step.
            if (instance instanceof AccountLinked)
              if (!preserveExistingValues || nodeLinked.getNode() == null)
                {
                  Node node = DbFacade.getNode(session, (AccountLinked) instance, daemonConfig);
                  nodeLinked.setNode(node);
                }
            // Any node still null falls back to the node whose id is in the daemon's node config.
            if (nodeLinked.getNode() == null)
              if (nodeLinked.getNode() == null)
                {
                  // daemonConfig and its node config are needed only on this fallback path.
                  if (daemonConfig == null)
                    throw new NullPointerException("daemonGlobals");
                  if (daemonConfig.getNodeConfig() == null)
                    throw new NullPointerException("daemonConfig.getNodeConfig()");
                  nodeLinked.setNode(DbFacade.findNodeByNodeId(session, daemonConfig.getNodeConfig().getNodeId()));
                }
            if (logger.isTraceEnabled())
              logger.trace(getLogPrefix()+"Defaulted new NodeLinked instance of type "+instance.getClass().getSimpleName()+" node property to "+(nodeLinked.getNode() == null ? "null" : nodeLinked.getNode().getName()));
          }
        // Owner-scoped classes get the logged-in user's cred ref as owner, matching the owner
        // checks in allow and viewableCriteria. With no cred ref, the owner is left unchanged.
        if (instance instanceof NotificationQueue)
          {
            NotificationQueue notificationQueue = (NotificationQueue) instance;
            if (webAppAuthenticatedUser.getEvtCredRef() != null)
              notificationQueue.setOwnerCred(new NotificationQueueCredRef(webAppAuthenticatedUser.getEvtCredRef()));
          }
        else if (instance instanceof AppCredPrefs)
          {
            AppCredPrefs appCredPrefs = (AppCredPrefs) instance;
            if (webAppAuthenticatedUser.getEvtCredRef() != null)
              appCredPrefs.setOwnerCred(new AppCredPrefsCredRef(webAppAuthenticatedUser.getEvtCredRef()));
          }
        else if (instance instanceof AppCredFavorite)
          {
            AppCredFavorite appCredFavorite = (AppCredFavorite) instance;
            if (webAppAuthenticatedUser.getEvtCredRef() != null)
              appCredFavorite.setOwnerCred(new AppCredPrefsCredRef(webAppAuthenticatedUser.getEvtCredRef()));
          }
        else if (instance instanceof DevCreationTemplateParams)
          {
            DevCreationTemplateParams devCreationTemplateParams = (DevCreationTemplateParams) instance;
            // The chosen partition and account are wrapped as refs. Unlike the Partitioned branch,
            // existing values are kept when there is no unique default.
            Partition partition = defaultAssignableValue(Partition.class, assignableSublist(session.createCriteria(Partition.class).list()));
            if (partition != null)
              devCreationTemplateParams.setPartition(new EvtPartitionRef(partition));
            Account account = defaultAssignableValue(Account.class, assignableSublist(session.createCriteria(Account.class).list()));
            if (account != null)
              {
                devCreationTemplateParams.setAccount(new EvtAccountRef(account));
                logger.info(getLogPrefix()+"Defaulted new DevCreationTemplateParams instance account property to "+account.getName());
              }
            else
              logger.info(getLogPrefix()+"No default assignable Account, not defaulting for new DevCreationTemplateParams");
          }
        else if (instance instanceof AccountCreationTemplateParams)
          {
            AccountCreationTemplateParams accountCreationTemplateParams = (AccountCreationTemplateParams) instance;
            // The unique assignable account becomes the parent, and the account type comes from
            // AccountParentValidator based on the parent's type.
            Account account = defaultAssignableValue(Account.class, assignableSublist(session.createCriteria(Account.class).list()));
            if (account != null)
              {
                accountCreationTemplateParams.setParent(new EvtAccountRef(account));
                accountCreationTemplateParams.setAccountType(AccountParentValidator.defaultAccountType(account.getAccountType()));
              }
          }
        else if (instance instanceof Account)
          {
            Account instanceAsAccount = (Account) instance;
            // A new account is placed under the user's unique assignable account and gets its type
            // from that parent. Without a unique account, parent and type are left as they are.
            Account account = defaultAssignableValue(Account.class, assignableSublist(session.createCriteria(Account.class).list()));
            if (account != null)
              {
                instanceAsAccount.setParent(account);
                instanceAsAccount.setAccountType(AccountParentValidator.defaultAccountType(account.getAccountType()));
              }
          }
      }
  }
