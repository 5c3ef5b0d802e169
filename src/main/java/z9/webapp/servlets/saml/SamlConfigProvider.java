package z9.webapp.servlets.saml;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.config.KeystoreConfig;
import z9.config.SamlAuthenticationConfig;

/**
 * Provides SAML configuration to SAML servlets.
 */
public interface SamlConfigProvider {

    /**
     * Null means SAML is not configured; callers answer 404 in that case.
     */
    @CheckForNull
    SamlAuthenticationConfig getSamlAuthenticationConfig();

    @NonNull
    String getPublicUrl();

    /**
     * The keystore the web server serves HTTPS with; its key signs the authentication requests.
     */
    @CheckForNull
    KeystoreConfig getKeystoreConfig();

}
