/*
 * Persistent entity for drop-down type 0. It adds an integer primary key to the name and comments
 * inherited from CustomType. Instances are held in Hibernate's second-level cache with the
 * nonstrict read-write strategy.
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
 * Custom (user-defined) drop-down type 0 for CustomData.
 *
 */
@ApiDocumentation("Custom (user-defined) drop-down type 0 for CustomData.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CustomType0", namespace = "minotro.com")
@XmlType(name = "CustomType0", namespace = "minotro.com", propOrder = "unid")
public class CustomType0
        extends CustomType
        implements IntUnique {

    /**
     * Null on a newly built object until the persistence provider assigns it.
     */
    private Integer unid;

    public CustomType0() {}

    /**
     * Hands the name to CustomType(String), which stores it through setName.
     */
    public CustomType0(String name) {
        super(name);
    }

    /**
     * AUTO leaves the choice of generation strategy to the persistence provider. The same getter
     * also carries the key as an XML attribute.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

}
