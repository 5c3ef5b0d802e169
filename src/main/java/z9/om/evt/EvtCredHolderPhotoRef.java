/*
 * Embeddable holding only the unid of a CredHolderPhoto, written to a single credHolderPhotoUnid
 * column of the owning table and as an XML attribute. It can be built empty for JPA and JAXB,
 * copied from another ref, or taken from a CredHolderPhoto entity, and it is Serializable.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.credholder.CredHolderPhoto;

@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@ApiDocumentation("A reference (really a summary) from an Evt to a CredHolderPhoto, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@Embeddable
@XmlType(name = "EvtCredHolderPhotoRef", namespace = "vendor.example", propOrder = {
    "unid"
})
public class EvtCredHolderPhotoRef implements IntUnique, Serializable
{
    // Java serialization checks this value on reading, so changing it makes previously serialized
    // instances unreadable.
    private static final long serialVersionUID = 1L;
    
    private Integer unid;

    
    public EvtCredHolderPhotoRef( )
    {
    }

    
    // A null source returns early and leaves unid null, producing an empty ref instead of
    // throwing.
    public EvtCredHolderPhotoRef( @CheckForNull EvtCredHolderPhotoRef src )
    {
        if ( src == null )
            return;
        
        setUnid( src.getUnid( ) );
    }
    
    
    // src must be non-null; only its unid is read.
    public EvtCredHolderPhotoRef( @NonNull CredHolderPhoto src )
    {
        setUnid( src.getUnid( ) );
    }
    
    
    @ApiDocumentation("From referenced CredHolderPhoto: unid")
    @Column(name = "credHolderPhotoUnid")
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
    
    @Override
    public String toString( )
    {
        // Only set fields print: unid 42 gives "EvtCredHolderPhotoRef [unid=42]", and a null unid
        // gives "EvtCredHolderPhotoRef []".
        StringBuilder builder = new StringBuilder( );
        builder.append( "EvtCredHolderPhotoRef [" );
        if ( unid != null )
        {
            builder.append( "unid=" ).append( unid );
        }
        builder.append( "]" );
        return builder.toString( );
    }
}
