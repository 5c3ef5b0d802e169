/*
 * Persists and XML-maps a CSV sync whose only setting of its own is a server directory path; the
 * constructor fixes the type to CSV, and validateDiscriminator accepts only CSV.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/** A CsvExternalSync (aka CSV file). */
@ApiDocumentation("CSV external sync.")
@Entity
@ExplicitDiscriminatorValue("CSV")
@XmlRootElement(name = "CsvExternalSync", namespace = "minotro.com")
@XmlType(name = "CsvExternalSync", namespace = "minotro.com", propOrder = {"directoryPath"})
public class CsvExternalSync extends ExternalSync {

// Stored and returned as given; nothing here checks that the value is non-null or that the
// directory exists.
private String directoryPath;

public CsvExternalSync(){
   super();
   // Set in the constructor so each new instance matches ExternalSyncType.CSV.
   this.setSyncType(ExternalSyncType.CSV);
}

@ApiDocumentation("Directory path on the server for CSV files.")
@XmlAttribute
public String getDirectoryPath(){
   return(this.directoryPath);
}

public void setDirectoryPath(String directoryPath){
   this.directoryPath=directoryPath;
}

@Override
protected boolean validateDiscriminator(ExternalSyncType syncType){
   return(syncType == ExternalSyncType.CSV);
}

}
