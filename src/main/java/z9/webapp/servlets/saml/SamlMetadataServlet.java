/*
 * Serves the service provider's SAML metadata XML on GET so an identity provider can be set up
 * against this server. It applies the same enabled and license checks as the login servlets. It
 * then builds settings from the stored config, the public URL and the keystore, and writes out the
 * XML generated from them. Because the settings are rebuilt each time from the current config, the
 * metadata always reflects the latest saved values.
 */
package z9.webapp.servlets.saml;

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

public class SamlMetadataServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger(SamlMetadataServlet.class);

    private final SamlConfigProvider configProvider;

    public SamlMetadataServlet(SamlConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            SamlAuthenticationConfig samlConfig = configProvider.getSamlAuthenticationConfig();
            // While SAML is disabled or unconfigured, the metadata endpoint answers 404 just like
            // the login endpoints.
            if (samlConfig == null || !Boolean.TRUE.equals(samlConfig.getEnabled())) {
                logger.warn("SAML metadata requested but SAML is not enabled");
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

            // Any exception while generating the XML falls into the catch below and produces a 500
            // instead of partial XML.
            String metadata = settings.getSPMetadata();
            // Content type and encoding are set before getWriter is called so the writer encodes
            // the XML as UTF-8.
            resp.setContentType("application/xml");
            resp.setCharacterEncoding("UTF-8");
            resp.getWriter().write(metadata);
        }
        catch (Exception e) {
            logger.error("Error generating SAML SP metadata: " + e, e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error generating SAML metadata");
        }
    }

}
