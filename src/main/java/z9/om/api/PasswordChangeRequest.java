/*
 * Carries the fields of a password-change request as JAXB maps them, in the propOrder sequence.
 * The accessors only store and return values, so nothing here checks which fields a route requires
 * or that the new password differs from the old.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

/**
 * Request body shared by /passwordChange (username, password, newPassword, optional otp and
 * language) and /passwordChangeViaOtp (username, newPassword, otp, optional language).
 */
@ApiDocumentation("Request body for: /passwordChange and /passwordChangeViaOtp")
@Embeddable
@XmlRootElement(name="PasswordChangeRequest", namespace="minotro.com")
@XmlType(name="PasswordChangeRequest", namespace="minotro.com", propOrder={
        "username","password","newPassword","otp","language",
})
public class PasswordChangeRequest {
    // A field whose element is missing from the input stays null, since none has a default.
    private String username;
    private String password;
    private String newPassword;
    private String otp;
    private String language;

    @ApiDocumentation("username")
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    @ApiDocumentation("current password (not used with /passwordChangeViaOtp)")
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    @ApiDocumentation("new password")
    public String getNewPassword() {
        return newPassword;
    }
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    // May be null; this class does not check that it is present for /passwordChangeViaOtp.
    @ApiDocumentation("OTP (one-time password); required with /passwordChangeViaOtp")
    public String getOtp() {
        return otp;
    }
    public void setOtp(String otp) {
        this.otp = otp;
    }

    @ApiDocumentation("language")
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
}
