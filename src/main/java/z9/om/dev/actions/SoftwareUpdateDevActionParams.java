/*
 * Parameters for a device action that applies a software or firmware update, holding a reference
 * to one SoftwareUpdate entity. Both constructors set the type to SOFTWARE_UPDATE, the only type
 * validateDiscriminator accepts.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.xml.SoftwareUpdateRefAdapter;

@Entity
@ExplicitDiscriminatorValue("SOFTWARE_UPDATE")
@XmlType(namespace="acme.example", name="SoftwareUpdateDevActionParams", propOrder={"softwareUpdate"})
@ApiDocumentation("DevActionParams for a software (or firmware) update (DevActionParams.SOFTWARE_UPDATE).")
@SerializationConditional(exclude = "NO_DATA_SOFTWARE_UPDATE")
public class SoftwareUpdateDevActionParams extends DevActionParams {

    // Null after the no-argument constructor until setSoftwareUpdate is called.
    private SoftwareUpdate softwareUpdate;

    public SoftwareUpdateDevActionParams() {
        setType(DevActionParamsType.SOFTWARE_UPDATE);
    }

    public SoftwareUpdateDevActionParams(SoftwareUpdate softwareUpdate) {
        setType(DevActionParamsType.SOFTWARE_UPDATE);
        this.softwareUpdate = softwareUpdate;
    }

    // Many-to-one, so several of these parameter rows can point at the same SoftwareUpdate. In XML
    // the value is converted through SoftwareUpdateRefAdapter instead of the default mapping.
    @ManyToOne
    @XmlJavaTypeAdapter(SoftwareUpdateRefAdapter.class)
    @ApiDocumentation("The software update to apply.")
    public SoftwareUpdate getSoftwareUpdate() {
        return softwareUpdate;
    }

    public void setSoftwareUpdate(SoftwareUpdate softwareUpdate) {
        this.softwareUpdate = softwareUpdate;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        return type == DevActionParamsType.SOFTWARE_UPDATE;
    }

}
