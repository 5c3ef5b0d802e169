/*
 * Carries the fields a client sends to authenticate: credentials with an optional one-time
 * password, the client type and its authorization code, and language and mobile device details. It
 * is a plain bean with no constructor or validation, so every field starts null and stays null
 * unless the request supplies it. All ten properties serialize as child elements in the declared
 * order.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.mobile.MobileOS;

/**
 * Request body for: /authenticate
 */
@ApiDocumentation(value = "Request body for: /authenticate")
@Community

@Embeddable
@XmlRootElement(name = "AuthenticateRequest", namespace = "minotro.com")
@XmlType(name = "AuthenticateRequest", namespace = "minotro.com", propOrder = {
  "username",
  "password",
  "language",
  "otp",
  "apiClientType",
  "clientId",
  "clientAuthorizationCode",
  "os",
  "clientSoftwareVersion",
  "bundleId",
})
public class AuthenticateRequest {

  // Only username, password and apiClientType carry the Community marker; the other seven
  // properties do not.
  private String username;
  private String password;
  private String language;
  private String otp;
  // Takes one of the ApiClientType names, and is left null when the request omits it.
  private ApiClientType apiClientType;
  private String clientId;
  private String clientAuthorizationCode;
  // os, clientSoftwareVersion and bundleId are documented as mobile-only, yet nothing here ties
  // them to a MOBILE_APP client type or requires them to be sent together.
  private MobileOS os;
  private String clientSoftwareVersion;
  private String bundleId;

  @ApiDocumentation(value = "username")
  @Community
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @ApiDocumentation(value = "password")
  @Community
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @ApiDocumentation(value = "language")
  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  @ApiDocumentation(value = "OTP (one-time password)")
  public String getOtp() {
    return otp;
  }

  public void setOtp(String otp) {
    this.otp = otp;
  }

  @ApiDocumentation(value = "API client type")
  @Community
  public ApiClientType getApiClientType() {
    return apiClientType;
  }

  public void setApiClientType(ApiClientType apiClientType) {
    this.apiClientType = apiClientType;
  }

  @ApiDocumentation(value = "Client ID")
  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  @ApiDocumentation(value = "Client authorization code")
  public String getClientAuthorizationCode() {
    return clientAuthorizationCode;
  }

  // This is set independently of clientId; nothing here checks that the two are sent together.
  public void setClientAuthorizationCode(String clientAuthorizationCode) {
    this.clientAuthorizationCode = clientAuthorizationCode;
  }

  @ApiDocumentation(value = "(Mobile) Operating system")
  public MobileOS getOs() {
    return os;
  }

  public void setOs(MobileOS os) {
    this.os = os;
  }

  @ApiDocumentation(value = "(Mobile) Client software version (e.g., \"5.0.0\")")
  public String getClientSoftwareVersion() {
    return clientSoftwareVersion;
  }

  // Stored as free text; no version format is parsed or checked.
  public void setClientSoftwareVersion(String clientSoftwareVersion) {
    this.clientSoftwareVersion = clientSoftwareVersion;
  }

  @ApiDocumentation(value = "(Mobile) Bundle ID (e.g., \"com.minotro.minotro.Mobile\")")
  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }
} //class
