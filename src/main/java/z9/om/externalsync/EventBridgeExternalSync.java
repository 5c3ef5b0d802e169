/*
 * Holds the settings for delivering events to an Amazon EventBridge bus, as a persisted entity
 * that is also mapped to XML. Every setting is a nullable field with a plain getter and setter,
 * and no default is substituted here: an unset region, source or text format reads back as null,
 * not as the DEFAULT_ constant. The constructor tags the instance with EVENT_BRIDGE, and
 * validateDiscriminator accepts only that type.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * An EventBridgeExternalSync: an outbound bridge from Z9 events onto the Amazon EventBridge
 * bus of the customer's AWS account.
 */
@ApiDocumentation("AWS EventBridge external sync.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("EVENT_BRIDGE")
@XmlRootElement(name = "EventBridgeExternalSync", namespace = "minotro.com")
@XmlType(name = "EventBridgeExternalSync", namespace = "minotro.com",
         propOrder = {"awsRegion", "eventBusName", "source", "customerAwsAccountId", "endpointOverride", "textFormat"})
public class EventBridgeExternalSync extends ExternalSync {

// Fields

private String awsRegion;
// Null leaves the bus choice to the documented AWS default bus; either a bus name or a full ARN is
// accepted as a plain string.
private String eventBusName;
private String source;
// Kept as a String, so leading zeros in the 12-digit id survive; its format is not checked.
private String customerAwsAccountId;
private String endpointOverride;
// A Boolean, so that absent differs from an explicit false; per the API text, both select the
// structured JSON Detail.
private Boolean textFormat;

// Constants

public static final String DEFAULT_AWS_REGION = "us-east-1";

// Quoted in the API text for getSource, which reads "Defaults to: z9.security".
public static final String DEFAULT_SOURCE = "z9.security";

public static final boolean DEFAULT_TEXT_FORMAT = false;

// Construction

public EventBridgeExternalSync(){

   super();
   // Fixes the type at construction, so each new instance matches ExternalSyncType.EVENT_BRIDGE,
   // whose class mapping points back here.
   this.setSyncType(ExternalSyncType.EVENT_BRIDGE);
}

// Properties

@ApiDocumentation("AWS region of the target event bus.  If null/absent, defaults to " + "us-east-1.")
@XmlAttribute
public String getAwsRegion(){
   // Returns null when unset; this getter does not apply DEFAULT_AWS_REGION.
   return(this.awsRegion);
}

public void setAwsRegion(String awsRegion){
   this.awsRegion=awsRegion;
}

@ApiDocumentation("The target EventBridge event bus name (or ARN).  "
                 + "If null/absent, the AWS default event bus is used.")
@XmlAttribute
public String getEventBusName(){
   return(this.eventBusName);
}

public void setEventBusName(String eventBusName){
   this.eventBusName=eventBusName;
}

@ApiDocumentation("The EventBridge \"Source\" field for delivered events.  "
                 + "Defaults to: " + DEFAULT_SOURCE)
@XmlAttribute
public String getSource(){
   return(this.source);
}

public void setSource(String source){
   this.source=source;
}

@ApiDocumentation("The customer's 12-digit AWS account id (used for partner-event-source provisioning).  "
                 + "Optional for the direct event-bus path.")
@XmlAttribute
public String getCustomerAwsAccountId(){
   return(this.customerAwsAccountId);
}

public void setCustomerAwsAccountId(String customerAwsAccountId){
   this.customerAwsAccountId=customerAwsAccountId;
}

@ApiDocumentation("Optional endpoint override for the EventBridge client (non-production targets "
                 + "and testing).  If null/absent, the standard AWS endpoint for the region is used.")
@XmlAttribute
public String getEndpointOverride(){
   return(this.endpointOverride);
}

public void setEndpointOverride(String endpointOverride){
   this.endpointOverride=endpointOverride;
}

@ApiDocumentation("If true, the EventBridge entry Detail is a self-describing text rendering of "
                 + "the event (no Z9 schema needed, suitable for LLM consumers).  If false/absent, "
                 + "the Detail is the structured JSON event.  Defaults to false.")
@XmlAttribute
public Boolean getTextFormat(){
   return(this.textFormat);
}

public void setTextFormat(Boolean textFormat){
   this.textFormat=textFormat;
}

///////////////////////////////////////////////////////////////////////////////
// protected methods
///////////////////////////////////////////////////////////////////////////////

@Override
protected boolean validateDiscriminator(ExternalSyncType syncType){
   // Accepts only EVENT_BRIDGE; other types and null give false.
   return(syncType == ExternalSyncType.EVENT_BRIDGE);
}

}
