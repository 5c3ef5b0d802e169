package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.api.list.CustomDataConfigListResponse;
import z9.om.custom.CustomDataConfig;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

// @formatter:off
/**
 * Handles all json methods for the om.custom.CustomDataConfig type.
 * 
 * <p>This class implements the JSON API for {@link z9.om.custom.CustomDataConfig} operations.</p>
 */
public final class CustomDataConfigHandler extends BaseHandler {

   /**
    * Holds the shared CRUD implementation that every endpoint in this handler delegates to. It is
    * assigned once in the constructor and never replaced.
    */
   private final JsonApiCrudOps crud;


   
   
   public CustomDataConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
      // The core is handed to BaseHandler before the CRUD field is set. Nothing in this
      // constructor reads either one, so the order carries no further dependency.
      super(core);
      // Every endpoint method reads this field without a null guard, so the instance is usable
      // only after this assignment completes.
      this.crud = crud;
   }
   
   
   // @formatter:off
   /**
    * List of CustomDataConfig objects.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/list") // @formatter:on
   @Operation(summary = "List CustomDataConfig", tags = "CustomDataConfig")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameters({
         // These descriptions, including the default of 1000 and the clamping of zero, negative
         // and oversized max values, are documentation text only. Nothing in this class enforces
         // them. They have to stay in step with whatever the shared list operation applies, or
         // clients paging with offset will rely on limits that do not hold.
         @Parameter(name = "offset", in = ParameterIn.QUERY,
               description = "Offset of the first result to return. Defaults to 0 if not present.",
               schema = @Schema(type = "integer")),
         @Parameter(name = "max", in = ParameterIn.QUERY,
               description = "Maximum number of results to return. Defaults to "
                     + "1000; a value above 1000, zero or negative is clamped to 1000. Page "
                     + "through larger result sets with offset; the response always reports the "
                     + "applied max and the total count.",
               schema = @Schema(type = "integer")),
         @Parameter(name = "order", in = ParameterIn.QUERY,
               description = "Whether to order ascending or descending", schema = @Schema(type = "string",
                     allowableValues = { "asc", "desc" }))
   })
   @ApiResponse(responseCode = "200", description = "OK",
         content = { @Content(mediaType = "application/json",
               schema = @Schema(type = "object", implementation = CustomDataConfigListResponse.class)) })
   Object listCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // The CustomDataConfig class literal selects which entity the shared CRUD code queries and
      // serialises. Passing a different class here would silently expose another type under this
      // path. The request, user, enforcer, session and runnable list are forwarded unchanged, so
      // RBAC checks are applied with the caller's identity.
      return crud.getAllOfType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Search CustomDataConfig objects.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/search") // @formatter:on
   Object searchCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // This endpoint, like create and edit, carries no @Operation, @Parameter or @ApiResponse
      // annotations. It is therefore absent from the OpenAPI description even though the
      // @JsonMethod path still routes here. Adding annotations changes the published API surface,
      // not the behaviour.
      return crud.searchAllOfType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Show a single CustomDataConfig object.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/show") // @formatter:on
   @Operation(summary = "Show CustomDataConfig", tags = "CustomDataConfig")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameter(name = "id", in = ParameterIn.PATH,
         description = "Numeric unid, or string UUID, of the CustomDataConfig", required = true,
         schema = @Schema(type = "string"))
   @ApiResponse(responseCode = "200", description = "OK",
         content = { @Content(mediaType = "application/json",
               schema = @Schema(type = "object",
                     properties = { @StringToClassMapItem(key = "instance", value = CustomDataConfig.class) })) })
   Object showCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // The "id" may be either a numeric unid or a UUID string, as the parameter documentation
      // says. The distinction is left entirely to getByType, and the response wraps the object
      // under the "instance" key.
      return crud.getByType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Create a new CustomDataConfig.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/create") // @formatter:on
   Object createCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // Creation is delegated with the same argument list as every other endpoint. Only the class
      // literal and the CRUD operation differ, so any type-specific validation has to live outside
      // this method.
      return crud.createByType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Save a single CustomDataConfig.  Will return the saved object.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/save") // @formatter:on
   @Operation(summary = "Save CustomDataConfig", method = "POST", tags = "CustomDataConfig")
   @RequestBody(required = true, content = { @Content(schema = @Schema(implementation = CustomDataConfig.class)) })
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK",
         content = { @Content(mediaType = "application/json",
               schema = @Schema(type = "object",
                     properties = { @StringToClassMapItem(key = "instance", value = CustomDataConfig.class) })) })
   Object saveCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // Save is documented as POST with a CustomDataConfig body and returns the saved object under
      // "instance". As with the other endpoints, the restriction enforcer passed in is what guards
      // the write, so it must not be replaced with a broader one here.
      return crud.saveByType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Edit a single CustomDataConfig object.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/edit") // @formatter:on
   Object editCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // Edit and update are separate paths bound to separate CRUD operations. Only update is
      // documented with a request body and an upsert flag, so they are not interchangeable when
      // moving clients between them.
      return crud.editByType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Update a single CustomDataConfig object.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/update") // @formatter:on
   @Operation(summary = "Update CustomDataConfig", method = "POST", tags = "CustomDataConfig")
   @Parameters({
         // The "id" and "upsert" entries only describe the request for the generated API
         // documentation. Parsing, the false default for upsert and the rule that upsert works
         // only by UUID all happen in the shared update operation, so a change to that behaviour
         // must be mirrored in this text.
         @Parameter(name = "id", in = ParameterIn.PATH,
               description = "Numeric unid, or string UUID, of the CustomDataConfig", required = true,
               schema = @Schema(type = "string")),
         @Parameter(name = "upsert", in = ParameterIn.QUERY,
               description = "defaults to false.  If true, upsert is performed (if the referenced object does not "
                     + "exist).  Only valid by UUID.",
               schema = @Schema(type = "boolean"))
   })
   @RequestBody(required = true, content = { @Content(schema = @Schema(implementation = CustomDataConfig.class)) })
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK",
         content = { @Content(mediaType = "application/json",
               schema = @Schema(type = "object",
                     properties = { @StringToClassMapItem(key = "instance", value = CustomDataConfig.class) })) })
   Object updateCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // The request body is declared required for the documentation. Whether a missing body is
      // rejected depends on updateByType, not on this annotation.
      return crud.updateByType(CustomDataConfig.class, request, u, e, s, c);
   }


   // @formatter:off
   /**
    * Delete a single CustomDataConfig object.
    * 
    * @param request current servlet request object.
    * @param u current authenticated user calling the method.
    * @param e restriction enforcer that should be used for checking RBAC rules on any objects managed by this method.
    * @param s current Hibernate session object being used by the servlet.
    * @param c collection of {@link Runnable}s.
    * @return the generated JSON object response.
    * @throws Exception in the case of any errors or program exceptions.
    */
   @JsonMethod("/customDataConfig/delete") // @formatter:on
   @Operation(summary = "Delete CustomDataConfig", method = "POST", tags = "CustomDataConfig")
   @Parameter(name = "id", in = ParameterIn.PATH,
         description = "Numeric unid, or string UUID, of the CustomDataConfig", required = true,
         schema = @Schema(type = "string"))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK",
         content = { @Content(mediaType = "application/json", schema = @Schema(type = "object")) })
   Object deleteCustomDataConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
      // Delete is documented with an untyped object response, unlike show, save and update, which
      // return an "instance". Clients should not expect the deleted object back.
      return crud.deleteByType(CustomDataConfig.class, request, u, e, s, c);
   }

}
