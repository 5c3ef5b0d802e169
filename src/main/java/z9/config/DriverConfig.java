/*
 * Supplies the identity, version, node link and run flags shared by each driver settings entity.
 * As a mapped superclass it has no table of its own, and its properties become columns of each
 * subclass's table. Placing @Id on getUnid makes JPA use property access for the whole hierarchy,
 * which is why subclasses put @Transient on getters rather than on fields.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.SoftNodeLinked;
import z9.om.Versioned;

@MappedSuperclass
@XmlType( name = "DriverConfig", namespace = "minotro.com",
        propOrder = {"unid", "nodeId", "run", "failDaemonOnFail", "exclusive", "version"} )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
public abstract class DriverConfig implements IntUnique, SoftNodeLinked, Versioned
{
    private Integer unid;
    private Integer version;
    private Long nodeId;
    // Being a primitive, this is false unless set and never null, unlike the wrapper flags beside
    // it, so it always appears in the XML.
    private boolean run = false;
    private Boolean failDaemonOnFail;
    private Boolean exclusive;

    public DriverConfig()
    {
    }

    // Copies only the node link and flags. unid and version stay null, so the copy is treated as a
    // new entity rather than as a second handle on the row of src.
    public DriverConfig( @NonNull DriverConfig src )
    {
        super();
        this.nodeId = src.getNodeId();
        this.run = src.isRun();
        this.failDaemonOnFail = src.getFailDaemonOnFail();
        this.exclusive = src.getExclusive();
    }

    @Override
    @ApiDocumentation( "Unique ID." )
    @Id
    @GeneratedValue( strategy = GenerationType.AUTO )
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid( Integer unid )
    {
        this.unid = unid;
    }

    // JPA increments this on each update and rejects an update whose version no longer matches the
    // stored one, so two concurrent edits of the same row cannot both succeed unnoticed.
    @Override
    @Version
    @XmlAttribute
    public Integer getVersion()
    {
        return version;
    }

    @Override
    public void setVersion( Integer val )
    {
        this.version = val;
    }

    @Override
    @XmlAttribute
    public Long getNodeId()
    {
        return nodeId;
    }

    @Override
    public void setNodeId( Long nodeId )
    {
        this.nodeId = nodeId;
    }

    @XmlAttribute
    public boolean isRun()
    {
        return run;
    }

    public void setRun( boolean run )
    {
        this.run = run;
    }

    @XmlAttribute
    public Boolean getFailDaemonOnFail()
    {
        return failDaemonOnFail;
    }

    public void setFailDaemonOnFail( Boolean failDaemonOnFail )
    {
        this.failDaemonOnFail = failDaemonOnFail;
    }

    // This is the only @Transient property here, so exclusive is kept in memory and in XML but
    // gets no column.
    @XmlAttribute
    @Transient
    public Boolean getExclusive()
    {
        return exclusive;
    }

    public void setExclusive( Boolean exclusive )
    {
        this.exclusive = exclusive;
    }
}
