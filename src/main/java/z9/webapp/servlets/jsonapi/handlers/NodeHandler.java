/*
 * Serves the node routes plus one read of the node configuration. getNodeConfig requires an admin
 * role and reads the NodeConfig held in the daemon configuration reached through
 * core.daemonGlobals. It returns that configuration converted to JSON. The remaining eight routes
 * pass Node.class, together with the request, user, enforcer, session and cleanup list, to the
 * matching shared JsonApiCrudOps operation and return its result unchanged.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.config.NodeConfig;
import z9.om.Node;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class NodeHandler extends BaseHandler {
  /**
   * Shared CRUD implementation supplied by the constructor, used by every route except
   * getNodeConfig.
   */
  private final JsonApiCrudOps crud;

  public NodeHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  @JsonMethod
  Object getNodeConfig(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    final NodeConfig result = core.daemonGlobals.daemonConfig.getNodeConfig();
    return core.toJson(result, webAppRestrictionEnforcer);
  }

  @JsonMethod(value = "/node/list")
  Object listNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Node list result from getAllOfType with the Node type token.
    return crud.getAllOfType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/search")
  Object searchNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Node search result from searchAllOfType.
    return crud.searchAllOfType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/show")
  Object showNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Single-node result from getByType, which receives the whole request.
    return crud.getByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/create")
  Object createNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Creation handled by createByType for Node.
    return crud.createByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/save")
  Object saveNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Save handled by saveByType for Node.
    return crud.saveByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/edit")
  Object editNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Edit handled by editByType for Node.
    return crud.editByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/update")
  Object updateNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Update handled by updateByType for Node.
    return crud.updateByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  @JsonMethod(value = "/node/delete")
  Object deleteNode(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Deletion handled by deleteByType, with no check in this method before it.
    return crud.deleteByType(
        Node.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }
}
