/*
 * Serves JSON API endpoints for credential helpers. They pick a random PIN that passes
 * CredPinStrengthValidator and is unused, together with its derived duress PIN; check a
 * caller-supplied PIN the same way; hash a username/password pair to hex without saving anything;
 * and compute or rotate the seed behind time-based offline codes. Every endpoint first checks
 * class-level create/update permission through the WebAppRestrictionEnforcer and throws
 * ForbiddenException before reading request data. The two offline-code endpoints load a Cred by
 * credUnid and check record permission and the account's license, then share parseGranularity and
 * computeCurrentCode to build a JSON object with the code and its validity seconds.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.drivers.access.offlinepin.OfflinePinGenerator;
import z9.drivers.access.offlinepin.TimeGranularity;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.api.UsernamePasswordHashToHexRequest;
import z9.om.api.UsernamePasswordHashToHexResult;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredTemplate;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.credholder.CredHolder;
import z9.util.Bytes;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.validation.CredPinStrengthValidator;
import z9.validation.PasswordStrengthValidator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

public final class CredUtilsHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(CredUtilsHandler.class);

    public CredUtilsHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    /**
     * Returns {"pin": ...} for a random PIN that passes isComplexPin and that DbFacade.isPinUnique
     * reports as free, together with its default-algorithm duress PIN when one is derived.
     */
    @JsonMethod("/generateUniquePin")
    Object generateUniquePin(HttpServletRequest request,
                             WebAppAuthenticatedUser u,
                             WebAppRestrictionEnforcer e,
                             Session s,
                             List<Runnable> c)
            throws Exception {
        // The four negated checks are joined by &&, so any single permission is enough, e.g.
        // update on CredHolder alone passes; only a user with none of the four is refused.
        if (!e.allowCreateClass(Cred.class)
                && !e.allowUpdateClass(Cred.class)
                && !e.allowCreateClass(CredHolder.class)
                && !e.allowUpdateClass(CredHolder.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                        + "generateUniquePin: !allowCreateClass/allowUpdateClass("
                        + Cred.class.getSimpleName()
                        + ") and !allowCreateClass/allowUpdateClass("
                        + CredHolder.class.getSimpleName()
                        + ")");
            throw new ForbiddenException();
        }
        // Default PIN length when there is no CardPinTemplate, or it has no minPinLength.
        int pinLength = 4;
        // Prefer an explicit credTemplateUnid param if provided; otherwise look up the CARD_PIN template.
        Integer credTemplateUnid = HTTP.getOptionalIntegerParameter(request, "credTemplateUnid", null);
        CredTemplate credTemplateCardPin;
        if (credTemplateUnid != null) {
            // An explicit but unknown template id becomes a 400 rather than silently falling back
            // to the default length.
            credTemplateCardPin = s.get(CredTemplate.class, credTemplateUnid);
            if (credTemplateCardPin == null) {
                throw new BadRequestException("CredTemplate not found");
            }
        } else {
            // Without an explicit id, the CARD_PIN template is searched within the user's event
            // account when that account has an id, otherwise by tag alone; a null result is
            // allowed and keeps the length at 4.
            credTemplateCardPin = u.getEvtAccountRef() != null && u.getEvtAccountRef().getUnid() != null
                    ? DbFacade.findByTagAndAccount(s, CredTemplate.class, "CARD_PIN", u.getEvtAccountRef().getUnid())
                    : DbFacade.findByTag(s, CredTemplate.class, "CARD_PIN");
        }
        if (credTemplateCardPin != null && credTemplateCardPin.getCardPinTemplate() != null && credTemplateCardPin.getCardPinTemplate().getMinPinLength() != null) {
            // Only minPinLength sets the length; a differing maxPinLength is logged but not
            // enforced, e.g. min 6 and max 8 gives 6-digit PINs.
            if (!NullSafe.equals(credTemplateCardPin.getCardPinTemplate().getMinPinLength(), credTemplateCardPin.getCardPinTemplate().getMaxPinLength())) {
                logger.warn(JsonServletCore.logPrefix(u)
                        + "minPinLength and maxPinLength do not match: minPinLength="
                        + credTemplateCardPin.getCardPinTemplate().getMinPinLength()
                        + ", maxPinLength="
                        + credTemplateCardPin.getCardPinTemplate().getMaxPinLength());
            }
            pinLength = credTemplateCardPin.getCardPinTemplate().getMinPinLength();
        }
        logger.info(JsonServletCore.logPrefix(u) + "generateUniquePin: pinLength="+pinLength);
        // try up to 1000 times, then give up
        for (int i = 0; i < 1000; i++) {
            // Each attempt draws a fresh PIN of pinLength and discards it if either check fails,
            // so a short length with few free values can use up all 1000 tries.
            String pin = DbFacade.generateRandomPin(pinLength);
            // retry if not complex, or not unique
            if (CredPinStrengthValidator.isComplexPin(pin) && DbFacade.isPinUnique(s, pin)) {
                // Also ensure the derived duress pin, if any, is itself unique.
                String duressPin = DbFacade.getDuressPin(pin, DbFacade.DEFAULT_DURESS_PIN_ALGORITHM, null, null);
                // When getDuressPin returns null, only the main PIN has to be unique.
                if (duressPin == null || DbFacade.isPinUnique(s, duressPin)) {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("pin", pin);
                    return jsonResult;
                }
            }
        }
        // Don't loop forever.
        throw new RuntimeException("No unique PIN generated within 1000 iterations");
    }

    /**
     * Reports whether the required pin parameter is free, using the same uniqueness checks as
     * generateUniquePin but no complexity test, and echoes the pin with a boolean unique. Unlike
     * generateUniquePin, it needs create or update rights on both Cred and CredHolder, tested as
     * two separate gates.
     */
    @JsonMethod("/isUniquePin")
    Object isUniquePin(HttpServletRequest request,
                             WebAppAuthenticatedUser u,
                             WebAppRestrictionEnforcer e,
                             Session s,
                             List<Runnable> c)
            throws Exception {
        if (!e.allowCreateClass(Cred.class)
                && !e.allowUpdateClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "generateUniquePin: !allowCreateClass/allowUpdateClass("
                    + Cred.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        if (!e.allowCreateClass(CredHolder.class)
                && !e.allowUpdateClass(CredHolder.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "generateUniquePin: !allowCreateClass/allowUpdateClass("
                    + CredHolder.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        String pin = HTTP.getRequiredStringParameter(request, "pin");
        boolean unique = true;
        if (!DbFacade.isPinUnique(s, pin)) {
            unique = false;
        }
        // Also check the derived duress pin (see generateUniquePin).
        if (unique) {
            // The duress PIN is derived only when the main PIN is free, so a taken PIN costs a
            // single lookup.
            String duressPin = DbFacade.getDuressPin(pin, DbFacade.DEFAULT_DURESS_PIN_ALGORITHM, null, null);
            if (duressPin != null && !DbFacade.isPinUnique(s, duressPin)) {
                unique = false;
            }
        }
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("pin", pin);
        jsonResult.put("unique", unique);
        return jsonResult;
    }

    /**
     * Compute the one-way username/password hash, as hex, without persisting a UserWithEncryptedPass/Cred.
     * The hash is UserWithEncryptedPass.hashToHex.
     */
    // OpenAPI annotation for UsernamePasswordHashToHexRequest and UsernamePasswordHashToHexResult.
    @Operation(
        summary = "Hash username/password to hex",
        method = "POST",
        tags = {"Cred"}
    )
    @RequestBody(
        description = "User credentials",
        required = true,
        content = @Content(schema = @Schema(implementation = UsernamePasswordHashToHexRequest.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
                mediaType = "application/json",
                schema = @Schema(type = "object", implementation = UsernamePasswordHashToHexResult.class)
        )
    )
    @JsonMethod("/usernamePasswordHashToHex")
    Object usernamePasswordHashToHex(HttpServletRequest request,
                                      WebAppAuthenticatedUser u,
                                      WebAppRestrictionEnforcer e,
                                      Session s,
                                      List<Runnable> c)
            throws Exception {
        // Needs create or update rights on both Cred and CredHolder, like isUniquePin; each failed
        // gate is logged and forbidden.
        if (!e.allowCreateClass(Cred.class)
                && !e.allowUpdateClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "usernamePasswordHashToHex: !allowCreateClass/allowUpdateClass("
                    + Cred.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        if (!e.allowCreateClass(CredHolder.class)
                && !e.allowUpdateClass(CredHolder.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "usernamePasswordHashToHex: !allowCreateClass/allowUpdateClass("
                    + CredHolder.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        String username;
        String password;
        // Accept BOTH a JSON payload ({"username":..,"password":..}) and urlencoded form params.
        if (JsonServletCore.hasJsonFormData(request)) {
            JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
            try {
                // Checking has first turns a missing key into a BadRequestException with a clear
                // message, instead of the JSONException that org.json's getString throws.
                if (!jsonObject.has("username")) {
                    throw new BadRequestException("Missing JSON property: username");
                }
                username = jsonObject.getString("username");
                if (!jsonObject.has("password")) {
                    throw new BadRequestException("Missing JSON property: password");
                }
                password = jsonObject.getString("password");
            } catch (Exception ex) {
                // On any failure the payload is rebuilt from its own JSON text into a copy, and
                // the top-level password key is removed before logging; the original exception is
                // then rethrown.
                JSONObject redacted = new JSONObject(jsonObject.toString());
                redacted.remove("password");
                logger.warn("Offending JSON:\n" + redacted.toString(2));
                throw ex;
            }
        } else {
            // Form fields are read from the parsed map after convertSingletonsToStrings, and both
            // username and password are required.
            Map<String, Object> params = HTTP.convertSingletonsToStrings(JsonServletCore.parseAnyFormData(request, u));
            username = HTTP.getRequiredStringParameter_FromPlainMap(params, "username");
            password = HTTP.getRequiredStringParameter_FromPlainMap(params, "password");
        }
        // The strength check runs after both input paths meet, so JSON and form requests follow
        // the same rule; only the username goes to the log.
        if (!PasswordStrengthValidator.validate(password)) {
            // Refuse to hash a password that does not satisfy PasswordStrengthValidator.
            logger.warn(JsonServletCore.logPrefix(u)
                    + "usernamePasswordHashToHex: password does not pass PasswordStrengthValidator, username="
                    + username);
            throw new BadRequestException("password does not pass PasswordStrengthValidator");
        }
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("username", username);
        // The hex value comes from UserWithEncryptedPass.hashToHex with both inputs; nothing is
        // written through the session here.
        jsonResult.put("encryptedPasswordHex", UserWithEncryptedPass.hashToHex(username, password));
        return jsonResult;
    }

    // Seed width in bytes.
    private static final int OFFLINE_CODE_SEED_BYTES = 32;
    // One shared SecureRandom for seed generation.
    private static final SecureRandom OFFLINE_CODE_SEED_RANDOM = new SecureRandom();

    /**
     * Return the current code for an OFFLINE_CODE cred, computed from the record's algorithmic-PIN seed
     * for the requested target epoch second.
     */
    @JsonMethod("/offlinePinCurrentCode")
    Object offlinePinCurrentCode(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception {
        // Access is checked in two steps: class-level create/update on Cred first, then view
        // permission on the loaded record. The license is checked against the cred's own account.
        if (!e.allowCreateClass(Cred.class) && !e.allowUpdateClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "offlinePinCurrentCode: !allowCreateClass/allowUpdateClass("
                    + Cred.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        int credUnid = HTTP.getRequiredIntegerParameter(request, "credUnid");
        Cred cred = s.get(Cred.class, credUnid);
        if (cred == null) {
            throw new BadRequestException("Cred not found");
        }
        if (!e.allowView(cred)) {
            logger.info(JsonServletCore.logPrefix(u) + "offlinePinCurrentCode: !allowView(cred)");
            throw new ForbiddenException();
        }
        if (!LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_OFFLINE_CODE, cred.getAccount())) {
            throw new ForbiddenException("Offline codes are not licensed");
        }
        // The caller chooses the second, so a code for a past or future moment can be computed;
        // only values of zero or less are refused.
        long targetEpochSecond = HTTP.getRequiredLongParameter(request, "targetEpochSecond");
        if (targetEpochSecond <= 0) {
            // Reject zero or negative epoch seconds.
            throw new BadRequestException("targetEpochSecond must be a positive epoch second");
        }
        // Granularity is parsed last, after permission and license have passed; the lifecycle and
        // seed checks happen inside computeCurrentCode.
        return computeCurrentCode(cred, parseGranularity(request.getParameter("granularity")),
                targetEpochSecond);
    }

    /**
     * Parse the "granularity" request param into a TimeGranularity (defaulting to DAY when absent).
     * An unknown granularity is rejected.
     */
    @NonNull
    private static TimeGranularity parseGranularity(String param) throws BadRequestException {
        // Null or blank input gives DAY; otherwise the text is trimmed and upper-cased with
        // Locale.ROOT, so " day " becomes DAY whatever the server locale.
        if (NullSafe.isNullOrBlank(param)) {
            return TimeGranularity.DAY;
        }
        try {
            // Enum valueOf throws IllegalArgumentException when no constant matches; it is caught
            // and returned as a 400 naming the raw value.
            return TimeGranularity.valueOf(param.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new BadRequestException("Unknown granularity: " + param);
        }
    }

    /**
     * Rotate the cred's algorithmic-PIN seed, commit it, and return the fresh current code.
     */
    @JsonMethod("/offlinePinReseed")
    Object offlinePinReseed(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c)
            throws Exception {
        // Unlike offlinePinCurrentCode, the record check here is allowUpdate, and lifecycle and
        // CardPin are validated before any write, so an unsuitable cred is refused with its seed
        // unchanged.
        if (!e.allowCreateClass(Cred.class) && !e.allowUpdateClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(u)
                    + "offlinePinReseed: !allowCreateClass/allowUpdateClass("
                    + Cred.class.getSimpleName()
                    + ")");
            throw new ForbiddenException();
        }
        int credUnid = HTTP.getRequiredIntegerParameter(request, "credUnid");
        Cred cred = s.get(Cred.class, credUnid);
        if (cred == null) {
            throw new BadRequestException("Cred not found");
        }
        // Rotating a seed rewrites a cred: require update permission, not just read.
        if (!e.allowUpdate(cred)) {
            logger.info(JsonServletCore.logPrefix(u) + "offlinePinReseed: !allowUpdate(cred)");
            throw new ForbiddenException();
        }
        if (!LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_OFFLINE_CODE, cred.getAccount())) {
            throw new ForbiddenException("Offline codes are not licensed");
        }
        if (cred.getLifecycle() != CredLifecycle.OFFLINE_CODE) {
            throw new BadRequestException("Cred is not an OFFLINE_CODE credential");
        }
        if (cred.getCardPin() == null) {
            throw new BadRequestException("Cred has no CardPin");
        }
        // Rotate: a brand-new seed replaces the one previous codes were derived from.
        byte[] seed = new byte[OFFLINE_CODE_SEED_BYTES];
        // The 32 random bytes from the shared SecureRandom become the new seed, stored on the
        // CardPin as a hex string.
        OFFLINE_CODE_SEED_RANDOM.nextBytes(seed);
        // A transaction is opened only if none is active, the seed is set and the cred marked for
        // update, and flushAndCommit writes it before the code is computed, so the returned code
        // comes from the stored seed.
        DbFacade.beginTransactionIfNotActive(s);
        cred.getCardPin().setAlgorithmicPinSeed(Bytes.toHexString(seed));
        s.update(cred);
        DbFacade.flushAndCommit(s);
        logger.info(JsonServletCore.logPrefix(u)
                + "offlinePinReseed: rotated algorithmic-PIN seed for cred unid="
                + credUnid);
        // The code is for the current server time in whole seconds, not a caller-supplied target;
        // e.g. 1,700,000,000,123 ms gives second 1,700,000,000.
        return computeCurrentCode(cred, parseGranularity(request.getParameter("granularity")),
                System.currentTimeMillis() / 1000L);
    }

    /**
     * Shared by both offline-code endpoints. It requires the OFFLINE_CODE lifecycle and a
     * non-blank seed, decodes the hex seed and asks OfflinePinGenerator for the code at the target
     * second. The digit count is the template's CardPinTemplate minPinLength, or 8 when the
     * template, its CardPinTemplate or that length is missing, unlike the default of 4 in
     * generateUniquePin.
     */
    private static JSONObject computeCurrentCode(Cred cred,
                                                 TimeGranularity granularity,
                                                 long targetEpochSecond)
            throws BadRequestException {
        // For offlinePinReseed this repeats a check already made; for offlinePinCurrentCode it is
        // the only lifecycle check.
        if (cred.getLifecycle() != CredLifecycle.OFFLINE_CODE) {
            throw new BadRequestException("Cred is not an OFFLINE_CODE credential");
        }
        CardPin cardPin = cred.getCardPin();
        if (cardPin == null || NullSafe.isNullOrBlank(cardPin.getAlgorithmicPinSeed())) {
            throw new BadRequestException("Cred has no offline-PIN seed");
        }
        byte[] seed = Bytes.fromHexString(cardPin.getAlgorithmicPinSeed());
        CredTemplate credTemplate = cred.getCredTemplate();
        CardPinTemplate cardPinTemplate = credTemplate == null ? null : credTemplate.getCardPinTemplate();
        int digits = cardPinTemplate != null && cardPinTemplate.getMinPinLength() != null
                ? cardPinTemplate.getMinPinLength() : 8;
        OfflinePinGenerator.Result result =
                OfflinePinGenerator.generate(seed, granularity, targetEpochSecond, digits);
        JSONObject jsonResult = new JSONObject();
        // The reply carries the generator's effectiveEpochSecond and expiresEpochSecond along with
        // the code.
        jsonResult.put("pin", result.pin);
        jsonResult.put("effectiveEpochSecond", result.effectiveEpochSecond);
        jsonResult.put("expiresEpochSecond", result.expiresEpochSecond);
        return jsonResult;
    }

}
