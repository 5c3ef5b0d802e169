package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.messaging.CredHolderMessagingException;
import z9.messaging.CredHolderMessagingFacade;
import z9.messaging.CredHolderMessagingResult;
import z9.meta.ClassMeta;
import z9.meta.intermediate.ObjContent;
import z9.om.Account;
import z9.om.AccountBilling;
import z9.om.AccountBillingStatus;
import z9.om.AccountLicense;
import z9.om.Node;
import z9.om.api.AccountBillingSnapshotLine;
import z9.om.api.AccountBillingSnapshotResult;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;
import z9.om.api.AccountSaveFromTemplateResult;
import z9.om.api.AuthenticateResult;
import z9.om.api.BillingPortalUrlResult;
import z9.om.api.CancelBillingResult;
import z9.om.api.GenerateUniqueAccountIdResult;
import z9.om.api.LinkStripeCustomerResult;
import z9.om.api.list.AccountListResponse;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.util.HTTP;
import z9.util.Logging;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.webapp.servlets.jsonapi.WebAppSession;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.AccountRef;
import z9.xml.CredRef;

public final class AccountHandler extends BaseHandler {
  private static final Logger logger = LogManager.getLogger(AccountHandler.class); 
  
   /**
    * Code placed inside the JSON "errors" payload of the ForbiddenException thrown when the target
    * Account disallows impersonation. It lets that refusal be told apart from the bare
    * ForbiddenException used for the other refusals.
    */
   public static final String IMPERSONATION_DISALLOWED_CODE = "IMPERSONATION_DISALLOWED";

  /*
   * Members
   */
  private final JsonApiCrudOps crud;
   
   /*
    * Constructor
    */
  public AccountHandler(  
      @NonNull final JsonServletCore core, 
      @NonNull final JsonApiCrudOps crud) {
    // The base class keeps core, which the endpoints below use for id parsing, JSON conversion,
    // the session tracker, the event store and the object models.
    super(core);
    // Shared helper that carries out the generic record operations; every CRUD-style endpoint
    // below hands Account.class and its own arguments straight to it.
    this.crud = crud;
  }
  
 /**
  * Read-only endpoint: apart from the license check it adds no role check of its own, so any
  * filtering of which Accounts come back is left to crud and the enforcer e.
  */
 @JsonMethod("/account/list")
  @Operation(summary = "List Account", tags = {"Account"})
  @SecurityRequirement(name="APIKeyAuth")
  
     @Parameters({               
        @Parameter(
           name = "offset",  
           in = ParameterIn.QUERY,  description = "Offset of the first result to return. Defaults to 0 if not present.",              
           schema=@Schema(type = "integer")
        ),
        @Parameter(
           name = "max",  
           in = ParameterIn.QUERY,  description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",              
           schema=@Schema(type = "integer")
        ),
        @Parameter(
           name = "order",  
           in = ParameterIn.QUERY,  description = "Whether to order ascending or descending",              
           schema=@Schema(type = "string", allowableValues={"asc","desc"})
        )
       })     
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object", implementation = AccountListResponse.class)
  ))
  
  Object listAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {

    // Each Account endpoint begins with this license check, so no Account data is read when the
    // multi-account license is absent.
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
 
    // The offset, max and order query parameters described above are read from request inside
    // crud, not in this method.
    return crud.getAllOfType(Account.class, request, u, e, s, c);
    
  }
  
  /**
   * Same flow as listAccount, but through the search helper; there is no OpenAPI annotation here,
   * so this path stays out of the generated API description.
   */
  @JsonMethod("/account/search")

 
  Object searchAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    
    // Search criteria come from the request and are parsed inside crud.
    return crud.searchAllOfType(Account.class, request, u, e, s, c);
    
  }
  
  /**
   * Single-record read; the id path parameter may be a numeric unid or a UUID string, and crud
   * resolves it.
   */
  @JsonMethod("/account/show")
  @Operation(summary = "Show Account", tags = {"Account"})
  @SecurityRequirement(name="APIKeyAuth")
    @Parameter(
           name = "id",  
           in = ParameterIn.PATH,  description = "Numeric unid, or string UUID, of the Account",
           required = true,
           schema=@Schema(type = "string")
        )
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object", properties = {@StringToClassMapItem(key="instance",value=Account.class)})
    ))
 
  Object showAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {

    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);    
    // Like list and search, there is no role check here beyond what crud and e apply.
    return crud.getByType(Account.class, request, u, e, s, c);
    
  }
 
  /**
   * Creation goes through crud with no OpenAPI annotation. Unlike the read endpoints, it requires
   * an admin role before any work is done.
   */
  @JsonMethod("/account/create")
  
  Object createAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e, 
      final Session s,
      final List<Runnable> c) throws Exception {
    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Runs after the license check, so an unlicensed install is refused on the license before the
    // caller's role is even looked at.
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    
    // The request body is parsed and validated inside crud.createByType.
    return crud.createByType(Account.class, request, u, e, s, c);
    
  }
  
  /**
   * Writes the Account described by the request body; the required body schema is the Account type
   * itself.
   */
  @JsonMethod("/account/save")
  @Operation(summary = "Save Account", method="POST", tags = {"Account"})
  @RequestBody(
      required = true,
      content = @Content(schema = @Schema(implementation = Account.class))
  )
  @SecurityRequirement(name="APIKeyAuth")
 
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object", properties = {@StringToClassMapItem(key="instance",value=Account.class)})
    ))
  Object saveAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e, 
      final Session s,
      final List<Runnable> c) throws Exception {
    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    
    // Same two-step guard as the other mutating endpoints: license first, then an admin role.
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    
    // Insert or overwrite of the Account is decided inside crud.saveByType from the body.
    return crud.saveByType(Account.class, request, u, e, s, c);
    
  }
  
   /**
    * Undocumented edit path guarded the same way as save; it delegates to crud.editByType.
    */
   @JsonMethod("/account/edit")
  Object editAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    
    // The extra space before request has no effect; the arguments match the other delegating
    // calls.
    return crud.editByType(Account.class,  request, u, e, s, c);
    
  }
  
  /**
   * Partial update of the Account named by id. The upsert query flag is described above and
   * handled inside crud, not here.
   */
  @JsonMethod("/account/update")
  @Operation(summary = "Update Account", method="POST", tags = {"Account"})
  @Parameters({
    @Parameter(
           name = "id",  
           in = ParameterIn.PATH,  description = "Numeric unid, or string UUID, of the Account",
           required = true,
           schema=@Schema(type = "string")
        ),
       @Parameter(
               name = "upsert",  
               in = ParameterIn.QUERY,  
               description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
               schema=@Schema(type = "boolean")
            )})
  @RequestBody(
      required = true,
      content = @Content(schema = @Schema(implementation = Account.class))
  )
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object", properties = {@StringToClassMapItem(key="instance",value=Account.class)})
    ))
  Object updateAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e, 
      final Session s,
      final List<Runnable> c) throws Exception {
    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // The admin check comes before crud reads the body, so a refused caller's payload is never
    // parsed.
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

    return crud.updateByType(Account.class, request, u, e, s, c);
    
  }
  
  /**
   * Deletion by id, guarded by the license and the admin role. The response schema is a bare
   * object.
   */
  @JsonMethod("/account/delete")
   @Operation(summary = "Delete Account", method="POST", tags = {"Account"})
  @Parameter(
           name = "id",  
           in = ParameterIn.PATH,  description = "Numeric unid, or string UUID, of the Account",
           required = true,
           schema=@Schema(type = "string")
        )
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object")
    ))            
  Object deleteAccount(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {
    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    
    // All deletion rules, such as the lookup by id and any dependent records, sit inside
    // crud.deleteByType.
    return crud.deleteByType
        (Account.class, request, u, e, s, c);
  }
  
  
  /*
   * Switches the session to act as the given Account. Refused for the caller's own Account,
   * for Accounts the caller may not update, and for Accounts that disallow impersonation.
   */ 
   @JsonMethod("/account/impersonate")
   @Operation(summary = "Impersonate Account", method="POST", tags = {"Account"})
  @Parameter(
           name = "id",  
           in = ParameterIn.PATH,  description = "Numeric unid, or string UUID, of the Account",
           required = true,
           schema=@Schema(type = "string")
        )
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK",
      content = @Content(schema = @Schema(implementation = AuthenticateResult.class))
    )
  Object impersonateAccount(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {
    
    // Uses the variant that ignores binding details, the same check every non-CRUD endpoint in
    // this class uses.
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    // The id is resolved through core as a numeric unid or a UUID. A missing or unknown id gives a
    // null Account and the NotFoundException below.
    final IdBundle idBundle = core.getIdBundle(Account.class, request);
    final Account account = JsonServletCore.getByIdBundle(Account.class, idBundle, s);
    if (account == null) {
      throw new NotFoundException();     
    }
        
    // Short-circuit the impersonation attempt if the given Account is the AuthenticatedUser's
    // Account
   if (isAccount(u.getCredEvtAccountRef(), account) || isAccount(u.getEvtAccountRef(), account)) { 
        // Both the credential's own Account and the currently effective Account are compared, so a
        // caller already inside some Account cannot re-impersonate it, nor impersonate its home
        // Account.
        logger.info(JsonServletCore.logPrefix(u) + "impersonateAccount: refusing to impersonate own Account " + new AccountRef(account));
        throw new ForbiddenException(); 
    }

    // The caller must be allowed to update the target. Having an admin role is not enough on its
    // own.
    if (!e.allowUpdate(account)) {
         logger.info(JsonServletCore.logPrefix(u)+"impersonateAccount: !core.allowUpdate() for " + new AccountRef((account)));
        throw new ForbiddenException(); 
    }

    // A per-Account flag lets the target refuse. The refusal carries a JSON body of the form
    // {"errors":[{"defaultMessage":...,"code":IMPERSONATION_DISALLOWED_CODE}]} instead of an empty
    // Forbidden.
    if (DbFacade.isImpersonationDisallowedForAccountUnid(s, account.getUnid())) {
      logger.info(JsonServletCore.logPrefix(u)+"impersonateAccount: impersonation disallowed by " + new AccountRef(account));
        final JSONObject jsonError =
            new JSONObject()
                .put("defaultMessage", "This account does not allow other accounts to Zoom In to it.")
                .put("code", IMPERSONATION_DISALLOWED_CODE);
        throw new ForbiddenException(
            "Impersonation disallowed by the account",
            new JSONObject().put("errors", new JSONArray().put(jsonError)).toString());     
    }

    // Every check has passed at this point. The refs built below describe the target Account, its
    // Node and that Node's device, and all of them must exist before the session is changed.
    final EvtAccountRef impersonatedEvtAccountRef = new EvtAccountRef(account);
    final Node impersonatedNode = DbFacade.findNodeByAccountUnid(s, account.getUnid());
    // An Account without a Node, or a Node without a NodeDev, is treated as a server-side
    // inconsistency (RuntimeException), not as a client error.
    if (impersonatedNode == null) {
      throw new RuntimeException("No Node found for " + Logging.toRefString(account));
    }
    final EvtNodeRef impersonatedEvtNodeRef = new EvtNodeRef(impersonatedNode);
    final NodeDev impersonatedNodeDev = DbFacade.findNodeDevByNode(s, impersonatedNode);
    if (impersonatedNodeDev == null) {
    	throw new RuntimeException("No NodeDev found for " + Logging.toRefString(impersonatedNode));
    }
    final EvtDevRef impersonatedEvtDevRef = new EvtDevRef(impersonatedNodeDev);

    // The license that applies while inside the target is its merged license content, which is
    // stored on the user along with the refs.
    final AccountLicense impersonatedAccountLicense = LicenseFacade.mergeLicenseContentForAccount(account);
    if (logger.isTraceEnabled()) {
      logger.trace(JsonServletCore.logPrefix(u) + "impersonateAccount: impersonatedAccountLicense for " + Logging.toRefString(account) + ": " + 
          Logging.accountLicenseToString(impersonatedAccountLicense));
    }

    // The target Account's own time zone is resolved and stored so later calls in this session use
    // it.
    final String impersonatedTimeZone = DbFacade.getTimeZone(account, null);
    // This single call switches the user into the target; every value stored with it was computed
    // above, so a failure before this line leaves the session untouched.
    u.setImpersonatedEvtAccountRef(impersonatedEvtAccountRef, impersonatedEvtNodeRef, impersonatedEvtDevRef, impersonatedAccountLicense, impersonatedTimeZone);
    
    // The session token must be numeric: it is parsed as a long to key the tracker entry, and a
    // non-numeric token throws NumberFormatException after the user object has already been
    // changed.
    final String sessionToken = JsonServletCore.getSessionToken(request);
    // Replaces the tracked session with a snapshot of the updated user so later requests on this
    // token see the impersonation.
    core.webAppSessionTracker.onUpdated(Long.parseLong(sessionToken), new WebAppSession(u));


    // Save an Event of the impersonation
    core.dbFacade.saveEvt
        (JsonServletCore.logPrefix(u), s, new EvtBuilder(EvtCode.IMPERSONATION_STARTED) 
            .apiClientType(u.getApiClientType())
            .dbDateTime(new DateTime())
            .evtAccountRef(impersonatedEvtAccountRef)
            .evtNodeRef(core.daemonGlobals.getEvtNodeRef(impersonatedEvtNodeRef))
            .evtDevRef(core.daemonGlobals.getEvtDevRef(impersonatedEvtDevRef))
            .evtCredRef(u.getEvtCredRef())
            .evtCredHolderRef(u.getEvtCredHolderRef()));
      // The IMPERSONATION_STARTED event names the target Account, Node and device but the caller's
      // own credential and holder. It is committed only if a transaction is active.
      DbFacade.flushAndCommitIfTransactionActive(s);

    // The result is built from the user after the switch, so it reports whatever the user now
    // returns as its account, device and permissions.
    final AuthenticateResult result = new AuthenticateResult();
    result.setEvtAccountRef(u.getEvtAccountRef());
    if (u.getEvtDevRef() != null) {
      result.setEvtDevRef(u.getEvtDevRef());
    }
    result.setPermissions(u.getPermissions());

    // Shut down the dynamic sessions created under this sessionToken.
    core.terminateDynamicSessionsWithParent(sessionToken);
    
	  // The dynamic sessions are terminated just before this; they belong to the token's previous
	  // account context.
	  return core.toJsonApiOnly(result, e);
    
  }
  
  /**
   * True only when both unids are non-null and equal. The ref's unid is compared via intValue(),
   * so a ref unid of 42 matches an Account whose unid is 42, and a null on either side gives false
   * instead of an exception.
   */
  private static boolean isAccount(@CheckForNull EvtAccountRef ref, @NonNull Account account) {
    return ref != null &&
        ref.getUnid() != null &&
        account.getUnid() != null &&
        ref.getUnid().intValue() == account.getUnid();
  }
 
  /** Quantifiables that are metered/billed when attached to an Account. */
  static final Quantifiable[] BILLABLE_QUANTIFIABLES = { Quantifiable.DOOR, Quantifiable.CRED };

  /**
   * Billing figures for one payer Account. Unlike impersonation, the caller's own Account is
   * allowed here, even without update rights on it.
   */
  @JsonMethod("/account/billingSnapshot")
  @Operation(summary = "Billing snapshot for an account: rolled-up attached usage x resolved monthly price, for the external billing service", tags = {"Account"})
  @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Account (the payer account)", required = true, schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = AccountBillingSnapshotResult.class)))
  Object accountBillingSnapshot(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    final IdBundle idBundle = core.getIdBundle(Account.class, request);
    // Same id resolution as impersonateAccount: a numeric unid or a UUID, with NotFoundException
    // when nothing matches.
    final Account account = JsonServletCore.getByIdBundle(Account.class, idBundle, s);
    if (account == null) {
      throw new NotFoundException();
    }

    // Allowed for the caller's own (payer) Account, or an Account they can update via the
    // standard WebAppRestrictionEnforcer rules.
    final boolean ownAccount = isAccount(u.getEvtAccountRef(), account);
    // Own-account access is checked only against the effective account ref, not the credential's
    // account. A caller who is impersonating another Account therefore passes the own-account test
    // for that Account, not for their home Account.
    if (!ownAccount && !e.allowUpdate(account)) {
      logger.info(JsonServletCore.logPrefix(u) + "accountBillingSnapshot: !allowUpdate() for " + new AccountRef(account));
      throw new ForbiddenException();
    }

    // All figures come from the static builder below, so this endpoint adds only access control
    // and JSON conversion.
    return core.toJsonApiOnly(buildBillingSnapshot(s, account), e);
  }

  /**
   * Builds the account billing snapshot (rolled-up attached usage x resolved monthly price,
   * for this account's whole sub-account tree). The date fields are carried as-is; no
   * proration happens here.
   */
  public static AccountBillingSnapshotResult buildBillingSnapshot(
      final Session s,
      final Account account) {

    // The subtree list holds the unid of this Account and of every Account beneath it; its size
    // becomes subtreeAccountCount and it scopes every usage count below.
    final List<Integer> subtreeUnids = DbFacade.collectAccountSubtreeUnids(s, account);
    final AccountBillingSnapshotResult result = new AccountBillingSnapshotResult();
    result.setAccountUnid(account.getUnid());
    result.setAccountId(account.getAccountId());
    result.setName(account.getName());
    result.setSubtreeAccountCount(subtreeUnids.size());

    final AccountBilling billing = account.getBilling();
    // Accounts with no billing record still get a snapshot; status, customer id, anchor and cancel
    // date simply stay unset.
    if (billing != null) {
      result.setBillingStatus(billing.getBillingStatus());
      result.setStripeCustomerId(billing.getStripeCustomerId());
      result.setBillingCycleAnchor(billing.getBillingCycleAnchor());
    }

    // A long accumulator: each line total is also computed in long, so large count-times-price
    // products are not cut to 32 bits.
    long totalMonthly = 0;
    // One line per entry of BILLABLE_QUANTIFIABLES (DOOR, then CRED), in array order, whether or
    // not any units are attached.
    for (final Quantifiable q : BILLABLE_QUANTIFIABLES) {
      // The count covers units attached anywhere in the subtree, and the price is resolved for the
      // payer account itself.
      final int count = DbFacade.countAttachedBillableUnits(s, q, subtreeUnids);
      final Integer monthlyPrice = DbFacade.resolveMonthlyPrice(s, account, q);

      final AccountBillingSnapshotLine line = new AccountBillingSnapshotLine();
      line.setQuantifiable(q);
      line.setCount(count);
      if (monthlyPrice != null) {
        // The cast happens before the multiply. For example 12 doors at 500 gives 6000, and 100000
        // units at 50000 gives 5,000,000,000, which a plain int product would overflow.
        final long lineTotal = (long) count * monthlyPrice;
        line.setMonthlyPrice(monthlyPrice);
        line.setLineTotal(lineTotal);
        // A type with no resolved price adds nothing. With 12 doors at 500 and 40 creds with no
        // price, the total is 6000 and the cred line shows only its count.
        totalMonthly += lineTotal;
      }
      // No price resolved for this type -> leave monthlyPrice/lineTotal null and exclude from
      // the total.
      result.getLines().add(line);
    }
    // The total is in the same units as the resolved monthly prices; no currency conversion or
    // rounding is applied.
    result.setTotalMonthly(totalMonthly);

    // Carried verbatim.
    if (billing != null) {
      // This cancel date is the one written by cancelBilling: the last instant of the month in
      // which cancellation was requested, or null after it was undone.
      result.setCancelEffectiveDate(billing.getCancelEffectiveDate());
    }

    return result;
  }
 
  /**
   * Called with a JSON body carrying accountUnid (int) and the external customer id (string).
   * Unlike billingPortalUrl and cancelBilling, it does not require the target to be the caller's
   * own Account, only allowUpdate.
   */
  @JsonMethod("/account/linkStripeCustomer")
  @Operation(summary = "Link a Stripe customer id onto an account and mark billing ACTIVE (called by the billing service after Checkout)", method = "POST", tags = {"Account"})
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = LinkStripeCustomerResult.class)))
  Object linkStripeCustomer(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    // getInt and getString throw JSONException when a key is missing or the wrong type, before
    // anything is loaded or written.
    final JSONObject json = JsonServletCore.parseJsonFormData(request);
    final int accountUnid = json.getInt("accountUnid");
    final String stripeCustomerId = json.getString("stripeCustomerId");

    // Lookup is by numeric unid only; UUIDs are not accepted here.
    final Account account = s.get(Account.class, accountUnid);
    if (account == null) {
      throw new NotFoundException();
    }
    if (!e.allowUpdate(account)) {
      throw new ForbiddenException();
    }

    // The transaction opens only after both access checks, so a refused call writes nothing.
    DbFacade.beginTransactionIfNotActive(s);
    // A billing record is created on first link. Re-linking overwrites the stored customer id and
    // sets the status back to ACTIVE, whatever it was before.
    if (account.getBilling() == null) {
      account.setBilling(new AccountBilling());
    }
    account.getBilling().setStripeCustomerId(stripeCustomerId);
    account.getBilling().setBillingStatus(AccountBillingStatus.ACTIVE);
    // Committed here, before the log line and response, so a successful response means the link is
    // stored.
    DbFacade.flushAndCommit(s);

    logger.info(JsonServletCore.logPrefix(u) + "linkStripeCustomer: account unid=" + accountUnid + " -> " + stripeCustomerId);

    final LinkStripeCustomerResult result = new LinkStripeCustomerResult();
    result.setAccountUnid(accountUnid);
    result.setStripeCustomerId(stripeCustomerId);
    return core.toJsonApiOnly(result, e);
  }
 
  /**
   * Only POST is accepted. The account must be the caller's effective account and must already
   * have a customer id linked.
   */
  @JsonMethod(value="/account/billingPortalUrl", httpMethods="POST")
  @Operation(summary = "Get a Stripe Customer Portal URL for an account so the dealer can manage their billing", method = "POST", tags = {"Account"})
  @Parameter(name = "accountUnid", in = ParameterIn.QUERY, description = "Numeric unid of the account (must be the caller's own account)", required = true, schema = @Schema(type = "integer"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = BillingPortalUrlResult.class)))
  Object billingPortalUrl(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    // accountUnid is read from the query or form parameters. A non-numeric value makes
    // Integer.parseInt throw NumberFormatException rather than BadRequestException.
    final String accountUnidStr = request.getParameter("accountUnid");
    if (accountUnidStr == null || accountUnidStr.isBlank()) {
      throw new BadRequestException("accountUnid is required");
    }
    final int accountUnid = Integer.parseInt(accountUnidStr);

    // The unid must equal the caller's effective account. A caller with no account ref, or whose
    // ref has no unid, is refused before any database lookup.
    if (u.getEvtAccountRef() == null || u.getEvtAccountRef().getUnid() == null || u.getEvtAccountRef().getUnid() != accountUnid) {
      throw new ForbiddenException();
    }

    final Account account = s.get(Account.class, accountUnid);
    if (account == null) {
      throw new NotFoundException();
    }
    // Even for the caller's own Account, allowUpdate must also hold.
    if (!e.allowUpdate(account)) {
      throw new ForbiddenException();
    }

    // A missing billing record and a blank customer id are both reported with the same
    // BadRequestException.
    final String stripeCustomerId = account.getBilling() != null
        ? account.getBilling().getStripeCustomerId() : null;
    if (stripeCustomerId == null || stripeCustomerId.isBlank()) {
      throw new BadRequestException("No Stripe customer is on file for this account");
    }

    // The billing service address comes from the JVM system property z9.billingServiceBaseUrl;
    // when it is unset the call fails as a bad request without contacting anything.
    final String baseUrl = System.getProperty("z9.billingServiceBaseUrl");
    if (baseUrl == null || baseUrl.isBlank()) {
      throw new BadRequestException("Billing service is not configured");
    }

    final int port = request.getServerPort();
    final String origin = request.getScheme() + "://" + request.getServerName()
        + ((port != 80 && port != 443) ? (":" + port) : "");

    final JSONObject body = new JSONObject()
        .put("stripeCustomerId", stripeCustomerId)
        .put("returnUrl", origin + "/");

    final HttpClient client = HttpClient.newHttpClient();
    // replaceAll("/$", "") removes one trailing slash, so a base URL ending in "/billing/" still
    // yields ".../billing/createPortalSession" with a single slash.
    final HttpRequest req = HttpRequest.newBuilder()
        .uri(URI.create(baseUrl.replaceAll("/$", "") + "/createPortalSession"))
        .header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
        .build();
    // Blocking call on a new HttpClient per request; I/O or interruption exceptions propagate out
    // of the handler.
    final HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());

    // Any status other than exactly 200, including other 2xx codes, is logged with the response
    // body and reported to the caller as a generic bad request.
    if (res.statusCode() != 200) {
      logger.warn(JsonServletCore.logPrefix(u) + "billingPortalUrl: billing service returned HTTP " + res.statusCode() + ": " + res.body());
      throw new BadRequestException("Could not create a billing portal session");
    }

    final JSONObject resJson = new JSONObject(res.body());
    // If the service's JSON has no portalUrl key, the result carries a null URL rather than
    // failing; a body that is not JSON throws JSONException.
    final String portalUrl = resJson.optString("portalUrl", null);

    logger.info(JsonServletCore.logPrefix(u) + "billingPortalUrl: account unid=" + accountUnid + " portal session created");

    final BillingPortalUrlResult result = new BillingPortalUrlResult();
    result.setPortalUrl(portalUrl);
    return core.toJsonApiOnly(result, e);
  }

  /**
   * Sets or clears the pending cancellation date on the caller's own billing-managed Account;
   * there is no explicit POST restriction on this path.
   */
  @JsonMethod("/account/cancelBilling")
  @Operation(summary = "Request (or undo) cancellation of an account's billing/service, effective at the end of the current billing month", method = "POST", tags = {"Account"})
  @Parameter(name = "accountUnid", in = ParameterIn.QUERY, description = "Numeric unid of the account (must be the caller's own account)", required = true, schema = @Schema(type = "integer"))
  @Parameter(name = "cancel", in = ParameterIn.QUERY, description = "true (default) to request cancellation; false to undo a pending cancellation and resume service", schema = @Schema(type = "boolean"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = CancelBillingResult.class)))
  Object cancelBilling(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    // Same unid parsing and own-account check as billingPortalUrl; there is no separate
    // allowUpdate check here.
    final String accountUnidStr = request.getParameter("accountUnid");
    if (accountUnidStr == null || accountUnidStr.isBlank()) {
      throw new BadRequestException("accountUnid is required");
    }
    final int accountUnid = Integer.parseInt(accountUnidStr);

    if (u.getEvtAccountRef() == null || u.getEvtAccountRef().getUnid() == null || u.getEvtAccountRef().getUnid() != accountUnid) {
      throw new ForbiddenException();
    }

    final Account account = s.get(Account.class, accountUnid);
    if (account == null) {
      throw new NotFoundException();
    }

    // Only managed (billed) accounts have a service to cancel.
    if (account.getBilling() == null || account.getBilling().getBillingStatus() == null) {
      throw new BadRequestException("This account is not billing-managed");
    }

    // Any value other than a case-insensitive "false" requests cancellation: an absent parameter,
    // "true" and "no" all cancel, and only "false" or "FALSE" undoes.
    final boolean cancel = !"false".equalsIgnoreCase(request.getParameter("cancel"));
    // The effective date is the last millisecond of the current month in the JVM default time
    // zone: on any day of a 30-day month this is day 30 at 23:59:59.999. Undoing stores null.
    final Date effectiveDate = cancel
        ? new DateTime().dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().toDate()
        : null;

    DbFacade.beginTransactionIfNotActive(s);
    // Requesting again later in the same month writes the same date, and a request in a later
    // month moves it to that month's end.
    account.getBilling().setCancelEffectiveDate(effectiveDate);
    DbFacade.flushAndCommit(s);

    logger.info(JsonServletCore.logPrefix(u) + "cancelBilling: account unid=" + accountUnid
        + (cancel ? " cancellation requested, effective " + effectiveDate : " cancellation cleared (service resumed)"));

    final CancelBillingResult result = new CancelBillingResult();
    result.setAccountUnid(accountUnid);
    // The response echoes the stored value: a date when cancelling, null when resuming.
    result.setCancelEffectiveDate(effectiveDate);
    return core.toJsonApiOnly(result, e);
  }
 
  /**
   * Read-only view of the caller's current effective Account, device and permissions, with the
   * same result shape as impersonate and unimpersonate.
   */
  @JsonMethod("/account/showImpersonation")
  @Operation(summary = "Show Account Impersonation", tags = {"Account"}, operationId="showImpersonation")
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK",
      content = @Content(schema = @Schema(implementation = AuthenticateResult.class))
    )
  Object showImpersonationAccount(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {

    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

    final AuthenticateResult result = new AuthenticateResult();
    // Whatever the user currently returns is reported; nothing is looked up in the database.
    result.setEvtAccountRef(u.getEvtAccountRef());
    if (u.getEvtDevRef() != null) {
      result.setEvtDevRef(u.getEvtDevRef());
    }
    result.setPermissions(u.getPermissions());
    
    return core.toJsonApiOnly(result, e);
  }
  
  /**
   * Leaves any active impersonation. It is idempotent: with nothing impersonated, the user is left
   * as it is and only the current state is returned.
   */
  @JsonMethod("/account/unimpersonate")
  @Operation(summary = "Unimpersonate Account", method="POST", tags = {"Account"})
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK",
      content = @Content(schema = @Schema(implementation = AuthenticateResult.class))
    )
  Object unimpersonateAccount(
      final HttpServletRequest request,
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s,
      final List<Runnable> c) throws Exception {
   
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    
    final String sessionToken = JsonServletCore.getSessionToken(request);
    
    // changed is true only when an impersonated Account was present; it controls whether dynamic
    // sessions are terminated below.
    boolean changed = false;
    final EvtAccountRef impersonatedEvtAccountRef = null;
    // The impersonated refs are captured before they are cleared, so the event below can still
    // name the Account, Node and device being left.
    final EvtAccountRef leavingEvtAccountRef = u.getImpersonatedEvtAccountRef();
    final EvtNodeRef leavingEvtNodeRef = u.getImpersonatedEvtNodeRef();
    final EvtDevRef leavingEvtDevRef = u.getImpersonatedEvtDevRef();
    if (leavingEvtAccountRef != null) {      
      changed = true;

      // Passing null for every value clears the whole impersonation context, including its license
      // and time zone.
      u.setImpersonatedEvtAccountRef(impersonatedEvtAccountRef, null, null, null, null);
      // Republishes the cleared user under the numeric session token, as in impersonateAccount.
      core.webAppSessionTracker.onUpdated(Long.parseLong(sessionToken), new WebAppSession(u));
      
      // Save an Event of the unimpersonation
      core.dbFacade.saveEvt
          (JsonServletCore.logPrefix(u), s, new EvtBuilder(EvtCode.IMPERSONATION_ENDED) 
              .apiClientType(u.getApiClientType())
              .dbDateTime(new DateTime())
              .evtAccountRef(leavingEvtAccountRef)
              .evtNodeRef(core.daemonGlobals.getEvtNodeRef(leavingEvtNodeRef))
              .evtDevRef(core.daemonGlobals.getEvtDevRef(leavingEvtDevRef))
              .evtCredRef(u.getEvtCredRef())
              .evtCredHolderRef(u.getEvtCredHolderRef()));
        // IMPERSONATION_ENDED is committed only when a transaction is active.
        DbFacade.flushAndCommitIfTransactionActive(s);
    }
   
    // Built after the clearing, so the response reports the caller's own context again.
    final AuthenticateResult result = new AuthenticateResult();
    result.setEvtAccountRef(u.getEvtAccountRef());
    if (u.getEvtDevRef() != null) {
      result.setEvtDevRef(u.getEvtDevRef());
    }
    result.setPermissions(u.getPermissions());
    
    // Shut down the dynamic sessions created under this sessionToken.
    if (changed) {
      // Dynamic sessions are terminated only when an impersonation was actually ended.
      core.terminateDynamicSessionsWithParent(sessionToken);
    }
    
	  return core.toJsonApiOnly(result, e);
    
  }
  
 
  
  /**
   * Builds a complete new Account tree from a template type and parameters, commits it only if
   * validation passes, and then sends any generated temporary passwords.
   */
  @JsonMethod("/account/saveFromTemplate")
  @Operation(summary = "Save Account from AccountCreationTemplateParams", method="POST", tags = {"Account"})
  @RequestBody(
      required = true,
      content = @Content(schema = @Schema(implementation = AccountCreationTemplateParams.class))
  )
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          mediaType = "application/json", 
          schema = @Schema(type = "object", implementation=AccountSaveFromTemplateResult.class)
    ))
  Object saveAccountFromTemplate(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u,
      final WebAppRestrictionEnforcer e, 
      final Session s,
      final List<Runnable> c) throws Exception {
    
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    
    
    final Class domainClass = Account.class;
    // The Account metadata must exist in the object model; its absence is treated as a server
    // error (IllegalArgumentException).
    final ClassMeta cm = core.objectModel.
        findByPojoClass(domainClass);
    if (cm == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    }
    
    // Account creation rights are checked on the enforcer, on top of the admin role checked above.
    if (!e.allowCreateClass(domainClass)) {
      logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate(" + domainClass.getSimpleName() + 
          "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
      throw new ForbiddenException();
    }
    
    final AccountCreationTemplateParams templateParams = new AccountCreationTemplateParams();
    // Defaults are applied before the request values, so values sent in the request override them.
    e.defaultNewInstanceProperties(templateParams, core.daemonGlobals.daemonConfig, s);

    // A JSON body and form or query parameters are two separate paths; the form path applies the
    // parsed form data first and the raw query parameters second, so query values win on overlap.
    if (JsonServletCore.hasJsonFormData(request)) {      
      final JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);  
      Map<String,Object> params = null;
      
      final ObjContent objContentAfter;
      final Class instanceClass = AccountCreationTemplateParams.class;
      try {
        // The JSON is first converted against the params type; malformed content is logged with
        // the whole indented JSON and then rethrown unchanged.
        objContentAfter = core.objectModel_ApiOnly.json().jsonToObjContent(jsonObject, instanceClass);
      }
      catch (JSONException ex) {
        logger.warn(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate(" + domainClass.getSimpleName() + 
            "): offending JSON:\n" + jsonObject.toString(2));
        throw ex;
      }

      JsonServletCore.applyJsonObjectAsDeltaForSave(core.objectModel_ApiOnly,
          domainClass, instanceClass, templateParams, objContentAfter, s, u);
          
      // Defaulting runs a second time, after the JSON delta, and only on this JSON path; the form
      // path gets it only once.
      e.defaultNewInstanceProperties(templateParams, core.daemonGlobals.daemonConfig, s);
    }
    else {
      Map<String,Object> params = JsonServletCore.parseAnyFormData(request, u);
      JSONObject jsonObject = null;
      core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, s);
      core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);
    }
    
    logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: type=" + templateParams.getType() + " name=" + templateParams.getName());
    if (logger.isDebugEnabled()) {
      // Contact details go only to the debug log; the info line above logs just type and name.
      logger.debug(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: name=" + templateParams.getName() + " adminPhoneNumber=" + templateParams.getAdminPhoneNumber() +
          " adminEmailAddress=" + templateParams.getAdminEmailAddress());
    }
    
    // Only a missing accountId is generated; a supplied one, even an empty string, is used as
    // given. Any failure to generate an id becomes a bad request.
    if (templateParams.getAccountId() == null) {
      logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: No accountId provided, generating one");
      try {
        final String accountId = DbFacade.generateUniqueAccountId(s, templateParams.getName());
        logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: generated accountId=" + accountId + " from name: " + templateParams.getName() );
        templateParams.setAccountId(accountId);
      } catch (Exception ex) {
        throw new BadRequestException(ex);
      }
    }
    
    // Type is required after the id step, so a request without a type may still have tried to
    // generate an id before being rejected.
    final AccountCreationTemplateType accountCreationTemplateType = templateParams.getType() != null ? templateParams.getType() : null;
    if (accountCreationTemplateType == null) {
      throw new BadRequestException("type must be specified");    
    }
    // The factory for each template type comes from the branding hooks; a type with no factory is
    // a bad request.
    final AccountCreationTemplateDataFactory f =
        BrandedHooksSingleton.INSTANCE.getAccountCreationTemplateDataFactory(accountCreationTemplateType);
    if (f == null) {
      throw new BadRequestException("No TemplateDataFactory for AccountCreationTemplateType " + accountCreationTemplateType);
    }
    if (logger.isTraceEnabled()) {
      logger.trace(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: accountCreationTemplateType=" + accountCreationTemplateType);
    }
    
    // From here on, work runs inside a transaction that is committed only on the success branch
    // below.
    DbFacade.beginTransactionIfNotActive(s);
    final String language = core.getLanguage(request, u);
    // The template is built for the caller's node id and the request language from
    // core.getLanguage.
    final AccountCreationTemplateData template = f.createTemplateData(crud.getNodeId(u), language, templateParams);

    Account parentAccount = null;
    // A parent is used only when both the parent ref and its unid are set. s.load may return an
    // uninitialized proxy, so a wrong unid may fail later instead of returning null here.
    if (templateParams.getParent() != null && (templateParams.getParent().getUnid() != null)) {
      parentAccount = (Account) s.load(Account.class, templateParams.getParent().getUnid());
    }
    // The caller's username is passed into the import; importData returns records to insert,
    // update and delete, any constraint violations, and generated passwords.
    final AccountCreationTemplateDataResult result = template.importData(s, parentAccount, core.getValidator(request, u), 
        e.getWebAppAuthenticatedUser().getEvtCredRef().getUsername(),
        false);
    
    // The root Account is picked from the records to insert, and a template that yields none is a
    // server error.
    final Account o = AccountCreationTemplateData.getGeneratedRootAccount(result.toInsert);
    if (o == null) {
      throw new RuntimeException("No generatedRootAccount");
    }    
    final JSONObject jsonResult = new JSONObject();
        
    // Only a violation-free import is committed. With violations, nothing is committed and the
    // errors are returned inside a BadRequestException body as {"errors":[...]}.
    if (result.constraintViolations.isEmpty()) {
      DbFacade.flushAndCommit(s);
      // The response holds the new root instance and, under three keys, the refs of every
      // inserted, updated and deleted record.
      jsonResult.put("instance", core.toJson(o, e));

      jsonResult.put("instanceList_Insert", 
          core.objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(core.objectModel, result.toInsert)));
      jsonResult.put("instanceList_Update", 
          core.objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(core.objectModel, result.toUpdate)));
      jsonResult.put("instanceList_Delete", 
          core.objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(core.objectModel, result.toDelete)));         
    }
    else {      
      final JSONArray jsonErrors =
          new ValidationFacade(logger).toJsonErrors(result.constraintViolations, null, o);
      jsonResult.put("errors", jsonErrors);
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }
    
    // Passwords are sent only after the commit, so a delivery failure cannot undo the account
    // creation.
    if (!result.generatedTemporaryPasswords.isEmpty()) {
      final CredHolderMessagingFacade credHolderMessagingFacade = 
          new CredHolderMessagingFacade(
              core.daemonGlobals.daemonConfig, 
              core.daemonGlobals.rebrandingPackageMgr);
      
      for (Map.Entry<Cred,String> entry:result.generatedTemporaryPasswords.entrySet()) {
        final Cred cred = entry.getKey();
        final String password = entry.getValue();
        // Each shared temporary password expires in 24 hours.
        final int passwordExpiresInHours = 24;
        // Each credential is tried on its own. Any failure is logged and skipped, the next
        // credential is still attempted, and the response stays successful.
        try {
          logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: Sending temporary password for " + new CredRef(cred));
          CredHolderMessagingResult credHolderMessagingResult = credHolderMessagingFacade.shareCred(cred, password, passwordExpiresInHours, core.dbFacade, null, null);
          // Only the counts and the recipient entries returned by the messaging facade are logged;
          // the password itself is never logged.
          logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: smsSentTo=" + credHolderMessagingResult.smsSentTo.size());
          for (String sentTo:credHolderMessagingResult.smsSentTo) {
            logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate:  " + sentTo);
          }
          logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: mailSentTo=" + credHolderMessagingResult.mailSentTo.size());
          for (String sentTo:credHolderMessagingResult.mailSentTo) {
            logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate:  " + sentTo);
          }
        } catch (CredHolderMessagingException ex) {
          logger.warn(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: sending temporary password for " + new CredRef(cred) + ": " + ex);
        }
        catch (BadRequestException ex) {
          logger.warn(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: sending temporary password for " + new CredRef(cred) + ": " + ex);    
        } catch (Exception ex) {
          logger.warn(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: sending temporary password for " + new CredRef(cred) + ": " + ex, ex);
        }
      }
    }
    
    // The JSON built in the success branch is returned as is, not through toJsonApiOnly.
    return jsonResult;
  }

  
  /**
   * Returns a proposed unique accountId derived from the name parameter, without creating
   * anything.
   */
  @JsonMethod("/account/generateUniqueAccountId")
  @Operation(summary = "Generate unique Account ID", tags = {"Account"})
  @SecurityRequirement(name="APIKeyAuth")
  @ApiResponse(
      responseCode = "200", 
      description = "OK", 
      content = @Content(
          schema = @Schema(implementation = GenerateUniqueAccountIdResult.class)
    ))

  Object generateUniqueAccountId(
      final HttpServletRequest request, 
      final WebAppAuthenticatedUser u, 
      final WebAppRestrictionEnforcer e,
      final Session s, 
      final List<Runnable> c) throws Exception {


    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Same guards as saveAccountFromTemplate: license, admin role, and below, the Account metadata
    // and create rights.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      
    Map<String,Object> params = JsonServletCore.parseAnyFormData(request, u);    
    
    final Class domainClass = Account.class;
    final ClassMeta cm = core.objectModel.
        findByPojoClass(domainClass);
    if (cm == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    }
    
    if (!e.allowCreateClass(domainClass)) {
      logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate(" + domainClass.getSimpleName() + 
          "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
      throw new ForbiddenException();
    }
    
    final AccountCreationTemplateParams templateParams = new AccountCreationTemplateParams();
    // Parameters are applied over defaults in the same order as the form path of
    // saveAccountFromTemplate; of all of them, only name is used.
    e.defaultNewInstanceProperties(templateParams, core.daemonGlobals.daemonConfig, s);
   
    core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, s);
    core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);

    try {
      // The id is derived from the name alone, and any failure, including one caused by a missing
      // name, is reported as a bad request.
      final String accountId = DbFacade.generateUniqueAccountId(s, templateParams.getName());
      logger.info(JsonServletCore.logPrefix(u) + "saveAccountFromTemplate: generated accountId=" + accountId + " from name: " + templateParams.getName() );
      templateParams.setAccountId(accountId);
    } catch (Exception ex) {
      throw new BadRequestException(ex);
    }
        
    final JSONObject jsonResult = new JSONObject();
    // The response is a bare JSON object with the single key accountId.
    jsonResult.put("accountId",templateParams.getAccountId());
    
    return jsonResult;
  }
}
