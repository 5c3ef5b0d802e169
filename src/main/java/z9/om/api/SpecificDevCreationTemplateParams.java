/*
 * Base of a family of device-creation template parameter types; the subclass named in XmlSeeAlso
 * is made known to XML binding through it. JOINED inheritance stores the shared column, here just
 * type, in this class's table and puts subclass fields in their own tables keyed to it.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.drivers.mercury.om.MercuryAliroControllerDevCreationTemplateParams;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;

@SerializationConditional(exclude="NO_DEV_CREATION_TEMPLATE")
@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="SpecificDevCreationTemplateParams", namespace="minotro.com", propOrder={"type"})
@XmlSeeAlso({MercuryAliroControllerDevCreationTemplateParams.class})
public class SpecificDevCreationTemplateParams {
    private SpecificDevCreationTemplateParamsType type;

    // No-argument form, which JPA and XML binding need. It leaves type null, so setType must be
    // called before a save that checks NotNull.
    public SpecificDevCreationTemplateParams() {
    }

    // Lets a subclass fix its own type when it is constructed.
    protected SpecificDevCreationTemplateParams(SpecificDevCreationTemplateParamsType type) {
        this.type = type;
    }

    @NotNull
    @Column(nullable=false)
    @ExplicitDiscriminator
    @XmlAttribute
    public SpecificDevCreationTemplateParamsType getType() { return type; }
    public void setType(SpecificDevCreationTemplateParamsType type) { this.type = type; }
}
