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
import z9.om.api.list.DataFormatListResponse;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * These suppressions cover the repeated one-line delegations, which mirror BasicDataLayoutHandler
 * almost line for line.
 */
@SuppressWarnings({
  "PMD.TooManyMethods", "PMD.ImmutableField", "DuplicatedCode", "UnnecessaryModifier" })
public final class BinaryFormatHandler extends BaseHandler
{
  // Set once in the constructor and never reassigned; every endpoint below routes through this
  // same object.
  private final JsonApiCrudOps crud;

  /** Constructor. */
  public BinaryFormatHandler(@NonNull final JsonServletCore servletCore, @NonNull final JsonApiCrudOps crud)
  {
    // The servlet core goes only to BaseHandler; nothing in this class uses it directly.
    super(servletCore);
    // No null check is made at runtime, so a missing crud instance fails at the first endpoint
    // call rather than here.
    this.crud = crud;
  }

  /** List instances of BinaryFormat. */
  @Community
  @JsonMethod("/binaryFormat/list")
  @Operation(summary = "List BinaryFormat", tags = { "DataFormat" })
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
          implementation = DataFormatListResponse.class)) })
  Object listBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The offset, max and order semantics are stated only in the annotation text; getAllOfType has
    // to apply them for the documentation to hold. For example, offset=0 with max=5000 is
    // documented to return at most 1000 results and to report 1000 as the applied max.
    return this.crud.getAllOfType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /** Search instances of BinaryFormat. */
  @JsonMethod("/binaryFormat/search")
  Object searchBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Search carries no @Community, OpenAPI or parameter annotations, unlike list, so only
    // searchAllOfType determines what it reads from the request.
    return this.crud.searchAllOfType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Show BinaryFormat.
   */
  @Community
  @JsonMethod("/binaryFormat/show")
  @Operation(summary = "Show BinaryFormat", tags = { "DataFormat" })
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name = "id", in = ParameterIn.PATH,
    description = "Numeric unid, or string UUID, of the DataFormat",
    required = true, schema = @Schema(type = "string"))
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          properties = @StringToClassMapItem(key = "instance",
            value = DataFormat.class))) })
  Object showBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The required id may be a numeric unid or a UUID string; getByType interprets it. The
    // response is documented as an object whose "instance" property is a DataFormat.
    return this.crud.getByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Create BinaryFormat.
   */
  @JsonMethod("/binaryFormat/create")
  Object createBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Create has no OpenAPI or @Community annotations; beyond the method name, its only difference
    // from the other handlers' create methods is BinaryFormat.class.
    return this.crud.createByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Save BinaryFormat.
   */
  @Community
  @JsonMethod("/binaryFormat/save")
  @Operation(summary = "Save BinaryFormat", method = "POST", tags = { "DataFormat" })
  @RequestBody(required = true, content = {
    @Content(schema = @Schema(implementation = DataFormat.class)) })
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          properties = @StringToClassMapItem(key = "instance",
            value = DataFormat.class))) })
  Object saveBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The request body is required and documented as a DataFormat, with no id parameter; targeting
    // an existing record by id is documented only on update.
    return this.crud.saveByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Edit BinaryFormat.
   */
  @JsonMethod("/binaryFormat/edit")
  Object editBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Edit goes to editByType, which is separate from updateByType, and lacks update's documented
    // id and upsert parameters.
    return this.crud.editByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Update BinaryFormat.
   */
  @Community
  @JsonMethod("/binaryFormat/update")
  @Operation(summary = "Update BinaryFormat", method = "POST", tags = { "DataFormat" })
  @Parameters(value = {
    @Parameter(name = "id", in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the DataFormat",
      required = true, schema = @Schema(type = "string")),
    @Parameter(name = "upsert", in = ParameterIn.QUERY,
      description = "defaults to false."
      + "  If true, upsert is performed (if the referenced object does not exist)."
      + "  Only valid by UUID.",
      schema = @Schema(type = "boolean")) })
  @RequestBody(required = true, content = {
    @Content(schema = @Schema(implementation = DataFormat.class)) })
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object",
          properties = @StringToClassMapItem(key = "instance",
            value = DataFormat.class))) })
  Object updateBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // Upsert is documented as false by default and valid only by UUID. With upsert=true, a UUID
    // that matches no record is documented to be upserted; a numeric unid with upsert=true is
    // documented as not valid.
    return this.crud.updateByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

  /**
   * Delete BinaryFormat.
   */
  @Community
  @JsonMethod("/binaryFormat/delete")
  @Operation(summary = "Delete BinaryFormat", method = "POST", tags = { "DataFormat" })
  @Parameter(name = "id", in = ParameterIn.PATH,
    description = "Numeric unid, or string UUID, of the DataFormat",
    required = true, schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK",
    content = {
      @Content(mediaType = "application/json",
        schema = @Schema(type = "object")) })
  Object deleteBinaryFormat(
    final HttpServletRequest request,
    final WebAppAuthenticatedUser authenticatedUser,
    final WebAppRestrictionEnforcer restrictionEnforcer,
    final Session session,
    final List<Runnable> cleanups)
    throws Exception
  {
    // The documented success body is a bare object with no "instance" property, unlike show, save
    // and update.
    return this.crud.deleteByType(BinaryFormat.class, request, authenticatedUser, restrictionEnforcer,
      session, cleanups);
  }

}
