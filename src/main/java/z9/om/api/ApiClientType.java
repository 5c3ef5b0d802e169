/*
 * Names the kinds of client that can authenticate through the API, serialized under the
 * minotro.com namespace.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/**
 * Api request client type.
 */
@ApiDocumentation(
    value = "The type of client connection, when authenticating through an API."
)
@Community
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "ApiClientType", namespace = "minotro.com")
public enum ApiClientType {
  @ApiDocumentation(
      value = "Web application."
  )
  @Community
  WEB_APP,
  /**
   * Only WEB_APP and API carry the Community marker; this constant and DEVICE do not.
   */
  @ApiDocumentation(
      value = "Mobile application."
  )
  MOBILE_APP,
  @ApiDocumentation(
      value = "Non-application API purposes, e.g. machine-to-machine interfaces, utilities."
  )
  @Community
  API,
  /**
   * The trailing comma after the last constant is legal Java and adds no member.
   */
  @ApiDocumentation(
      value = "A paired device principal (e.g. a kiosk), authenticated by its pinned device key rather than a credential."
  )
  DEVICE,
} //enum
