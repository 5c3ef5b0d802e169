/*
 * Persists a PrivExclusion owned by one Cred, adding a generated unique ID and a many-to-one link
 * to that Cred. The Cred link is left out of XML and other serialization, and unid is the only
 * property this class lists in its XML order.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.Cred;

/**
 * PrivExclusion for a Cred.
 */
@ApiDocumentation("PrivExclusion for a Cred.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "CredPrivExclusion", namespace = "minotro.com", propOrder = { "unid" })
public class CredPrivExclusion extends PrivExclusion
{

    /**
     * getUnid.
     *
     * @return unique ID
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        // Null until the exclusion is persisted; AUTO generation then assigns it.
        return unid;
    }

    /**
     * setUnid.
     *
     * @param unid unique ID
     */
    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    /**
     * Get Cred.
     *
     * @return Cred.
     */
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public Cred getCred()
    {
        // Uses JPA's default eager fetch for many-to-one, so loading an exclusion also loads its
        // Cred.
        return cred;
    }

    public void setCred(Cred cred)
    {
        this.cred = cred;
    }

    private Integer unid;

    // Null until set.
    private Cred cred;

}
