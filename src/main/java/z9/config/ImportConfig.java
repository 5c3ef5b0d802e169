/*
 * Holds import settings that are read from XML attributes and repeated importFile child elements,
 * and are also mapped as a persistence entity. The settings cover two database-import flags, a
 * demo data class and its properties path, a list of files to import, XSD validation and whether
 * to reset the admin password. The XML annotations sit on the getters, so JAXB binds through the
 * properties rather than the fields.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@XmlType(name="ImportConfig",namespace= "minotro.com", propOrder = {
        "importDbAnew",
        "demoDataClass",
        "fileItems",
        "skipXsdValidation",
        "importDbIfMissing",
        "resetAdminPassword",
        "demoDataPropertiesPath"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class ImportConfig {

    // Both import flags default to false, so an attribute that is absent from the XML means no
    // re-import and no import-if-missing.
    private boolean importDbAnew = false;
    private boolean importDbIfMissing = false;
    private String demoDataClass;
    // Starts as an empty list so callers can add items without a null check. setFileItems stores
    // the given reference, which may be null or a list the caller still holds.
    private List<ImportFileItem> fileItems=new ArrayList<>();
    private boolean skipXsdValidation=false;
    // Boxed, so null (attribute absent) can be told apart from an explicit false.
    private Boolean resetAdminPassword;
    private String demoDataPropertiesPath;

    @XmlAttribute
    public boolean isImportDbAnew() {
        return importDbAnew;
    }

    public void setImportDbAnew(boolean importDbAnew) {
        this.importDbAnew = importDbAnew;
    }

    @XmlAttribute
    public boolean isImportDbIfMissing() {
        return importDbIfMissing;
    }

    public void setImportDbIfMissing(boolean importDbIfMissing) {
        this.importDbIfMissing = importDbIfMissing;
    }

    @XmlAttribute
    public String getDemoDataClass() {
        return demoDataClass;
    }

    public void setDemoDataClass(String demoDataClass) {
        this.demoDataClass = demoDataClass;
    }

    // Each item is written as a repeated importFile element directly under this element, with no
    // wrapping list element.
    @XmlElement(name="importFile")
    public List<ImportFileItem> getFileItems() {
        return fileItems;
    }

    public void setFileItems(List<ImportFileItem> fileItems) {
        this.fileItems = fileItems;
    }

    @XmlAttribute
    public boolean isSkipXsdValidation() {
        return skipXsdValidation;
    }

    public void setSkipXsdValidation(boolean skipXsdValidation) {
        this.skipXsdValidation = skipXsdValidation;
    } 

    @XmlAttribute
    public Boolean getResetAdminPassword() {
        return resetAdminPassword;
    }

    public void setResetAdminPassword(Boolean resetAdminPassword) {
        this.resetAdminPassword = resetAdminPassword;
    }

    @XmlAttribute
    public String getDemoDataPropertiesPath() {
        return demoDataPropertiesPath;
    }

    public void setDemoDataPropertiesPath(String demoDataPropertiesPath) {
        this.demoDataPropertiesPath = demoDataPropertiesPath;
    }
}
