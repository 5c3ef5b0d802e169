/*
 * Converts for JAXB. Marshalling turns an AuthenticationConfig into an AuthenticationConfigRef.
 * Unmarshalling builds a bare AuthenticationConfig that holds only those identifying fields. The
 * base class does all the copying.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.AuthenticationConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AuthenticationConfigRefAdapter extends BaseTypedRefAdapter<AuthenticationConfig, AuthenticationConfigRef> {

    public AuthenticationConfigRefAdapter() {
        super(AuthenticationConfig.class, AuthenticationConfigRef.class);
    }

    private static final Logger logger = LogManager.getLogger(AuthenticationConfigRefAdapter.class);
}
