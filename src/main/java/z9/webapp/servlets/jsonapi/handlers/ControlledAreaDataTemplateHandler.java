/*
 * Exposes controlled area data templates through JSON endpoints for list, search, show, create,
 * save, edit, update and delete. Each endpoint makes one call to the injected JsonApiCrudOps,
 * passing ControlledAreaDataTemplate.class and the request, user, enforcer, session and cleanup
 * list unchanged. The class performs no checks, parsing or bookkeeping itself, and keeps only the
 * crud reference. Endpoints are independent and can be called in any order. No OpenAPI annotations
 * are attached, so the @JsonMethod paths are the only description of the endpoints here.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Class which handles requests for the following endpoints:
 * <ul>
 *   <li>/controlledAreaDataTemplate
 * </ul>
 */
public final class ControlledAreaDataTemplateHandler extends BaseHandler
{
   /**
    * Crud helper supplied by the constructor. Being final, it points at the same instance for the
    * handler's whole life.
    */
   private final JsonApiCrudOps crud;
   
   /**
    * Sole constructor.
    */
   public ControlledAreaDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
   {
      // BaseHandler receives the core first, as Java requires, before the crud field is assigned.
      super (core);
      this.crud = crud;
   }
   
   @JsonMethod(value="/controlledAreaDataTemplate/list")
   Object listControlledAreaDataTemplate(HttpServletRequest request,
                                         WebAppAuthenticatedUser user,
                                         WebAppRestrictionEnforcer enforcer,
                                         Session session,
                                         List<Runnable> cleanups)
      throws Exception
   {
      // Reads nothing from the request itself; getAllOfType receives it whole along with the
      // session and enforcer.
      return crud.getAllOfType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }
   
   
   /**
    * Search calls searchAllOfType rather than getAllOfType, with the same arguments, so any
    * filtering comes from that method.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/search")
   Object searchControlledAreaDataTemplate(HttpServletRequest request,
                                           WebAppAuthenticatedUser user,
                                           WebAppRestrictionEnforcer enforcer,
                                           Session session,
                                           List<Runnable> cleanups)
      throws Exception
   {
      return crud.searchAllOfType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * The id to show is not extracted here; getByType receives the raw request and finds it there.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/show")
   Object showControlledAreaDataTemplate(HttpServletRequest request,
                                         WebAppAuthenticatedUser user,
                                         WebAppRestrictionEnforcer enforcer,
                                         Session session,
                                         List<Runnable> cleanups)
      throws Exception
   {
      return crud.getByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Calls createByType, a separate operation from save's saveByType, though the arguments are the
    * same.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/create")
   Object createControlledAreaDataTemplate(HttpServletRequest request,
                                           WebAppAuthenticatedUser user,
                                           WebAppRestrictionEnforcer enforcer,
                                           Session session,
                                           List<Runnable> cleanups)
      throws Exception
   {
      return crud.createByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);   
   }

   /**
    * No role check precedes saveByType, unlike the CapExternalSyncHandler writes, which verify
    * ANY_ADMIN first.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/save")
   Object saveControlledAreaDataTemplate(HttpServletRequest request,
                                         WebAppAuthenticatedUser user,
                                         WebAppRestrictionEnforcer enforcer,
                                         Session session,
                                         List<Runnable> cleanups)
      throws Exception
   {
      return crud.saveByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Routes to editByType; edit and show stay distinct only through the crud method each one
    * calls.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/edit")
   Object editControlledAreaDataTemplate(HttpServletRequest request,
                                         WebAppAuthenticatedUser user,
                                         WebAppRestrictionEnforcer enforcer,
                                         Session session,
                                         List<Runnable> cleanups)
      throws Exception
   {
      return crud.editByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Any id or upsert handling for this type happens in updateByType, because the request is
    * passed through untouched.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/update")
   Object updateControlledAreaDataTemplate(HttpServletRequest request,
                                           WebAppAuthenticatedUser user,
                                           WebAppRestrictionEnforcer enforcer,
                                           Session session,
                                           List<Runnable> cleanups)
      throws Exception
   {
      return crud.updateByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Deletes through deleteByType with no check of its own; the enforcer travels with the other
    * arguments.
    */
   @JsonMethod(value="/controlledAreaDataTemplate/delete")
   Object deleteControlledAreaDataTemplate(HttpServletRequest request,
                                           WebAppAuthenticatedUser user,
                                           WebAppRestrictionEnforcer enforcer,
                                           Session session,
                                           List<Runnable> cleanups)
      throws Exception
   {
      return crud.deleteByType(ControlledAreaDataTemplate.class, request, user, enforcer, session, cleanups);
   }
   
}
