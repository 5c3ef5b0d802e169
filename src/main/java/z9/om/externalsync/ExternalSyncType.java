/*
 * Ties each sync type to the entity class that implements it, and finds the type for a given class
 * by a linear scan over all constants. Each subclass constructor stores its matching constant, so
 * for a direct instance, forExternalSyncClass(sync.getClass()) returns the same value as the
 * stored type.
 */
package z9.om.externalsync;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

/** The type of ExternalSync. */
@ApiDocumentation("The type of ExternalSync.")
@SerializationConditional(exclude="NO_DATA_EXTERNAL_SYNC")
@XmlType(name = "ExternalSyncType", namespace = "minotro.com")
public enum ExternalSyncType {

@ApiDocumentation("Database.")
DB(DbExternalSync.class),

@ApiDocumentation("CSV.")
CSV(CsvExternalSync.class),

@ApiDocumentation("LDAP.")
LDAP(LdapExternalSync.class),

@ApiDocumentation("WebHook.")
WEB_HOOK(WebHookExternalSync.class),

@ApiDocumentation("Ledger (blockchain) for events.")
@SkunkWorks
LEDGER(LedgerExternalSync.class),

@ApiDocumentation("Splunk HEC (HTTP Event Collector).")
SPLUNK_HEC(SplunkHecExternalSync.class),

@ApiDocumentation("AWS EventBridge.")
EVENT_BRIDGE(EventBridgeExternalSync.class),

@ApiDocumentation("Sparkplug B (MQTT) northbound telemetry.")
SPARKPLUG(SparkplugExternalSync.class),

@ApiDocumentation("CAP (Common Alerting Protocol) alert emission.")
CAP(CapExternalSync.class);

//*******
//* Data
//*******
private final Class<? extends ExternalSync> externalSyncClass;

//**************
//* Constructor
//**************
private ExternalSyncType(Class<? extends ExternalSync> externalSyncClass){
   this.externalSyncClass = externalSyncClass;
}

//***********
//* Accessors
//***********
public Class<? extends ExternalSync> getExternalSyncClass(){
   return externalSyncClass;
}

//**************
//* Finders
//**************
@NonNull
public static ExternalSyncType forExternalSyncClass(@NonNull Class clazz){
   for(ExternalSyncType t : values()){
      // Uses ==, so a subclass of a mapped class, or a mapped class loaded by another class
      // loader, does not match.
      if(t.externalSyncClass == clazz) return(t);
   }

   // Reached when nothing matches, including for null; the message is the class's toString, e.g.
   // "class java.lang.String", or "null".
   throw new IllegalArgumentException("" + clazz);
}

}
