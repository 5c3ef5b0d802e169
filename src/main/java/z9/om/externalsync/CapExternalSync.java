/*
 * Holds the settings for sending Common Alerting Protocol alerts over HTTP or HTTPS, as a
 * persisted entity that is also mapped to XML. Each setting is a nullable field with a plain
 * getter and setter. No DEFAULT_ constant is applied in this class, so an unset value reads back
 * as null. The constructor tags the instance with the CAP type, and validateDiscriminator accepts
 * only that type, so the stored type and the class stay in step.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.KeyValuePair;

/** A CapExternalSync ("CAP - Common Alerting Protocol"). */
@ApiDocumentation("CAP (Common Alerting Protocol) external sync.")
@Entity
@ExplicitDiscriminatorValue("CAP")
@XmlRootElement(name = "CapExternalSync", namespace = "minotro.com")
@XmlType(name = "CapExternalSync", namespace = "minotro.com", propOrder = {"https", "port", "uri", "method", "ignoreSslErrors", "headerKeyValuePairs", "excludeEvt", "capSender", "capSenderName", "capTest", "capScope", "capRestriction", "capAddresses"})
public class CapExternalSync extends ExternalSync {

// Boolean and Integer wrappers are used instead of primitives so that a setting can stay null to
// mean absent, which the documented defaults depend on.
private Boolean https;
private Integer port;
private String uri;
private String method;
private Boolean ignoreSslErrors;
// Starts as an empty set, so a new instance has no headers rather than null; the setter can still
// replace it with null.
private Set<KeyValuePair> headerKeyValuePairs = new HashSet<>();
private Boolean excludeEvt;
private String capSender;
private String capSenderName;
private Boolean capTest;
private String capScope;
private String capRestriction;
private String capAddresses;

// These are the defaults cited by the API text; by that rule, with https and port both null,
// DEFAULT_HTTPS true picks DEFAULT_PORT_HTTPS, which is 443.
public static final boolean DEFAULT_HTTPS = true;
public static final int DEFAULT_PORT_HTTP = 80;
public static final int DEFAULT_PORT_HTTPS = 443;
public static final String DEFAULT_URI = "/cap";
public static final String DEFAULT_METHOD = "POST";
public static final String DEFAULT_SCOPE = "RESTRICTED";
public static final boolean DEFAULT_IGNORE_SSL_ERRORS = false;
// Media type registered for CAP XML documents.
public static final String CONTENT_TYPE = "application/common-alerting-protocol+xml";

public CapExternalSync(){
   super();
   // Fixes the type at construction, so each new instance carries CAP, matching the class mapped
   // by ExternalSyncType.CAP.
   this.setSyncType(ExternalSyncType.CAP);
}

@ApiDocumentation("true for https, false for http.  If null/absent, default is " + "https.")
@XmlAttribute
public Boolean getHttps(){
   return(this.https);
}

public void setHttps(Boolean https){
   this.https=https;
}
// The text is built from the constants, so it reads "defaults to 443 for https and 80 for http";
// changing either constant changes the published docs.
@ApiDocumentation("http/https port on external system.  " + "If null/absent, defaults to " + DEFAULT_PORT_HTTPS + " for https and " + DEFAULT_PORT_HTTP + " for http.")
@XmlAttribute
public Integer getPort(){
   return(this.port);
}

public void setPort(Integer port){
   this.port=port;
}

@ApiDocumentation("The URI on the external system.  Defaults to: " + DEFAULT_URI)
@XmlAttribute
public String getUri(){
   return(this.uri);
}

public void setUri(String uri){
   this.uri=uri;
}
@ApiDocumentation("The HTTP method to use: \"POST\" or \"PUT\".  " + "Defaults to \"" + DEFAULT_METHOD + "\"")
@XmlAttribute
public String getMethod(){
   return(this.method);
}

public void setMethod(String method){
   this.method=method;
}
@ApiDocumentation("Ignore SSL errors.  Relevant only if https=true: ignore " + "any SSL errors (including the external system using a self-signed certificate)")
@XmlAttribute
public Boolean getIgnoreSslErrors(){
   return(this.ignoreSslErrors);
}

public void setIgnoreSslErrors(Boolean ignoreSslErrors){
   this.ignoreSslErrors=ignoreSslErrors;
}
// Unlike the scalar settings, this has no XmlAttribute; @ElementCollection persists the pairs in
// their own collection table tied to this entity.
@ApiDocumentation("Key/value pairs to include in request header.")
@ElementCollection
public Set<KeyValuePair> getHeaderKeyValuePairs(){
   // Returns the live set, not a copy, so a caller that adds or removes pairs changes this
   // entity's headers directly.
   return(this.headerKeyValuePairs);
}

// Replaces the whole set reference; passing null leaves the getter returning null instead of an
// empty set.
public void setHeaderKeyValuePairs(Set<KeyValuePair> headerKeyValuePairs){
   this.headerKeyValuePairs=headerKeyValuePairs;
}

@ApiDocumentation("Exclude Evt objects from the request.  " + "Defaults to false.")
@XmlAttribute
public Boolean getExcludeEvt(){
   return(this.excludeEvt);
}

public void setExcludeEvt(Boolean excludeEvt){
   this.excludeEvt=excludeEvt;
}

@ApiDocumentation("Value for the CAP <sender> element (global sender identifier).  "
                 + "If null/absent, a default is used.")
@XmlAttribute
public String getCapSender(){
   return(this.capSender);
}

public void setCapSender(String capSender){
   this.capSender=capSender;
}

@ApiDocumentation("Human-readable value for the CAP <senderName> element.  Optional.")
@XmlAttribute
public String getCapSenderName(){
   return(this.capSenderName);
}

public void setCapSenderName(String capSenderName){
   this.capSenderName=capSenderName;
}

@ApiDocumentation("If true, emit CAP <status> as Test (a drill/test alert consumers "
                 + "should not act on); otherwise Actual.  Defaults to false.")
@XmlAttribute
public Boolean getCapTest(){
   return(this.capTest);
}

public void setCapTest(Boolean capTest){
   this.capTest=capTest;
}

@ApiDocumentation("CAP <scope>: \"PUBLIC\", \"RESTRICTED\" (default), or \"PRIVATE\".  If null/absent, defaults to RESTRICTED.")
@XmlAttribute
public String getCapScope(){
   // Returned as stored: the string is not checked against PUBLIC, RESTRICTED or PRIVATE, and null
   // is not replaced by DEFAULT_SCOPE.
   return(this.capScope);
}

public void setCapScope(String capScope){
   this.capScope=capScope;
}

@ApiDocumentation("CAP <restriction> text, describing the rule for limiting distribution.  Emitted only when scope is RESTRICTED.  "
                 + "If null/blank, a product-branded default is used.")
@XmlAttribute
public String getCapRestriction(){
   return(this.capRestriction);
}

public void setCapRestriction(String capRestriction){
   this.capRestriction=capRestriction;
}

@ApiDocumentation("CAP <addresses>, the space-delimited intended recipients.  Emitted only when scope is PRIVATE.")
@XmlAttribute
public String getCapAddresses(){
   return(this.capAddresses);
}

public void setCapAddresses(String capAddresses){
   this.capAddresses=capAddresses;
}

@Override
protected boolean validateDiscriminator(ExternalSyncType syncType){
   // Accepts only CAP; any other type, including null, yields false.
   return(syncType == ExternalSyncType.CAP);
}

}
