/*
 * Exposes AccountPricing records through /accountPricing JSON API routes, in the same shape as the
 * AccountLicense handler. Each method first checks the multi-account license feature. Create,
 * save, edit, update and delete then require ANY_ADMIN through
 * verifyAuthorizationIgnoreBindingDetails; list and show do not. Every route ends by delegating to
 * the shared JsonApiCrudOps with AccountPricing.class, passing request, user, enforcer, session
 * and runnable list unchanged. The crud field, set once in the constructor, is the only state the
 * routes share.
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
import z9.om.AccountPricing;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class AccountPricingHandler extends BaseHandler {
  /**
   * The single helper that every route delegates to, with the entity class as its first argument.
   */
  private final JsonApiCrudOps crud;

  public AccountPricingHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * The 200 response here is documented as a plain object with no implementation class, unlike the
   * list route in AccountLicenseHandler.
   */
  @JsonMethod("/accountPricing/list")
  @Operation(summary = "List AccountPricing", tags = "AccountPricing")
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
          schema = @Schema(type = "object")))
  Object listAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    // Runs before anything else, so an exception from the license check stops the request before
    // the session is used.
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // No role check precedes this read. The paging and accountUnid filters stay inside request for
    // getAllOfType to handle.
    return crud.getAllOfType(AccountPricing.class, request, u, e, s, c);
  }

  @JsonMethod("/accountPricing/show")
  @Operation(summary="Show AccountPricing", tags="AccountPricing")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name="id", in=ParameterIn.PATH, description = "Numeric unid, or string UUID, of the AccountPricing", required = true, schema=@Schema(type="string"))
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountPricing.class)})))
  Object showAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // The id path value is not parsed in this method; getByType receives the whole request.
    return crud.getByType(AccountPricing.class, request, u, e, s, c);
  }

  /**
   * Has no OpenAPI annotations, unlike save, update and delete, but performs the same two checks.
   */
  @JsonMethod("/accountPricing/create")
  Object createAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Placed after the license check and before the crud call, so a caller without ANY_ADMIN is
    // stopped before createByType runs.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.createByType(AccountPricing.class, request, u, e, s, c);
  }

  @JsonMethod("/accountPricing/save")
  @Operation(summary="Save AccountPricing", method="POST", tags="AccountPricing")
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = AccountPricing.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountPricing.class)})))
  Object saveAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // The request body documented as an AccountPricing is read by saveByType, not here.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.saveByType(AccountPricing.class, request, u, e, s, c);
  }

  /**
   * Like create, this route has no OpenAPI annotations but keeps both checks.
   */
  @JsonMethod("/accountPricing/edit")
  Object editAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.editByType(AccountPricing.class, request, u, e, s, c);
  }

  /**
   * The upsert query flag is carried inside the request; this method never inspects it.
   */
  @JsonMethod("/accountPricing/update")
  @Operation(summary="Update AccountPricing", method="POST", tags="AccountPricing")
  @Parameters({
      @Parameter(name="id", in=ParameterIn.PATH,
          description = "Numeric unid, or string UUID, of the AccountPricing",
          required = true, schema = @Schema(type = "string")),
      @Parameter(name="upsert", in=ParameterIn.QUERY,
          description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
          schema=@Schema(type = "boolean"))
  })
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = AccountPricing.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
    @StringToClassMapItem(key="instance", value=AccountPricing.class)
  })))
  Object updateAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Guards changes made through update and through upsert alike, since both go through
    // updateByType.
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    return crud.updateByType(AccountPricing.class, request, u, e, s, c);
  }

  /**
   * The documented response is a bare object, not the instance wrapper that show, save and update
   * declare.
   */
  @JsonMethod("/accountPricing/delete")
  @Operation(summary="Delete AccountPricing", method="POST", tags="AccountPricing")
  @Parameter(name="id", in=ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the AccountPricing", required = true, schema=@Schema(type="string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object deleteAccountPricing(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
    // Reached only after the license and ANY_ADMIN checks both pass; the crud result is returned
    // unchanged.
    return crud.deleteByType(AccountPricing.class, request, u, e, s, c);
  }
}
