/*
 * Serves the JSON API routes for SpCoreDriverConfig. Eight CRUD routes pass the entity class and
 * the request context straight to the shared crud helper, and two test routes check the LDAP
 * settings held in a stored config. Each test route calls prepareForTest to load the record by id,
 * check permissions, apply the request parameters to it and validate it. It runs its check only
 * when validation returned no errors, then ends in finishTest, which returns the instance as JSON
 * or throws it together with the errors. Both tests load the AuthenticationConfig from the
 * database through the request's session.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.config.AuthenticationConfig;
import z9.config.SpCoreDriverConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.drivers.access.LdapRemoteDoorAccessTransactionProcessor;
import z9.drivers.spcore.om.DefaultControllerConfig;
import z9.drivers.spcore.om.DefaultSpCoreControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.LdapHostGrantConfig;
import z9.util.HTTP;
import z9.webapp.auth.LdapLoginService;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * Only the two test routes hold logic of their own; core comes from BaseHandler and supplies the
 * object model, validation, JSON conversion and database access that those routes use.
 */
public final class SpCoreDriverConfigHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(SpCoreDriverConfigHandler.class);
	/**
	 * Shared CRUD helper: every plain route delegates to it, and prepareForTest uses it to read
	 * the id from the request.
	 */
	private final JsonApiCrudOps crud;

	public SpCoreDriverConfigHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The eight routes from list to delete add no checks of their own here, so any permission
	 * rules for them are whatever crud applies for this class.
	 */
	@JsonMethod("/spCoreDriverConfig/list")
	Object listSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getAllOfType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/search")
	Object searchSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.searchAllOfType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/show")
	Object showSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/create")
	Object createSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.createByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/save")
	Object saveSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.saveByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/edit")
	Object editSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.editByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/update")
	Object updateSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.updateByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/spCoreDriverConfig/delete")
	Object deleteSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.deleteByType(SpCoreDriverConfig.class, request, u, e, s, c);
	}

	/**
	 * Loads the config named by the request id and applies the request's parameters to it as a
	 * delta. The checks run in order: registered type, class-level update right, existence,
	 * instance update right, then view right on the edited result. It returns the edited entity
	 * and writes whatever core.validate returns into errorsOut[0], a one-element array, because
	 * the return value is already taken by the entity. Callers treat a null there as valid.
	 */
	private SpCoreDriverConfig prepareForTest(final HttpServletRequest request, final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e, final Session s, /* out */ final JSONArray[] errorsOut) throws Exception {
		final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);

		// Rejects the call when the object model has no mapping for the class, before any database
		// work is done.
		if (core.objectModel.findByPojoClass(SpCoreDriverConfig.class) == null) {
			throw new IllegalArgumentException("Illegal type parameter: " + String.valueOf(SpCoreDriverConfig.class));
		}

		// The class-level check comes before the lookup, so a user with no update right on this
		// type gets a ForbiddenException without the row being read.
		if (!e.allowUpdateClass(SpCoreDriverConfig.class)) {
			logger.info(JsonServletCore.logPrefix(u) + "updateByType: !allowUpdateClass(" + SpCoreDriverConfig.class.getSimpleName() + ")");
			throw new ForbiddenException();
		}

		final Serializable idObj = crud.getIdObj(SpCoreDriverConfig.class, request);

		// A missing row raises NotFoundException rather than letting a null entity reach the delta
		// step.
		final SpCoreDriverConfig o = s.get(SpCoreDriverConfig.class, idObj);
		if (o == null) {
			throw new NotFoundException();
		}

		if (!e.allowUpdate(o)) {
			logger.info(JsonServletCore.logPrefix(u) + "updateByType(" + SpCoreDriverConfig.class.getSimpleName() + "): !core.allowUpdate()");
			throw new ForbiddenException();
		}

		// Captured before the parameters are applied, so validate receives the version the record
		// had when it was loaded.
		final Integer versionBefore = JsonServletCore.getVersion(o);

		// Parsed form data is applied first, then the plain request parameters converted from
		// single-element arrays to strings; both passes edit the same entity in turn.
		core.objectModel.uriForm().applyParamsAsDelta(o, params, s);
		core.objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);

		// Checked after the delta because the applied parameters can change what the user may see,
		// and the response sends back the edited instance.
		if (!e.allowView(o)) {
			logger.info(JsonServletCore.logPrefix(u) + "updateByType(" + SpCoreDriverConfig.class.getSimpleName() + "): !allowView()");
			throw new ForbiddenException();
		}

		// Auto properties are set before validation so that validate runs on the entity with them
		// filled in.
		DbFacade.setAutoProperties(o);

		errorsOut[0] = core.validate(o, versionBefore, request, u);
		return o;
	}

	/**
	 * Builds {"errors": ..., "instance": ...}, leaving out the errors key when jsonErrors is null.
	 * When there are errors, the same JSON text travels on a BadRequestException instead of being
	 * returned, so a failed validation reaches the client as an error that still carries the
	 * edited instance.
	 */
	private Object finishTest(final SpCoreDriverConfig o, final JSONArray jsonErrors, final WebAppRestrictionEnforcer e) throws Exception {
		final JSONObject jsonResult = new JSONObject();
		if (jsonErrors != null) {
			jsonResult.put("errors", jsonErrors);
		}
		jsonResult.put("instance", core.toJson(o, e));

		if (jsonErrors != null) {
			throw new BadRequestException("Validation errors", jsonResult.toString());
		} else {
			return jsonResult;
		}
	}

	/**
	 * Attempts an LDAP login with the username and password request parameters. It uses the LDAP
	 * settings from the edited config's default device-module authentication config, together with
	 * the AuthenticationConfig loaded from the database. Both parameters are read only after
	 * validation passes, so a request with validation errors does not need them.
	 */
	@JsonMethod("/spCoreDriverConfig/testLdap")
	Object testLdapSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		final JSONArray[] errorsOut = new JSONArray[1];
		final SpCoreDriverConfig o = prepareForTest(request, u, e, s, /* out */ errorsOut);
		final JSONArray jsonErrors = errorsOut[0];

		if (jsonErrors == null) {
			final String username = HTTP.getRequiredStringParameter(request, "username");
			final String password = HTTP.getRequiredStringParameter(request, "password");

			final AuthenticationConfig authenticationConfig = Z9DaemonConfigIO.fullyLoadDriverConfigFromDb(core.daemonGlobals.daemonConfig,
					core.dbMgr.getObjectModel(), s, AuthenticationConfig.class);

			final DefaultSpCoreControllerDevModConfig defaultSpCoreControllerDevModConfig = o.getDefaultDevModConfig();
			final SpCoreAuthenticationConfig spCoreAuthenticationConfig = defaultSpCoreControllerDevModConfig.getAuthenticationConfig();
			final LdapLoginService.DoAuthenticateResult doAuthenticateResult = LdapLoginService.doAuthenticate(authenticationConfig,
					spCoreAuthenticationConfig.getLdapAuthenticationConfig(), username, password);

			// Failures are checked in a fixed order and the first match wins: user account
			// exception, service account exception, denied reason, then the authenticated flag.
			// For example, a result with a deniedReason and authenticated false yields "Denied:
			// ..." rather than "Not authenticated".
			if (doAuthenticateResult.userAccountException != null) {
				throw new BadRequestException("User account exception: " + doAuthenticateResult.userAccountException.getMessage(),
						/* cause */ doAuthenticateResult.userAccountException);
			} else if (doAuthenticateResult.serviceAccountException != null) {
				throw new BadRequestException("Service account exception: " + doAuthenticateResult.serviceAccountException.getMessage(),
						/* cause */ doAuthenticateResult.serviceAccountException);
			} else if (doAuthenticateResult.deniedReason != null) {
				throw new BadRequestException("Denied: " + doAuthenticateResult.deniedReason);
			} else if (!doAuthenticateResult.authenticated) {
				throw new BadRequestException("Not authenticated");
			}
		}

		// Reached when validation failed, in which case finishTest throws, or when the login
		// succeeded, in which case finishTest returns the instance.
		return finishTest(o, jsonErrors, e);
	}

	/**
	 * Runs an LDAP host-grant lookup for a credential number and an optional facility code. It
	 * uses the LDAP host grant settings of the edited config's default controller config.
	 */
	@JsonMethod("/spCoreDriverConfig/testLdapHostGrant")
	Object testLdapHostGrantSpCoreDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
		final JSONArray[] errorsOut = new JSONArray[1];
		final SpCoreDriverConfig o = prepareForTest(request, u, e, s, /* out */ errorsOut);
		final JSONArray jsonErrors = errorsOut[0];

		if (jsonErrors == null) {
			final String credNumStr = HTTP.getRequiredStringParameter(request, "credNum");
			BigInteger credNum;
			// credNum is parsed as a BigInteger, so a value past long range, such as a 30-digit
			// number, is accepted. A value such as "12a" throws NumberFormatException, which is
			// reported as a bad request.
			try {
				credNum = new BigInteger(credNumStr);
			} catch (NumberFormatException ex) {
				throw new BadRequestException(ex);
			}

			Integer facilityCode;
			try {
				// An absent facilityCode stays null; a value that is present but not an integer
				// becomes a bad request.
				facilityCode = HTTP.getOptionalIntegerParameter(request, "facilityCode", null /* defaultValue */);
			} catch (NumberFormatException ex) {
				throw new BadRequestException(ex);
			}

			final DefaultControllerConfig defaultControllerConfig = o.getDefaultControllerConfig();
			final HostGrantConfig hostGrantConfig = defaultControllerConfig.getHostGrantConfig();
			final LdapHostGrantConfig ldapHostGrantConfig = hostGrantConfig.getLdapHostGrantConfig();
			LdapRemoteDoorAccessTransactionProcessor.DoHostGrantResult doHostGrantResult;
			// Loading the AuthenticationConfig sits inside the same try as doHostGrant, so a
			// NamingException raised anywhere in this block is reported as a service account
			// exception.
			try {
				final AuthenticationConfig authenticationConfig = Z9DaemonConfigIO.fullyLoadDriverConfigFromDb(core.daemonGlobals.daemonConfig,
						core.dbMgr.getObjectModel(), s, AuthenticationConfig.class);

				doHostGrantResult = LdapRemoteDoorAccessTransactionProcessor.doHostGrant(authenticationConfig, ldapHostGrantConfig, credNum,
						facilityCode, 0 /* timeout */);
			} catch (final NamingException ne) {
				throw new BadRequestException("Service account exception: " + ne.getMessage(), /* cause */ ne);
			}

			// Only the first reason the iterator yields is reported, even when the result holds
			// several.
			if (!doHostGrantResult.accessDeniedReasons.isEmpty()) {
				throw new BadRequestException("Access denied: " + String.valueOf(doHostGrantResult.accessDeniedReasons.iterator().next()));
			}
		}

		return finishTest(o, jsonErrors, e);
	}
}
