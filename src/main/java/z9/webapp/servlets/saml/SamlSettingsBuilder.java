package z9.webapp.servlets.saml;

import com.onelogin.saml2.settings.IdPMetadataParser;
import com.onelogin.saml2.settings.Saml2Settings;
import com.onelogin.saml2.settings.SettingsBuilder;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.URL;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import z9.config.KeystoreConfig;
import z9.config.SamlAuthenticationConfig;
import z9.util.KeystoreUtil;
import z9.util.NullSafe;

/**
 * Builds the java-saml settings of this service provider from the SAML config, the public URL
 * the SAML servlets are reached under (/saml/acs, /saml/metadata), and the web server's keystore,
 * whose key signs the authentication requests.
 */
public final class SamlSettingsBuilder {

    private SamlSettingsBuilder() {
    }

    @NonNull
    public static Saml2Settings build(@NonNull SamlAuthenticationConfig samlConfig, @NonNull String publicUrl,
                                      @CheckForNull KeystoreConfig spKeystoreConfig) throws Exception {
        final Map<String, Object> values = new HashMap<>();
        // IdP values read from the metadata URL are the base; the IdP fields set in the config
        // take precedence over them.
        if (!NullSafe.isNullOrBlank(samlConfig.getIdpMetadataUrl())) {
            values.putAll(IdPMetadataParser.parseRemoteXML(new URL(samlConfig.getIdpMetadataUrl())));
        }
        putIfSet(values, SettingsBuilder.IDP_ENTITYID_PROPERTY_KEY, samlConfig.getIdpEntityId());
        putIfSet(values, SettingsBuilder.IDP_SINGLE_SIGN_ON_SERVICE_URL_PROPERTY_KEY, samlConfig.getIdpSsoUrl());
        putIfSet(values, SettingsBuilder.IDP_X509CERT_PROPERTY_KEY, samlConfig.getIdpCertificate());

        // Without a configured SP entity ID the metadata URL names this SP.
        values.put(SettingsBuilder.SP_ENTITYID_PROPERTY_KEY, NullSafe.isNullOrBlank(samlConfig.getSpEntityId())
                ? publicUrl + "/saml/metadata" : samlConfig.getSpEntityId());
        values.put(SettingsBuilder.SP_ASSERTION_CONSUMER_SERVICE_URL_PROPERTY_KEY, publicUrl + "/saml/acs");
        putIfSet(values, SettingsBuilder.SP_NAMEIDFORMAT_PROPERTY_KEY, samlConfig.getNameIdFormat());

        // Unset flags keep the library defaults.
        if (samlConfig.getSignRequests() != null) {
            values.put(SettingsBuilder.SECURITY_AUTHREQUEST_SIGNED, samlConfig.getSignRequests());
        }
        if (samlConfig.getWantAssertionsSigned() != null) {
            values.put(SettingsBuilder.SECURITY_WANT_ASSERTIONS_SIGNED, samlConfig.getWantAssertionsSigned());
        }
        // Signed requests use the first key entry of the keystore the web server serves HTTPS
        // with, opened as the web server opens it (JKS, key password = keystore password).
        if (Boolean.TRUE.equals(samlConfig.getSignRequests()) && spKeystoreConfig != null) {
            final KeyStore keyStore = KeystoreUtil.loadKeyStore(spKeystoreConfig.getKeystore(), spKeystoreConfig.getKeystorePassword(), KeystoreUtil.JKS);
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias)) {
                    values.put(SettingsBuilder.SP_PRIVATEKEY_PROPERTY_KEY, keyStore.getKey(alias, spKeystoreConfig.getKeystorePassword().toCharArray()));
                    values.put(SettingsBuilder.SP_X509CERT_PROPERTY_KEY, keyStore.getCertificate(alias));
                    break;
                }
            }
        }

        return new SettingsBuilder().fromValues(values).build();
    }

    private static void putIfSet(@NonNull Map<String, Object> values, @NonNull String key, @CheckForNull String value) {
        if (!NullSafe.isNullOrBlank(value)) {
            values.put(key, value);
        }
    }

}
