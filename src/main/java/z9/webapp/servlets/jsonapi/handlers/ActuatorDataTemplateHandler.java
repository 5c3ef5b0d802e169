/*
 * Serves the JSON API routes for ActuatorDataTemplate records by binding eight path strings under
 * /actuatorDataTemplate/ to the matching operations of a shared JsonApiCrudOps. Every route method
 * takes the same five arguments, hands them unchanged to one crud call together with the
 * ActuatorDataTemplate class literal, and returns that call's result as is. Beyond what
 * BaseHandler keeps from core, the class holds only the crud reference set once in the
 * constructor, so the work each route performs and the errors it raises come from the delegated
 * operation.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ActuatorDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ActuatorDataTemplateHandler extends BaseHandler
{
  /**
   * Assigned once and read by every route method, each of which forwards all of its work here.
   */
  private final JsonApiCrudOps crud;

  public ActuatorDataTemplateHandler(@NonNull final JsonServletCore core,
    @NonNull final JsonApiCrudOps crud)
  {
    super(core);
    this.crud = crud;
  }

  /**
   * All eight routes share one shape: only the crud operation and the path differ. The class
   * literal is what selects ActuatorDataTemplate as the type acted on, so copying a method to
   * another handler means changing both the path and the literal. Nothing is caught here, so an
   * exception from crud reaches whoever invoked the route.
   */
  @JsonMethod("/actuatorDataTemplate/list")
  Object listActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/search")
  Object searchActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/show")
  Object showActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/create")
  Object createActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.createByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/save")
  Object saveActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.saveByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/edit")
  Object editActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.editByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/update")
  Object updateActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.updateByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/actuatorDataTemplate/delete")
  Object deleteActuatorDataTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.deleteByType(ActuatorDataTemplate.class, request, u, e, s, c);
  }
}
