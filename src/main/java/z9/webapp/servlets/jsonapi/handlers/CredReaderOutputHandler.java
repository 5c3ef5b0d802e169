/*
 * Routes eight JSON API paths under /credReaderOutput to JsonApiCrudOps. Each method supplies the
 * CredReaderOutput class and forwards the servlet request, authenticated user, restriction
 * enforcer, Hibernate session and Runnable list in a fixed order. Results come back unchanged, and
 * the only state is the crud reference supplied at construction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.CredReaderOutput;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredReaderOutputHandler extends BaseHandler
{
  /**
   * Final and set only by the constructor, so all routes share one JsonApiCrudOps for the
   * handler's lifetime.
   */
  private final JsonApiCrudOps crud;

  public CredReaderOutputHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
  {
    // BaseHandler receives the core through super before the field is stored, the order Java
    // enforces.
    super(core);
    this.crud = crud;
  }

  /**
   * The CredReaderOutput.class literal is what selects the type; copying this method for another
   * type needs only the path and this class changed.
   */
  @JsonMethod("/credReaderOutput/list")
  Object listCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/search")
  Object searchCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/show")
  Object showCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getByType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/create")
  Object createCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.createByType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/save")
  Object saveCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.saveByType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/edit")
  Object editCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.editByType(CredReaderOutput.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutput/update")
  Object updateCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.updateByType(CredReaderOutput.class, request, u, e, s, c);
  }

  /**
   * deleteByType's result is returned as Object without any check, and exceptions pass to the
   * caller through throws Exception.
   */
  @JsonMethod("/credReaderOutput/delete")
  Object deleteCredReaderOutput(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.deleteByType(CredReaderOutput.class, request, u, e, s, c);
  }
}
