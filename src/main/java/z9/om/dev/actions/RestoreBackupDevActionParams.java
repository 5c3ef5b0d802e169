/*
 * Holds the parameters of a device action that restores a backup: a single server-side file path,
 * persisted as a JPA entity subclass of DevActionParams and mapped to XML with the path as an
 * attribute. Both constructors set the type to RESTORE_BACKUP, so it matches the one discriminator
 * this class accepts.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@Entity
@ExplicitDiscriminatorValue("RESTORE_BACKUP")
@XmlType(namespace = "acme.example", name = "RestoreBackupDevActionParams", propOrder = {"path"})
@ApiDocumentation("DevActionParams for a restoring a backup.")
@SerializationConditional(exclude = "NO_BACKUP")
public class RestoreBackupDevActionParams extends DevActionParams {

    private String path;

    public RestoreBackupDevActionParams() {
        setType(DevActionParamsType.RESTORE_BACKUP);
    }

    public RestoreBackupDevActionParams(String path) {
        setType(DevActionParamsType.RESTORE_BACKUP);
        this.path = path;
    }

    @XmlAttribute
    @ApiDocumentation("Path to backup file (on server).")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        // Any other type, and null, yields false.
        return type == DevActionParamsType.RESTORE_BACKUP;
    }

}
