/*
 * Exposes CredReaderDataTemplate records through eight JSON API routes: list, search, show,
 * create, save, edit, update and delete. Each is a one-line method that passes the
 * CredReaderDataTemplate class plus the request, authenticated user, restriction enforcer,
 * Hibernate session and Runnable list to the matching JsonApiCrudOps call, and returns that call's
 * result unchanged. The handler keeps no state besides the crud reference set in the constructor,
 * so what each route does is decided by the JsonApiCrudOps method it names.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.CredReaderDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredReaderDataTemplateHandler extends BaseHandler
{
  /**
   * Fixed at construction and shared by all eight route methods; being final and never reassigned,
   * it sends every request on this handler through the same JsonApiCrudOps instance.
   */
  private final JsonApiCrudOps crud;

  public CredReaderDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
  {
    // Java requires the superclass constructor to run first, so BaseHandler receives the servlet
    // core before the crud reference is stored.
    super(core);
    this.crud = crud;
  }

  /**
   * Every route forwards its arguments in the same order to its crud call; a new route for this
   * type would follow the same pattern with only the path and the JsonApiCrudOps method changed.
   */
  @JsonMethod("/credReaderDataTemplate/list")
  Object listCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/search")
  Object searchCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/show")
  Object showCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/create")
  Object createCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.createByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  /**
   * Show, create, save, edit, update and delete each reach a different JsonApiCrudOps method, so
   * two routes that look alike cannot be merged without changing what one of them does.
   */
  @JsonMethod("/credReaderDataTemplate/save")
  Object saveCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.saveByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/edit")
  Object editCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.editByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/update")
  Object updateCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.updateByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderDataTemplate/delete")
  Object deleteCredReaderDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.deleteByType(CredReaderDataTemplate.class, request, u, e, s, c);
  }
}
