/*
 * Handles the JSON API session lifecycle: it reports server metadata before login, turns
 * credentials into a tracked API session, reports on and extends live sessions, and ends them
 * along with the dynamic child sessions that name them as parent. Authentication starts with the
 * request parsing in authenticate and continues in doAuthenticate. That method applies the
 * developer-token and mobile licence rules, passes extra request data to the login service through
 * LoginServiceAdditionalDataSingleton thread locals, and on success registers the session with the
 * web-app session tracker on core. The session trackers on core are the shared state here, and
 * each path that ends web-app sessions then sweeps dynamic sessions whose parent no longer
 * resolves. The success payload is built the same way after login and for showAuthentication, with
 * the rebranding hash and authenticator enrollment added by two private helpers.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.ServletContextRequest;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.hibernate.Session;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import z9.brand.Brand;
import z9.brand.BrandedHooksSingleton;
import z9.config.AuthenticationConfig;
import z9.config.SamlAuthenticationConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.commondata.CommonPolicies;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Product;
import z9.license.Quantifiable;
import z9.meta.annotations.Community;
import z9.om.Account;
import z9.om.MultiLocaleString;
import z9.om.Node;
import z9.om.api.ApiClientType;
import z9.om.api.ApiSessionSummary;
import z9.om.api.AuthenticateRequest;
import z9.om.api.AuthenticateResult;
import z9.om.api.LicenseContent;
import z9.om.api.LoginNotificationCategory;
import z9.om.api.LoginNotificationContent;
import z9.om.api.NotAuthenticatedReason;
import z9.om.api.PingResult;
import z9.om.api.PreAuthenticateResult;
import z9.om.cred.Cred;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.mobile.MobileOS;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.Policy;
import z9.om.systemnotification.SystemNotification;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.DynamicSessionTracker;
import z9.webapp.SessionTrackerSessionUnavailableException;
import z9.webapp.Z9ApiSession;
import z9.webapp.Z9ApiSessionData;
import z9.webapp.auth.LoginServiceAdditionalDataSingleton;
import z9.webapp.auth.TwoFactorAuthenticationMgr;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppPrivBinding;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.auth.apitoken.ApiAuthorizationEnforcer;
import z9.webapp.auth.apitoken.ApiAuthorizationEnforcerFactory;
import z9.webapp.auth.apitoken.ApiAuthorizationException;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.WebAppSession;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.filters.RebrandingFilter;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * Every endpoint method has the same signature (servlet request, authenticated user, restriction
 * enforcer, Hibernate session, cleanup list). Each returns either a bare JSONObject or the output
 * of core.toJsonApiOnly or core.toJson. The core passed to the superclass supplies the session
 * trackers, daemon globals and database facade used throughout.
 */
public final class ApiSessionHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(ApiSessionHandler.class);

    /**
     * Makes the credential decision in doAuthenticate and the logout in terminate. Part of its
     * input and output travels through the LoginServiceAdditionalDataSingleton thread locals
     * rather than through the login call's arguments.
     */
    private final LoginService loginService;
    /**
     * Null is tolerated. When it is absent, the rebranding code falls back to
     * SoftwareVersion.REBRANDING_CODE, the package hash is null, and getPublicUrl receives null.
     */
    private final RebrandingPackageMgr rebrandingPackageMgr;
    /**
     * Built once per handler from the environment and consulted on every doAuthenticate call to
     * judge the X-Z9-Developer-Token header.
     */
    private final ApiAuthorizationEnforcer apiAuthorizationEnforcer;

    public ApiSessionHandler(@NonNull JsonServletCore core, @NonNull LoginService loginService, RebrandingPackageMgr rebrandingPackageMgr) {
        super(core);
        this.loginService = loginService;
        this.rebrandingPackageMgr = rebrandingPackageMgr;
        this.apiAuthorizationEnforcer = ApiAuthorizationEnforcerFactory.fromEnvironment();
    }

    /**
     * Reports how many seconds remain on the caller's session. The lookup is best effort: a
     * missing or unparsable token or a tracker error is logged as a warning, and the ping still
     * succeeds with a null remaining time.
     */
    @JsonMethod("/ping")
    @Operation(summary = "Check or extend current session, as well as verify that the Z9/Flex service is available", tags = {"General"})
    @Parameter(name = "doNotUpdateExpires", in = ParameterIn.QUERY, description = "defaults to true.  If false, the session expiration is extended.", schema = @Schema(type = "boolean"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema =
                        @Schema(
                                type = "object",
                                implementation = PingResult.class
                        )))
	Object ping(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        // Stays null when no session is found or its expires value is -1, and the PingResult then
        // carries null rather than a number.
        Integer sessionRemainingSecs = null;
        try {
            String sessionToken = JsonServletCore.getSessionToken(request);
            Z9ApiSession<WebAppSession> apiSession = core.webAppSessionTracker.getApiSessionToken(JsonServletCore.parseSessionToken(sessionToken));
            if (apiSession != null && apiSession.expires != -1L) {
                // Integer division truncates toward zero. If expires is 90,500 ms after now, this
                // gives 90. If the session is already 2,500 ms past its expiry, it gives -2.
                sessionRemainingSecs = (int) ((apiSession.expires - System.currentTimeMillis()) / 1000L);
            }

        } catch (Exception swallowable) {
            logger.warn(String.format("%sUnable to determine sessionRemainingSecs: %s", JsonServletCore.logPrefix(webAppAuthenticatedUser), swallowable));
        }

        PingResult result = new PingResult(sessionRemainingSecs);

        return core.toJsonApiOnly(result, webAppRestrictionEnforcer);
    }

    /**
     * Lists the live API sessions the caller may see, optionally narrowed to one apiClientType.
     * The caller must first be allowed to view ApiSessionSummary as a class; otherwise
     * ForbiddenException is thrown before any session is read.
     */
    @JsonMethod("/apiSession/list")
    Object listApiSession(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        if (!webAppRestrictionEnforcer.allowViewClass(ApiSessionSummary.class)) {
            logger.info(String.format("%slistApiSession: !allowViewClass(%s)", JsonServletCore.logPrefix(webAppAuthenticatedUser), ApiSessionSummary.class.getSimpleName()));
            throw new ForbiddenException();
        }

        List<ApiSessionSummary> listResult = core.webAppSessionTracker.getApiSessionSummaries();

        // An absent parameter leaves the filter null, so the loop below keeps sessions of every
        // client type.
        String apiClientTypeStr = HTTP.getOptionalStringParameter(request, "apiClientType", null);
        ApiClientType apiClientType = apiClientTypeStr != null ? JsonServletCore.fromEnumStr(ApiClientType.class, apiClientTypeStr) : null;

        List<ApiSessionSummary> listResultFiltered = new ArrayList<ApiSessionSummary>();
        for (ApiSessionSummary summary : listResult) {

            // Enum constants are singletons, so the identity comparison is enough to match client
            // types.
            if (apiClientType != null && summary.getApiClientType() != apiClientType) {
                continue;
            }

            if (webAppRestrictionEnforcer != null) {
                // When no checkable account comes back for the summary's account ref, the summary
                // falls under the account-less rule below.
                Account account = JsonServletCore.toPermissionCheckableAccount(summary.getEvtAccountRef());

                // Sessions without an account are only visible to users without an account
                if (account != null ? !webAppRestrictionEnforcer.allowView(account) : webAppAuthenticatedUser.getEvtAccountRef() != null) {
                    continue;
                }
            }

            listResultFiltered.add(summary);
        }

        String formatParam = HTTP.getOptionalStringParameter(request, "format", null);
        // This endpoint produces JSON only. format=xml is rejected with BadRequestException, and
        // any other format value is ignored.
        if (NullSafe.equals(formatParam, "xml")) {
            throw new BadRequestException("xml not supported for /apiSession/list");
        }

        JSONObject jsonResult = new JSONObject();
        // The filtered list is wrapped under the instanceList key rather than returned bare.
        jsonResult.put("instanceList", core.toJsonApiOnly(listResultFiltered, webAppRestrictionEnforcer));
        return jsonResult;
    }

	/**
	 * Ends the caller's own session in a fixed order. First the tracker entry is removed. Then the
	 * login service logs out the Jetty user identity, if one is attached. Finally, dynamic
	 * sessions parented by this token, plus any whose parent no longer exists, are ended.
	 */
	@Community
    @JsonMethod("/terminate")
    @Operation(summary = "Terminate the current session", tags = {"Authentication"})
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema =
                        @Schema(
                                type = "object"
                        )))
    Object terminate(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        String sessionToken = JsonServletCore.getSessionToken(request);
        // The raw token is parsed with Long.parseLong only to build its loggable form. A
        // non-numeric token therefore throws NumberFormatException here, before anything is
        // terminated.
        logger.info(String.format("%sterminate: sessionToken=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), WebAppSessionTracker.loggableTokenToString(WebAppSessionTracker.toLoggableToken(Long.parseLong(sessionToken)))));
        core.webAppSessionTracker.terminate(JsonServletCore.parseSessionToken(sessionToken));
        // When no identity is attached, only the tracker entry is removed and the login service is
        // not called.
        if (webAppAuthenticatedUser.getUserIdentity() != null) {
            loginService.logout(webAppAuthenticatedUser.getUserIdentity());
        }

        // Terminate any dynamic sessions which reference the session being terminated.
        core.terminateDynamicSessionsWithParent(sessionToken);
        // Best effort cleanup of dynamic sessions with invalid parents.
        core.terminateDynamicSessionsWithInvalidParent();

        // An empty JSON object signals success; the response carries no data.
        return new JSONObject();
    }

    /**
     * Ends other users' sessions by token handle. The caller needs the API_SESSION_TERMINATE admin
     * permission, and verifyAuthorization runs before the handle is read or any session is looked
     * up.
     */
    @JsonMethod("/terminateOther")
    Object terminateOther(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        webAppRestrictionEnforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.API_SESSION_TERMINATE, true));
        // The handle is not itself a session token. The tracker maps it to zero or more tokens,
        // and each one is terminated.
        long terminateSessionTokenHandle = HTTP.getRequiredLongParameter(request, "terminateSessionTokenHandle");
        logger.info(String.format("%sterminateOther: terminateSessionTokenHandle=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), terminateSessionTokenHandle));
        List<Long> terminateSessionTokens = core.webAppSessionTracker.getApiSessionTokensMatchingTokenHandle(terminateSessionTokenHandle);
        // No match is not an error: the request still returns an empty object, and only a warning
        // is logged.
        if (terminateSessionTokens.isEmpty()) {
            logger.warn(String.format("%sterminateOther: no sessions matching terminateSessionTokenHandle=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), terminateSessionTokenHandle));
        } else {
            logger.info(String.format("%sterminateOther: %s sessions matching terminateSessionTokenHandle=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), terminateSessionTokens.size(), terminateSessionTokenHandle));

            for (long terminateSessionToken : terminateSessionTokens) {
                logger.info(String.format("%sterminateOther: terminating: %s", JsonServletCore.logPrefix(webAppAuthenticatedUser), terminateSessionToken));
                // Each web-app session is ended before its dynamic children are looked up. The
                // token is turned into a decimal string, the same form terminate passes straight
                // from the request.
                core.webAppSessionTracker.terminate(terminateSessionToken);
                // Terminate any dynamic sessions which reference the session being terminated.
                core.terminateDynamicSessionsWithParent(""+terminateSessionToken);
            }
            // Best effort cleanup of dynamic sessions with invalid parents.
            core.terminateDynamicSessionsWithInvalidParent();
        }
        return new JSONObject();
    }

    /**
     * Obtain pre-authentication information about the daemon.
     */
    @JsonMethod("/preAuthenticate")
    @Operation(summary = "pre-authenticate", description = "Obtain pre-authentication metadata about the server, without having to authenticate.", method = "GET", tags = {"Authentication"})
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    schema =
                        @Schema(
                                implementation = PreAuthenticateResult.class
                        )))
    Object preAuthenticate(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        // Each value that can fail on its own (product, brand, node registration, SAML) is wrapped
        // so that a failure leaves only that field null or unset and the call still answers.
        String osStr = HTTP.getOptionalStringParameter(request, "os", null);
        String clientSoftwareVersion = HTTP.getOptionalStringParameter(request, "clientSoftwareVersion", null);
        String bundleId = HTTP.getOptionalStringParameter(request, "bundleId", null);

        // os is parsed here only for logging. Neither it nor clientSoftwareVersion nor bundleId
        // reaches the PreAuthenticateResult.
        MobileOS os = null;
        if (!NullSafe.isNullOrBlank(osStr)) {
            os = JsonServletCore.fromEnumStr(MobileOS.class, osStr);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("%spreAuthenticate: os=%s clientSoftwareVersion=%s bundleId=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), os, clientSoftwareVersion, bundleId));
        }

        // Uses the system-wide language from the database, since no user is known at this point.
        final String language = core.dbFacade.getLanguage(session);

        Product product = null;
        try {
            // Enum valueOf throws when PRODUCT_ENUM names no constant. The throw is caught below,
            // and product stays null in the result.
            product = Product.valueOf(SoftwareVersion.PRODUCT_ENUM);
        } catch (Exception swallowable) {
            logger.warn(String.format("%spreAuthenticate: Unable to determine Product: %s", JsonServletCore.logPrefix(webAppAuthenticatedUser), swallowable));
        }

        Brand brand = null;
        try {
            brand = Brand.forBrandStr(SoftwareVersion.BRAND);
        } catch (Exception swallowable) {
            logger.warn(String.format("%spreAuthenticate: Unable to determine Brand: %s", JsonServletCore.logPrefix(webAppAuthenticatedUser), swallowable));
        }

        // Derived per request when a package manager exists, otherwise taken from the build-time
        // constant. The same code then selects self-signup and the package hash below.
        Integer rebrandingCode = rebrandingPackageMgr != null ? RebrandingFilter.getRebrandingCode(request, rebrandingPackageMgr) : SoftwareVersion.REBRANDING_CODE;

        // License content is only reported when the system is licensed.
        Boolean systemLicensed = JsonServletCore.isSystemLicensed();
        // NullSafe.equals(systemLicensed, true) treats null as unlicensed. An unknown licence
        // state therefore yields an empty LicenseContent, and that object feeds both the
        // quantifiables and platforms reported and the SAML check below.
        LicenseContent licenseContent = NullSafe.equals(systemLicensed, true) ? LicenseFacade.getLicenseContent(session, core.webAppSessionTracker, core.daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(), BrandedHooksSingleton.INSTANCE.getLicenseHandler(), null, false) : new LicenseContent();

        Boolean registered = null;
        try {
            // Registration is read from this daemon's own Node row. A missing row or any lookup
            // error leaves registered null in the result.
            Node node = DbFacade.findNodeByNodeId(session, core.daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
            if (node == null) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "preAuthenticate: no Node");
            } else {
                registered = node.getRegistration().getRegistered();
            }

        } catch (Exception e) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
        }

        // Only the most recent enabled system notification is reported. When there is none, the
        // result's notification content is null.
        SystemNotification systemNotification = DbFacade.getMostRecentEnabledSystemNotification(session);

        PreAuthenticateResult result = new PreAuthenticateResult(core.daemonGlobals.getEvtDevRef(), SoftwareVersion.VERSION, SoftwareVersion.TIMESTAMP,
                                                                 "1.1",
                                                                 DateTimeZone.getDefault().getID(), new Date(),
                                                                 language, product, brand, rebrandingCode,
                                                                 licenseContent.getLicensedBooleanQuantifiables(), licenseContent.getLicensedDevPlatforms(),
                                                                 registered, systemLicensed,
                                                                 systemNotification != null ? systemNotification.getContent() : null);

        // Self signup and the rebranding package are determined by the rebrandingCode.
        result.setSelfSignupEnabled(DbFacade.getChildSelfSignupEnabledForRebrandingCode(session, rebrandingCode));

        // Null whenever no rebranding package manager is configured.
        result.setRebrandingPackageHash(rebrandingPackageHash(rebrandingCode));

        // Check whether SAML is enabled:
        // 1. Check whether SAML is granted to the system by the licensing system
        // 2. Check whether SAML is configured and enabled by the Z9 admin in AuthenticationConfig
        try {
            // The licence check comes first, so the config is never read on systems without the
            // SAML quantifiable. samlEnabled is only ever set to true, and only on the fully
            // passing path.
            if (licenseContent.getLicensedBooleanQuantifiables().contains(Quantifiable.SAML)) {
                // AuthenticationConfig is loaded as a driver config. A null config, or one not set
                // to run, leaves SAML off.
                AuthenticationConfig authenticationConfig = Z9DaemonConfigIO.getDriverConfig(
                    core.daemonGlobals.daemonConfig, core.daemonGlobals.commandLine, core.dbFacade.getDbMgr().getObjectModel(), session, AuthenticationConfig.class);
                if (authenticationConfig != null && authenticationConfig.isRun()) {
                    SamlAuthenticationConfig samlConfig = authenticationConfig.getSamlAuthenticationConfig();
                    // Boolean.TRUE.equals keeps a null enabled flag from unboxing into a
                    // NullPointerException. A blank IdP SSO URL keeps SAML off even when the flag
                    // is true.
                    if (samlConfig != null && Boolean.TRUE.equals(samlConfig.getEnabled())
                            && !NullSafe.isNullOrBlank(samlConfig.getIdpSsoUrl())) {
                        result.setSamlEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged only at debug level. A broken SAML setup therefore shows up as
            // SAML being off, not as a warning.
            logger.debug(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "preAuthenticate: SAML check: " + e);
        }

        return core.toJsonApiOnly(result, webAppRestrictionEnforcer);
    }

	/**
	 * Reads credentials, hands the decision to doAuthenticate, and delays failed responses.
	 * Rejected credentials come back inside the result, while the exceptions doAuthenticate
	 * declares (licence, bad request, forbidden) propagate unchanged.
	 */
	@Community
    @JsonMethod("/authenticate")
	@Operation(summary = "Authenticate user and obtain token", method = "POST", tags = {"Authentication"})
	@Parameter(name = "X-Z9-Developer-Token", in = ParameterIn.HEADER, required = false,
			description = "Developer API-authorization token: a Z9-signed JWT identifying the integration, presented by API clients (apiClientType=API). Optional during the grace period -- authenticating without it still succeeds but the result carries a loginNotifications warning; a token that is presented but invalid is rejected with HTTP 403. Will be required for API clients in a future release.",
			schema = @Schema(type = "string"))
	@RequestBody(description = "User credentials", required = true, content = @Content(schema = @Schema(implementation = AuthenticateRequest.class)))
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(schema = @Schema(implementation = AuthenticateResult.class)))
    Object authenticate(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {

        String username;
        String password;
        String language = null;
        String otp = null;
        String apiClientTypeStr = null;
        String clientId = null;
        String clientAuthorizationCode = null;
        String osStr = null;
        String clientSoftwareVersion = null;
        String bundleId = null;

        // Accept JSON form data, otherwise request parameters
        if (JsonServletCore.hasJsonFormData(request)) {

            // Which source is used depends only on hasJsonFormData, and the two are never merged.
            // A JSON body therefore ignores any query or form parameters.
            JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);

            try {

                // has() is checked first so that a missing field gives a BadRequestException
                // naming it, instead of the JSONException that getString throws for an absent key.
                if (!jsonObject.has("username")) {
                    throw new BadRequestException("Missing JSON property: username");
                }
                username = jsonObject.getString("username");

                if (!jsonObject.has("password")) {
                    throw new BadRequestException("Missing JSON property: password");
                }
                password = jsonObject.getString("password");

                if (jsonObject.has("language")) {
                    language = jsonObject.getString("language");
                }

                if (jsonObject.has("otp")) {
                    otp = jsonObject.getString("otp");
                }

                if (jsonObject.has("apiClientType")) {
                    // apiClientType is read as an integer and turned into its decimal string, so
                    // in JSON it must be numeric; for example, 2 becomes "2". A string value makes
                    // getInt throw, and the catch below rethrows that exception.
                    apiClientTypeStr = String.valueOf(jsonObject.getInt("apiClientType"));
                }

                if (jsonObject.has("clientId")) {
                    clientId = jsonObject.getString("clientId");
                }

                if (jsonObject.has("clientAuthorizationCode")) {
                    clientAuthorizationCode = jsonObject.getString("clientAuthorizationCode");
                }

                if (jsonObject.has("os")) {
                    // os follows the same integer-to-string rule as apiClientType.
                    osStr = String.valueOf(jsonObject.getInt("os"));
                }

                if (jsonObject.has("clientSoftwareVersion")) {
                    clientSoftwareVersion = jsonObject.getString("clientSoftwareVersion");
                }

                if (jsonObject.has("bundleId")) {
                    bundleId = jsonObject.getString("bundleId");
                }

            } catch (Exception e) {
                // Any parse error logs the JSON body, without the password and otp, and is rethrown unchanged.
                JSONObject redacted = new JSONObject(jsonObject.toString());
                // The copy is rebuilt from the serialized text, so removing password and otp never
                // alters jsonObject. The catch also receives the BadRequestException for a missing
                // username or password, so those cases log the body too.
                redacted.remove("password");
                redacted.remove("otp");
                logger.warn("Offending JSON:\n" + redacted.toString(2));
                // Rethrowing keeps the original exception type: a BadRequestException stays a bad
                // request, and a JSONException from a wrongly typed field surfaces as-is.
                throw e;
            }

        } else {

            // In the parameter form, username and password are required, and every other field is
            // null when absent.
            username = HTTP.getRequiredStringParameter(request, "username");
            password = HTTP.getRequiredStringParameter(request, "password");
            language = HTTP.getOptionalStringParameter(request, "language", null);
            otp = HTTP.getOptionalStringParameter(request, "otp", null);
            apiClientTypeStr = HTTP.getOptionalStringParameter(request, "apiClientType", null);
            clientId = HTTP.getOptionalStringParameter(request, "clientId", null);
            clientAuthorizationCode = HTTP.getOptionalStringParameter(request, "clientAuthorizationCode", null);
            osStr = HTTP.getOptionalStringParameter(request, "os", null);
            clientSoftwareVersion = HTTP.getOptionalStringParameter(request, "clientSoftwareVersion", null);
            bundleId = HTTP.getOptionalStringParameter(request, "bundleId", null);
        }

        // Defaults to WEB_APP
        ApiClientType apiClientType = ApiClientType.WEB_APP;
        // Blank counts as absent, so an empty apiClientType string gives WEB_APP rather than a
        // parse failure.
        if (!NullSafe.isNullOrBlank(apiClientTypeStr)) {
            apiClientType = JsonServletCore.fromEnumStr(ApiClientType.class, apiClientTypeStr);
        }

        MobileOS os = null;

        if (!NullSafe.isNullOrBlank(osStr)) {
            os = JsonServletCore.fromEnumStr(MobileOS.class, osStr);
        }

        // Clean up dynamic sessions which reference an invalid web app session.
        core.terminateDynamicSessionsWithInvalidParent();

        // The remote address comes from the servlet request. It is recorded on the user only if
        // the login succeeds.
        AuthenticateResult result = doAuthenticate(apiClientType, clientId, clientAuthorizationCode,
															os, clientSoftwareVersion, bundleId,
															username, password, otp, language, request.getRemoteAddr(),
		                                                    session, request);

        // Failures are reported in the result, not by throwing.
        if (!NullSafe.equals(result.getAuthenticated(), true)
            && result.getNotAuthenticatedReason() != NotAuthenticatedReason.PASSWORD_CHANGE_REQUIRED
            && result.getNotAuthenticatedReason() != NotAuthenticatedReason.TWO_FACTOR_REQUIRED) {
            // Slow down response in case of authentication failure, to slow down brute force attacks.
            Thread.sleep(JsonServletCore.DELAY_AUTHENTICATE_FAILURE_RESPONSE());
        }
        // For example, a wrong password gives a failed result, so the thread sleeps for
        // DELAY_AUTHENTICATE_FAILURE_RESPONSE() before this line. A result with
        // PASSWORD_CHANGE_REQUIRED or TWO_FACTOR_REQUIRED arrives here immediately.
        return core.toJsonApiOnly(result, webAppRestrictionEnforcer);
    }

    /**
     * Opens a dynamic session that copies the caller's client type, client id, username, and
     * credential, holder, account and partition refs. The caller's own session token is recorded
     * as its parent, so ending that parent later also ends this session through
     * terminateDynamicSessionsWithParent.
     */
    @JsonMethod
    @Operation(summary = "Open Dynamic Session", tags = {"DynamicSession"})
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "text/plain",
                    schema =
                        @Schema(
                                type = "string"
                        )))
    Object openDynamicSession(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        String dynamicSessionParent = JsonServletCore.getSessionToken(request);

        // Clean up dynamic sessions which reference an invalid web app session.
        core.terminateDynamicSessionsWithInvalidParent();

        // API clients are logged at warn level but still served; nothing here refuses them.
        if (webAppAuthenticatedUser.getApiClientType() == ApiClientType.API) {
            logger.warn(String.format("%sopenDynamicSession: apiClientType=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), webAppAuthenticatedUser.getApiClientType()));
        }

        // Serialized with core.toJson, unlike the other endpoints here that serialize a result
        // object, which use toJsonApiOnly.
        return core.toJson(core.dynamicSessionTracker.postAuthenticate(webAppAuthenticatedUser.getApiClientType(), webAppAuthenticatedUser.getClientId()
                , webAppAuthenticatedUser.getUsername(), webAppAuthenticatedUser.getEvtCredRef(), webAppAuthenticatedUser.getEvtCredHolderRef(), webAppAuthenticatedUser.getEvtAccountRef(), webAppAuthenticatedUser.getEvtPartitionRef()
                , dynamicSessionParent, webAppAuthenticatedUser.getLogPrefix()
        ), webAppRestrictionEnforcer);
    }

    /**
     * Ends one dynamic session named by the token parameter. checkDynamicApiSessionToken runs
     * before logging or terminating, so its checks decide whether the token may be ended at all.
     */
    @JsonMethod
    @Operation(summary = "Terminate Dynamic Session", tags = {"DynamicSession"})
    @Parameter(name = "token", in = ParameterIn.QUERY, description = "Streaming session token, returned from openDynamicSession", schema = @Schema(type = "string"))
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema =
                        @Schema(
                                type = "object"
                        )))
    Object terminateDynamicSession(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        // Required parameter: the call fails when token is absent, before any check.
        long apiSessionToken = HTTP.getRequiredLongParameter(request, "token");
        core.checkDynamicApiSessionToken(apiSessionToken, true);

        logger.info(String.format("%sterminateDynamicSession: token=%s", JsonServletCore.logPrefix(webAppAuthenticatedUser), DynamicSessionTracker.logPrefix(apiSessionToken)));

        // terminate returns the removed session, or null when nothing matched; with null there is
        // nothing to abort.
        Z9ApiSession<Z9ApiSessionData> terminatedSession = core.dynamicSessionTracker.terminate(apiSessionToken);
        if (terminatedSession != null && terminatedSession.data != null) {
            // Data may be null for dynamic sessions which have been initially created but not yet used to associate any data
            terminatedSession.data.abort();
        }
        return new JSONObject();
    }

    /**
     * Authenticates the user through the login service and, on success, creates the API session.
     *
     * @param clientId Mandatory for apiClientType==MOBILE_APP.
     * @param clientAuthorizationCode Mandatory for apiClientType==MOBILE_APP.
     * @param otp OTP as sent by the client.
     */
    public AuthenticateResult doAuthenticate(ApiClientType apiClientType, String clientId, String clientAuthorizationCode,
                                             @CheckForNull MobileOS os, @CheckForNull String clientSoftwareVersion, @CheckForNull String bundleId,
                                             String username, String password, String otp, String language, String httpRequestRemoteAddr, @NonNull Session session,
                                             HttpServletRequest request)
            throws LicenseException, BadRequestException, SessionTrackerSessionUnavailableException, ForbiddenException {

        // The password is never written, only a fixed mask, and otp appears as a mask only when
        // one was supplied. Both branches log the same text; the branch only picks the level.
        if (logger.isTraceEnabled()) {
            logger.trace("authenticate: username=" + username + " password=********" + (otp == null ? "" : " otp=******") + " language=" + language + " apiClientType=" + apiClientType + (clientId == null ? "" : " clientId=" + clientId));
        } else {
            logger.info("authenticate: username=" + username + " password=********" + (otp == null ? "" : " otp=******")  + " language=" + language + " apiClientType=" + apiClientType + (clientId == null ? "" : " clientId=" + clientId));
        }

        // Developer API authorization: a missing X-Z9-Developer-Token may yield a warning,
        // a token that is presented but invalid is rejected with HTTP 403.
        String apiAuthWarning;
        try {
            // This check runs before any licence or session work, so a rejected token uses no
            // session slot. The returned warning is kept until a successful login attaches it to
            // the result.
            apiAuthWarning = apiAuthorizationEnforcer.enforceAtAuthenticate(apiClientType, request.getHeader("X-Z9-Developer-Token"));
        } catch (ApiAuthorizationException e) {
            throw new ForbiddenException("Developer API authorization failed: " + e.getReason() + ": " + e.getMessage());
        }

        if (apiClientType == ApiClientType.MOBILE_APP) {

            // Counts the MOBILE_APP sessions that will remain after this login. Example: with
            // sessions A (clientId x), B (y) and C (z), a new login with clientId x counts 2,
            // because A will be replaced. With a blank clientId, all 3 count.
            int numClients_MOBILE_APP = 0;
            for (ApiSessionSummary summary : core.webAppSessionTracker.getApiSessionSummaries()) {

                // Sessions with the same clientId are replaced below, so they are not counted.
                if (summary.getApiClientType() == ApiClientType.MOBILE_APP && (NullSafe.isNullOrBlank(clientId) || !NullSafe.equals(clientId, summary.getClientId()))) {
                    numClients_MOBILE_APP++;
                }
            }

            Integer MAX_COUNT = null;
            try {
                // verify returns the licensed maximum. A null return leaves the count unchecked. A
                // LicenseException is swallowed but forces MAX_COUNT to 0.
                MAX_COUNT = LicenseFacade.verify(Quantifiable.MOBILE_APP_CLIENT, true);
            } catch (LicenseException swallowable) {
                if (logger.isTraceEnabled()) {
                    logger.trace(swallowable, swallowable);
                }
                MAX_COUNT = 0;
            }

            // Example: a count of 2 with MAX_COUNT 3 passes. A count of 2 with MAX_COUNT 2 throws.
            // So does any count, including 0, when the licence check failed and MAX_COUNT became
            // 0.
            if (MAX_COUNT != null && numClients_MOBILE_APP >= MAX_COUNT) {
                throw new LicenseException("numClients_MOBILE_APP=" + numClients_MOBILE_APP + " >= MAX_COUNT=" + MAX_COUNT);
            }
        }

        // clientAuthorizationCode and clientId are mandatory for MOBILE_APP clients
        if (apiClientType == ApiClientType.MOBILE_APP) {

            // These checks follow the licence count, so a MOBILE_APP request without a clientId
            // can be refused for the licence limit first. clientAuthorizationCode is tested before
            // clientId.
            if (NullSafe.isNullOrBlank(clientAuthorizationCode)) {
                throw new BadRequestException("No clientAuthorizationCode");

            } else if (NullSafe.isNullOrBlank(clientId)) {
                throw new BadRequestException("No clientId");
            }
        }

        // Derived the same way as in preAuthenticate. Here the code also reaches the login service
        // through a thread local and goes into the result.
        Integer rebrandingCode = rebrandingPackageMgr != null ? RebrandingFilter.getRebrandingCode(request, rebrandingPackageMgr) : SoftwareVersion.REBRANDING_CODE;
        if (logger.isTraceEnabled()) {
            logger.trace("doAuthenticate: rebrandingPackageMgr={} rebrandingCode={}", rebrandingPackageMgr, rebrandingCode);
        }

        // Pass additional data to the login service through thread locals.

        LoginServiceAdditionalDataSingleton.rebrandingCode.set(rebrandingCode);
        // Every value set here is removed in the finally block below. Without that, a pooled
        // request thread would carry these values into the next login it serves.
        LoginServiceAdditionalDataSingleton.apiClientType.set(apiClientType);
        LoginServiceAdditionalDataSingleton.clientId.set(clientId);
        LoginServiceAdditionalDataSingleton.clientAuthorizationCode.set(clientAuthorizationCode);
        LoginServiceAdditionalDataSingleton.os.set(os);
        LoginServiceAdditionalDataSingleton.clientSoftwareVersion.set(clientSoftwareVersion);
        LoginServiceAdditionalDataSingleton.bundleId.set(bundleId);
        LoginServiceAdditionalDataSingleton.otp.set(otp);
        // Cleared before the login so that a reason left by an earlier call on this thread cannot
        // be read as this login's outcome.
        LoginServiceAdditionalDataSingleton.notAuthenticatedReason.remove();

        UserIdentity userIdentity;
        NotAuthenticatedReason notAuthenticatedReason;
        Boolean authenticatorAppExpected;

        try {
            // The Jetty request under the servlet request is passed on, together with its
            // getSession as the session supplier, so the login service can reach the HTTP session.
            Request jettyRequest = ServletContextRequest.getServletContextRequest(request);
            // A null identity means refusal. The reason and the authenticator hint are read from
            // the thread locals right away, before the finally block clears them.
            userIdentity = loginService.login(username, password, jettyRequest, jettyRequest::getSession);
            notAuthenticatedReason = LoginServiceAdditionalDataSingleton.notAuthenticatedReason.get();
            authenticatorAppExpected = LoginServiceAdditionalDataSingleton.authenticatorAppExpected.get();

        } finally {
            LoginServiceAdditionalDataSingleton.apiClientType.remove();
            LoginServiceAdditionalDataSingleton.clientId.remove();
            LoginServiceAdditionalDataSingleton.clientAuthorizationCode.remove();
            LoginServiceAdditionalDataSingleton.os.remove();
            LoginServiceAdditionalDataSingleton.clientSoftwareVersion.remove();
            LoginServiceAdditionalDataSingleton.bundleId.remove();
            LoginServiceAdditionalDataSingleton.otp.remove();
            LoginServiceAdditionalDataSingleton.notAuthenticatedReason.remove();
            LoginServiceAdditionalDataSingleton.authenticatorAppExpected.remove();
            LoginServiceAdditionalDataSingleton.rebrandingCode.remove();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("authenticate: userIdentity=" + userIdentity);
        }

        // The login succeeded
        if (userIdentity != null) {
            // Terminate existing sessions with the same clientId.
            if (!NullSafe.isNullOrBlank(clientId)) {
                // Runs only after a successful login, so a failed attempt using some clientId
                // never ends the sessions holding it. Each matching token is ended before the new
                // session is created.
                List<Long> sessionTokens = core.webAppSessionTracker.getApiSessionTokensMatchingClientId(clientId);
                if (!sessionTokens.isEmpty()) {
                    for (Long sessionToken : sessionTokens) {
                        logger.info("authenticate: existing session matching clientId=" + clientId + " terminating: sessionToken=" + WebAppSessionTracker.loggableTokenToString(WebAppSessionTracker.toLoggableToken(sessionToken)));
                        core.webAppSessionTracker.terminate(sessionToken);
                    }
                    // Best effort cleanup of dynamic sessions with invalid parents.
                    core.terminateDynamicSessionsWithInvalidParent();
                }
            }

            WebAppAuthenticatedUser webAppAuthenticatedUser = (WebAppAuthenticatedUser) userIdentity.getUserPrincipal();

            // The login service may resolve the given name to a stored one with different case.
            // From here on the stored form is used, including for the tracker entry.
            if (!NullSafe.equals(username, webAppAuthenticatedUser.getUsername())) {
                if (logger.isDebugEnabled()) logger.debug(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "authenticate: case-insensitive username match: " + username + " -> " + webAppAuthenticatedUser.getUsername());
                username = webAppAuthenticatedUser.getUsername();
            }

            // Language: the requested one, else the credential holder's, else the system default.
            if (NullSafe.isNullOrBlank(language) && webAppAuthenticatedUser.getEvtCredHolderRef() != null && webAppAuthenticatedUser.getEvtCredHolderRef().getUnid() != null) {
                // Example: if no language was requested and the holder's language is "de", the
                // result is "de". If the holder's language is blank, the system language below is
                // used instead.
                CredHolder credHolder = (CredHolder) session.load(CredHolder.class, webAppAuthenticatedUser.getEvtCredHolderRef().getUnid());
                if (!NullSafe.isNullOrBlank(credHolder.getLanguage())) {
                    language = credHolder.getLanguage();
                }
            }

            if (NullSafe.isNullOrBlank(language)) {
                language = core.dbFacade.getLanguage(session);
            }

            // Account stays null when the user has no account ref or the ref has no unid.
            // getTimeZone then receives a null account with a null default.
            Account account = (webAppAuthenticatedUser.getEvtAccountRef() == null || webAppAuthenticatedUser.getEvtAccountRef().getUnid() == null) ? null : (Account) session.load(Account.class, webAppAuthenticatedUser.getEvtAccountRef().getUnid());

            // Set on the user object before the WebAppSession is built around it below.
            webAppAuthenticatedUser.setLanguage(language);

            // The Account's time zone, if set, overrides the default
            String timeZoneFromAccount = DbFacade.getTimeZone(account, null);
            // Without an account time zone, the user's own time zone is left unchanged. If that is
            // null, the result later falls back to the server default.
            if (timeZoneFromAccount != null) {
                webAppAuthenticatedUser.setTimeZone(timeZoneFromAccount);
            }

            // These values are set on the user before onAuthenticated, so the session created from
            // this user carries the client type, client id and remote address.
            webAppAuthenticatedUser.setApiClientType(apiClientType);
            webAppAuthenticatedUser.setClientId(clientId);
            webAppAuthenticatedUser.addHttpRequestRemoteAddr(httpRequestRemoteAddr);

            // Valid login: create the API session.
            String sessionToken = "" + core.webAppSessionTracker.onAuthenticated(apiClientType, clientId, username
                    , webAppAuthenticatedUser.getEvtCredRef(), webAppAuthenticatedUser.getEvtCredHolderRef(), webAppAuthenticatedUser.getEvtAccountRef(), webAppAuthenticatedUser.getEvtPartitionRef()
                    , new WebAppSession(webAppAuthenticatedUser));

            Set<Permission> permissions = webAppAuthenticatedUser.getPermissions();

            Product product = null;
            try {
                // Product and brand are resolved again exactly as in preAuthenticate. A failure
                // leaves them null in the result instead of failing the login.
                product = Product.valueOf(SoftwareVersion.PRODUCT_ENUM);
            } catch (Exception swallowable) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine Product: " + swallowable);
            }

            Brand brand = null;
            try {
                brand = Brand.forBrandStr(SoftwareVersion.BRAND);
            } catch (Exception swallowable) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine Brand: " + swallowable);
            }

            Integer sessionRemainingSecs = null;
            try {
                // The new session is looked up again by the token just issued, and its remaining
                // seconds are computed with the same truncating division used by ping.
                Z9ApiSession<WebAppSession> apiSession = core.webAppSessionTracker.getApiSessionToken(JsonServletCore.parseSessionToken(sessionToken));
                if (apiSession != null && apiSession.expires != -1L) {
                    sessionRemainingSecs = (int) ((apiSession.expires - System.currentTimeMillis()) / 1000L);
                }
            } catch (Exception swallowable) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine sessionRemainingSecs: " + swallowable);
            }

            // Create the cred's AppCredPrefs and NotificationQueue if missing (not for API clients)
            if (apiClientType != ApiClientType.API) {
                // API clients skip this block, so they never get AppCredPrefs or a
                // NotificationQueue created at login. A blank username is only warned about: a
                // null one skips creation, but an empty string still reaches the lookups.
                String evtCredRefUsername = webAppAuthenticatedUser.getEvtCredRef().getUsername();
                if (NullSafe.isNullOrBlank(evtCredRefUsername)) {
                    logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "No username: " + webAppAuthenticatedUser.getEvtCredRef());
                }

                if (evtCredRefUsername != null && DbFacade.getAppCredPrefs(session, evtCredRefUsername) == null) {
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Creating AppCredPrefs for " + webAppAuthenticatedUser.getEvtCredRef());
                    AppCredPrefs p = new AppCredPrefs();
                    p.setOwnerCred(new AppCredPrefsCredRef(webAppAuthenticatedUser.getEvtCredRef()));
                    // A transaction is opened only when a row must be saved, and only if none is
                    // already active.
                    DbFacade.beginTransactionIfNotActive(session);
                    session.save(p);
                }

                if (evtCredRefUsername != null && DbFacade.getNotificationQueue(session, evtCredRefUsername) == null) {
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Creating NotificationQueue for " + webAppAuthenticatedUser.getEvtCredRef());
                    NotificationQueue q = new NotificationQueue();
                    q.setOwnerCred(new NotificationQueueCredRef(webAppAuthenticatedUser.getEvtCredRef()));
                    Policy policy = null;
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Creating EVT_NOTIFICATION_Q Policy for " + webAppAuthenticatedUser.getEvtCredRef());
                    // The EVT_NOTIFICATION_Q policy is built for the same username and saved right
                    // after the queue; a null policy is skipped.
                    policy = CommonPolicies.EVT_NOTIFICATION_Q(evtCredRefUsername);
                    DbFacade.beginTransactionIfNotActive(session);
                    session.save(q);
                    if (policy != null) {
                        session.save(policy);
                    }
                }
            }

            Boolean systemLicensed = JsonServletCore.isSystemLicensed();

            Integer eulaVersion = JsonServletCore.getEulaVersion();
            Integer eulaAcceptedVersion = JsonServletCore.getEulaAcceptedVersion(session, webAppAuthenticatedUser);
            // Falls back to the server's default time-zone id when the user has none.
            String timeZone = (webAppAuthenticatedUser.getTimeZone() != null ? webAppAuthenticatedUser.getTimeZone() : DateTimeZone.getDefault().getID());

            // Calculate the publicUrl using the request, not just the config setting
            String publicUrl = RebrandingFilter.getPublicUrl(request, rebrandingPackageMgr, core.daemonGlobals.daemonConfig.getWebAppConfig().getPublicUrl());

            Boolean canReceiveEmail = core.canReceiveEmail(webAppAuthenticatedUser, session);
            Boolean canReceiveSms = core.canReceiveSms(webAppAuthenticatedUser, session);

            EvtDevRef evtDevRef = this.core.daemonGlobals.getEvtDevRef(webAppAuthenticatedUser.getEvtDevRef());

            // Build set of EvtPartition refs for all partitions on all Privilege Bindings
            Set<EvtPartitionRef> evtPartitionRefs = new HashSet<>();
            // Example: bindings restricted to {P1, P2} and {P2, P3} give {P1, P2, P3}, since a
            // HashSet collapses equal refs. If none of the user's bindings has a partition
            // restriction, the set is empty.
            for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings()) {
                if (privBinding.getPartitionRestriction() != null && privBinding.getPartitionRestriction().getPartitions() != null) {
                    evtPartitionRefs.addAll(privBinding.getPartitionRestriction().getPartitions());
                }
            }

            AuthenticateResult authenticatedResult = new AuthenticateResult(true, sessionToken
                    , evtDevRef, webAppAuthenticatedUser.getEvtCredRef(), webAppAuthenticatedUser.getEvtCredHolderRef(), permissions
                    , SoftwareVersion.VERSION, SoftwareVersion.TIMESTAMP, "1.1",
                    timeZone, new Date(),
                    language, product, brand, rebrandingCode,
                    sessionRemainingSecs,
                    webAppAuthenticatedUser.getEvtAccountRef(), webAppAuthenticatedUser.getEvtPartitionRef(), webAppAuthenticatedUser.getAppAccessModifiers(),
                    systemLicensed,
                    eulaVersion, eulaAcceptedVersion, publicUrl,
                    canReceiveEmail, canReceiveSms,
                    evtPartitionRefs);
            // Enrollment is recomputed from the stored Cred; null is allowed and is sent as-is.
            authenticatedResult.setAuthenticatorEnrolled(computeAuthenticatorEnrolled(webAppAuthenticatedUser, session));
            authenticatedResult.setRebrandingPackageHash(rebrandingPackageHash(rebrandingCode));
            // Attach the developer-authorization warning so the client can surface it.
            if (apiAuthWarning != null) {
                // The warning is attached only on success. A failed login with a missing developer
                // token carries no notification.
                LoginNotificationContent notification = new LoginNotificationContent();
                notification.setCategory(LoginNotificationCategory.DEVELOPER_API_AUTHORIZATION);
                notification.setNotificationText(new MultiLocaleString(apiAuthWarning));
                authenticatedResult.getLoginNotifications().add(notification);
            }
            return authenticatedResult;

        } else {
            // UNSPECIFIED is handled like no reason at all: the client gets a bare failure with
            // just the username and no reason text.
            if (notAuthenticatedReason != null && notAuthenticatedReason != NotAuthenticatedReason.UNSPECIFIED) {
                // The reason text uses this language order: requested language, then the system
                // language from the database, then the node's default locale id, then
                // MultiLocaleMessages.DEFAULT_LOCALE. Each step runs only if the previous ones
                // left it blank.
                if (NullSafe.isNullOrBlank(language)) {
                    language = core.dbFacade.getLanguage(session);
                }
                if (NullSafe.isNullOrBlank(language)) {
                    language = core.daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
                }
                if (NullSafe.isNullOrBlank(language)) {
                    language = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
                }
                // The Locale constructor accepts any string, so even an unknown code yields a
                // formatter.
                StringFormatter stringFormatter = StringFormatter.INSTANCE(new Locale(language));

                AuthenticateResult notAuthenticatedResult = new AuthenticateResult(false, username,
                        notAuthenticatedReason,
                        stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
                // On refusal this field carries the login service's authenticatorAppExpected hint,
                // not the Cred lookup used on success.
                notAuthenticatedResult.setAuthenticatorEnrolled(authenticatorAppExpected);
                return notAuthenticatedResult;
            } else {
                return new AuthenticateResult(false, username);
            }
        }
    }

    /**
     * Rebuilds the doAuthenticate success payload for the caller's existing session. It creates no
     * session, no AppCredPrefs and no NotificationQueue, and attaches no developer-authorization
     * warning. Language and time zone are taken from the user object.
     */
    @JsonMethod("/showAuthentication")
    @Operation(summary = "Show authenticate information", method = "GET", tags = {"Authentication"})
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    schema =
                        @Schema(
                                implementation = AuthenticateResult.class
                        )))
    Object showAuthentication(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
        // Returns the authentication information for the current session.

        String sessionToken = JsonServletCore.getSessionToken(request);

        Set<Permission> permissions = webAppAuthenticatedUser.getPermissions();

        Product product = null;
        try {
            product = Product.valueOf(SoftwareVersion.PRODUCT_ENUM);
        } catch (Exception swallowable) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine Product: " + swallowable);
        }

        Brand brand = null;
        try {
            brand = Brand.forBrandStr(SoftwareVersion.BRAND);
        } catch (Exception swallowable) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine Brand: " + swallowable);
        }

        // Recomputed from this request, the same way as at login.
        Integer rebrandingCode = rebrandingPackageMgr != null ? RebrandingFilter.getRebrandingCode(request, rebrandingPackageMgr) : SoftwareVersion.REBRANDING_CODE;

        Integer sessionRemainingSecs = null;
        try {
            // Same truncating seconds calculation as ping; a missing session, or one with an
            // expires value of -1, leaves null.
            Z9ApiSession<WebAppSession> apiSession = core.webAppSessionTracker.getApiSessionToken(JsonServletCore.parseSessionToken(sessionToken));
            if (apiSession != null && apiSession.expires != -1L) {
                sessionRemainingSecs = (int) ((apiSession.expires - System.currentTimeMillis()) / 1000L);
            }
        } catch (Exception swallowable) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine sessionRemainingSecs: " + swallowable);
        }

        Boolean systemLicensed = JsonServletCore.isSystemLicensed();

        Integer eulaVersion = JsonServletCore.getEulaVersion();
        Integer eulaAcceptedVersion = JsonServletCore.getEulaAcceptedVersion(session, webAppAuthenticatedUser);
        String timeZone = (webAppAuthenticatedUser.getTimeZone() != null ? webAppAuthenticatedUser.getTimeZone() : DateTimeZone.getDefault().getID());

        // Calculate the publicUrl using the request, not just the config setting
        String publicUrl = RebrandingFilter.getPublicUrl(request, rebrandingPackageMgr, core.daemonGlobals.daemonConfig.getWebAppConfig().getPublicUrl());

        Boolean canReceiveEmail = core.canReceiveEmail(webAppAuthenticatedUser, session);
        Boolean canReceiveSms = core.canReceiveSms(webAppAuthenticatedUser, session);

        EvtDevRef evtDevRef = this.core.daemonGlobals.getEvtDevRef(webAppAuthenticatedUser.getEvtDevRef());

        // Build set of EvtPartition refs for all partitions on all Privilege Bindings
        Set<EvtPartitionRef> evtPartitionRefs = new HashSet<>();
        // Same partition collection as in doAuthenticate; keep the two copies in step so both
        // payloads report the same set.
        for (WebAppPrivBinding privBinding : webAppAuthenticatedUser.getPrivBindings()) {
            if (privBinding.getPartitionRestriction() != null && privBinding.getPartitionRestriction().getPartitions() != null) {
                evtPartitionRefs.addAll(privBinding.getPartitionRestriction().getPartitions());
            }
        }

        // The token echoed back is the raw string from getSessionToken, not a value re-rendered
        // from the tracker.
        AuthenticateResult result = new AuthenticateResult(true, sessionToken, evtDevRef, webAppAuthenticatedUser.getEvtCredRef(), webAppAuthenticatedUser.getEvtCredHolderRef(), permissions, SoftwareVersion.VERSION,
                SoftwareVersion.TIMESTAMP, "1.1",
                timeZone, new Date(),
                webAppAuthenticatedUser.getLanguage(), product, brand, rebrandingCode,
                sessionRemainingSecs,
                webAppAuthenticatedUser.getEvtAccountRef(), webAppAuthenticatedUser.getEvtPartitionRef(), webAppAuthenticatedUser.getAppAccessModifiers(),
                systemLicensed,
                eulaVersion, eulaAcceptedVersion, publicUrl,
                canReceiveEmail, canReceiveSms,
                evtPartitionRefs
            );
        result.setAuthenticatorEnrolled(computeAuthenticatorEnrolled(webAppAuthenticatedUser, session));

        result.setRebrandingPackageHash(rebrandingPackageHash(rebrandingCode));

        return core.toJsonApiOnly(result, webAppRestrictionEnforcer);
    }

    /**
     * Hash of the rebranding package for the rebrandingCode, or null when there is no rebranding package manager.
     */
    @CheckForNull
    private String rebrandingPackageHash(@CheckForNull Integer rebrandingCode) {
        return rebrandingPackageMgr != null ? rebrandingPackageMgr.getRebrandingPackageHash(rebrandingCode) : null;
    }

    /**
     * Determines whether the user has an authenticator app enrolled.
     *
     * @return true if the user has an enrolled authenticator, false if not,
     *         null if there is no two-factor manager or it cannot be determined
     */
    private Boolean computeAuthenticatorEnrolled(WebAppAuthenticatedUser webAppAuthenticatedUser, Session session) {
        // Session.get returns null for a missing row instead of a lazy proxy, so a deleted Cred
        // maps to null here. Any exception, including one from the manager, is logged and also
        // yields null.
        try {
            TwoFactorAuthenticationMgr mgr = core.daemonGlobals.getTwoFactorAuthenticationMgr();
            if (mgr == null || webAppAuthenticatedUser == null
                    || webAppAuthenticatedUser.getEvtCredRef() == null
                    || webAppAuthenticatedUser.getEvtCredRef().getUnid() == null) {
                return null;
            }
            Cred cred = (Cred) session.get(Cred.class, webAppAuthenticatedUser.getEvtCredRef().getUnid());
            if (cred == null) {
                return null;
            }
            return mgr.isAuthenticatorEnrolled(cred);
        } catch (Exception swallowable) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Unable to determine authenticator enrollment: " + swallowable);
            return null;
        }
    }

}
