/*
 * Parameters for a device action that sets a virtual sensor's value, stored as a JPA entity and
 * mapped to XML with the value as an attribute. Both constructors set the type to
 * SENSOR_SET_VALUE.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@Entity
@ExplicitDiscriminatorValue("SENSOR_SET_VALUE")
@XmlType(namespace = "acme.example", name = "SensorSetValueDevActionParams", propOrder = {"value"})
@ApiDocumentation("DevActionParams for setting a virtual sensor's value (DevActionType.SENSOR_SET_VALUE).")
public class SensorSetValueDevActionParams extends DevActionParams {

    // A boxed Double, so it can be null; the no-argument constructor leaves it null until setValue
    // is called.
    private Double value;

    public SensorSetValueDevActionParams() {
        setType(DevActionParamsType.SENSOR_SET_VALUE);
    }

    public SensorSetValueDevActionParams(Double value) {
        setType(DevActionParamsType.SENSOR_SET_VALUE);
        this.value = value;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        return type == DevActionParamsType.SENSOR_SET_VALUE;
    }

    @XmlAttribute
    @ApiDocumentation("The value to set on the virtual sensor's cooked value.")
    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }


}
