/*
 * Exposes cameras through JSON endpoints for list, search, show, showPassword, create, save, edit,
 * update and delete. Each endpoint delegates in a single call to the injected JsonApiCrudOps with
 * Camera.class. The shape matches the other handlers except for one extra endpoint: showPassword
 * routes to getPasswordByType instead of getByType. The five request-scoped arguments are passed
 * through untouched, and the class keeps only the crud reference, so endpoints share no state and
 * their order does not matter.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Camera;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Class which handles requests for the following endpoints:
 * <ul>
 *   <li>/camera
 * </ul>
 */
public final class CameraHandler extends BaseHandler
{
   /**
    * Final crud helper set once by the constructor; all nine endpoints delegate through it.
    */
   private final JsonApiCrudOps crud;
   
   /**
    * Sole constructor.
    */
   public CameraHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
   {
      // Stored after the super call, which Java requires to come first.
      super (core);
      this.crud = crud;
   }
   
   @JsonMethod(value="/camera/list")
   Object listCamera(HttpServletRequest request,
                    WebAppAuthenticatedUser user,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> cleanups)
      throws Exception
   {
      return crud.getAllOfType(Camera.class, request, user, enforcer, session, cleanups);
   }
   
   @JsonMethod(value="/camera/search")
   Object searchCamera(HttpServletRequest request,
                       WebAppAuthenticatedUser user,
                       WebAppRestrictionEnforcer enforcer,
                       Session session,
                       List<Runnable> cleanups)
      throws Exception
   {
      return crud.searchAllOfType(Camera.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Plain show goes to getByType. Only the showPassword endpoint below calls getPasswordByType.
    */
   @JsonMethod(value="/camera/show")
   Object showCamera(HttpServletRequest request,
                    WebAppAuthenticatedUser user,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> cleanups)
      throws Exception
   {
      return crud.getByType(Camera.class, request, user, enforcer, session, cleanups);
   }

   /**
    * The one endpoint with no counterpart in the other handlers. It takes the same arguments as
    * show but calls getPasswordByType, so any difference in what is returned, or in who may see
    * it, comes from that crud method and not from this handler.
    */
   @JsonMethod(value="/camera/showPassword")
   Object showPasswordCamera(HttpServletRequest request,
                           WebAppAuthenticatedUser user,
                           WebAppRestrictionEnforcer enforcer,
                           Session session,
                           List<Runnable> cleanups)
      throws Exception
   {
      return crud.getPasswordByType(Camera.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/camera/create")
   Object createCamera(HttpServletRequest request,
                      WebAppAuthenticatedUser user,
                      WebAppRestrictionEnforcer enforcer,
                      Session session,
                      List<Runnable> cleanups)
      throws Exception
   {
      return crud.createByType(Camera.class, request, user, enforcer, session, cleanups);   
   }
 
   @JsonMethod(value="/camera/save")
   Object saveCamera(HttpServletRequest request,
                    WebAppAuthenticatedUser user,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> cleanups)
      throws Exception
   {
      return crud.saveByType(Camera.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/camera/edit")
   Object editCamera(HttpServletRequest request,
                    WebAppAuthenticatedUser user,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> cleanups)
      throws Exception
   {
      return crud.editByType(Camera.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/camera/update")
   Object updateCamera(HttpServletRequest request,
                       WebAppAuthenticatedUser user,
                       WebAppRestrictionEnforcer enforcer,
                       Session session,
                       List<Runnable> cleanups)
      throws Exception
   {
      return crud.updateByType(Camera.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Adds no permission check of its own before deleteByType; the enforcer is simply passed along
    * with the other arguments.
    */
   @JsonMethod(value="/camera/delete")
   Object deleteCamera(HttpServletRequest request,
                       WebAppAuthenticatedUser user,
                       WebAppRestrictionEnforcer enforcer,
                       Session session,
                       List<Runnable> cleanups)
      throws Exception
   {
      return crud.deleteByType(Camera.class, request, user, enforcer, session, cleanups);
   }
}
