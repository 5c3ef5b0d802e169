/*
 * Serves the JSON API routes for AnsiIsoBcdFormat records by tying eight path strings under
 * /ansiIsoBcdFormat/ to the corresponding JsonApiCrudOps operations. Each route method passes its
 * five arguments through untouched along with the AnsiIsoBcdFormat class literal and returns the
 * result unchanged. The crud reference assigned in the constructor is the only state the class
 * adds, so what every route does, and how it fails, is decided by the delegated call.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class AnsiIsoBcdFormatHandler extends BaseHandler
{
  /**
   * Final, assigned once, and the sole collaborator the route methods call.
   */
  private final JsonApiCrudOps crud;

  public AnsiIsoBcdFormatHandler(@NonNull final JsonServletCore core,
    @NonNull final JsonApiCrudOps crud)
  {
    super(core);
    this.crud = crud;
  }

  /**
   * The methods below all share this form: only the path suffix and the crud operation change,
   * while the AnsiIsoBcdFormat literal fixes the type for every one. No exception handling happens
   * here, so failures from crud propagate to the caller.
   */
  @JsonMethod("/ansiIsoBcdFormat/list")
  Object listAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/search")
  Object searchAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/show")
  Object showAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.getByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/create")
  Object createAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.createByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/save")
  Object saveAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.saveByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/edit")
  Object editAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.editByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  @JsonMethod("/ansiIsoBcdFormat/update")
  Object updateAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.updateByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }

  /**
   * delete adds no confirmation or lookup of its own; everything it does happens inside
   * deleteByType.
   */
  @JsonMethod("/ansiIsoBcdFormat/delete")
  Object deleteAnsiIsoBcdFormat(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
    final Session s, final List<Runnable> c) throws Exception
  {
    return crud.deleteByType(AnsiIsoBcdFormat.class, request, u, e, s, c);
  }
}
