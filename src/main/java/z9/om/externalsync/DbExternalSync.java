/*
 * Marks an external-database sync, which adds no settings of its own: the constructor fixes the
 * type to DB, and validateDiscriminator accepts only DB.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/** A DbExternalSync (aka  external database connection). */
@ApiDocumentation("DB external sync.")
@Entity
@ExplicitDiscriminatorValue("DB")
@XmlRootElement(name = "DbExternalSync", namespace = "minotro.com")
@XmlType(name = "DbExternalSync", namespace = "minotro.com")
public class DbExternalSync extends ExternalSync {

public DbExternalSync(){
   super();
   this.setSyncType(ExternalSyncType.DB);
}

@Override
protected boolean validateDiscriminator(ExternalSyncType syncType){
   // False for every other type, including null.
   return(syncType == ExternalSyncType.DB);
}

}
