/*
 * Links a Role to one privilege through the inherited PrivBinding fields, adding a generated
 * integer key and a back-reference to the owning role. The role property is the owning side of
 * Role's privBindings, so it decides which role row the binding is stored under.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;

@ApiDocumentation("A binding to a Priv, for a Role.")
@SerializationConditional(exclude = "NO_DATA_ROLE")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "RolePrivBinding", namespace = "minotro.com")
@XmlType(name = "RolePrivBinding", namespace = "minotro.com", propOrder = "unid")
@SerializationOrder(propOrder = {"effective", "expires", "nodeRestriction", "partitionRestriction", "accountRestriction", "locRestriction", "schedRestriction", "priv", "devAsDoorAccessPriv", "doorAccessModifiers", "threatLvlRestriction", "unid", "appAccessModifiers", "tag", "uuid", "externalId"})
public class RolePrivBinding extends PrivBinding implements IntUnique {
    // Stays null until the persistence provider assigns a value on persist; AUTO lets the provider
    // choose the generation strategy.
    private Integer unid;

    @ApiDocumentation("Unique ID.")
    @Override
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

    // Hidden from XML and other serialization because the role already serializes its bindings, so
    // writing it here would loop back.
    private Role role;

    /**
     * @return Role.
     */
    @ApiDocumentation("Role.")
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
