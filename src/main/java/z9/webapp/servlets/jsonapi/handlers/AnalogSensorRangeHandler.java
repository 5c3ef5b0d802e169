/*
 * Serves the JSON API routes for AnalogSensorRange records, mapping eight paths under
 * /analogSensorRange/ one-to-one onto the operations of a shared JsonApiCrudOps. Each method
 * forwards its five arguments unchanged, adds the AnalogSensorRange class literal to pick the
 * type, and returns whatever crud gives back. The handler holds no state of its own apart from
 * that crud reference, so its behaviour and any failures all come from the delegated calls.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.AnalogSensorRange;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class AnalogSensorRangeHandler extends BaseHandler
{
  /**
   * Fixed at construction and shared by all route methods as the single place their work is done.
   */
  private final JsonApiCrudOps crud;

  public AnalogSensorRangeHandler(@NonNull final JsonServletCore core,
    @NonNull final JsonApiCrudOps crud)
  {
    super(core);
    this.crud = crud;
  }

  /**
   * Every route follows this pattern: the path and the crud operation vary, and the
   * AnalogSensorRange literal stays the same. Mismatching the literal would make a route act on a
   * different type than its path names. Exceptions are not caught and pass straight to the route's
   * caller.
   */
  @JsonMethod("/analogSensorRange/list")
  Object listAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/search")
  Object searchAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/show")
  Object showAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getByType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/create")
  Object createAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.createByType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/save")
  Object saveAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.saveByType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/edit")
  Object editAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.editByType(AnalogSensorRange.class, request, u, e, s, c);
  }

  @JsonMethod("/analogSensorRange/update")
  Object updateAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.updateByType(AnalogSensorRange.class, request, u, e, s, c);
  }

  /**
   * Like the others, delete adds nothing of its own. Any checks on the request and the removal
   * itself happen inside deleteByType.
   */
  @JsonMethod("/analogSensorRange/delete")
  Object deleteAnalogSensorRange(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.deleteByType(AnalogSensorRange.class, request, u, e, s, c);
  }
}
