package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.config.SmsProviderConfig;
import z9.db.DbFacade;
import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.drivers.policy.executors.sms.SmsSender;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.Account;
import z9.om.AccountBillingStatus;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;
import z9.om.api.SignupBeginResult;
import z9.om.api.SignupCompleteResult;
import z9.om.api.SignupOtpSendResult;
import z9.om.api.SignupOtpVerifyResult;
import z9.om.api.SignupPricingLine;
import z9.om.api.SignupPricingResult;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.evt.EvtAccountRef;
import z9.presentation.Messages;
import z9.presentation.SoftwareVersion;
import z9.tools.Z9SendMail;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.filters.RebrandingFilter;
import z9.webserver.rebranding.RebrandingPackageMgr;

// Self-signup endpoints under /signup/*. Gated behind the per-OEM "childSelfSignupEnabled" flag, resolved
// server-side for the request's rebranding package (403 otherwise). Verifies a one-time e-mail code and a
// one-time phone code, then creates the account tree under the host OEM account via
// AccountCreationTemplateData and, if configured, asks the billing service for a Stripe Checkout URL.

public final class SignupHandler extends BaseHandler {

	private static final Logger logger = LogManager.getLogger(SignupHandler.class);

	private final JsonServlet jsonServlet;
	private final RebrandingPackageMgr rebrandingPackageMgr;

	/** Lifetime of a self-signup session, measured by the server clock. */
	private static final long SESSION_TTL_MS = 30L * 60L * 1000L; // 30 min

	/** A transient self-signup session, held in memory with a server-clock expiry. Only the opaque
	 *  signupToken round-trips to the client. */
	private static final class SignupSession {
		final String company;
		final String contactName;
		final String email;
		final String phone;
		final String password;
		final Integer rebrandingCode;
		final long createdAt; // server-clock creation time
		boolean emailVerified;
		boolean phoneVerified;
		SignupSession(String company, String contactName, String email, String phone, String password, Integer rebrandingCode) {
			this.company = company; this.contactName = contactName; this.email = email;
			this.phone = phone; this.password = password; this.rebrandingCode = rebrandingCode;
			this.createdAt = System.currentTimeMillis();
		}
		/**
		 * The check is strictly greater than, so a session is still valid at exactly 30 minutes
		 * old: createdAt 0 and now 1,800,000 ms is not expired, but 1,800,001 ms is.
		 */
		boolean isExpired() { return (System.currentTimeMillis() - createdAt) > SESSION_TTL_MS; }
	}

	// signupToken -> session. Expired entries are removed when looked up via requireSession; a completed
	// session is removed by complete().
	private final Map<String, SignupSession> sessions = new ConcurrentHashMap<String, SignupSession>();

	public SignupHandler(@NonNull JsonServletCore core, @NonNull JsonServlet jsonServlet, RebrandingPackageMgr rebrandingPackageMgr) {
		super(core);
		this.jsonServlet = jsonServlet;
		this.rebrandingPackageMgr = rebrandingPackageMgr;
	}

	/** Resolve the request's rebrandingCode. When there is no rebranding-package manager, fall back to the
	 *  static default. */
	private Integer rebrandingCode(final HttpServletRequest request) {
		// Without a package manager every request maps to the single static rebranding code, so
		// the gate and host OEM are the same for all requests.
		return (rebrandingPackageMgr != null)
				? RebrandingFilter.getRebrandingCode(request, rebrandingPackageMgr)
				: SoftwareVersion.REBRANDING_CODE;
	}

	/** Gate an endpoint on the per-OEM self-signup flag for the request's rebranding package; 403 otherwise. */
	private void requireSelfSignupEnabled(final HttpServletRequest request, final Session s) throws ForbiddenException {
		// The rebranding code is resolved again per request here and in the log line; a null or
		// non-TRUE result from the database is refused alike.
		final Boolean enabled = DbFacade.getChildSelfSignupEnabledForRebrandingCode(s, rebrandingCode(request));
		if (!Boolean.TRUE.equals(enabled)) {
			logger.warn("self-signup not enabled for rebrandingCode=" + rebrandingCode(request));
			throw new ForbiddenException();
		}
	}

	/** Read a required, non-blank String field (trimmed) from a JSON body. A missing/blank field is a
	 *  client error -> BadRequestException (400). */
	private static String requiredString(final JSONObject json, final String key) throws BadRequestException {
		// JSONObject.getString throws for a non-string value such as a number, so a field like
		// "phone": 123 fails with that exception instead of this 400.
		if (!json.has(key) || json.isNull(key) || json.getString(key).trim().isEmpty())
			throw new BadRequestException("Missing required field: " + key);
		return json.getString(key).trim();
	}

	/** Look up an unexpired session by token, or throw 400. An EXPIRED session is purged and treated as
	 *  invalid. */
	private SignupSession requireSession(final String token) throws BadRequestException {
		// A null token cannot reach ConcurrentHashMap.get, which rejects null keys; it is treated
		// as an unknown session.
		final SignupSession session = (token == null) ? null : sessions.get(token);
		if (session != null && !session.isExpired())
			return session;
		if (session != null)
			sessions.remove(token); // expired -> purge
		throw new BadRequestException("Invalid or expired signup session");
	}

	/** Generate + e-mail a verification code to the session's address. The OTP store keys on the token plus
	 *  a channel suffix so email and phone verification each hold an independent code. A send failure -> 400. */
	private void sendEmailOtp(final SignupSession session, final String token) throws BadRequestException {
		// The ":email" and ":phone" suffixes give the two channels separate codes under one token,
		// so verifying one cannot satisfy the other.
		final String code = core.daemonGlobals.getTwoFactorAuthenticationMgr().generateSignupOtp(token + ":email");
		final String product = SoftwareVersion.PRODUCT;
		try {
			Z9SendMail.sendMail(
					core.daemonGlobals.daemonConfig,
					List.of(session.email),
					product + " sign-up code",
					"Your " + product + " sign-up verification code is " + code + ". It expires in 15 minutes.",
					null);
		} catch (Exception ex) {
			logger.warn("sendEmailOtp: failed to send email to " + session.email + ": " + ex, ex);
			throw new BadRequestException("Could not send the email code");
		}
	}

	/** Generate + SMS a verification code to the session's phone number, using the {@link SmsSender} for the
	 *  configured {@link SmsProviderConfig}. A send failure -> 400. */
	private void sendPhoneOtp(final SignupSession session, final String token) throws BadRequestException {
		// Each call issues a code for the ":phone" key, so a resend issues a new code for the same
		// key.
		final String code = core.daemonGlobals.getTwoFactorAuthenticationMgr().generateSignupOtp(token + ":phone");
		final String product = SoftwareVersion.PRODUCT;
		try {
			final SmsProviderConfig smsConfig = core.daemonGlobals.daemonConfig.getPolicyDriverConfig().getSmsProviderConfig();
			SmsSender.forSmsProviderConfig(smsConfig).sendSms(
					session.phone,
					"Your " + product + " sign-up code is " + code + " (expires in 15 minutes).");
		} catch (Exception ex) {
			logger.warn("sendPhoneOtp: failed to send SMS to " + session.phone + ": " + ex, ex);
			throw new BadRequestException("Could not send the text-message code");
		}
	}

	/** Begin a self-signup session from the form data: stash it, send the e-mail code and return the opaque
	 *  signupToken.
	 *
	 *  <p>The e-mail doubles as the new account's login username, so an address already in use is rejected
	 *  before any code is generated or sent. */
	@JsonMethod(value = "/signup/begin", httpMethods = "POST")
	@Operation(summary = "Begin self-signup: stash the form data and send the email one-time code", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupBeginResult.class)))
	Object begin(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		requireSelfSignupEnabled(request, s);

		final JSONObject json = JsonServletCore.parseJsonFormData(request);
		final String company = requiredString(json, "company");
		final String contactName = requiredString(json, "contactName");
		final String email = requiredString(json, "email");
		final String phone = requiredString(json, "phone");
		final String password = requiredString(json, "password");

		// The e-mail is the login username, so a duplicate is rejected here, before any code is sent.
		if (DbFacade.isUsernameTaken(s, email)) {
			logger.info("signup/begin: rejected -- email already in use: " + email);
			final JSONObject jsonError = new JSONObject()
					.put("defaultMessage", "An account with this email already exists. Please sign in instead.")
					.put("code", "{z9.validation.UniqueUsername.message}");
			// The error body uses the same "errors" array shape as validation failures, so the
			// client can show it against the email field.
			throw new BadRequestException("Email already in use", new JSONObject().put("errors", new JSONArray().put(jsonError)).toString());
		}

		// A random UUID is the only handle to the session; the form data, including the plaintext
		// password, stays server-side until complete hashes it.
		final String token = UUID.randomUUID().toString();
		final SignupSession session = new SignupSession(company, contactName, email, phone, password, rebrandingCode(request));
		// The session is stored before the e-mail is sent. If sending fails the entry stays in the
		// map unreachable to the client, and is purged only when that token is looked up after
		// expiry.
		sessions.put(token, session);
		sendEmailOtp(session, token); // a send failure -> 400, before the token is returned.

		logger.info("signup/begin: email=" + email);
		final SignupBeginResult result = new SignupBeginResult();
		result.setSignupToken(token);
		return core.toJsonApiOnly(result, e);
	}

	/** Verify the e-mailed code for an in-flight session. {@code verified:true} flags emailVerified. A wrong
	 *  code is {@code verified:false}, not an error. A missing/blank field or a bad/expired session is a
	 *  client error -> 400 via requireSession/requiredString. */
	@JsonMethod(value = "/signup/verifyEmail", httpMethods = "POST")
	@Operation(summary = "Verify the email one-time code", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupOtpVerifyResult.class)))
	Object verifyEmail(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		final JSONObject json = JsonServletCore.parseJsonFormData(request);
		final String token = requiredString(json, "signupToken");
		final String code = requiredString(json, "code");
		final SignupSession session = requireSession(token);

		final boolean verified = core.daemonGlobals.getTwoFactorAuthenticationMgr()
				.verifySignupOtp(token + ":email", code);
		if (verified)
			session.emailVerified = true;

		final SignupOtpVerifyResult result = new SignupOtpVerifyResult();
		result.setVerified(verified);
		return core.toJsonApiOnly(result, e);
	}

	/** (Re)send the phone code for an in-flight session. A send failure 400s. */
	@JsonMethod(value = "/signup/sendPhoneOtp", httpMethods = "POST")
	@Operation(summary = "Send the phone one-time code", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupOtpSendResult.class)))
	Object sendPhoneOtpEndpoint(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		final JSONObject json = JsonServletCore.parseJsonFormData(request);
		final String token = requiredString(json, "signupToken");
		final SignupSession session = requireSession(token);

		sendPhoneOtp(session, token);

		final SignupOtpSendResult result = new SignupOtpSendResult();
		result.setSent(true);
		return core.toJsonApiOnly(result, e);
	}

	/** Verify the phone code for an in-flight session. {@code verified:true} flags phoneVerified. */
	@JsonMethod(value = "/signup/verifyPhone", httpMethods = "POST")
	@Operation(summary = "Verify the phone one-time code", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupOtpVerifyResult.class)))
	Object verifyPhone(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		final JSONObject json = JsonServletCore.parseJsonFormData(request);
		final String token = requiredString(json, "signupToken");
		final String code = requiredString(json, "code");
		final SignupSession session = requireSession(token);

		final boolean verified = core.daemonGlobals.getTwoFactorAuthenticationMgr()
				.verifySignupOtp(token + ":phone", code);
		if (verified)
			session.phoneVerified = true;

		final SignupOtpVerifyResult result = new SignupOtpVerifyResult();
		result.setVerified(verified);
		return core.toJsonApiOnly(result, e);
	}

	/** Post-trial usage pricing for the host OEM: each billable Quantifiable with its Messages label and the
	 *  OEM's resolved monthly price (null when no host OEM is configured). */
	@JsonMethod(value = "/signup/pricing", httpMethods = "POST")
	@Operation(summary = "Post-trial usage pricing for the host OEM (the per-Quantifiable monthly rates a self-signup dealer will pay after the free first month), shown in the signup wizard before the card hand-off", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupPricingResult.class)))
	Object pricing(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// Same self-signup gate as begin. No signup session is needed.
		requireSelfSignupEnabled(request, s);

		// The host OEM for this rebranding package -- carries the per-Quantifiable monthly prices.
		final Account oem = DbFacade.getOemAccountForRebrandingCode(s, rebrandingCode(request));

		final SignupPricingResult result = new SignupPricingResult();
		// A self-signup dealer is free for its first month, then billed per Quantifiable.
		result.setFreeFirstMonth(true);
		// The lines follow AccountHandler.BILLABLE_QUANTIFIABLES, so the pricing screen lists the
		// same items that are billed.
		for (Quantifiable q : AccountHandler.BILLABLE_QUANTIFIABLES) {
			final SignupPricingLine line = new SignupPricingLine();
			line.setQuantifiable(q);
			line.setLabel(Messages.getString("Quantifiable." + q.name()));
			// With no host OEM the lines are still listed, but every price is null; the client
			// must accept null prices.
			line.setMonthlyPrice(oem != null ? DbFacade.resolveMonthlyPrice(s, oem, q) : null);
			result.getLines().add(line);
		}
		return core.toJsonApiOnly(result, e);
	}

	/** Complete a self-signup: create the account tree under the host OEM account via
	 *  {@link AccountCreationTemplateData}, then -- if billing is configured -- ask the billing service for a
	 *  Stripe Checkout URL. Requires both the e-mail and the phone to have been verified. The e-mail becomes
	 *  the new admin's login username. */
	@JsonMethod(value = "/signup/complete", httpMethods = "POST")
	@Operation(summary = "Complete self-signup: create the account and (if billing is configured) return a Stripe Checkout URL to redirect to", method = "POST", tags = { "Signup" })
	@ApiResponse(responseCode = "200", description = "OK",
			content = @Content(schema = @Schema(implementation = SignupCompleteResult.class)))
	Object complete(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// The gate is checked again here because the flag may have been turned off since begin;
		// verifyEmail, verifyPhone and sendPhoneOtp do not check it.
		requireSelfSignupEnabled(request, s);

		final JSONObject json = JsonServletCore.parseJsonFormData(request);
		final String token = requiredString(json, "signupToken");
		final SignupSession session = requireSession(token);

		// Both flags are needed; each is set only by a successful verify call on the same session
		// object, so a new begin (a new token) starts both as false.
		if (!session.emailVerified || !session.phoneVerified)
			throw new BadRequestException("Email and phone must be verified before completing sign-up");

		// Account creation requires the MULTI_ACCOUNT license feature.
		LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);

		// The parent: the host OEM account for the session's rebranding package.
		final Account parentOem = DbFacade.getOemAccountForRebrandingCode(s, session.rebrandingCode);
		// The parent is resolved from the rebranding code stored at begin, not from this request,
		// so complete uses the package the session started under.
		if (parentOem == null)
			throw new BadRequestException("No host OEM account is configured for self-signup");

		final String language = core.getLanguage(request, u);
		final AccountCreationTemplateParams params = new AccountCreationTemplateParams();
		params.setType(AccountCreationTemplateType.DEFAULT);
		params.setName(session.company);
		// A unique account id generated from the company name.
		params.setAccountId(DbFacade.generateUniqueAccountId(s, session.company));
		params.setLanguage(language);
		params.setParent(new EvtAccountRef(parentOem));
		// The e-mail is the login username.
		params.setAdminUsername(session.email);
		// Split the contact name at its last space into first and last name.
		final String fullName = session.contactName.trim();
		// Only a space after the first character splits the name. "Ada Lovelace" gives first "Ada"
		// and last "Lovelace"; "Mary Ann Smith" gives first "Mary Ann" and last "Smith"; a single
		// word leaves the first name empty and uses the whole name as the last name.
		final int lastSpace = fullName.lastIndexOf(' ');
		params.setAdminFirst((lastSpace > 0) ? fullName.substring(0, lastSpace).trim() : "");
		params.setAdminLast((lastSpace > 0) ? fullName.substring(lastSpace + 1).trim() : fullName);
		params.setAdminEmailAddress(session.email);
		params.setAdminPhoneNumber(session.phone);
		// Store the password hashed, never plaintext.
		params.setAdminEncryptedPasswordHex(UserWithEncryptedPass.hashToHex(session.email, session.password));

		final AccountCreationTemplateDataFactory f = BrandedHooksSingleton.INSTANCE
				.getAccountCreationTemplateDataFactory(AccountCreationTemplateType.DEFAULT);
		if (f == null)
			throw new BadRequestException("No TemplateDataFactory for AccountCreationTemplateType " + AccountCreationTemplateType.DEFAULT);

		// Build and stage the account tree in one transaction. Validation problems come back as a non-empty
		// constraintViolations list rather than as exceptions.
		DbFacade.beginTransactionIfNotActive(s);
		// The node id is passed into template creation, so account rows are generated for this
		// node.
		final Long nodeId = core.daemonGlobals.daemonConfig.getNodeConfig().getNodeId();
		final AccountCreationTemplateData template = f.createTemplateData(nodeId, language, params);
		final AccountCreationTemplateDataResult res = template.importData(
				s, parentOem, core.getValidator(request, u), "self-signup", false);

		// importData returns staged entities rather than a saved account; the generated root is
		// found among the rows to insert.
		final Account account = AccountCreationTemplateData.getGeneratedRootAccount(res.toInsert);
		if (account == null)
			throw new RuntimeException("No generatedRootAccount");

		// The root account is fetched first because the violation converter is given it as
		// context. Note that a missing root account throws a RuntimeException (a server error),
		// while violations are a 400.
		if (!res.constraintViolations.isEmpty()) {
			// Convert the violations to the JSON validation errors used by the rest of the jsonapi layer.
			final JSONArray jsonErrors = new ValidationFacade(logger)
					.toJsonErrors(res.constraintViolations, null, account);
			throw new BadRequestException("Validation errors",
					new JSONObject().put("errors", jsonErrors).toString());
		}

		// A self-signup account is billable: mark it ACTIVE with today as its billing cycle anchor, inside the
		// transaction before the commit.
		account.getBilling().setBillingStatus(AccountBillingStatus.ACTIVE);
		// The anchor is the server's current time at commit, marking the start of the free first
		// month advertised by pricing.
		account.getBilling().setBillingCycleAnchor(new Date());

		// The billing status and anchor set above must precede this commit to be persisted with
		// the new account.
		DbFacade.flushAndCommit(s);
		// The session is removed only after a successful commit. Any earlier throw leaves it in
		// place, so the client can retry complete with the same token until it expires.
		sessions.remove(token);

		logger.info("signup/complete: created account unid=" + account.getUnid() + " accountId=" + account.getAccountId()
				+ " name=" + account.getName() + " under OEM unid=" + parentOem.getUnid());

		// Stripe hand-off (best-effort): the account already exists, so a billing failure just leaves
		// checkoutUrl null.
		final String checkoutUrl = requestCheckoutUrl(request, account, session);

		// Echo the created account + the (maybe null) Checkout URL.
		final SignupCompleteResult completeResult = new SignupCompleteResult();
		completeResult.setAccountUnid(account.getUnid());
		completeResult.setAccountId(account.getAccountId());
		completeResult.setName(account.getName());
		completeResult.setCheckoutUrl(checkoutUrl);
		return core.toJsonApiOnly(completeResult, e);
	}

	/** Ask the billing service to create a Stripe Checkout Session for the new account, returning its
	 *  hosted checkoutUrl, or null on any non-success (unset property, transport error, non-200). Never throws --
	 *  the account is already created and a billing failure must not surface as a signup failure. */
	private String requestCheckoutUrl(final HttpServletRequest request, final Account account, final SignupSession session) {
		final String baseUrl = System.getProperty("z9.billingServiceBaseUrl");
		if (baseUrl == null || baseUrl.isBlank()) {
			// The billing service is unconfigured on this node; the account exists without payment setup.
			logger.warn("signup/complete: z9.billingServiceBaseUrl is unset -- skipping Stripe Checkout hand-off; account "
					+ account.getAccountId() + " was created without payment setup");
			return null;
		}
		try {
			// Reconstruct the origin (scheme://host[:port]) for the Checkout success/cancel URLs.
			final int port = request.getServerPort();
			final String origin = request.getScheme() + "://" + request.getServerName()
					+ ((port == 80 || port == 443) ? "" : ":" + port);
			final JSONObject body = new JSONObject()
					.put("accountUnid", account.getUnid())
					.put("email", session.email)
					.put("name", account.getName())
					.put("successUrl", origin + "/?signup=complete")
					.put("cancelUrl", origin + "/?signup=cancel");

			// A new client is built per call, and no timeout is set on the request.
			final HttpClient client = HttpClient.newHttpClient();
			final HttpRequest req = HttpRequest.newBuilder()
					.uri(URI.create(baseUrl.replaceAll("/$", "") + "/createCheckoutSession"))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString()))
					.build();
			// Only HTTP 200 counts as success; any other status, including other 2xx codes, yields
			// a null checkoutUrl and logs the response body.
			final HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());
			if (res.statusCode() != 200) {
				logger.warn("signup/complete: billing service returned HTTP " + res.statusCode() + ": " + res.body());
				return null;
			}
			// A 200 reply whose JSON lacks checkoutUrl still yields null, so callers must treat
			// null as "no hand-off" even on success. A body that is not JSON throws and lands in
			// the catch below.
			final String url = new JSONObject(res.body()).optString("checkoutUrl", null);
			logger.info("signup/complete: billing service returned checkoutUrl for account unid=" + account.getUnid());
			return url;
		} catch (Exception ex) {
			logger.warn("signup/complete: billing service call failed (continuing without checkout): " + ex, ex);
			return null;
		}
	}

}
