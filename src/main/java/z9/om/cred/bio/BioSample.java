/*
 * Persists one biometric sample belonging to a Cred, with its technology, body aspect, storage
 * format, enrollment details, match threshold and provenance. The raw data lives in separate
 * BioSampleData rows. Persistence maps those rows as a one-to-many set whose foreign key is owned
 * by the data side. XML instead sees them as a single data reference: getData returns one element
 * of the set, and setData replaces the whole set. With cascade ALL and orphan removal, data
 * dropped from the set is deleted on flush, and deleting the sample deletes its data. The version
 * field drives optimistic locking, and the entity is second-level cached with the nonstrict
 * read-write strategy.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.SerializeByReference;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.om.cred.Cred;
import z9.xml.BioSampleDataRefAdapter;

@z9.meta.annotations.ApiDocumentation("Information about a single biometric sample (e.g. fingerprint). Data stored separately in BioSampleData.")
@z9.meta.annotations.SerializationConditional(exclude = { "NO_BIOMETRICS" })
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "BioSample", namespace = "minotro.com")
@XmlType(name = "BioSample", namespace = "minotro.com", propOrder = { "unid", "uuid", "version", "enabled", "technology", "aspect", "format", "duress", "enrolled", "enrolledBy", "threshold", "data", "num", "formatVersionMajor", "formatVersionMinor", "source" })
public class BioSample implements IntUnique, Uuidable, Versioned, EnableDisable, Numbered {

    /** Unique ID */
    private Integer unid;

    /** Unique identifier */
    private String uuid;

    /** Version (for optimistic locking) */
    private Integer version;

    /** Whether this sample is enabled */
    private boolean enabled;

    /** Which Cred this sample applies to */
    private Cred cred;

    /** Biometric technology type */
    private BioTechnology technology;

    /** Body part or position (e.g. which finger) */
    private BioAspect aspect;

    /** Data format */
    private BioFormat format;

    /**
     * If true, triggers duress alarm when this biometric sample is used
     */
    private Boolean duress;

    /** Date this sample was enrolled */
    private Date enrolled;

    /** Username that enrolled this sample */
    private String enrolledBy;

    /** Match threshold for verification */
    private Double threshold;

    /** Data set */
    private Set<BioSampleData> dataSet = new HashSet<BioSampleData>();

    /** Data */
    private BioSampleData data;

    /** Sample number/index */
    private int num;

    /** Format version major component */
    private Integer formatVersionMajor;

    /** Format version minor component */
    private Integer formatVersionMinor;

    /** Provenance of this sample (e.g. derived from the ID photo) */
    private BioSampleSource source;

    // Generated with the AUTO strategy, so the persistence provider chooses how and assigns the
    // value on insert.
    @Override
    @z9.meta.annotations.ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer value) {
        unid = value;
    }

    // Thirty-six characters is the length of the canonical hyphenated UUID text form.
    @Override
    @z9.meta.annotations.ApiDocumentation("Unique identifier.")
    @Column(length = 36)
    @XmlAttribute
    @javax.validation.constraints.Size(min = 0, max = 36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String value) {
        uuid = value;
    }

    // The provider increments this on each update. An update carrying a stale value fails with an
    // optimistic-lock error instead of overwriting a concurrent change.
    @Override
    @z9.meta.annotations.ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(Integer value) {
        version = value;
    }

    // Because the field is a primitive int, it defaults to 0 and can never be null, so the NotNull
    // constraint and non-nullable column always hold.
    @Override
    @z9.meta.annotations.ApiDocumentation("Sample number/index.")
    @javax.validation.constraints.NotNull
    @Column(nullable = false)
    @XmlAttribute
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(int value) {
        num = value;
    }

    // As a primitive boolean, this defaults to false, so a newly constructed sample is disabled
    // until setEnabled(true) is called.
    @Override
    @z9.meta.annotations.ApiDocumentation("Whether this sample is enabled.")
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    // Owning side of the many-to-one link. It is excluded from XML and other serialization, so a
    // serialized sample carries no Cred, and the link has to be set through setCred.
    @ManyToOne
    @XmlTransient
    @z9.meta.annotations.SerializationTransient
    public Cred getCred() {
        return cred;
    }

    public void setCred(Cred value) {
        cred = value;
    }

    // Stored independently of aspect and format, each of which carries its own technology. The
    // setters here do not cross-check the three values.
    @z9.meta.annotations.ApiDocumentation("Biometric technology type.")
    @XmlAttribute
    public BioTechnology getTechnology() {
        return technology;
    }

    public void setTechnology(BioTechnology technology) {
        this.technology = technology;
    }

    @z9.meta.annotations.ApiDocumentation("Body part or position (e.g. which finger).")
    @XmlAttribute
    public BioAspect getAspect() {
        return aspect;
    }

    public void setAspect(BioAspect aspect) {
        this.aspect = aspect;
    }

    @z9.meta.annotations.ApiDocumentation("Data format.")
    @XmlAttribute
    public BioFormat getFormat() {
        return format;
    }

    public void setFormat(BioFormat format) {
        this.format = format;
    }

    // Nullable, so readers must handle null as well as true and false.
    @z9.meta.annotations.ApiDocumentation("If true, triggers duress alarm when used.")
    @XmlAttribute
    public Boolean getDuress() {
        return duress;
    }

    public void setDuress(Boolean duress) {
        this.duress = duress;
    }

    // The collection JPA actually maps. Each element's sample reference owns the foreign key,
    // which is why setData also sets that reference. It is kept out of serialization, which sees
    // the data only through getData.
    @XmlTransient
    @z9.meta.annotations.SerializationTransient
    @SerializeByReference
    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "sample", orphanRemoval = true)
    public Set<BioSampleData> getDataSet() {
        return dataSet;
    }

    // Swaps in a different collection instance. For a managed entity with orphan removal,
    // Hibernate expects the mapped collection to be mutated in place, which is what setData does.
    public void setDataSet(Set<BioSampleData> value) {
        dataSet = value;
    }

    // Transient, so JPA ignores it. It returns null when the set is empty and otherwise the first
    // element from the HashSet iterator; with two or more elements, which one comes back is not
    // defined. XML writes it as a reference through the adapter.
    @Transient
    @SerializeByReference
    @XmlJavaTypeAdapter(BioSampleDataRefAdapter.class)
    public BioSampleData getData() {
        return dataSet.isEmpty() ? null : dataSet.iterator().next();
    }

    // Clears before adding, so the set ends up with at most one element. For example, with data A
    // present, setData(B) leaves only B, and A becomes an orphan deleted on flush. Passing null
    // simply empties the set.
    public void setData(BioSampleData value) {
        if (!dataSet.isEmpty()) {
            dataSet.clear();
        }
        if (value != null) {
            // Points the data at this sample, because the foreign key is written from the data's
            // side. The identity check skips a redundant set when the reference is already
            // correct.
            if (value.getSample() != this) {
                value.setSample(this);
            }
            dataSet.add(value);
        }
    }

    @z9.meta.annotations.ApiDocumentation("Date this sample was enrolled.")
    @XmlAttribute
    public Date getEnrolled() {
        return enrolled;
    }

    public void setEnrolled(Date value) {
        enrolled = value;
    }

    @z9.meta.annotations.ApiDocumentation("Username that enrolled this sample.")
    @XmlAttribute
    public String getEnrolledBy() {
        return enrolledBy;
    }

    public void setEnrolledBy(String value) {
        enrolledBy = value;
    }

    // Nullable, and no range is enforced here.
    @z9.meta.annotations.ApiDocumentation("Match threshold for verification.")
    @XmlAttribute
    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double value) {
        threshold = value;
    }

    // Both version components are nullable and are set independently of each other.
    @z9.meta.annotations.ApiDocumentation("Format version major component.")
    @XmlAttribute
    public Integer getFormatVersionMajor() {
        return formatVersionMajor;
    }

    public void setFormatVersionMajor(Integer value) {
        formatVersionMajor = value;
    }

    @z9.meta.annotations.ApiDocumentation("Format version minor component.")
    @XmlAttribute
    public Integer getFormatVersionMinor() {
        return formatVersionMinor;
    }

    public void setFormatVersionMinor(Integer value) {
        formatVersionMinor = value;
    }

    // Nullable; set independently of format and technology.
    @z9.meta.annotations.ApiDocumentation("Provenance of this sample (e.g. derived from the ID photo).")
    @XmlAttribute
    public BioSampleSource getSource() {
        return source;
    }

    public void setSource(BioSampleSource value) {
        source = value;
    }

}
