/*
 * Persistent configuration record for one Intercom, holding a generated id, the required
 * one-to-one link back to its intercom, and an optional lazily loaded many-to-one reference to an
 * IntercomDirectory. Intercom maps its config set by this class's "intercom" property, so this
 * side's link is the one written. The XML type lists only unid and intercomDirectory, while
 * @SerializationOrder orders the full property list, including properties declared outside this
 * class, for the other serialization path. getDev and setDev forward to the intercom accessors.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;
import z9.om.intercom.IntercomDirectory;
import z9.xml.IntercomDirectoryRefAdapter;

@ApiDocumentation("DevConfig for an Intercom.")
@SerializationConditional(exclude = "NO_INTERCOM")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "IntercomConfig", namespace = "minotro.com")
@XmlType(name = "IntercomConfig", namespace = "minotro.com", propOrder =
{
        "unid",
        "intercomDirectory"
})
@SerializationOrder(propOrder =
{
        "version",
        "username",
        "password",
        "devInitiatesConnection",
        "unid",
        "keyValuePairs",
        "language",
        "devActionsDisabled",
        "devCreationTemplateType",
        "encryptionKeyRef",
        "encryptionKeyRefNext",
        "disableEncryption",
        "authenticationType",
        "arch",
        "bacnetDevConfig",
        "intercomDirectory",
        "ossDevConfig"
})
public class IntercomConfig extends DevConfig<Intercom>
{
    private Integer unid;
    // Back-reference that JPA writes for the Intercom association; must be non-null when
    // persisted.
    private Intercom intercom;
    private IntercomDirectory intercomDirectory;                // Shared, account-level directory this call station dials.

    public IntercomConfig()
    {
        super();
    }

    // Package-private; Intercom's constructor uses it so a new config already points at its
    // parent.
    IntercomConfig(Intercom intercom)
    {
        super();

        this.intercom = intercom;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    public Integer getUnid()
    {
        return this.unid;
    }

    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    @ApiDocumentation("The shared, account-level intercom directory this call station dials.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(IntercomDirectoryRefAdapter.class)
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    public IntercomDirectory getIntercomDirectory()
    {
        return this.intercomDirectory;
    }

    public void setIntercomDirectory(IntercomDirectory intercomDirectory)
    {
        // Many configs may point at the same directory; assigning one here does not change the
        // directory object.
        this.intercomDirectory = intercomDirectory;
    }

    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Intercom getIntercom()
    {
        // Never null for a persisted row, per optional = false and @NotNull.
        return this.intercom;
    }

    public void setIntercom(Intercom intercom)
    {
        this.intercom = intercom;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public Intercom getDev()
    {
        // Same field as getIntercom, exposed under the DevConfig generic type.
        return getIntercom();
    }

    @Override
    public void setDev(Intercom value)
    {
        // Delegates so both setters update the single intercom field.
        setIntercom(value);
    }
}
