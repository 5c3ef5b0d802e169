/*
 * Marks an LDAP sync, which adds no settings of its own; the constructor fixes the type to LDAP so
 * that the entity and its ExternalSyncType agree.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/** A LdapExternalSync. */
@ApiDocumentation("LDAP external sync.")
@Entity
@ExplicitDiscriminatorValue("LDAP")
@XmlRootElement(name = "LdapExternalSync", namespace = "minotro.com")
@XmlType(name = "LdapExternalSync", namespace = "minotro.com")
public class LdapExternalSync extends ExternalSync {

public LdapExternalSync(){
   super();
   this.setSyncType(ExternalSyncType.LDAP);
}

//**********************
//* Protected Accessors
//**********************
@Override
protected boolean validateDiscriminator(ExternalSyncType syncType){
   // Compares by identity on the enum constant; any type other than LDAP, or null, gives false.
   return(syncType == ExternalSyncType.LDAP);
}

}
