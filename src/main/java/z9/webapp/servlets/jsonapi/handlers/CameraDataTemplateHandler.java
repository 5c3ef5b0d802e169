/*
 * Exposes camera data templates through eight JSON endpoints: list, search, show, create, save,
 * edit, update and delete. Each endpoint is a single delegation to the injected JsonApiCrudOps,
 * with CameraDataTemplate.class as the entity type. The request, authenticated user, restriction
 * enforcer, Hibernate session and cleanup list flow through unchanged, so this class adds no
 * checks, parsing or state of its own. None of the endpoints carries OpenAPI annotations, so their
 * @JsonMethod paths are the only description they get here.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.CameraDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Class which handles requests for the following endpoints:
 * <ul>
 *   <li>/cameraDataTemplate
 * </ul>
 */
public final class CameraDataTemplateHandler extends BaseHandler
{
   /**
    * The only state the handler keeps besides what BaseHandler holds. It is final and set once in
    * the constructor, and every endpoint reads it.
    */
   private final JsonApiCrudOps crud;
   
   /**
    * Sole constructor.
    */
   public CameraDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
   {
      // The super call has to come before the field assignment, because Java requires it as the
      // first statement of a constructor.
      super (core);
      this.crud = crud;
   }

   /**
    * Reads no query parameters itself; any paging or ordering information stays inside the request
    * handed to getAllOfType.
    */
   @JsonMethod(value="/cameraDataTemplate/list")
   Object listCameraDataTemplate(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.getAllOfType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }
   
   @JsonMethod(value="/cameraDataTemplate/search")
   Object searchCameraDataTemplate(HttpServletRequest request,
                                   WebAppAuthenticatedUser user,
                                   WebAppRestrictionEnforcer enforcer,
                                   Session session,
                                   List<Runnable> cleanups)
      throws Exception
   {
      return crud.searchAllOfType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Show and edit receive identical arguments but call different crud methods, getByType and
    * editByType, so the method called is all that separates the two operations.
    */
   @JsonMethod(value="/cameraDataTemplate/show")
   Object showCameraDataTemplate(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.getByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Create and save likewise differ only in calling createByType versus saveByType.
    */
   @JsonMethod(value="/cameraDataTemplate/create")
   Object createCameraDataTemplate(HttpServletRequest request,
                                   WebAppAuthenticatedUser user,
                                   WebAppRestrictionEnforcer enforcer,
                                   Session session,
                                   List<Runnable> cleanups)
      throws Exception
   {
      return crud.createByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);   
   }
 
   @JsonMethod(value="/cameraDataTemplate/save")
   Object saveCameraDataTemplate(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.saveByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/cameraDataTemplate/edit")
   Object editCameraDataTemplate(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.editByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   @JsonMethod(value="/cameraDataTemplate/update")
   Object updateCameraDataTemplate(HttpServletRequest request,
                                   WebAppAuthenticatedUser user,
                                   WebAppRestrictionEnforcer enforcer,
                                   Session session,
                                   List<Runnable> cleanups)
      throws Exception
   {
      return crud.updateByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Delete performs no check of its own before deleteByType. Compare CapExternalSyncHandler,
    * whose write endpoints verify an admin role first.
    */
   @JsonMethod(value="/cameraDataTemplate/delete")
   Object deleteCameraDataTemplate(HttpServletRequest request,
                                   WebAppAuthenticatedUser user,
                                   WebAppRestrictionEnforcer enforcer,
                                   Session session,
                                   List<Runnable> cleanups)
      throws Exception
   {
      return crud.deleteByType(CameraDataTemplate.class, request, user, enforcer, session, cleanups);
   }
   
}
