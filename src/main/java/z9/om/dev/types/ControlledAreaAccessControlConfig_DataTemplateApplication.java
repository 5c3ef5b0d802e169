/*
 * Mirrors ControlledAreaAccessControlConfig field for field with flags saying which of its
 * properties a data template applies to an object. Each scalar config setting has one Boolean
 * apply flag, and the APB and airlock parts have their own nested _DataTemplateApplication
 * embeddables. It is embedded in the owner's table, marshals the flags as XML attributes in the
 * same order as the config's properties, and carries a NO_DATA_UNUSED serialization exclusion. A
 * property added to the config has no apply flag here until a matching field, accessor pair and
 * propOrder entry are added.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.ApbConfig_DataTemplateApplication;

@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(namespace = "vendor.example", name = "ControlledAreaAccessControlConfig_DataTemplateApplication")
@XmlType(namespace = "vendor.example", name = "ControlledAreaAccessControlConfig_DataTemplateApplication", propOrder =
    {
        "apbConfig_DataTemplateApplication",
        "applyTrackOccupancy",
        "applyMinOccupancy",
        "applyMaxOccupancy",
        "applyDefaultAccessControlEnabled",
        "applySoftMinOccupancy",
        "applySoftMaxOccupancy",
        "airlockConfig_DataTemplateApplication"
    }
)
public class ControlledAreaAccessControlConfig_DataTemplateApplication {
    // Created eagerly so callers can set nested APB flags on a new object without a null check.
    private ApbConfig_DataTemplateApplication apbConfig_DataTemplateApplication = new ApbConfig_DataTemplateApplication();
    // Boxed, so each flag has three states: true, false and null; this class stores them as given
    // and decides nothing about what null means.
    private Boolean applyTrackOccupancy;
    private Boolean applyMinOccupancy;
    private Boolean applyMaxOccupancy;
    private Boolean applyDefaultAccessControlEnabled;
    private Boolean applySoftMinOccupancy;
    private Boolean applySoftMaxOccupancy;
    // Created eagerly like the APB part, so nested airlock flags can be set on a new object at
    // once.
    private AirlockConfig_DataTemplateApplication airlockConfig_DataTemplateApplication = new AirlockConfig_DataTemplateApplication();

    // Unlike the scalar flags, this nested part has no XmlAttribute, so JAXB writes it as a child
    // element.
    @Embedded
    public ApbConfig_DataTemplateApplication getApbConfig_DataTemplateApplication() {
        return apbConfig_DataTemplateApplication;
    }
    public void setApbConfig_DataTemplateApplication(ApbConfig_DataTemplateApplication apbConfig_DataTemplateApplication) {
        this.apbConfig_DataTemplateApplication = apbConfig_DataTemplateApplication;
    }

    // Pairs with the config property of the same name: applyTrackOccupancy governs trackOccupancy,
    // and likewise for the other apply flags down to applySoftMaxOccupancy.
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: trackOccupancy.")
    @XmlAttribute
    public Boolean getApplyTrackOccupancy() {
        return applyTrackOccupancy;
    }
    public void setApplyTrackOccupancy(Boolean applyTrackOccupancy) {
        this.applyTrackOccupancy = applyTrackOccupancy;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: minOccupancy.")
    @XmlAttribute
    public Boolean getApplyMinOccupancy() {
        return applyMinOccupancy;
    }
    public void setApplyMinOccupancy(Boolean applyMinOccupancy) {
        this.applyMinOccupancy = applyMinOccupancy;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: maxOccupancy.")
    @XmlAttribute
    public Boolean getApplyMaxOccupancy() {
        return applyMaxOccupancy;
    }
    public void setApplyMaxOccupancy(Boolean applyMaxOccupancy) {
        this.applyMaxOccupancy = applyMaxOccupancy;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: defaultAccessControlEnabled.")
    @XmlAttribute
    public Boolean getApplyDefaultAccessControlEnabled() {
        return applyDefaultAccessControlEnabled;
    }
    public void setApplyDefaultAccessControlEnabled(Boolean applyDefaultAccessControlEnabled) {
        this.applyDefaultAccessControlEnabled = applyDefaultAccessControlEnabled;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: softMinOccupancy.")
    @XmlAttribute
    public Boolean getApplySoftMinOccupancy() {
        return applySoftMinOccupancy;
    }
    public void setApplySoftMinOccupancy(Boolean applySoftMinOccupancy) {
        this.applySoftMinOccupancy = applySoftMinOccupancy;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: softMaxOccupancy.")
    @XmlAttribute
    public Boolean getApplySoftMaxOccupancy() {
        return applySoftMaxOccupancy;
    }
    public void setApplySoftMaxOccupancy(Boolean applySoftMaxOccupancy) {
        this.applySoftMaxOccupancy = applySoftMaxOccupancy;
    }

    // Nested flags for the airlock part; unlike the scalar flags it is a whole embeddable, so each
    // airlock property gets its own apply decision.
    @ApiDocumentation("Whether/how to apply template properties to the object: airlockConfig.")
    @Embedded
    public AirlockConfig_DataTemplateApplication getAirlockConfig_DataTemplateApplication() {
        return airlockConfig_DataTemplateApplication;
    }

    public void setAirlockConfig_DataTemplateApplication(AirlockConfig_DataTemplateApplication airlockConfig_DataTemplateApplication) {
        this.airlockConfig_DataTemplateApplication = airlockConfig_DataTemplateApplication;
    }
}
