/*
 * Maps the eight nodeDevDataTemplate routes onto the shared JsonApiCrudOps operations. Each one
 * passes NodeDevDataTemplate.class so the generic code knows which entity to list, search, show,
 * create, save, edit, update or delete. Every method forwards the request, user, restriction
 * enforcer, Hibernate session and cleanup list unchanged and returns whatever the operation
 * returns. No permission check or validation happens in this class; anything enforced comes from
 * the crud operations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.NodeDevDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class NodeDevDataTemplateHandler extends BaseHandler {
  /**
   * Shared CRUD implementation supplied by the constructor, to which every route delegates.
   */
  private final JsonApiCrudOps crud;

  public NodeDevDataTemplateHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * Result comes from getAllOfType; changing the class literal would make this route list a
   * different entity.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/list")
  Object listNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getAllOfType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from searchAllOfType for the same entity type as the list route.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/search")
  Object searchNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.searchAllOfType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from getByType, which receives the whole request and so whatever id it carries.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/show")
  Object showNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from createByType; how it differs from save is decided by the crud operations.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/create")
  Object createNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.createByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from saveByType with the NodeDevDataTemplate type token.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/save")
  Object saveNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.saveByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from editByType with the NodeDevDataTemplate type token.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/edit")
  Object editNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.editByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from updateByType, which gets the same request, session and cleanup list as every
   * other route.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/update")
  Object updateNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.updateByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Result comes from deleteByType; this method adds no check of its own before the delete.
   */
  @JsonMethod(value = "/nodeDevDataTemplate/delete")
  Object deleteNodeDevDataTemplate(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.deleteByType(
        NodeDevDataTemplate.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }
}
