/*
 * Maps eight JSON API paths under /credReaderDisplayConfig onto JsonApiCrudOps, one method per
 * path. Each method forwards the CredReaderDisplayConfig class together with the servlet request,
 * authenticated user, restriction enforcer, Hibernate session and Runnable list, and returns the
 * crud result as is. Unlike the other handlers here, its entity class is imported from z9.om.dev
 * rather than z9.om.dev.types. No state is kept apart from the crud reference given to the
 * constructor.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.CredReaderDisplayConfig;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredReaderDisplayConfigHandler extends BaseHandler
{
  /**
   * Final and assigned only in the constructor, so the same JsonApiCrudOps serves every route for
   * the handler's lifetime.
   */
  private final JsonApiCrudOps crud;

  public CredReaderDisplayConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
  {
    // The servlet core goes to BaseHandler through super, which Java requires before the field
    // assignment below.
    super(core);
    this.crud = crud;
  }

  /**
   * List calls getAllOfType while search calls searchAllOfType; any difference between the two
   * routes comes from JsonApiCrudOps, since both methods here pass identical arguments.
   */
  @JsonMethod("/credReaderDisplayConfig/list")
  Object listCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/search")
  Object searchCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/show")
  Object showCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/create")
  Object createCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.createByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/save")
  Object saveCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.saveByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/edit")
  Object editCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.editByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDisplayConfig/update")
  Object updateCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.updateByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }

  /**
   * Any exception from deleteByType, as from every other crud call here, propagates out through
   * the throws Exception clause without being caught in this class.
   */
  @JsonMethod("/credReaderDisplayConfig/delete")
  Object deleteCredReaderDisplayConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.deleteByType(CredReaderDisplayConfig.class, request, u, e, s, c);
  }
}
