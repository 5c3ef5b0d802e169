/*
 * Attaches one PrivExclusion to a Role, with a generated integer key and a back-reference that is
 * the owning side of Role's privExclusions. Unlike the binding type it declares no XML root
 * element.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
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
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("A PrivExclusion for a Role.")
@SerializationConditional(exclude = "NO_DATA_ROLE")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "RolePrivExclusion", namespace = "minotro.com", propOrder = "unid")
public class RolePrivExclusion extends PrivExclusion {
    /**
     * Null until assigned by the persistence provider when the exclusion is first persisted.
     */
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

    /**
     * Must be set to the containing role for the link to be written; it is left out of
     * serialization to avoid looping through the role's exclusions.
     */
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
