/*
 * Starts a service-provider-initiated SAML login on GET. After the same enabled and license checks
 * as the other SAML servlets, it builds the settings and lets the OneLogin Auth object create the
 * authentication request and send the browser to the identity provider. An optional RelayState
 * request parameter is passed to login so the identity provider can return it with its response.
 * Any exception is logged and answered with a 500.
 */
package z9.webapp.servlets.saml;

import com.onelogin.saml2.Auth;
import com.onelogin.saml2.settings.Saml2Settings;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.SamlAuthenticationConfig;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;

public class SamlInitiateServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger(SamlInitiateServlet.class);

    private final SamlConfigProvider configProvider;

    public SamlInitiateServlet(SamlConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            SamlAuthenticationConfig samlConfig = configProvider.getSamlAuthenticationConfig();
            // A missing config or an Enabled value that is not TRUE both yield a 404, matching the
            // ACS and metadata servlets.
            if (samlConfig == null || !Boolean.TRUE.equals(samlConfig.getEnabled())) {
                logger.warn("SAML login requested but SAML is not enabled");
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
            Saml2Settings settings = SamlSettingsBuilder.build(samlConfig, publicUrl, configProvider.getKeystoreConfig());

            Auth auth = new Auth(
                    settings,
                    new JakartaHttpServletRequestWrapper(req),
                    new JakartaHttpServletResponseWrapper(resp)
            );

            // RelayState is forwarded exactly as given; without it, the no-argument login overload
            // is used.
            String relayState = req.getParameter("RelayState");
            if (relayState != null) {
                // login writes the redirect to the identity provider onto the response itself, so
                // this method writes nothing else after it.
                auth.login(relayState);
            }
            else {
                auth.login();
            }
        }
        catch (Exception e) {
            logger.error("Error initiating SAML login: " + e, e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error initiating SAML login");
        }
    }

}
