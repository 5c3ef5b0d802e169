/*
 * Lists the kinds of device-creation template parameters. Each constant holds the subclass of
 * SpecificDevCreationTemplateParams that its kind maps to.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlType;

import z9.drivers.mercury.om.MercuryAliroControllerDevCreationTemplateParams;
import z9.meta.annotations.SerializationConditional;

@SerializationConditional(exclude="NO_DEV_CREATION_TEMPLATE")
@XmlType(name="SpecificDevCreationTemplateParamsType", namespace="minotro.com")
public enum SpecificDevCreationTemplateParamsType {
    /**
     * RESERVED0 is the only constant and points at the single subclass named in the base class's
     * XmlSeeAlso. It carries its own NO_DATA_UNUSED exclusion tag.
     */
    @SerializationConditional(exclude="NO_DATA_UNUSED") RESERVED0(MercuryAliroControllerDevCreationTemplateParams.class),
    ;

    public final Class<? extends SpecificDevCreationTemplateParams> specificDevCreationTemplateParamsSubclass;

    SpecificDevCreationTemplateParamsType(Class<? extends SpecificDevCreationTemplateParams> specificDevCreationTemplateParamsSubclass) {
        this.specificDevCreationTemplateParamsSubclass = specificDevCreationTemplateParamsSubclass;
    }
}
