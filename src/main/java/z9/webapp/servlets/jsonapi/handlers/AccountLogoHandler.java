/*
 * Exposes AccountLogo records through /accountLogo JSON API routes. Each method checks the
 * multi-account license feature first. The five writing routes (create, save, edit, update,
 * delete) then require ANY_ADMIN through verifyAuthorization. Each method ends by passing the
 * request-scoped objects to the shared JsonApiCrudOps with AccountLogo.class. None of these routes
 * carry OpenAPI annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.AccountLogo;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class AccountLogoHandler extends BaseHandler {
  private final JsonApiCrudOps crud;

  public AccountLogoHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  @JsonMethod("/accountLogo/list")
  Object listAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Only the license gate applies; no role check is made in this method.
    return crud.getAllOfType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/show")
  Object showAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    return crud.getByType(AccountLogo.class, request, u, e, s, c);
  }

  /**
   * An extra read route that the sibling handlers lack. It goes through getImageByType, not
   * getByType, and has no role check, only the license gate.
   */
  @JsonMethod("/accountLogo/image")
  Object imageAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    return crud.getImageByType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/create")
  Object createAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    // Uses verifyAuthorization rather than the IgnoreBindingDetails variant that
    // AccountLicenseHandler and AccountPricingHandler use. This choice holds for all five writing
    // routes here, so changing one means checking the others.
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    return crud.createByType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/save")
  Object saveAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    return crud.saveByType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/edit")
  Object editAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    return crud.editByType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/update")
  Object updateAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    // The license check, then the role check, then the crud call: the same order as every other
    // writing route.
    return crud.updateByType(AccountLogo.class, request, u, e, s, c);
  }

  @JsonMethod("/accountLogo/delete")
  Object deleteAccountLogo(HttpServletRequest request, WebAppAuthenticatedUser u,
      WebAppRestrictionEnforcer e, Session s, List<Runnable> c)
      throws Exception {
    LicenseFacade.verify(Quantifiable.MULTI_ACCOUNT);
    e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
    // Only reached after both checks pass. The result of deleteByType is returned as is.
    return crud.deleteByType(AccountLogo.class, request, u, e, s, c);
  }
}
