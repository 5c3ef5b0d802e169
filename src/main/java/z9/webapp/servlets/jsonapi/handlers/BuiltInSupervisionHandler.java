/*
 * Exposes the built-in supervision type through JSON endpoints for list, search, show, create,
 * save, edit, update and delete, and attaches OpenAPI metadata to list, show, save, update and
 * delete. Every endpoint method takes the same five request-scoped arguments and hands them,
 * together with BuiltInSupervision.class, to one method of the injected JsonApiCrudOps, so
 * whatever lookup, persistence or permission work an endpoint does happens there rather than here.
 * The handler keeps no state apart from that crud reference and the core given to its base class.
 * Endpoints can therefore be called in any order, and no request leaves anything behind for the
 * next.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.api.list.SupervisionListResponse;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.Supervision;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Class which handles requests for the following endpoints:
 * <ul>
 *   <li>/builtInSupervision
 * </ul>
 */
public final class BuiltInSupervisionHandler extends BaseHandler
{
   /**
    * Shared CRUD helper supplied by the constructor. Each endpoint calls exactly one of its
    * methods: the method chosen decides the operation, and the class literal passed decides the
    * entity type.
    */
   private final JsonApiCrudOps crud;
   
   /**
    * Sole constructor.
    */
   public BuiltInSupervisionHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
   {
      // The core is handed to BaseHandler and is never read directly in this class.
      super (core);
      this.crud = crud;
   }
   
   /**
    * This method reads no query parameters itself; the offset, max and order parameters below only
    * document them for OpenAPI, and the whole request goes to getAllOfType. The max description is
    * joined from string literals, which still yields the compile-time constant an annotation value
    * must be, and the limit appears as three separate literal copies that have to be edited
    * together.
    */
   @JsonMethod(value="/builtInSupervision/list")
   @Operation(summary = "List BuiltInSupervision",
              tags = { "Supervision" } )
   @SecurityRequirement(name="APIKeyAuth")
   @Parameters({@Parameter(name="offset",
                           in=ParameterIn.QUERY, 
                           description="Offset of the first result to return. Defaults to 0 if not present.",
                           schema=@Schema(type="integer")),
                @Parameter(name="max",
                           in=ParameterIn.QUERY,
                           description="Maximum number of results to return. Defaults to "
                                       + "1000"
                                       + "; a value above " + "1000"
                                       + ", zero or negative is clamped to " + "1000"
                                       + ". Page through larger result sets with offset; the response always"
                                       + " reports the applied max and the total count.",
                           schema=@Schema(type="integer")),
                @Parameter(name="order",
                           in=ParameterIn.QUERY,
                           description="Whether to order ascending or descending",
                           schema=@Schema(type="string", allowableValues={"asc", "desc"}))})
   @ApiResponse(responseCode="200",
                description="OK",
                content=@Content(mediaType="application/json",
                                 schema=@Schema(type="object", implementation=SupervisionListResponse.class)))
   Object listBuiltInSupervision(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      // Returns getAllOfType's result unchanged; the ApiResponse above documents it as a
      // SupervisionListResponse object.
      return crud.getAllOfType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }
   
   /**
    * Carries only the routing annotation, so unlike list it declares no OpenAPI operation,
    * parameters or response; the request goes unchanged to searchAllOfType.
    */
   @JsonMethod(value="/builtInSupervision/search")
   Object searchBuiltInSupervision(HttpServletRequest request,
                             WebAppAuthenticatedUser user,
                             WebAppRestrictionEnforcer enforcer,
                             Session session,
                             List<Runnable> cleanups)
      throws Exception
   {
      return crud.searchAllOfType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }

  
   /**
    * The id is documented as a string path parameter because it may be a numeric unid or a UUID.
    * This method does not parse it, since getByType receives the raw request. The response schema
    * puts the object under the key "instance" and types it as Supervision rather than
    * BuiltInSupervision.
    */
   @JsonMethod(value="/builtInSupervision/show")
   @Operation(summary = "Show BuiltInSupervision",
              tags = { "Supervision" } )
   @SecurityRequirement(name="APIKeyAuth")
   @Parameter(name="id",
              in=ParameterIn.PATH,
              description="Numeric unid, or string UUID, of the Supervision",
              required=true,
              schema=@Schema(type="string"))
   @ApiResponse(responseCode="200",
                description="OK",
                content=@Content(mediaType="application/json",
                                 schema=@Schema(type="object",
                                                properties = @StringToClassMapItem(key="instance", value=Supervision.class))))
   Object showBuiltInSupervision(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.getByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Like search and edit, create has no OpenAPI metadata. It differs from save only in calling
    * createByType rather than saveByType, with identical arguments.
    */
   @JsonMethod(value="/builtInSupervision/create")
   Object createBuiltInSupervision(HttpServletRequest request,
                                   WebAppAuthenticatedUser user,
                                   WebAppRestrictionEnforcer enforcer,
                                   Session session,
                                   List<Runnable> cleanups)
      throws Exception
   {
      return crud.createByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);   
   }

   /**
    * Documented as POST with a required Supervision body. The body is not read here but travels
    * inside the request to saveByType, and the response is described as an object holding a
    * Supervision under "instance".
    */
   @JsonMethod(value="/builtInSupervision/save")
   @Operation(summary = "Save BuiltInSupervision",
              method = "POST",
              tags = { "Supervision" } )
   @io.swagger.v3.oas.annotations.parameters.RequestBody(required=true,
                                                         content=@Content(schema=@Schema(implementation=Supervision.class)))
   @SecurityRequirement(name="APIKeyAuth")
   @ApiResponse(responseCode="200",
                description="OK",
                content=@Content(mediaType="application/json",
                                 schema=@Schema(type="object",
                                                properties=@StringToClassMapItem(key="instance", value=Supervision.class))))
   Object saveBuiltInSupervision(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.saveByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Has no OpenAPI metadata and routes to editByType, a different crud operation from the one
    * update uses.
    */
   @JsonMethod(value="/builtInSupervision/edit")
   Object editBuiltInSupervision(HttpServletRequest request,
                                 WebAppAuthenticatedUser user,
                                 WebAppRestrictionEnforcer enforcer,
                                 Session session,
                                 List<Runnable> cleanups)
      throws Exception
   {
      return crud.editByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Declares a required path id and an optional upsert flag, which its description says defaults
    * to false and is valid only by UUID. This method passes the request through untouched, so any
    * handling of either value lies in updateByType.
    */
   @JsonMethod(value="/builtInSupervision/update")
   @Operation(summary = "Update BuiltInSupervision",
              method = "POST",
              tags = { "Supervision" } )
   @Parameters({@Parameter(name="id",
                           in=ParameterIn.PATH,
                           description="Numeric unid, or string UUID, of the Supervision",
                           required=true,
                           schema=@Schema(type="string")),
                @Parameter(name="upsert",
                           in=ParameterIn.QUERY,
                           description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
                           schema=@Schema(type="boolean"))})
   @io.swagger.v3.oas.annotations.parameters.RequestBody(required=true,
                                                         content=@Content(schema=@Schema(implementation=Supervision.class)))
   @SecurityRequirement(name="APIKeyAuth")
   @ApiResponse(responseCode="200",
                description="OK",
                content=@Content(mediaType="application/json",
                                 schema=@Schema(type="object",
                                                properties=@StringToClassMapItem(key="instance", value=Supervision.class))))
   Object updateBuiltInSupervision(HttpServletRequest request,
                             WebAppAuthenticatedUser user,
                             WebAppRestrictionEnforcer enforcer,
                             Session session,
                             List<Runnable> cleanups)
      throws Exception
   {
      return crud.updateByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);
   }

   /**
    * Documented as POST with a required id and a plain object response. Show, save and update
    * instead declare an "instance" property in their responses.
    */
   @JsonMethod(value="/builtInSupervision/delete")
   @Operation(summary = "Delete BuiltInSupervision",
              method = "POST",
              tags = { "Supervision" } )
   @Parameter(name="id",
              in=ParameterIn.PATH,
              description="Numeric unid, or string UUID, of the Supervision",
              required=true,
              schema=@Schema(type="string"))
   @SecurityRequirement(name="APIKeyAuth")
   @ApiResponse(responseCode="200",
                description="OK",
                content=@Content(mediaType="application/json",
                                 schema=@Schema(type="object")))
   Object deleteBuiltInSupervision(HttpServletRequest request,
                             WebAppAuthenticatedUser user,
                             WebAppRestrictionEnforcer enforcer,
                             Session session,
                             List<Runnable> cleanups)
      throws Exception
   {
      return crud.deleteByType(BuiltInSupervision.class, request, user, enforcer, session, cleanups);  
   }
   
}
