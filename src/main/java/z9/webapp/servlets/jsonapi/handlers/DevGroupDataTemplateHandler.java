/*
 * Exposes eight JSON endpoints under /devGroupDataTemplate for listing, searching, showing,
 * creating, saving, editing, updating and deleting DevGroupDataTemplate objects. Every method
 * forwards its arguments unchanged to the shared JsonApiCrudOps together with the
 * DevGroupDataTemplate class. All handling beyond routing therefore lives in JsonApiCrudOps, and
 * changes to behaviour belong there.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.DevGroupDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class DevGroupDataTemplateHandler extends BaseHandler
{
  /**
   * Shared operations object supplied at construction; it is the only collaborator these endpoints
   * call, and it receives the entity class on every call.
   */
  final private JsonApiCrudOps crud;

  /**
   * core goes to BaseHandler, while crud is kept for the endpoint methods; both are marked NonNull
   * and are not checked here.
   */
  public DevGroupDataTemplateHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud)
  {
    super(core);
    this.crud = crud;
  }

  /**
   * The class token is what lets the generic operations pick the entity type; the request, user,
   * restriction enforcer, session and runnable list pass through as received.
   */
  @JsonMethod("/devGroupDataTemplate/list")
  Object listDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/search")
  Object searchDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/show")
  Object showDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/create")
  Object createDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.createByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/save")
  Object saveDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.saveByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/edit")
  Object editDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.editByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/update")
  Object updateDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    return crud.updateByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }

  @JsonMethod("/devGroupDataTemplate/delete")
  Object deleteDevGroupDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception
  {
    // Deletion uses the same delegation, so any rule on what may be deleted is applied inside
    // JsonApiCrudOps, not in this handler.
    return crud.deleteByType(DevGroupDataTemplate.class,request,u,e,s,c);
  }
}
