/*
 * Handles the eight /credReaderOutputDataTemplate routes by forwarding each request, with the
 * CredReaderOutputDataTemplate class, to the JsonApiCrudOps method for that action, and returns
 * the result without inspecting or wrapping it. None of the routes carry Community or OpenAPI
 * annotations, and the handler holds only the crud reference. Everything the routes do beyond
 * choosing a class and a crud method therefore lies in the called methods.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredReaderOutputDataTemplateHandler extends BaseHandler
{
  /**
   * Assigned once in the constructor and read by every route; being final, it cannot be swapped
   * after the handler is built.
   */
  private final JsonApiCrudOps crud;

  public CredReaderOutputDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
  {
    // super(core) runs first, as Java requires, handing the core to BaseHandler.
    super(core);
    this.crud = crud;
  }

  /**
   * Each route passes its arguments straight through without null checks, so a null session or
   * user reaches JsonApiCrudOps as is.
   */
  @JsonMethod("/credReaderOutputDataTemplate/list")
  Object listCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/search")
  Object searchCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/show")
  Object showCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  /**
   * Create and save map to createByType and saveByType, and edit and update to editByType and
   * updateByType. Each path must stay paired with its own crud call, because the two calls in each
   * pair are separate JsonApiCrudOps methods.
   */
  @JsonMethod("/credReaderOutputDataTemplate/create")
  Object createCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.createByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/save")
  Object saveCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.saveByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/edit")
  Object editCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.editByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/update")
  Object updateCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.updateByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }

  @JsonMethod("/credReaderOutputDataTemplate/delete")
  Object deleteCredReaderOutputDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.deleteByType(CredReaderOutputDataTemplate.class, request, u, e, s, c);
  }
}
