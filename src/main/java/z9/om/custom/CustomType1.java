/*
 * Persistent entity for drop-down type 1. Its mapping matches type 0: an integer primary key on
 * top of CustomType, with nonstrict read-write caching in Hibernate.
 */
package z9.om.custom;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;

/**
 * Custom (user-defined) drop-down type 1 for CustomData.
 *
 */
@ApiDocumentation("Custom (user-defined) drop-down type 1 for CustomData.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CustomType1", namespace = "minotro.com")
@XmlType(name = "CustomType1", namespace = "minotro.com", propOrder = "unid")
public class CustomType1
        extends CustomType
        implements IntUnique {

    private Integer unid;

    public CustomType1() {}

    /**
     * Runs the empty super constructor and then calls setName. The result is the same as
     * CustomType(String), the route that type 0 uses.
     */
    public CustomType1(String name) {
        setName(name);
    }

    /**
     * Key generation is left to the provider through AUTO, and the key is also written as an XML
     * attribute.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    /**
     * Lets a caller or unmarshaller assign the key directly, in place of generation at persist
     * time.
     */
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

}
