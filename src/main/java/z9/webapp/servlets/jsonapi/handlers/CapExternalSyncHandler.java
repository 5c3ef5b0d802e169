/*
 * Exposes CapExternalSync records through eight JSON endpoints, each delegating to one method of
 * the injected JsonApiCrudOps. The read endpoints (list, search and show) pass straight through.
 * Create, save, edit, update and delete first ask the restriction enforcer to verify the ANY_ADMIN
 * privilege role with binding details ignored, and only then delegate. The class keeps no state
 * beyond the crud reference.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.CapExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Class which handles requests for the following endpoints:
 * <ul>
 *   <li>/capExternalSync
 * </ul>
 */
public final class CapExternalSyncHandler extends BaseHandler
{
   /**
    * Final crud helper set once by the constructor and shared by all eight endpoints.
    */
   private final JsonApiCrudOps crud;

   /**
    * Sole constructor.
    */
   public CapExternalSyncHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
   {
      super (core);
      this.crud = crud;
   }

   /**
    * Reads carry no role check in this class, so list, search and show are limited only by
    * whatever the crud layer does with the enforcer it receives.
    */
   @JsonMethod(value="/capExternalSync/list")
   Object listCapExternalSync(HttpServletRequest request,
                 WebAppAuthenticatedUser user,
                 WebAppRestrictionEnforcer enforcer,
                 Session session,
                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.getAllOfType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/search")
   Object searchCapExternalSync(HttpServletRequest request,
                     WebAppAuthenticatedUser user,
                     WebAppRestrictionEnforcer enforcer,
                     Session session,
                     List<Runnable> cleanups)
      throws Exception
   {
      return crud.searchAllOfType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/show")
   Object showCapExternalSync(HttpServletRequest request,
                 WebAppAuthenticatedUser user,
                 WebAppRestrictionEnforcer enforcer,
                 Session session,
                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.getByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/create")
   Object createCapExternalSync(HttpServletRequest request,
                   WebAppAuthenticatedUser user,
                   WebAppRestrictionEnforcer enforcer,
                   Session session,
                   List<Runnable> cleanups)
      throws Exception
   {
      // The admin check runs before createByType, so if it throws, the crud call is never reached.
      // The same check-then-delegate order is repeated in save, edit, update and delete, and any
      // new write endpoint needs it in the same place.
      enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      return crud.createByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/save")
   Object saveCapExternalSync(HttpServletRequest request,
                 WebAppAuthenticatedUser user,
                 WebAppRestrictionEnforcer enforcer,
                 Session session,
                 List<Runnable> cleanups)
      throws Exception
   {
      // Same ANY_ADMIN gate as create, placed ahead of saveByType.
      enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      return crud.saveByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/edit")
   Object editCapExternalSync(HttpServletRequest request,
                 WebAppAuthenticatedUser user,
                 WebAppRestrictionEnforcer enforcer,
                 Session session,
                 List<Runnable> cleanups)
      throws Exception
   {
      // Edit gets the admin gate too, unlike show, even though edit also returns data.
      enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      return crud.editByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/update")
   Object updateCapExternalSync(HttpServletRequest request,
                   WebAppAuthenticatedUser user,
                   WebAppRestrictionEnforcer enforcer,
                   Session session,
                   List<Runnable> cleanups)
      throws Exception
   {
      // Gated before updateByType, so a caller without the role never reaches the update logic.
      enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      return crud.updateByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/capExternalSync/delete")
   Object deleteCapExternalSync(HttpServletRequest request,
                   WebAppAuthenticatedUser user,
                   WebAppRestrictionEnforcer enforcer,
                   Session session,
                   List<Runnable> cleanups)
      throws Exception
   {
      // Last of the five gated endpoints. Removing this line would leave delete open to anyone the
      // crud layer alone admits.
      enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
      return crud.deleteByType(CapExternalSync.class, request, user, enforcer, session, cleanups);
   }

}
