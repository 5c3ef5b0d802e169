/*
 * Exposes JSON endpoints for the DbMaintenanceDriverConfig type and, before doing anything else,
 * requires the caller to hold a config, backup-config or archive-config permission (view for
 * reads, modify for writes). The standard list/search/show/create/save/edit/update/delete routes
 * each run that check and then hand the request to the shared JsonApiCrudOps with the class fixed.
 * The test endpoint reuses the update flow inline: it loads a stored config, applies the request's
 * changes, authorizes and validates the result, and only then runs a remote-mirror test on its
 * backup settings.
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

import z9.config.DbMaintenanceDriverConfig;
import z9.db.DbFacade;
import z9.drivers.dbmaint.RemoteMirror;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class DbMaintenanceDriverConfigHandler extends BaseHandler {
  private static final Logger logger = LogManager.getLogger(DbMaintenanceDriverConfigHandler.class);
  /**
   * Shared CRUD helper that carries out the generic per-type operations. It is supplied by the
   * constructor and never reassigned.
   */
  private final JsonApiCrudOps crud;

  public DbMaintenanceDriverConfigHandler(final @NonNull JsonServletCore core, final @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * Needs an id that names an existing config. It returns {"instance": ...} when the test
   * completes. It throws Forbidden, NotFound or BadRequest at the matching steps below, and passes
   * on any exception raised by the mirror test itself.
   */
  @JsonMethod("/dbMaintenanceDriverConfig/testBackupConfigRemoteMirror")
  Object testBackupConfigRemoteMirror(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {
    // The coarse admin-permission check runs before the request body is parsed, so a caller
    // without modify rights is refused without any parsing or database work.
    verifyModify(enforcer);

    // Parsed form or JSON body, applied to the entity further down as the first of two parameter
    // sources.
    Map<String, Object> params = JsonServletCore.parseAnyFormData(request, user);

    Class<DbMaintenanceDriverConfig> type = DbMaintenanceDriverConfig.class;
    // Rejects the type if the object model has no mapping for it; the uriForm operations below
    // depend on that model.
    if (core.objectModel.findByPojoClass(type) == null) {
      throw new IllegalArgumentException("Illegal type parameter: " + type);
    }

    // Class-level update right, checked before any row is loaded.
    if (!enforcer.allowUpdateClass(type)) {
      logger.info(JsonServletCore.logPrefix(user) + "updateByType: !allowUpdateClass(" + type.getSimpleName() + ")");
      throw new ForbiddenException();
    }

    // The id is taken from the request by the CRUD helper. A null from session.get means no row
    // has that id, which becomes a NotFoundException.
    Serializable idObj = crud.getIdObj(type, request);
    DbMaintenanceDriverConfig p = session.get(type, idObj);
    if (p == null) {
      throw new NotFoundException();
    }

    // Instance-level update right, checked against the entity as it is stored, before any request
    // values touch it.
    if (!enforcer.allowUpdate(p)) {
      logger.info(JsonServletCore.logPrefix(user) + "updateByType(" + type.getSimpleName() + "): !core.allowUpdate()");
      throw new ForbiddenException();
    }

    // Captured before the deltas are applied so that validate can compare the entity's version
    // against its state before this request.
    Integer versionBefore = JsonServletCore.getVersion(p);

    // apply json params to POJO & form params to POJO
    core.objectModel.uriForm().applyParamsAsDelta(p, params, session);
    // Raw request parameters are applied after the parsed body. Each single-element value array is
    // converted to a plain string first.
    core.objectModel.uriForm().applyParamsAsDelta(p, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);

    // verifyAuthorization allowView after update
    if (!enforcer.allowView(p)) {
      logger.info(JsonServletCore.logPrefix(user) + "updateByType(" + type.getSimpleName() + "): !allowView()");
      throw new ForbiddenException();
    }

    // Auto-maintained properties are filled in before validation, so they are validated along with
    // the edited fields.
    DbFacade.setAutoProperties(p);

    // A null result means validation found no errors; any non-null array blocks the mirror test.
    JSONArray jsonErrors = core.validate(p, versionBefore, request, user);

    // The remote test runs only on a config that validated, and it uses the backup settings as
    // they stand after the deltas were applied.
    if (null == jsonErrors) {
      // Now, the actual test!
      RemoteMirror remoteMirror = RemoteMirror.forBackupConfig(p.getBackupConfig());
      remoteMirror.testConfig();
    }

    JSONObject jsonResult = new JSONObject();

    // Errors are put into the same JSON object that is returned on success, so a failure response
    // still carries the instance as edited.
    if (null != jsonErrors) {
      jsonResult.put("errors", jsonErrors);
    }

    // The instance is serialized through the enforcer, on both the success path and the error
    // path.
    jsonResult.put("instance", core.toJson(p, enforcer));

    if (null != jsonErrors) {
      // On validation errors the whole JSON body (errors plus instance) is sent as the BadRequest
      // payload rather than returned.
      throw new BadRequestException("Validation errors", jsonResult.toString());
    }

    return jsonResult;
  }

  /**
   * Passes if the enforcer grants at least one of the three view permissions. Otherwise the
   * enforcer's own check raises an exception.
   */
  private static void verifyView(WebAppRestrictionEnforcer enforcer) throws Exception {
    enforcer.verifyAuthorization_AtLeastOne(
        new AdminPermission(AdminPermission.Value.CONFIG_VIEW, true),
        new AdminPermission(AdminPermission.Value.BACKUP_CONFIG_VIEW, true),
        new AdminPermission(AdminPermission.Value.ARCHIVE_CONFIG_VIEW, true)
    );
  }

  /**
   * The same at-least-one rule for the three modify permissions. It guards every write route and
   * the test route.
   */
  private static void verifyModify(WebAppRestrictionEnforcer enforcer) throws Exception {
    enforcer.verifyAuthorization_AtLeastOne(
        new AdminPermission(AdminPermission.Value.CONFIG_MODIFY, true),
        new AdminPermission(AdminPermission.Value.BACKUP_CONFIG_MODIFY, true),
        new AdminPermission(AdminPermission.Value.ARCHIVE_CONFIG_MODIFY, true)
    );
  }

  /**
   * The read routes (list, search, show) require only view rights. The write routes further down
   * require modify rights.
   */
  @JsonMethod("/dbMaintenanceDriverConfig/list")
  Object listDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyView(enforcer);
    return crud.getAllOfType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/search")
  Object searchDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyView(enforcer);
    return crud.searchAllOfType(DbMaintenanceDriverConfig.class, request, user, enforcer, session,
        cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/show")
  Object showDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyView(enforcer);
    return crud.getByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  /**
   * The write routes (create, save, edit, update, delete) each check modify rights and then
   * delegate to the matching JsonApiCrudOps method with the class fixed.
   */
  @JsonMethod("/dbMaintenanceDriverConfig/create")
  Object createDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyModify(enforcer);
    return crud.createByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/save")
  Object saveDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyModify(enforcer);
    return crud.saveByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/edit")
  Object editDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyModify(enforcer);
    return crud.editByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/update")
  Object updateDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyModify(enforcer);
    return crud.updateByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

  @JsonMethod("/dbMaintenanceDriverConfig/delete")
  Object deleteDbMaintenanceDriverConfig(final HttpServletRequest request, final WebAppAuthenticatedUser user,
      final WebAppRestrictionEnforcer enforcer,
      final Session session, final List<Runnable> cleanupRunnables)
      throws Exception {
    verifyModify(enforcer);
    return crud.deleteByType(DbMaintenanceDriverConfig.class, request, user, enforcer, session, cleanupRunnables);
  }

}
