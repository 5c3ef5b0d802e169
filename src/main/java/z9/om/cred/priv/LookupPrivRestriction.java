package z9.om.cred.priv;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

/**
 * Restriction by lookup of various properties on {@link Priv}(s).
 *
 */
@ApiDocumentation("Restriction by lookup of various properties on Priv(s).  Intended to look up a single Priv.")
@Embeddable
@XmlType(name = "LookupPrivRestriction", namespace = "accesscontrol.example",
        propOrder = {
                 "name",
                 "nameLike",
                 "tag",
                 "uuid",
                 "unid"
         })
public class LookupPrivRestriction {

    /* Constructors */

    /**
     * No-op constructor.
     */
    public LookupPrivRestriction() {
    }

    /**
     * Copy constructor.
     *
     * @param src
     *             Object to copy.
     */
    public LookupPrivRestriction(@NonNull final LookupPrivRestriction src) {
        // Every field is copied, nameLike included, though nameLike has no part in isEmpty. The
        // values are immutable types, so the copy shares no mutable state with src.
        this.unid = src.unid;
        this.name = src.name;
        this.nameLike = src.nameLike;
        this.tag = src.tag;
        this.uuid = src.uuid;
    }

    /* Public Methods */

    /**
     * Gets unid to look up.
     *
     * @return Unid to look up.
     */
    @ApiDocumentation("Lookup by property: unid.")
    @Column(name = "lookupPrivUnid")
    @XmlAttribute
    public Integer getUnid() {
        // The column names carry a lookupPriv prefix so that, when this is embedded in an owning
        // table, they do not clash with that table's own unid, name, tag and uuid columns.
        return unid;
    }

    /**
     * Sets unid to look up.
     *
     * @param unid
     *            Unid to look up.
     */
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    /**
     * Gets name to look up.
     *
     * @return Name to look up.
     */
    @ApiDocumentation("Lookup by property: name.")
    @Column(name = "lookupPrivName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    /**
     * Sets name to look up.
     *
     * @param name
     *             Name to look up.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets indicator whether {@link #name} is treated as a SQL {@code LIKE} expression.
     *
     * @return If true, {@link #name} is used as a SQL {@code LIKE} expression, rather than an exact match ('='). This
     *         means that the percent character ('%') is used as a "wildcard".
     */
    @ApiDocumentation(
            "if true, \"name\" is used as a SQL \"LIKE\" expression, rather than an exact match (=)."
            + "  This means that the percent character (%) is used as a \"wildcard\"."
        )
    @Column(name = "lookupPrivNameLike")
    @XmlAttribute
    public Boolean getNameLike() {
        // Null is treated like false only where the caller reads it so; this class applies no
        // default. When true, a percent sign in name matches any run of characters.
        return nameLike;
    }

    /**
     * Sets indicator whether {@link #name} is treated as a SQL {@code LIKE} expression.
     *
     * @param nameLike
     *             If true, {@link #name} is used as a SQL {@code LIKE} expression, rather than an exact match ('='). This
     *             means that the percent character ('%') is used as a "wildcard".
     */
    public void setNameLike(final Boolean nameLike) {
        this.nameLike = nameLike;
    }

    /**
     * Gets tag to look up.
     *
     * @return Tag to look up.
     */
    @ApiDocumentation("Lookup by property: tag.")
    @Column(name = "lookupPrivTag", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
        // The 36 limit here matches the column length; a longer value fails validation before it
        // reaches the column. The same limit applies to uuid below.
        return tag;
    }

    /**
     * Sets tag to look up.
     *
     * @param tag
     *            Tag to look up.
     */
    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * Gets uuid to look up.
     *
     * @return Uuid to look up.
     */
    @ApiDocumentation("Lookup by property: uuid.")
    @Column(name = "lookupPrivUuid", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets uuid to look up.
     *
     * @param uuid
     *            Uuid to look up.
     */
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    /**
     * Indicates whether this is empty, that is, none of the lookup properties (unid, name, tag, uuid) are set.
     *
     * @return True if empty.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // nameLike is left out on purpose: a flag with no name gives nothing to look up, so a
        // restriction holding only nameLike still reports empty. An empty string in name, tag or
        // uuid is not null, so it makes the restriction non-empty.
        return unid == null && name == null && tag == null && uuid == null;
    }

    /* Private Instance Variables */

    private Integer unid;
    private String name;
    private Boolean nameLike;
    private String tag;
    private String uuid;

}
