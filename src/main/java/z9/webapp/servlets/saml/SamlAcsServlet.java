/*
 * Handles the identity provider's POST to the assertion consumer service. It first checks that
 * SAML is enabled and licensed. It then validates the response with a OneLogin Auth object built
 * from the same settings the other SAML servlets use, maps role attribute values to application
 * roles, and stores the result in the token store. The browser is redirected to the public URL
 * carrying the returned token. A validation failure or a user with no mapped roles records a
 * LOGIN_DENIED event, a success records LOGIN_GRANTED, and any exception becomes a 500 response.
 */
package z9.webapp.servlets.saml;

import com.onelogin.saml2.Auth;
import com.onelogin.saml2.settings.Saml2Settings;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.SamlAuthenticationConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;

public class SamlAcsServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger(SamlAcsServlet.class);

    private final SamlConfigProvider configProvider;
    private final SamlTokenStore tokenStore;
    private final Z9DaemonGlobals daemonGlobals;

    public SamlAcsServlet(SamlConfigProvider configProvider, SamlTokenStore tokenStore, Z9DaemonGlobals daemonGlobals) {
        this.configProvider = configProvider;
        this.tokenStore = tokenStore;
        this.daemonGlobals = daemonGlobals;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Built per request and passed to the event helpers, which each open, commit and close
        // their own session through it.
        DbFacade dbFacade = new DbFacade(logger, daemonGlobals);
        try {
            SamlAuthenticationConfig samlConfig = configProvider.getSamlAuthenticationConfig();
            // getEnabled is a Boolean, so a null value counts as disabled. The reply is a 404, as
            // in the other SAML servlets.
            if (samlConfig == null || !Boolean.TRUE.equals(samlConfig.getEnabled())) {
                logger.warn("SAML ACS received but SAML is not enabled");
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "SAML is not enabled");
                return;
            }

            try {
                LicenseFacade.verify(Quantifiable.SAML);
            }
            catch (LicenseException e) {
                logger.warn("SAML requested but not licensed");
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, "SAML is not licensed");
                return;
            }

            String publicUrl = configProvider.getPublicUrl();
            // Settings are rebuilt on every request from the config just read, so a saved config
            // change applies to the next response processed.
            Saml2Settings settings = SamlSettingsBuilder.build(samlConfig, publicUrl, configProvider.getKeystoreConfig());

            Auth auth = new Auth(
                    settings,
                    new JakartaHttpServletRequestWrapper(req),
                    new JakartaHttpServletResponseWrapper(resp)
            );
            // processResponse reads the posted SAMLResponse from the wrapped request and validates
            // it. Problems found during validation are collected in getErrors, so both checks
            // below run before any attribute is trusted.
            auth.processResponse();

            List<String> errors = auth.getErrors();
            if (!errors.isEmpty()) {
                String errorDetail = auth.getLastErrorReason();
                logger.warn("SAML Response validation failed: " + errors + " - " + errorDetail);
                // No username is recorded because a response that failed validation gives no
                // NameID worth attaching to the event.
                logDeniedEvent(dbFacade, null);
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "SAML authentication failed");
                return;
            }

            if (!auth.isAuthenticated()) {
                logger.warn("SAML Response: not authenticated");
                logDeniedEvent(dbFacade, null);
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "SAML authentication failed");
                return;
            }

            String nameId = auth.getNameId();
            Map<String, List<String>> attributes = auth.getAttributes();

            logger.info(String.format("SAML authenticated user: nameId=%s, attributes=%s", nameId, attributes.keySet()));
            for (Map.Entry<String, List<String>> entry : attributes.entrySet()) {
                logger.info(String.format("SAML attribute: %s=%s", entry.getKey(), entry.getValue()));
            }

            // Map roles
            Set<AppPrivRole> appPrivRoles = new HashSet<>();
            String roleAttributeName = samlConfig.getRoleAttributeName();
            logger.info(String.format("SAML roleAttributeName=%s, roleMap=%s", roleAttributeName, samlConfig.getRoleMap()));
            // A missing or unset role attribute leaves the role set empty, which leads to the 403
            // further down.
            if (roleAttributeName != null && attributes.containsKey(roleAttributeName)) {
                List<String> roleValues = attributes.get(roleAttributeName);
                Map<String, AppPrivRole> roleMap = samlConfig.getRoleMap();
                if (roleValues != null && roleMap != null) {
                    // Each attribute value is looked up in the configured map; unknown values are
                    // skipped and repeated roles collapse in the set. Example: values [admin,
                    // staff, guest], with only admin and staff in the map, give two roles if they
                    // map to different roles and one if they map to the same role.
                    for (String roleValue : roleValues) {
                        AppPrivRole appPrivRole = roleMap.get(roleValue);
                        if (appPrivRole != null) {
                            appPrivRoles.add(appPrivRole);
                            logger.info(String.format("SAML role mapping: %s -> %s", roleValue, appPrivRole));
                        }
                    }
                }
            }

            // A valid assertion alone is not enough: the user must map to at least one role.
            // Otherwise a denied event is written with the NameID and the request gets a 403.
            if (appPrivRoles.isEmpty()) {
                logger.warn(String.format("SAML user %s has no mapped roles", nameId));
                logDeniedEvent(dbFacade, nameId);
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, "No roles mapped for SAML user");
                return;
            }

            // Build EvtCredRef
            EvtCredRef evtCredRef = new EvtCredRef();
            evtCredRef.setUsername(nameId);
            // The candidate names are tried in order and the first value of the first one present
            // is used. When none is present, the name stays unset and only the NameID identifies
            // the user.
            String displayName = getFirstAttribute(attributes,
                    "displayName",
                    "cn",
                    "name",
                    "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name");
            if (displayName != null) {
                evtCredRef.setName(displayName);
            }

            // Store short-lived login token
            String samlToken = tokenStore.storeToken(evtCredRef, appPrivRoles);

            // Log success event
            logGrantedEvent(dbFacade, evtCredRef);

            // Redirect to webapp with token
            String redirectUrl = publicUrl + "/?samlToken=" + URLEncoder.encode(samlToken, "UTF-8");
            logger.info(String.format("SAML login successful for user %s, redirecting", nameId));
            // The token is URL-encoded into the query string of the public URL root. It is only
            // accepted by the store within its expiry window, so the webapp has to redeem it
            // promptly.
            resp.sendRedirect(redirectUrl);
        }
        catch (Exception e) {
            // Failures from reading config, building settings or the SAML library all end here as
            // a 500, and no login event is written for them.
            logger.error("Error processing SAML response: " + e, e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error processing SAML response");
        }
    }

    /**
     * Checks the names in the given order and returns element 0 of the first non-empty list, or
     * null when none match. Example: with displayName absent and cn=["x","y"], the result is "x".
     */
    private static String getFirstAttribute(Map<String, List<String>> attributes, String... names) {
        for (String name : names) {
            List<String> values = attributes.get(name);
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
        }
        return null;
    }

    /**
     * Writes a LOGIN_GRANTED event stamped with this daemon's node and device refs and the current
     * time, in a session opened just for it. Errors are logged and swallowed, so a failed event
     * write does not block the redirect.
     */
    private void logGrantedEvent(DbFacade dbFacade, EvtCredRef evtCredRef) {
        try {
            Session session = dbFacade.openSession();
            try {
                DbFacade.beginTransactionIfNotActive(session);
                dbFacade.saveEvt(
                        "",
                        session,
                        new EvtBuilder(EvtCode.LOGIN_GRANTED)
                                .evtNodeRef(daemonGlobals.getEvtNodeRef())
                                .evtDevRef(daemonGlobals.getEvtDevRef())
                                .dbDateTime(new DateTime())
                                .evtCredRef(evtCredRef)
                );
                DbFacade.flushAndCommit(session);
            }
            finally {
                // Closing in finally releases the session even when saving or committing throws.
                dbFacade.closeSession(session);
            }
        }
        catch (Exception e) {
            logger.error("Error logging SAML login event: " + e, e);
        }
    }

    /**
     * Follows the same pattern as logGrantedEvent but for LOGIN_DENIED. When no username is known,
     * the credential ref passed to the builder is null.
     */
    private void logDeniedEvent(DbFacade dbFacade, @CheckForNull String username) {
        try {
            EvtCredRef evtCredRef = username != null ? new EvtCredRef(username) : null;
            Session session = dbFacade.openSession();
            try {
                DbFacade.beginTransactionIfNotActive(session);
                dbFacade.saveEvt(
                        "",
                        session,
                        new EvtBuilder(EvtCode.LOGIN_DENIED)
                                .evtNodeRef(daemonGlobals.getEvtNodeRef())
                                .evtDevRef(daemonGlobals.getEvtDevRef())
                                .dbDateTime(new DateTime())
                                .evtCredRef(evtCredRef)
                );
                DbFacade.flushAndCommit(session);
            }
            finally {
                dbFacade.closeSession(session);
            }
        }
        catch (Exception e) {
            logger.error("Error logging SAML denied event: " + e, e);
        }
    }

}
