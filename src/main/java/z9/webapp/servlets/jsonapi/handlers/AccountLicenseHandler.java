/*
 * Exposes AccountLicense records through the JSON API, with one method per /accountLicense route,
 * each bound by its @JsonMethod path. Every method runs the same steps in a fixed order. It first
 * checks the multi-account license feature. The five routes that create or change records (create,
 * save, edit, update, delete) then require ANY_ADMIN. Finally the method hands the request, user,
 * enforcer, Hibernate session and runnable list, unchanged, to the shared JsonApiCrudOps, with
 * AccountLicense.class as the type. The only state is the crud reference fixed at construction.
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

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.AccountLicense;
import z9.om.api.list.AccountLicenseListResponse;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class AccountLicenseHandler extends BaseHandler {
  /**
   * Every route ends in one call on this helper, passing AccountLicense.class so the same helper
   * can serve many entity types.
   */
  private final JsonApiCrudOps crud;

  public AccountLicenseHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  @JsonMethod("/accountLicense/list")
  @Operation(summary = "List AccountLicense", tags = "AccountLicense")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters({
      @Parameter(name = "offset", in = ParameterIn.QUERY,
          description = "Offset of the first result to return. Defaults to 0 if not present.",
          schema = @Schema(type = "integer")),
      @Parameter(name = "max", in = ParameterIn.QUERY,
          description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
          schema = @Schema(type = "integer")),
      @Parameter(name = "order", in = ParameterIn.QUERY,
          description = "Whether to order ascending or descending",
          schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
      @Parameter(name = "accountUnid", in = ParameterIn.QUERY,
          description = "Filter by Account unid",
          schema = @Schema(type = "integer"))
  })
  @ApiResponse(responseCode = "200", description = "OK",
      content = @Content(mediaType = "application/json",
          schema = @Schema(type = "object", implementation = AccountLicenseListResponse.class)))
  Object listAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    // The license check comes first, so any exception it raises ends the request before
    // authorization or any use of the session.
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Only the license gate applies in this method; no role is checked here. The offset, max,
    // order and accountUnid query parameters are not read here and reach getAllOfType inside the
    // request.
    return crud.getAllOfType(AccountLicense.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLicense/show")
  @Operation(summary="Show AccountLicense", tags="AccountLicense")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name="id", in=ParameterIn.PATH, description = "Numeric unid, or string UUID, of the AccountLicense", required = true, schema=@Schema(type="string"))
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountLicense.class)})))
  Object showAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    // The same license gate as the list route, and again no role check in this method.
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // The id path value, which the annotation documents as a numeric unid or UUID string, is not
    // parsed here; getByType gets the whole request.
    return crud.getByType(AccountLicense.class, request, u, e, s, c);
  }

  /**
   * Carries no OpenAPI annotations, unlike save and update, yet it applies the same
   * license-then-admin checks.
   */
  @JsonMethod("/accountLicense/create")
  Object createAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // The role check sits between the license check and the crud call, so a caller lacking
    // ANY_ADMIN never reaches createByType. Every guarded route in this file uses the
    // IgnoreBindingDetails variant.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.createByType(AccountLicense.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLicense/save")
  @Operation(summary="Save AccountLicense", method="POST", tags="AccountLicense")
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = AccountLicense.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountLicense.class)})))
  Object saveAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Same order as create: license, then ANY_ADMIN, then the crud call, which reads the
    // AccountLicense body from the request.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.saveByType(AccountLicense.class, request, u, e, s, c);
  }

  /**
   * Like create, this route has no OpenAPI annotations but the full license and admin checks.
   */
  @JsonMethod("/accountLicense/edit")
  Object editAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.editByType(AccountLicense.class, request, u, e, s, c);
  }

  /**
   * The upsert flag is a query parameter that this method never reads; it reaches updateByType
   * inside the request.
   */
  @JsonMethod("/accountLicense/update")
  @Operation(summary="Update AccountLicense", method="POST", tags="AccountLicense")
  @Parameters({
      @Parameter(name="id", in=ParameterIn.PATH,
          description = "Numeric unid, or string UUID, of the AccountLicense",
          required = true, schema = @Schema(type = "string")),
      @Parameter(name="upsert", in=ParameterIn.QUERY,
          description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
          schema=@Schema(type = "boolean"))
  })
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = AccountLicense.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountLicense.class)
  })))
  Object updateAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Without this check, any caller with the multi-account feature could change a record through
    // update or upsert.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.updateByType(AccountLicense.class, request, u, e, s, c);
  }

  /**
   * Guarded the same way as the other writing routes; the documented response is a bare object,
   * not an instance wrapper.
   */
  @JsonMethod("/accountLicense/delete")
  @Operation(summary="Delete AccountLicense", method="POST", tags="AccountLicense")
  @Parameter(name="id", in=ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the AccountLicense", required = true, schema=@Schema(type="string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object deleteAccountLicense(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    // Whatever deleteByType returns is sent back as the response object unchanged.
    return crud.deleteByType(AccountLicense.class, request, u, e, s, c);
  }
}
