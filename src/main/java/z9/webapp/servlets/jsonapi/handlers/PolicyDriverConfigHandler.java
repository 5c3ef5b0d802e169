/*
 * Serves the JSON API routes for PolicyDriverConfig records. Eight routes hand the entity class
 * and the request context straight to the shared JsonApiCrudOps. The testMail route runs its own
 * update-style pipeline: it checks the mail-config admin permission and the per-class and
 * per-object update rights, loads the record by id through the Hibernate session, overlays the
 * request parameters on it, checks view rights and validates. Only then does it send a test
 * message through the record's mail server settings. Validation failures come back as a
 * BadRequestException whose body carries both the errors and the instance JSON.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.config.PolicyDriverConfig;
import z9.db.DbFacade;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.tools.Z9SendMail;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class PolicyDriverConfigHandler extends BaseHandler {
   private static final Logger logger = LogManager.getLogger(PolicyDriverConfigHandler.class);

   /**
    * Shared CRUD helper that every route except testMail delegates to, with
    * PolicyDriverConfig.class as the type.
    */
   private final JsonApiCrudOps crud;

   public PolicyDriverConfigHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
      super(core);
      this.crud = crud;
   }

   /**
    * Sends a test message using the record's mail server settings as modified by the request
    * parameters; on success it returns a JSON object holding the instance.
    */
   @JsonMethod("/policyDriverConfig/testMail")
   Object testMailPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      // The permission check comes first, so a caller without mail-config modify rights is refused
      // before the body is parsed or anything is loaded.
      e.verifyAuthorization(new AdminPermission(AdminPermission.Value.MAIL_CONFIG_MODIFY, true));
      final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);
      // Raises IllegalArgumentException, not a 4xx web exception, when the object model has no
      // mapping for PolicyDriverConfig.
      if (core.objectModel.findByPojoClass(PolicyDriverConfig.class) == null)
         throw new IllegalArgumentException("Illegal type parameter: " + PolicyDriverConfig.class);
      if (!e.allowUpdateClass(PolicyDriverConfig.class)) {
         logger.info(JsonServletCore.logPrefix(u) + "updateByType: !allowUpdateClass(" + PolicyDriverConfig.class.getSimpleName() + ")");
         throw new ForbiddenException();
      }
      // The CRUD helper takes the id from the request; a missing row becomes NotFoundException
      // instead of a null dereference further down.
      final Serializable idObj = crud.getIdObj(PolicyDriverConfig.class, request);
      final var o = s.get(PolicyDriverConfig.class, idObj);
      if (o == null)
         throw new NotFoundException();
      if (!e.allowUpdate(o)) {
         logger.info(JsonServletCore.logPrefix(u) + "updateByType(" + PolicyDriverConfig.class.getSimpleName() + "): !core.allowUpdate()");
         throw new ForbiddenException();
      }
      // The version is captured before any parameters are applied and is then handed to
      // core.validate together with the edited object.
      final var versionBefore = JsonServletCore.getVersion(o);
      // Deltas are applied in two passes: first whatever parseAnyFormData extracted, then the
      // plain request parameters with single-element arrays turned into strings. Where both passes
      // name a field, the second pass is applied last.
      core.objectModel.uriForm().applyParamsAsDelta(o, params, s);
      core.objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);
      // View rights are checked after the edits, so an edit that leaves the record outside what
      // this user may see is refused with ForbiddenException.
      if (!e.allowView(o)) {
         logger.info(JsonServletCore.logPrefix(u) + "updateByType(" + PolicyDriverConfig.class.getSimpleName() + "): !allowView()");
         throw new ForbiddenException();
      }
      // Auto properties are filled in before validation, so the validator runs on the object with
      // them set.
      DbFacade.setAutoProperties(o);
      final JSONArray jsonErrors = core.validate(o, versionBefore, request, u);
      // A null result means no validation errors. Only then is the required to parameter read and
      // the mail sent, so an invalid config never reaches Z9SendMail and a missing to is reported
      // only for a valid one.
      if (jsonErrors == null) {
         final var to = HTTP.getRequiredStringParameter(request, "to");
         // The single recipient from to is wrapped in a list, the form testMail takes.
         final List<String> toList = new ArrayList<>();
         toList.add(to);
         Z9SendMail.testMail(o.getMailServerConfig(), toList);
      }
      final JSONObject jsonResult = new JSONObject();
      if (jsonErrors != null)
         jsonResult.put("errors", jsonErrors);
      // The instance JSON is built in both outcomes, so an error response also shows the edited
      // values that failed validation.
      jsonResult.put("instance", core.toJson(o, e));
      // Errors are thrown rather than returned, so the caller gets a bad-request status with the
      // full result JSON as its payload.
      if (jsonErrors != null)
         throw new BadRequestException("Validation errors", jsonResult.toString());
      return jsonResult;
   }

   /**
    * The remaining routes are thin delegations: the user, restriction enforcer, session and
    * cleanup list pass unchanged to the matching JsonApiCrudOps operation.
    */
   @JsonMethod("/policyDriverConfig/list")
   Object listPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.getAllOfType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/search")
   Object searchPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.searchAllOfType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/show")
   Object showPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.getByType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/create")
   Object createPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.createByType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/save")
   Object savePolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.saveByType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/edit")
   Object editPolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.editByType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/update")
   Object updatePolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.updateByType(PolicyDriverConfig.class, request, u, e, s, c);
   }

   @JsonMethod("/policyDriverConfig/delete")
   Object deletePolicyDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
         throws Exception {
      return crud.deleteByType(PolicyDriverConfig.class, request, u, e, s, c);
   }
}
