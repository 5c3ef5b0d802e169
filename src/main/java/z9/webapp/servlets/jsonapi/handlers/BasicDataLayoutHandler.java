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

import z9.meta.annotations.Community;
import z9.om.api.list.DataLayoutListResponse;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * These warnings come from the class holding one near-identical delegating method per operation;
 * the sibling handlers below carry the same list.
 */
@SuppressWarnings({
  "PMD.TooManyMethods", "PMD.ImmutableField", "DuplicatedCode", "UnnecessaryModifier" })
public final class BasicDataLayoutHandler extends BaseHandler
{
  // The single collaborator that performs every operation. It is final and assigned only in the
  // constructor, so all handler methods share one instance for the handler's lifetime.
  private final JsonApiCrudOps crud;

  /** Constructor. */
  public BasicDataLayoutHandler(@NonNull final JsonServletCore servletCore, @NonNull final JsonApiCrudOps crud)
  {
    // BaseHandler receives the servlet core; no method in this class reads it, because each one
    // goes through crud instead.
    super(servletCore);
    // Stored as given. @NonNull is only a static-analysis hint, so a null passed here would first
    // show up as a NullPointerException inside a handler method.
    this.crud = crud;
  }

  /** List instances of BasicDataLayout. */
  @Community
  @JsonMethod("/basicDataLayout/list")
  @Operation(summary = "List BasicDataLayout", tags = { "DataLayout" })
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters(value = {
    @Parameter(name = "offset", in = ParameterIn.QUERY,
      description = "Offset of the first result to return. Defaults to 0 if not present.",
      schema = @Schema(type = "integer")),
    @Parameter(name = "max", in = ParameterIn.QUERY,
      description = "Maximum number of results to return. Defaults to 1000"
        + "; a value above 1000"
        + ", zero or negative is clamped to 1000"
        + ". Page through larger result sets with offset; the response always "
        + "reports the applied max and the total count.",
      schema = @Schema(type = "integer")),
    @Parameter(name = "order", in = ParameterIn.QUERY,
      description = "Whether to order ascending or descending",
      schema = @Schema(type = "string",
        allowableValues = { "asc", "desc" })) })
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          implementation = DataLayoutListResponse.class)) })
  Object listBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The cap and default of 1000 appear only in the max description text, so a change to the
    // limit getAllOfType applies needs that text edited too. Per that text, offset=2000 with max=0
    // asks for at most 1000 results starting at position 2000.
    return this.crud.getAllOfType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /** Search instances of BasicDataLayout. */
  @JsonMethod("/basicDataLayout/search")
  Object searchBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Unlike list, this method has no @Community, @Operation or parameter annotations, so
    // searchAllOfType alone defines what query it accepts.
    return this.crud.searchAllOfType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Show BasicDataLayout.
   */
  @Community
  @JsonMethod("/basicDataLayout/show")
  @Operation(summary = "Show BasicDataLayout", tags = { "DataLayout" })
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name = "id", in = ParameterIn.PATH,
    description = "Numeric unid, or string UUID, of the DataLayout",
    required = true, schema = @Schema(type = "string"))
  @ApiResponse(responseCode = "200", description = "OK",
    content = { @Content(mediaType = "application/json",
      schema = @Schema(type = "object",
        properties = @StringToClassMapItem(key = "instance",
          value = DataLayout.class))) })
  Object showBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The id path parameter may be a numeric unid or a UUID string, and getByType works out which
    // form was sent. The documented response wraps the record under an "instance" key typed as
    // DataLayout.
    return this.crud.getByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Create BasicDataLayout.
   */
  @JsonMethod("/basicDataLayout/create")
  Object createBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Apart from the method name, the class literal is the only thing that separates this call
    // from the create methods of the other handlers in this package.
    return this.crud.createByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Save BasicDataLayout.
   */
  @Community
  @JsonMethod("/basicDataLayout/save")
  @Operation(summary = "Save BasicDataLayout", method = "POST", tags = { "DataLayout" })
  @RequestBody(required = true, content = {
    @Content(schema = @Schema(implementation = DataLayout.class)) })
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          properties = @StringToClassMapItem(key = "instance",
            value = DataLayout.class))) })
  Object saveBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Save documents a required DataLayout body but no id parameter; update is the endpoint that
    // documents an id.
    return this.crud.saveByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Edit BasicDataLayout.
   */
  @JsonMethod("/basicDataLayout/edit")
  Object editBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Edit forwards to editByType, not updateByType, and has no OpenAPI annotations, so it does
    // not share update's documented id and upsert parameters.
    return this.crud.editByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Update BasicDataLayout.
   */
  @Community
  @JsonMethod("/basicDataLayout/update")
  @Operation(summary = "Update BasicDataLayout", method = "POST", tags = { "DataLayout" })
  @Parameters(value = {
    @Parameter(name = "id", in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the DataLayout",
      required = true, schema = @Schema(type = "string")),
    @Parameter(name = "upsert", in = ParameterIn.QUERY,
      description = "defaults to false."
      + "  If true, upsert is performed (if the referenced object does not exist)."
      + "  Only valid by UUID.",
      schema = @Schema(type = "boolean")) })
  @RequestBody(required = true, content = {
    @Content(schema = @Schema(implementation = DataLayout.class)) })
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          properties = @StringToClassMapItem(key = "instance",
            value = DataLayout.class))) })
  Object updateBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Per the parameter docs, upsert defaults to false and is valid only by UUID. With a UUID id,
    // upsert=true and no existing record, an upsert is documented to be performed; a numeric unid
    // with upsert=true is documented as not valid.
    return this.crud.updateByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Delete BasicDataLayout.
   */
  @Community
  @JsonMethod("/basicDataLayout/delete")
  @Operation(summary = "Delete BasicDataLayout", method = "POST", tags = { "DataLayout" })
  @Parameter(name = "id", in = ParameterIn.PATH,
    description = "Numeric unid, or string UUID, of the DataLayout",
    required = true, schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object")) })
  Object deleteBasicDataLayout(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Unlike show, save and update, the documented 200 response is a plain object with no
    // "instance" property.
    return this.crud.deleteByType(BasicDataLayout.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

}
