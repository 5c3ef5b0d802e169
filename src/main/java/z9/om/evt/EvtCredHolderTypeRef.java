/*
 * Embeddable copy of a credential holder type's unid, name, tag and uuid, stored as
 * credHolderType-prefixed columns and written as XML attributes. It is built empty for JPA and
 * JAXB, from another ref, or from a CredHolderType entity. EvtCredHolderRef embeds it and rebuilds
 * it through the copy constructor.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.credholder.CredHolderType;

@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@ApiDocumentation("A reference (really a summary) from an Evt to a CredHolderType, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@Embeddable
@XmlType(name = "EvtCredHolderTypeRef", namespace = "vendor.example", propOrder = {
    "unid",
    "name",
    "tag",
    "uuid"
})
public class EvtCredHolderTypeRef implements IntUnique, Named, Taggable, Uuidable, Serializable
{
    private static final long serialVersionUID = 1L;
    
    private Integer unid;
    private String name;
    private String tag;
    private String uuid;
    
    
    public EvtCredHolderTypeRef( )
    {
    }

    
    // A null source returns early, leaving all four fields null, so callers may pass an absent
    // type without checking.
    public EvtCredHolderTypeRef( @CheckForNull EvtCredHolderTypeRef src )
    {
        if ( src == null )
            return;
        
        setUnid( src.getUnid( ) );
        setName( src.getName( ) );
        setTag( src.getTag( ) );
        setUuid( src.getUuid( ) );
    }
    
    
    // src must be non-null. All four fields are copied, with no check on tag or uuid length here.
    public EvtCredHolderTypeRef( @NonNull CredHolderType src )
    {
        setUnid( src.getUnid( ) );
        setName( src.getName( ) );
        setTag( src.getTag( ) );
        setUuid( src.getUuid( ) );
    }
    
    
    @ApiDocumentation("From referenced CredHolderType: unid")
    @Column(name = "credHolderTypeUnid")
    @XmlAttribute
    @Override
    public Integer getUnid( )
    {
        return unid;
    }

    @Override
    public void setUnid( Integer unid )
    {
        this.unid = unid;
    }
    
    @ApiDocumentation("From referenced CredHolderType: name")
    @Column(name = "credHolderTypeName")
    @XmlAttribute
    @Override
    public String getName( )
    {
        return name;
    }
    
    @Override
    public void setName( String name )
    {
        this.name = name;
    }

    @ApiDocumentation("From referenced CredHolderType: tag")
    @Column(name = "credHolderTypeTag", length = 36 )
    @XmlAttribute
    @Size(min = 0, max = 36)
    @Override
    public String getTag( )
    {
        return tag;
    }
    
    @Override
    public void setTag( String tag )
    {
        this.tag = tag;
    }
    
    @ApiDocumentation("From referenced CredHolderType: uuid")
    @Column(name = "credHolderTypeUuid", length = 36 )
    @XmlAttribute
    @Size(min = 0, max = 36)
    @Override
    public String getUuid( )
    {
        return uuid;
    }
    
    @Override
    public void setUuid( String uuid )
    {
        this.uuid = uuid;
    }
    
    @Override
    public String toString( )
    {
        // Only non-null fields print, and all but uuid are followed by ", ". So unid 7 and name
        // "Staff" give "EvtCredHolderTypeRef [unid=7, name=Staff, ]", while a set uuid closes
        // directly with "]".
        StringBuilder builder = new StringBuilder( );
        builder.append( "EvtCredHolderTypeRef [" );
        if ( unid != null )
        {
            builder.append( "unid=" ).append( unid ).append( ", " );
        }
        if ( name != null )
        {
            builder.append( "name=" ).append( name ).append( ", " );
        }
        if ( tag != null )
        {
            builder.append( "tag=" ).append( tag ).append( ", " );
        }
        if ( uuid != null )
        {
            builder.append( "uuid=" ).append( uuid );
        }
        builder.append( "]" );
        return builder.toString( );
    }
}
