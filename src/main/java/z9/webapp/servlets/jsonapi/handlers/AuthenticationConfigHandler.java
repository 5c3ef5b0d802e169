/*
 * Exposes AuthenticationConfig over the JSON API, plus a route that tries an LDAP login against a
 * configuration as edited by the request. That route loads the stored configuration and checks
 * class and instance update rights. It then applies the submitted form data and request parameters
 * to the loaded object, requires the object to stay viewable, fills automatic properties and
 * validates it. Only if validation passes does it read a username and password and call the LDAP
 * login service with the edited configuration, turning any failure into a bad-request error. The
 * other routes hand AuthenticationConfig to the matching generic CRUD operation.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.config.AuthenticationConfig;
import z9.db.DbFacade;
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

/** AuthenticationConfig CRUD plus the AuthenticationConfig-specific LDAP test-login. */
public final class AuthenticationConfigHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(AuthenticationConfigHandler.class);

    /**
     * Supplies id parsing for the LDAP test and carries out every other route.
     */
    private final JsonApiCrudOps crud;

    public AuthenticationConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Returns the edited configuration as JSON when the login succeeds. Every failure, validation
     * errors included, comes out as an exception.
     */
    @JsonMethod("/authenticationConfig/testLdap")
    Object testLdapAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                    Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {

        // Form data is parsed up front but is applied to the configuration only after the update
        // checks pass.
        final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, user);
        // Rejects the request if the object model has no mapping for the class.
        if (core.objectModel.findByPojoClass(AuthenticationConfig.class) == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + AuthenticationConfig.class);
        }
        // Testing a login needs update rights on the class, the same gate as an ordinary update.
        if (!enforcer.allowUpdateClass(AuthenticationConfig.class)) {
            logger.info(JsonServletCore.logPrefix(user) + "updateByType: !allowUpdateClass(" + AuthenticationConfig.class.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        // The id comes from the request. An unknown id gives not found rather than a new object.
        final Serializable idObj = crud.getIdObj(AuthenticationConfig.class, request);
        final AuthenticationConfig authConfig = session.get(AuthenticationConfig.class, idObj);
        if (authConfig == null) {
            throw new NotFoundException();
        }

        // The instance-level update right is checked on the stored state, before any change is
        // applied.
        if ( !enforcer.allowUpdate(authConfig)) {
            logger.info(JsonServletCore.logPrefix(user) + "updateByType(" + AuthenticationConfig.class.getSimpleName() + "): !core.allowUpdate()");
            throw new ForbiddenException();
        }

        // The version is read before any delta is applied and is handed to validate.
        final Integer versionBefore = JsonServletCore.getVersion(authConfig);
        core.objectModel.uriForm().applyParamsAsDelta(authConfig, params, session);
        // Request parameters are applied after the parsed form data, so if both carry the same
        // property, the parameter value is applied last.
        core.objectModel.uriForm().applyParamsAsDelta(authConfig, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);

        // After editing, the object must still be viewable by the user; otherwise the request is
        // refused before validation or any LDAP contact.
        if ( !enforcer.allowView(authConfig)) {
            logger.info(JsonServletCore.logPrefix(user) + "updateByType(" + AuthenticationConfig.class.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }

        // Automatic properties are filled before validation so that they are part of what gets
        // validated.
        DbFacade.setAutoProperties(authConfig);
        final JSONArray jsonErrors = core.validate(authConfig, versionBefore, request, user);
        // A null error array means validation passed; only then is LDAP contacted.
        if (jsonErrors == null) {
            // Credentials are read as required parameters, and only on the success path.
            final String username = HTTP.getRequiredStringParameter(request, "username");
            final String password = HTTP.getRequiredStringParameter(request, "password");

            // Authenticates with the edited in-memory configuration, so the submitted changes are
            // what gets tested.
            final LdapLoginService.DoAuthenticateResult doAuthenticateResult = LdapLoginService.doAuthenticate(
                                authConfig,
                                authConfig.getLdapAuthenticationConfig(),
                                username,
                                password);

            // Outcomes are checked in a fixed order and the first match is reported: user account
            // exception, then service account exception, then denied reason, then the
            // authenticated flag.
            if (doAuthenticateResult.userAccountException != null) {
                throw new BadRequestException("User account exception: " + doAuthenticateResult.userAccountException.getMessage(),
                        doAuthenticateResult.userAccountException);
            }
            if (doAuthenticateResult.serviceAccountException != null) {
                throw new BadRequestException("Service account exception: " + doAuthenticateResult.serviceAccountException.getMessage(),
                        doAuthenticateResult.serviceAccountException);
            }
            if (doAuthenticateResult.deniedReason != null) {
                throw new BadRequestException("Denied: " + doAuthenticateResult.deniedReason);
            }
            if (!doAuthenticateResult.authenticated) {
                throw new BadRequestException("Not authenticated");
            }
        }

        // The response holds the instance and, if validation failed, the errors.
        final JSONObject jsonResult = new JSONObject();
        if (jsonErrors != null) {
            jsonResult.put("errors", jsonErrors);
        }
        jsonResult.put("instance", core.toJson(authConfig, enforcer));

        // If validation failed, the whole JSON, errors and instance, becomes the body of the
        // bad-request error instead of a normal result.
        if (jsonErrors != null) {
            throw new BadRequestException("Validation errors", jsonResult.toString());
        } else {
            return jsonResult;
        }
    }

    /**
     * From here on, each route passes AuthenticationConfig.class to the generic operation of the
     * same name, so its checks and response shape are those of the CRUD operations.
     */
    @JsonMethod("/authenticationConfig/list")
    Object listAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.getAllOfType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/search")
    Object searchAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                  Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.searchAllOfType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/show")
    Object showAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.getByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/create")
    Object createAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                  Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.createByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/save")
    Object saveAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.saveByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/edit")
    Object editAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.editByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/authenticationConfig/update")
    Object updateAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                  Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.updateByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    /**
     * Deletion likewise relies entirely on the generic delete operation, including its permission
     * checks.
     */
    @JsonMethod("/authenticationConfig/delete")
    Object deleteAuthenticationConfig(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                  Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        return crud.deleteByType(AuthenticationConfig.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

}
