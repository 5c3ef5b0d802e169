/*
 * Serves read-only routes for ReportRun records plus two actions on a single run: streaming its
 * stored content and sharing it by email. Each method forwards its five request-scoped arguments
 * unchanged to one JsonApiCrudOps call. list, search and show pass ReportRun.class to the generic
 * type-based operations, while content and share call run-specific operations that take no class.
 * The OpenAPI annotations on list, show, content and share only document parameters and responses;
 * this code reads none of those parameters itself.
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
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.api.ReportRunShareRequest;
import z9.om.api.ReportRunShareResult;
import z9.om.api.list.ReportRunListResponse;
import z9.om.report.ReportRun;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.InputStreamResult;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * {@code reportRun:*} JSON endpoints. There is no {@code reportRun/create|save|update|delete};
 * only {@code list}, {@code search}, {@code show}, {@code content} (downloads the run's
 * artifact) and {@code share} (emails it ad hoc) are exposed.
 */
public final class ReportRunHandler extends BaseHandler {

  /**
   * Final and set once in the constructor; every route of this handler delegates through this one
   * reference.
   */
  private final JsonApiCrudOps crud;

  public ReportRunHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * The query parameters documented below, including the report.unid filter, are not read in this
   * method; the request goes whole to getAllOfType, the same call every list route here makes with
   * a different class.
   */
  @JsonMethod("/reportRun/list")
  @Operation(summary = "List ReportRun", tags = "ReportRun")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters({
    // Per this description, max=0, max=-5 and max=5000 would each give pages of 1000, while
    // max=200 stays 200; this method does not apply that clamp itself.
    @Parameter(
        name = "offset",
        in = ParameterIn.QUERY,
        description = "Offset of the first result to return. Defaults to 0 if not present.",
        schema = @Schema(type = "integer")),
    @Parameter(
        name = "max",
        in = ParameterIn.QUERY,
        description =
            "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is"
                + " clamped to 1000. Page through larger result sets with offset; the response always reports"
                + " the applied max and the total count.",
        schema = @Schema(type = "integer")),
    @Parameter(
        name = "order",
        in = ParameterIn.QUERY,
        description = "Whether to order ascending or descending",
        schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
    @Parameter(
        name = "report.unid",
        in = ParameterIn.QUERY,
        description =
            "Narrow to the runs of a single Report (the indexed reportUnid column)",
        schema = @Schema(type = "integer")),
  })
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(
              mediaType = "application/json",
              schema =
                  @Schema(type = "object", implementation = ReportRunListResponse.class)))
  Object listReportRun(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getAllOfType(
        ReportRun.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Search has no OpenAPI annotations, unlike list, show, content and share, so no parameters are
   * documented for it.
   */
  @JsonMethod("/reportRun/search")
  Object searchReportRun(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.searchAllOfType(
        ReportRun.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * The id is documented as a path parameter holding a numeric unid only; unlike the Role routes,
   * no UUID form is described for ReportRun.
   */
  @JsonMethod("/reportRun/show")
  @Operation(summary = "Show ReportRun", tags = "ReportRun")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid of the ReportRun",
      required = true,
      schema = @Schema(type = "string"))
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(
              mediaType = "application/json",
              schema =
                  @Schema(
                      type = "object",
                      properties = {
                        @StringToClassMapItem(key = "instance", value = ReportRun.class),
                      })))
  Object showReportRun(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getByType(
        ReportRun.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Returns InputStreamResult rather than Object, the only method in these handlers whose declared
   * return type is not Object.
   */
  @JsonMethod("/reportRun/content")
  @Operation(summary = "Download ReportRun content", tags = "ReportRun")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters({
    // format selects json or csv per its schema; the description says stored runs are kept as JSON
    // and CSV is produced from them at download, so a CSV change needs no change to what is
    // stored.
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid of the ReportRun",
        required = true,
        schema = @Schema(type = "string")),
    @Parameter(
        name = "format",
        in = ParameterIn.QUERY,
        description =
            "Output format. The on-disk artifact is always canonical JSON; CSV is rendered from the"
                + " archive on download.",
        schema = @Schema(type = "string", allowableValues = {"json", "csv"})),
  })
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content = @Content(mediaType = "application/json", schema = @Schema(type = "string", format = "binary")))
  InputStreamResult contentReportRun(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // No ReportRun.class is passed; reportRunContent is specific to this type and receives only
    // the request-scoped arguments.
    return crud.reportRunContent(
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Documented as POST with a required ReportRunShareRequest body and a ReportRunShareResult
   * response; the body is not parsed here, only forwarded inside the request.
   */
  @JsonMethod("/reportRun/share")
  @Operation(summary = "Share ReportRun (ad-hoc email)", method = "POST", tags = "ReportRun")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid of the ReportRun",
      required = true,
      schema = @Schema(type = "string"))
  @RequestBody(
      required = true,
      content = @Content(schema = @Schema(implementation = ReportRunShareRequest.class)))
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content = @Content(schema = @Schema(implementation = ReportRunShareResult.class)))
  Object shareReportRun(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // Any failure in reportRunShare propagates through the throws clause; this method adds no
    // handling, so the caller sees the exception as thrown.
    return crud.reportRunShare(
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

}
