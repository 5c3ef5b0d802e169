/*
 * Holds the username and cleartext password sent to /usernamePasswordHashToHex, with no checks on
 * either value, and JAXB writes them in the order username, password.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

/**
 * Request body with a username and a cleartext password. Its propOrder must name any field that
 * is added.
 */
@ApiDocumentation("Request body for: /usernamePasswordHashToHex")
@Embeddable
@XmlRootElement(name="UsernamePasswordHashToHexRequest", namespace="minotro.com")
@XmlType(name="UsernamePasswordHashToHexRequest", namespace="minotro.com", propOrder={
        "username","password",
})
public class UsernamePasswordHashToHexRequest {
    private String username;
    // Kept as a plain String and returned unchanged by getPassword; nothing here clears or masks
    // it.
    private String password;

    @ApiDocumentation("username")
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    @ApiDocumentation("password (cleartext)")
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
