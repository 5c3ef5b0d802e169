/*
 * Holds the parameters for a dev creation template of the RESERVED0 kind. The only parameter is a
 * power supply type. The class is stored as a JPA entity under discriminator value RESERVED0,
 * cached by Hibernate with nonstrict read-write, and written to XML with the type as an attribute.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.SpecificDevCreationTemplateParams;
import z9.om.api.SpecificDevCreationTemplateParamsType;

/**
 * Parameters for a SpecificDevCreationTemplateParamsType.RESERVED0-based dev creation template.
 *
 */
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("RESERVED0")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType
	(
	name="MercuryAliroControllerDevCreationTemplateParams",
	namespace="minotro.com",
	propOrder=
		{ "powerSupplyType"

		}
	)
public class MercuryAliroControllerDevCreationTemplateParams
	extends SpecificDevCreationTemplateParams
{
	// Null until set; the setter stores any value, null included, and the getter returns it
	// unchanged.
	private MercuryAliroPowerSupplyType powerSupplyType;

	/**
	 * Default constructor.
	 */
	public MercuryAliroControllerDevCreationTemplateParams()
	{
		// Keeps the type given to the superclass in step with the RESERVED0 discriminator value
		// declared on the class.
		super(SpecificDevCreationTemplateParamsType.RESERVED0);
	}

	@XmlAttribute
	public MercuryAliroPowerSupplyType getPowerSupplyType()
	{
		return this.powerSupplyType;
	}

	public void setPowerSupplyType(MercuryAliroPowerSupplyType powerSupplyType)
	{
		this.powerSupplyType = powerSupplyType;
	}

}
