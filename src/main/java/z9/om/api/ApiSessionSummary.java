/*
 * Describes one authenticated API session: who logged in and with which client type, the
 * credential, holder, account and partition references, a token handle, and the session's timing.
 * It is a plain bean with no logic. It can be built in one call through the twelve-argument
 * constructor, or field by field through the setters. As an Embeddable, its fields can be stored
 * inline in an owning entity. Scalar values are written as XML attributes, the four reference
 * objects become nested values, and both annotation lists fix the output order.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;

/**
 * Defines a summary of an API session.
 */
@ApiDocumentation(value = "Summary of an API connection into the Z9/Flex system.")
@SerializationConditional(
    exclude = "NO_WEB_APP_PUBLISHER"
)

@XmlRootElement(name = "ApiSessionSummary", namespace = "minotro.com")
/* Defines the order of properties: */
@XmlType(
    name = "ApiSessionSummary",
    namespace = "minotro.com",
    propOrder = {
        "apiClientType",
        "user",
        "evtCredRef",
        "evtCredHolderRef",
        "tokenHandle",
        "authenticationTime",
        "expires",
        "lastUsed",
        "evtAccountRef",
        "evtPartitionRef",
        "clientId",
        "hardExpires",
    }
)
@SerializationOrder(propOrder = {
    "apiClientType",
    "user",
    "evtCredRef",
    "evtCredHolderRef",
    "tokenHandle",
    "authenticationTime",
    "expires",
    "lastUsed",
    "evtAccountRef",
    "evtPartitionRef",
    "clientId",
    "hardExpires",
})
@Embeddable
public class ApiSessionSummary {

  // Every field may be null; the default constructor leaves all twelve unset until the setters
  // run.
  private ApiClientType apiClientType;
  private String user;
  private EvtCredRef evtCredRef;
  private EvtAccountRef evtAccountRef;
  private EvtPartitionRef evtPartitionRef;
  private EvtCredHolderRef evtCredHolderRef;
  private String tokenHandle;
  private Date authenticationTime;
  // Neither the constructor nor the setters check that expires falls before hardExpires or after
  // authenticationTime, so any ordering of these dates is accepted.
  private Date expires;
  private Date hardExpires;
  private Date lastUsed;
  private String clientId;

  // JAXB and JPA need this no-argument constructor; they create the object first and then fill it
  // through the setters.
  public ApiSessionSummary() {
  }

  // The parameter order differs from both the field order and the serialized order: clientId comes
  // second and hardExpires precedes lastUsed, so positional callers must follow this list, not
  // propOrder. Every argument is stored as given, including null, and the Date objects are kept by
  // reference, not copied.
  public ApiSessionSummary(
      ApiClientType apiClientType,
      String clientId,
      String user,
      EvtCredRef evtCredRef,
      EvtCredHolderRef evtCredHolderRef,
      String tokenHandle,
      Date authenticationTime,
      Date expires,
      Date hardExpires,
      Date lastUsed,
      EvtAccountRef evtAccountRef,
      EvtPartitionRef evtPartitionRef) {
    this.user = user;
    this.evtCredRef = evtCredRef;
    this.evtCredHolderRef = evtCredHolderRef;
    this.tokenHandle = tokenHandle;
    this.authenticationTime = authenticationTime;
    this.expires = expires;
    this.hardExpires = hardExpires;
    this.lastUsed = lastUsed;
    this.apiClientType = apiClientType;
    this.clientId = clientId;
    this.evtAccountRef = evtAccountRef;
    this.evtPartitionRef = evtPartitionRef;
  }

  @ApiDocumentation(value = "Type of client logged in.")
  @XmlAttribute
  public ApiClientType getApiClientType() {
    return apiClientType;
  }

  public void setApiClientType(ApiClientType apiClientType) {
    this.apiClientType = apiClientType;
  }

  @ApiDocumentation(value = "Username of logged-in user.")
  @XmlAttribute
  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  @ApiDocumentation(value = "Session token handle.  tokenHandle is a used as a proxy for token, for the purposes of "
      + "the ApiSessionSummary, and for termination of one session by another.  This avoids having to give out "
      + "other session\'s tokens, which could be potentially used to impersonate another session.")
  @XmlAttribute
  public String getTokenHandle() {
    return tokenHandle;
  }

  public void setTokenHandle(String tokenHandle) {
    this.tokenHandle = tokenHandle;
  }

  @ApiDocumentation(value = "When this session began (was authenticated).")
  @XmlAttribute
  public Date getAuthenticationTime() {
    return authenticationTime;
  }

  public void setAuthenticationTime(Date authenticationTime) {
    this.authenticationTime = authenticationTime;
  }

  @ApiDocumentation(value = "When this session expires - soft expiration, can be extended.")
  @XmlAttribute
  public Date getExpires() {
    return expires;
  }

  public void setExpires(Date expires) {
    this.expires = expires;
  }

  @ApiDocumentation(value = "When this session expires - hard expiration, cannot be extended.")
  @XmlAttribute
  public Date getHardExpires() {
    return hardExpires;
  }

  public void setHardExpires(Date hardExpires) {
    this.hardExpires = hardExpires;
  }

  @ApiDocumentation(value = "When this session was last used.")
  @XmlAttribute
  public Date getLastUsed() {
    return lastUsed;
  }

  public void setLastUsed(Date lastUsed) {
    this.lastUsed = lastUsed;
  }

  @ApiDocumentation(value = "A reference to the logged-in credential.")
  @Embedded
  public EvtCredRef getEvtCredRef() {
    return evtCredRef;
  }

  public void setEvtCredRef(EvtCredRef evtCredRef) {
    this.evtCredRef = evtCredRef;
  }

  @ApiDocumentation(value = "A reference to the logged-in credential holder, if any.")
  @Embedded
  public EvtCredHolderRef getEvtCredHolderRef() {
    return evtCredHolderRef;
  }

  public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef) {
    this.evtCredHolderRef = evtCredHolderRef;
  }

  @ApiDocumentation(value = "A reference to the associated account, if any.")
  @Embedded
  public EvtAccountRef getEvtAccountRef() {
    return evtAccountRef;
  }

  public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
    this.evtAccountRef = evtAccountRef;
  }

  @ApiDocumentation(value = "A reference to the associated partition, if any.")
  @Embedded
  public EvtPartitionRef getEvtPartitionRef() {
    return evtPartitionRef;
  }

  public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef) {
    this.evtPartitionRef = evtPartitionRef;
  }

  @ApiDocumentation(value = "Client ID.")
  @XmlAttribute
  public String getClientId() {
    // clientId is the only scalar getter declared after the reference getters, yet propOrder
    // places it eleventh, before hardExpires; output order comes from the annotations, not from
    // method order.
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

} //class
