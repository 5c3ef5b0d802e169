/*
 * Carries the reply of a username-and-password-to-hex call: the username and a hex string for the
 * password. Both are plain properties rather than XML attributes, so they bind as child elements,
 * with username first.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Response body for: /usernamePasswordHashToHex")
@Embeddable
@XmlRootElement(name="UsernamePasswordHashToHexResult", namespace="minotro.com")
@XmlType(name="UsernamePasswordHashToHexResult", namespace="minotro.com", propOrder={
        "username","encryptedPasswordHex",
})
public class UsernamePasswordHashToHexResult {
    private String username;
    // Holds the hex text as given; this class does no encoding or decoding of it.
    private String encryptedPasswordHex;

    @ApiDocumentation("username")
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    @ApiDocumentation("Enrypted (obfuscated) password.")
    public String getEncryptedPasswordHex() {
        return encryptedPasswordHex;
    }
    public void setEncryptedPasswordHex(String encryptedPasswordHex) {
        this.encryptedPasswordHex = encryptedPasswordHex;
    }
}
