/*
 * Enumerates the authentication modes a device can use. The constants only name the modes; this
 * type does not itself read the username or password for any mode.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type of authentication used to a device.  Affects interpretation of username and password properties on DevConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(namespace = "minotro.com", name = "DevAuthenticationType")
public enum DevAuthenticationType {
    /**
     * Declaration order fixes the ordinal() values and the values() order, so inserting or
     * reordering constants changes both for anything that relies on them.
     */
    @ApiDocumentation("None.")NONE,
    @ApiDocumentation(
                    "Username/password.  This is generally the default if DevAuthenticationType is not specified, "
                                    + "and username/password are specified on DevConfig.")USERNAME_PASSWORD,
    @ApiDocumentation(
                    "Client ID/secret.  This is ultimately essentially the same as username/password, but "
                                    + "potentially presented differently to the user in configuration screens.")CLIENT_ID_SECRET,
    @ApiDocumentation(
                    "API key - only the password is used on DevConfig, as a secret API key.")API_KEY,
    @ApiDocumentation(
                    "OAuth.  Only the password is used on DevConfig, as an auth code to get a token - obtained from "
                                    + "OAuth flow in browser.")OAUTH
}
