/*
 * Handles three password endpoints. The first sends a one-time code to the single cred matching a
 * username. The second replaces that cred's password after the code is verified. The third logs in
 * with the current password through the servlet's login service and then changes it. Each endpoint
 * reads a JSON body or form data into the same strings. Both change paths hash the new password
 * with the username, clear the expiry and temporary flag, bump the version, update the cred in the
 * Hibernate session and reset the consecutive login failure counters. Failed results carry a
 * reason text localized through a fallback chain of languages.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.ServletContextRequest;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.drivers.access.AccessDeniedReason;
import z9.om.api.ApiClientType;
import z9.om.api.NotAuthenticatedReason;
import z9.om.api.PasswordChangeRequest;
import z9.om.api.PasswordChangeResult;
import z9.om.api.PrePasswordChangeViaOtpRequest;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.validation.PasswordStrengthValidator;
import z9.webapp.auth.AppAccessTransaction;
import z9.webapp.auth.LoginServiceAdditionalDataSingleton;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.filters.RebrandingFilter;
import z9.xml.CredRef;

/**
 * BaseHandler receives core, which supplies dbFacade, daemonGlobals and the JSON conversion used
 * by each endpoint.
 */
public final class PasswordHandler extends BaseHandler {
   private static final Logger logger = LogManager.getLogger(PasswordHandler.class);
   /**
    * Read only by passwordChange, for loginService login and logout and for rebrandingPackageMgr,
    * which may be null.
    */
   private final JsonServlet jsonServlet;
   public PasswordHandler(@NonNull final JsonServletCore core,
                          @NonNull final JsonServlet jsonServlet) {
      super(core);
      this.jsonServlet = jsonServlet;
   }

   /**
    * Returns the same empty JSON object for no match, several matches, denied access, a sent code
    * and a failed send, so a caller cannot tell these cases apart. Only missing or malformed input
    * raises an error.
    */
   @SuppressWarnings("unused")
   @JsonMethod("/prePasswordChangeViaOtp")
   @Operation(summary = "Send otp for password change", method = "POST", tags = "Authentication")
   @RequestBody(description = "Username", required = true,
           content = @Content(schema = @Schema(implementation = PrePasswordChangeViaOtpRequest.class)))
   Object prePasswordChange(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception {
      final String username;

      // JSON bodies are read property by property. Any other body goes through parseAnyFormData,
      // and its single-valued entries become plain strings before the required lookup.
      if (JsonServletCore.hasJsonFormData(request)) {
         final JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
         try {
            if (!jsonObject.has("username")) {
               throw new BadRequestException("Missing JSON property: username");
            }
            username = jsonObject.getString("username");
         } catch (Exception ex) {
            // Logs the whole body when username is missing or not a string, then rethrows so the
            // caller still gets the original exception.
            logger.warn("Offending JSON:\n" + jsonObject.toString(2));
            throw ex;
         }
      } else {
         final Map<String,Object> params = z9.util.HTTP.convertSingletonsToStrings(
                 JsonServletCore.parseAnyFormData(request, u));
         username = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "username");
      }

      // A username must match exactly one cred. Zero or several matches are only logged, and no
      // code is generated.
      final List<Cred> creds = z9.db.DbFacade.listCredsMatchingUsername(s,username);
      if (creds.isEmpty()) {
         logger.warn("prePasswordChangeViaOtp: no User found , username="+username);
      } else if (creds.size() > 1) {
         logger.warn("prePasswordChangeViaOtp: Multiple User found , username="+username);
      } else {
         final Cred cred = creds.get(0);
         final List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
         // checkCred collects AccessDeniedReason entries for the current time. Any entry at all
         // stops the send, and each one is logged.
         AppAccessTransaction.checkCred(cred, new DateTime(), accessDeniedReasons, null);
         if (!accessDeniedReasons.isEmpty()) {
            for (AccessDeniedReason accessDeniedReason : accessDeniedReasons) {
               logger.warn("prePasswordChangeViaOtp: username=" + username + ", cred=" + new CredRef(cred) +
                       ": AccessDeniedReason." + accessDeniedReason);
            }
            return new JSONObject();
         }
         // A failure to generate or send the code is logged and swallowed, so the reply stays the
         // same empty object.
         try {
            core.daemonGlobals.getTwoFactorAuthenticationMgr().generateOTPAndSend(cred, core.dbFacade, s);
         } catch (Exception ex) {
            logger.warn("prePasswordChangeViaOtp: failed to send OTP for username=" + username + ", cred=" + new CredRef(cred) +
                    ": " + ex, ex);
         }
      }
      return new JSONObject();
   }

   /**
    * Runs in this order: parse, resolve language, check strength, look up the single cred, verify
    * the OTP, check access, then write. A weak password and any exception raised from the OTP
    * check onward propagate. Every other refusal comes back as a result with success false.
    */
   @SuppressWarnings("unused")
   @JsonMethod("/passwordChangeViaOtp")
   @Operation(summary = "Change password", method = "POST", tags = "Authentication")
   @RequestBody(description = "User credentials with new password", required = true,
           content = @Content(schema = @Schema(implementation = PasswordChangeRequest.class)))
   @ApiResponse(content = @Content(mediaType = "application/json",
           schema = @Schema(type = "object", implementation = PasswordChangeResult.class)),
           responseCode = "200", description = "OK")
   Object passwordChangeViaOtp(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception {
      final String username;
      final String newPassword;
      final String otp;
      // Only the form path sets language, and it reads it from the request parameters rather than
      // the params map. A JSON body leaves it null, so the fallbacks below decide.
      String language = null;
      if (JsonServletCore.hasJsonFormData(request)) {
         final JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
         try {
            if (!jsonObject.has("username")) {
               throw new BadRequestException("Missing JSON property: username");
            }
            username = jsonObject.getString("username");
            if (!jsonObject.has("newPassword")) {
               throw new BadRequestException("Missing JSON property: newPassword");
            }
            newPassword = jsonObject.getString("newPassword");
            if (!jsonObject.has("otp")) {
               throw new BadRequestException("Missing JSON property: otp");
            }
            otp = jsonObject.getString("otp");
         } catch (Exception ex) {
            // keep the new password and the otp out of the log
            final JSONObject redacted = new JSONObject(jsonObject.toString());
            redacted.remove("newPassword");
            redacted.remove("otp");
            logger.warn("Offending JSON:\n" + redacted.toString(2));
            throw ex;
         }
      } else {
         final Map<String,Object> params = z9.util.HTTP.convertSingletonsToStrings(
                 JsonServletCore.parseAnyFormData(request, u));

         username = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "username");
         newPassword = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "newPassword");
         otp = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "otp");
         language = z9.util.HTTP.getOptionalStringParameter(request, "language", null);
      }

      // The first non-blank value wins, in this order: request parameter, database setting, node
      // config default locale id, then the language of MultiLocaleMessages.DEFAULT_LOCALE.
      if (NullSafe.isNullOrBlank(language)) {
         // 1.  Get language from the database
         language = core.dbFacade.getLanguage(s);
      }
      if (NullSafe.isNullOrBlank(language)) {
         // 2.  If language is not defined in the db, get default from node config.
         language = core.daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
      }
      if (NullSafe.isNullOrBlank(language)) {
         language = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
      }
      // Used only to turn a NotAuthenticatedReason into text in this locale for the failed results
      // below.
      final StringFormatter stringFormatter = StringFormatter.INSTANCE(new Locale(language));

      // Password strength is checked before the username lookup and the OTP, so a weak password is
      // rejected as a bad request for any username, known or not, without using up the OTP.
      if (!PasswordStrengthValidator.validate(newPassword)) {
         logger.warn(JsonServletCore.logPrefix(u) + "passwordChangeViaOtp: newPassword does not pass " +
                 "PasswordStrengthValidator, username=" +username);
         throw new BadRequestException("newPassword does not pass PasswordStrengthValidator");
      }

      PasswordChangeResult result;
      // No match, several matches and a wrong OTP all produce the same UNSPECIFIED failure, so the
      // reply does not say which of them happened.
      final List<Cred> creds = z9.db.DbFacade.listCredsMatchingUsername(s,username);
      if (creds.isEmpty()) {
         logger.warn("passwordChangeViaOtp: no User found , username="+username);
         NotAuthenticatedReason notAuthenticatedReason = NotAuthenticatedReason.UNSPECIFIED;
         result = new PasswordChangeResult(Boolean.FALSE ,username, notAuthenticatedReason,
                 stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
      }
      else if (creds.size() > 1) {
         logger.warn("passwordChangeViaOtp: multiple User found , username="+username);
         NotAuthenticatedReason notAuthenticatedReason = NotAuthenticatedReason.UNSPECIFIED;
         result = new PasswordChangeResult(Boolean.FALSE ,username, notAuthenticatedReason,
                 stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
      }
      else {
         final Cred cred = creds.get(0);
         try{
            // The OTP is verified before the access checks, so only a caller holding a valid code
            // learns that a cred is denied.
            boolean otpVerified = core.daemonGlobals.getTwoFactorAuthenticationMgr().verifyOTP(cred,otp);
            if(!otpVerified){
               logger.warn("passwordChangeViaOtp: Otp Validation  , username="+username);
               NotAuthenticatedReason notAuthenticatedReason = NotAuthenticatedReason.UNSPECIFIED;
               result = new PasswordChangeResult(Boolean.FALSE ,username,notAuthenticatedReason,
                       stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
            }
            else{
               final List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
               AppAccessTransaction.checkCred(cred, new DateTime(), accessDeniedReasons, null);
               if (!accessDeniedReasons.isEmpty()) {
                  for (AccessDeniedReason accessDeniedReason : accessDeniedReasons) {
                     logger.warn("passwordChangeViaOtp: username=" + username + ", cred=" + new CredRef(cred) +
                             ": AccessDeniedReason." + accessDeniedReason);
                  }
                  // Every reason is logged, but only the first one is reported. For example, with
                  // two reasons the result is built from accessDeniedReasons.get(0).
                  NotAuthenticatedReason notAuthenticatedReason =
                          NotAuthenticatedReason.forAccessDeniedReason(accessDeniedReasons.get(0));
                  result = new PasswordChangeResult(Boolean.FALSE ,username, notAuthenticatedReason,
                          stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
               } else {
                  // The success result carries a ref built only from the submitted username.
                  final EvtCredRef evtCredRef = new EvtCredRef(username);
                  // The cred is fetched again through the session by unid and passed to fullyLoad
                  // before it is edited.
                  final Cred credReloaded = s.load(Cred.class, cred.getUnid());
                  core.dbFacade.fullyLoad(credReloaded);
                  // Opens a transaction only when the session has none, so the writes below run
                  // inside one.
                  z9.db.DbFacade.beginTransactionIfNotActive(s);
                  // The hash input is the username together with the new password, not the
                  // password alone.
                  credReloaded.getUserWithEncryptedPass().
                          setEncryptedPasswordHex(UserWithEncryptedPass.hashToHex(username, newPassword));
                  // The new password gets no expiry date and is no longer marked temporary.
                  credReloaded.getUserWithEncryptedPass().setPasswordExpires(null);
                  credReloaded.getUserWithEncryptedPass().setPasswordIsTemporary(false);
                  // A null version counts as 0. For example, null becomes 1 and 4 becomes 5.
                  credReloaded.setVersion(credReloaded.getVersion() == null ? 1 : credReloaded.getVersion() + 1);
                  s.update(credReloaded);


                  // The counter reset is skipped when the cred has no state record or its record
                  // has no CredState. Otherwise both consecutive-failure counters restart at 0 and
                  // the state is saved.
                  final CredStateRecord credStateRecord = core.dbFacade.getCredStateRecord(s, credReloaded);
                  CredState credState = credStateRecord == null ? null : credStateRecord.getCredState();
                  if (credState != null) {
                     credState.setConsecutiveLoginDenieds(0);
                     credState.setConsecutiveLoginPasswordErrors(0);
                     credState.setLastModified(new Date());
                     core.dbFacade.saveOrUpdateCredStateRecord("passwordChangeViaOtp: ", s, credStateRecord);
                  }
                  logger.info(JsonServletCore.logPrefix(u) + "passwordChangeViaOtp: " +
                          "password updated for username=" + username + ", cred=" + new CredRef(credReloaded));
                  result = new PasswordChangeResult(true,evtCredRef);
               }
            }
         }
         catch(Exception ex){
            // Any exception from the OTP check through the update is logged with the username and
            // rethrown unchanged.
            logger.warn("passwordChangeViaOtp: failed to change password via OTP for username=" + username + ": " + ex,ex);
            throw ex;
         }
      }
      // Failed and successful results go out through the same conversion with the restriction
      // enforcer e.
      return core.toJsonApiOnly(result, e);
   }

   /**
    * The stored hash changes only when loginService.login returns an identity for the current
    * password. From then on the identity is logged out again, whether the change succeeds or
    * throws.
    */
   @SuppressWarnings("unused")
   @JsonMethod("/passwordChange")
   @Operation(summary = "Change password", method = "POST", tags = "Authentication")
   @RequestBody(description = "User credentials with new password", required = true,
           content = @Content(schema = @Schema(implementation = PasswordChangeRequest.class)))
   @ApiResponse(content = @Content(mediaType = "application/json",
           schema = @Schema(type = "object", implementation = PasswordChangeResult.class)),
           responseCode = "200", description = "OK")
   Object passwordChange(final HttpServletRequest request,
                         final WebAppAuthenticatedUser u,
                         final WebAppRestrictionEnforcer e,
                         final Session s,
                         final List<Runnable> c) throws Exception {
      // The role check runs only when both a logged-in user and an enforcer are given. An
      // anonymous call skips it and depends on the login below.
      if ((e != null) && (u != null)) {
         e.verifyAuthorization(AppPrivRole.ANY);
      }
      final String username;
      final String password;
      final String newPassword;
      // otp and language are read only on the form path. A JSON body leaves both null.
      String otp = null;
      String language = null;
      if (JsonServletCore.hasJsonFormData(request)) {
         final JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
         try {
            if (!jsonObject.has("username")) {
               throw new BadRequestException("Missing JSON property: username");
            }
            username = jsonObject.getString("username");
            if (!jsonObject.has("password")) {
               throw new BadRequestException("Missing JSON property: password");
            }
            password = jsonObject.getString("password");
            if (!jsonObject.has("newPassword")) {
               throw new BadRequestException("Missing JSON property: newPassword");
            }
            newPassword = jsonObject.getString("newPassword");
         } catch (Exception ex) {
            // keep the passwords out of the log
            final JSONObject redacted = new JSONObject(jsonObject.toString());
            redacted.remove("password");
            redacted.remove("newPassword");
            logger.warn("Offending JSON:\n" + redacted.toString(2));
            throw ex;
         }
      } else {
         final Map<String,Object> params = z9.util.HTTP.convertSingletonsToStrings(
                 JsonServletCore.parseAnyFormData(request, u));
         username = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "username");
         password = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "password");
         newPassword = z9.util.HTTP.getRequiredStringParameter_FromPlainMap(params, "newPassword");
         // These two come from the raw request parameters, not from the params map.
         otp = z9.util.HTTP.getOptionalStringParameter(request, "otp", null);
         language = z9.util.HTTP.getOptionalStringParameter(request, "language", null);
      }

      // Without a rebranding package manager the build's REBRANDING_CODE is used. Otherwise the
      // code is taken from the request.
      final Integer rebrandingCode = jsonServlet.rebrandingPackageMgr != null ?
              RebrandingFilter.getRebrandingCode(request, jsonServlet.rebrandingPackageMgr) :
              SoftwareVersion.REBRANDING_CODE;

      // These values are set before the login call. notAuthenticatedReason is cleared first, so
      // the value read after login comes from this call. The finally block removes all five, so
      // none of them outlasts this request.
      LoginServiceAdditionalDataSingleton.rebrandingCode.set(rebrandingCode);
      LoginServiceAdditionalDataSingleton.apiClientType.set(ApiClientType.API);
      LoginServiceAdditionalDataSingleton.passwordChange.set(true);
      // Starts as a ref built from the submitted username. After a successful login it is replaced
      // by the authenticated user's ref, and failure events recorded after that point use the
      // replacement.
      EvtCredRef evtCredRef = new EvtCredRef(username);
      LoginServiceAdditionalDataSingleton.otp.set(otp);
      PasswordChangeResult result;
      LoginServiceAdditionalDataSingleton.notAuthenticatedReason.remove();
      final UserIdentity userIdentity;
      NotAuthenticatedReason notAuthenticatedReason;
      try {
         // login receives Jetty's request object together with its getSession method as a
         // supplier.
         final Request jettyRequest = org.eclipse.jetty.ee10.servlet.ServletContextRequest.getServletContextRequest(request);
         userIdentity = jsonServlet.loginService.login(username, password, jettyRequest, jettyRequest::getSession);
         // Read inside the try because the finally block removes it.
         notAuthenticatedReason = LoginServiceAdditionalDataSingleton.notAuthenticatedReason.get();
      } finally {
         LoginServiceAdditionalDataSingleton.apiClientType.remove();
         LoginServiceAdditionalDataSingleton.passwordChange.remove();
         LoginServiceAdditionalDataSingleton.otp.remove();
         LoginServiceAdditionalDataSingleton.notAuthenticatedReason.remove();
         LoginServiceAdditionalDataSingleton.rebrandingCode.remove();
      }
      if (logger.isDebugEnabled()) {
         logger.debug(JsonServletCore.logPrefix(u) + "passwordChange: userIdentity=" + userIdentity);
      }
      if (userIdentity != null) {
         try {
            // These checks run only after the current password has logged in, so a wrong current
            // password fails as a login failure before any of them is reached.
            if (NullSafe.equals(password, newPassword)) {
               logger.warn(JsonServletCore.logPrefix(u) + "passwordChange: " +
                       "password and newPassword are the same, username=" + username);
               throw new BadRequestException("password and newPassword are the same");
            }
            if (!PasswordStrengthValidator.validate(newPassword)) {
               logger.warn(JsonServletCore.logPrefix(u) + "passwordChange: " +
                       "newPassword does not pass PasswordStrengthValidator, username=" +
                       username);
               throw new BadRequestException("newPassword does not pass PasswordStrengthValidator");
            }
            // A logged-in caller may change only its own password, and only for a cred that has a
            // database unid.
            if (u != null) {
               final EvtCredRef evtCredRef_PassedIn = u.getEvtCredRef();
               if (!NullSafe.equals(evtCredRef_PassedIn.getUsername(), username)) {
                  logger.warn(JsonServletCore.logPrefix(u) + "passwordChange: " +
                          "Attempt to change password for different username=" + username +
                          ", by: " + evtCredRef_PassedIn);
                  throw new BadRequestException("username does not match logged-in username");
               }
               if (evtCredRef_PassedIn.getUnid() == null) {
                  logger.warn(JsonServletCore.logPrefix(u) + "passwordChange: " +
                          "Attempt to change password for non-db Cred: " + evtCredRef_PassedIn);
                  throw new BadRequestException("username does not correspond to a Cred in the database");
               }
            }
            // The principal from this login is cast to WebAppAuthenticatedUser, and its ref's unid
            // selects the cred row to load.
            final WebAppAuthenticatedUser webAppAuthenticatedUser2 = (WebAppAuthenticatedUser) userIdentity.getUserPrincipal();
            evtCredRef = webAppAuthenticatedUser2.getEvtCredRef();
            z9.db.DbFacade.beginTransactionIfNotActive(s);
            Cred cred = s.load(Cred.class, evtCredRef.getUnid());
            // The loaded cred's username must equal the submitted one. A mismatch raises a
            // RuntimeException, which the BadRequestException handler below does not catch, so no
            // failure event is saved.
            if (!NullSafe.equals(cred.getUserWithEncryptedPass().getUsername(), username)) {
               throw new RuntimeException("EvtCredRef username does not match Cred username");
            }
            cred.getUserWithEncryptedPass().
                    setEncryptedPasswordHex(UserWithEncryptedPass.hashToHex(username, newPassword));
            cred.getUserWithEncryptedPass().setPasswordExpires(null);
            cred.getUserWithEncryptedPass().setPasswordIsTemporary(false);
            // Same version rule as the OTP path: null becomes 1, otherwise the version increases
            // by one.
            cred.setVersion(cred.getVersion() == null ? 1 : cred.getVersion() + 1);
            s.update(cred);

            final CredStateRecord credStateRecord = core.dbFacade.getCredStateRecord(s, cred);
            CredState credState = credStateRecord == null ? null : credStateRecord.getCredState();
            if (credState != null) {
               credState.setConsecutiveLoginDenieds(0);
               credState.setConsecutiveLoginPasswordErrors(0);
               credState.setLastModified(new Date());
               core.dbFacade.saveOrUpdateCredStateRecord("passwordChange: ", s, credStateRecord);
            }
            logger.info(JsonServletCore.logPrefix(u) + "passwordChange:password updated for " +
                    new CredRef(cred));
            // The PASSWORD_CHANGE event is saved in the same session after the credential update.
            final EvtBuilder b = new EvtBuilder(EvtCode.PASSWORD_CHANGE);
            b.evtCredRef(evtCredRef);
            core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);
            result = new PasswordChangeResult(true,evtCredRef);
         } catch (BadRequestException ex) {
            try {
               final EvtBuilder b = new EvtBuilder(EvtCode.PASSWORD_CHANGE_FAILED);
               b.evtCredRef(evtCredRef);
               core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);
            } catch (Exception ex2) {
               logger.error(JsonServletCore.logPrefix(u) + ex2,ex2);
            }
            throw ex;
         } finally {
            // Runs after success and after any exception. A failed logout is only logged and does
            // not replace the result or the exception.
            try {
               jsonServlet.loginService.logout(userIdentity);
            } catch (Exception ex) {
               logger.warn(JsonServletCore.logPrefix(u) + ex,ex);
            }
         }
      } else {
         // When login fails, a failure event is recorded and the method may pause. It then returns
         // a failed result with the reason the login service left.
         logger.info(JsonServletCore.logPrefix(u) + "passwordChange: login for username=" + username + " failed");
         try {
            final EvtBuilder b = new EvtBuilder(EvtCode.PASSWORD_CHANGE_FAILED);
            b.evtCredRef(evtCredRef);
            core.dbFacade.saveEvt(JsonServletCore.logPrefix(u), s, b);
         } catch (Exception ex2) {
            logger.error(JsonServletCore.logPrefix(u) + ex2,ex2);
         }
         if (notAuthenticatedReason != NotAuthenticatedReason.PASSWORD_CHANGE_REQUIRED
                 && notAuthenticatedReason != NotAuthenticatedReason.TWO_FACTOR_REQUIRED) {
            // no need to delay response when authenticated but required to change password or TWFA otp
            Thread.sleep(JsonServletCore.DELAY_AUTHENTICATE_FAILURE_RESPONSE()); // slows down password guessing
         }
         // Same language fallback as passwordChangeViaOtp. It is computed only on this path,
         // because only this branch builds a message.
         if (NullSafe.isNullOrBlank(language)) {
            // 1.  Get language from the database
            language = core.dbFacade.getLanguage(s);
         }
         if (NullSafe.isNullOrBlank(language)) {
            // 2.  If language is not defined in the db, get default from node config.
            language = core.daemonGlobals.daemonConfig.getNodeConfig().getDefaultLocaleId();
         }
         if (NullSafe.isNullOrBlank(language)) {
            language = MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
         }
         final StringFormatter stringFormatter = StringFormatter.INSTANCE(new Locale(language));
         result = new PasswordChangeResult(Boolean.FALSE ,username, notAuthenticatedReason,
                 stringFormatter.notAuthenticatedReasonToStr(notAuthenticatedReason));
      }
      // Reached with either the success result or the failed login result. Change rejections leave
      // as exceptions before this point.
      return core.toJsonApiOnly(result, e);
   }
}
