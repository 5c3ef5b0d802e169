/*
 * Embeddable snapshot of a credential holder's identifying fields, flattened into
 * credHolder-prefixed columns of the owning table, with two nested embeddables for the holder's
 * type and photo. Values are copied in when the ref is built, either from a CredHolder entity or
 * from another ref, so the ref holds its own values rather than a link to the source. In XML, the
 * scalar fields are attributes in propOrder sequence, and the nested refs are elements. The no-arg
 * constructor plus setters is the path JPA and JAXB use to rebuild it.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.CredLifecycle;
import z9.om.credholder.CredHolder;

@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@ApiDocumentation("A reference (really a summary) from an Evt to a CredHolder, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@Embeddable
@XmlType(name = "EvtCredHolderRef", namespace = "vendor.example", propOrder = {
    "unid",
    "last",
    "first",
    "middle",
    "idNum",
    "tag",
    "uuid",
    "credHolderTypeRef",
    "lifecycle",
    "name",
    "photo"
})
public class EvtCredHolderRef implements IntUnique, Taggable, Uuidable, Serializable, Named
{
    // Java serialization checks this on read, so changing it breaks reading earlier serialized
    // refs.
    private static final long serialVersionUID = 1L;
    
    private Integer unid;
    private String name;
    private String last;
    private String first;
    private String middle;
    private String idNum;
    private String tag;
    private String uuid;
    // Embedded, so its four credHolderType columns sit in the owner's table. All four are null
    // when the holder had no type.
    private EvtCredHolderTypeRef credHolderTypeRef;
    private CredLifecycle lifecycle;
    // Adds one credHolderPhotoUnid column; null when the holder had no photo.
    private EvtCredHolderPhotoRef photo;
    
    
    public EvtCredHolderRef( )
    {
    }

    
    // A null source returns early, leaving every field null.
    public EvtCredHolderRef( @CheckForNull EvtCredHolderRef src )
    {
        if ( src == null )
            return;
        
        setUnid( src.getUnid( ) );
        setName( src.getName( ) );
        setLast( src.getLast( ) );
        setFirst( src.getFirst( ) );
        setMiddle( src.getMiddle( ) );
        setIdNum( src.getIdNum( ) );
        setTag( src.getTag( ) );
        setUuid( src.getUuid( ) );
        // The type ref is copied into a new object, so later edits to this ref's type leave the
        // source's untouched.
        setCredHolderTypeRef( src.getCredHolderTypeRef( ) == null? null : new EvtCredHolderTypeRef( src.getCredHolderTypeRef( ) ) );
        setLifecycle( src.getLifecycle( ) );
        // The photo, by contrast, is the source's own instance. Calling setUnid on it changes what
        // both refs see.
        setPhoto( src.getPhoto( ) );
    }
    
    
    // src must be non-null. Scalar fields are copied one by one, and the nested refs are built
    // from the holder's type and photo entities.
    public EvtCredHolderRef( @NonNull CredHolder src )
    {
        setUnid( src.getUnid( ) );
        setName( src.getName( ) );
        setLast( src.getLast( ) );
        setFirst( src.getFirst( ) );
        setMiddle( src.getMiddle( ) );
        setIdNum( src.getIdNum( ) );
        setTag( src.getTag( ) );
        setUuid( src.getUuid( ) );
        // Type and photo refs are built only when the holder has them. Otherwise the fields stay
        // null, which the embedded mapping writes as null columns.
        if ( src.getCredHolderType( ) != null )
            setCredHolderTypeRef( new EvtCredHolderTypeRef( src.getCredHolderType( ) ) );
        setLifecycle( src.getLifecycle( ) );
        if ( src.getPhoto( ) != null )
            setPhoto( new EvtCredHolderPhotoRef( src.getPhoto( ) ) );
    }
    
    
    @ApiDocumentation("From referenced CredHolder: unid")
    @Column(name = "credHolderUnid")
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
    
    @ApiDocumentation("From referenced CredHolder: name")
    @PII
    @Column(name = "credHolderName")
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
    
    @ApiDocumentation("From referenced CredHolder: last (name)")
    @PII
    @Column(name = "credHolderLast")
    @XmlAttribute
    public String getLast( )
    {
        return last;
    }
    
    public void setLast( String last )
    {
        this.last = last;
    }
    
    @ApiDocumentation("From referenced CredHolder: first (name)")
    @PII
    @Column(name = "credHolderFirst")
    @XmlAttribute
    public String getFirst( )
    {
        return first;
    }
    
    public void setFirst( String first )
    {
        this.first = first;
    }
    
    @ApiDocumentation("From referenced CredHolder: middle (name)")
    @PII
    @Column(name = "credHolderMiddle")
    @XmlAttribute
    public String getMiddle( )
    {
        return middle;
    }
    
    public void setMiddle( String middle )
    {
        this.middle = middle;
    }
    
    @ApiDocumentation("From referenced CredHolder: idNum")
    @PII
    @Column(name = "credHolderIdNum")
    @XmlAttribute
    public String getIdNum( )
    {
        return idNum;
    }
    
    public void setIdNum( String idNum )
    {
        this.idNum = idNum;
    }

    @ApiDocumentation("From referenced CredHolder: tag")
    @Column(name = "credHolderTag", length = 36 )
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
    
    @ApiDocumentation("From referenced CredHolder: uuid")
    @Column(name = "credHolderUuid", length = 36 )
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
    
    @ApiDocumentation("From referenced CredHolder: credHolderType")
    @Embedded
    public EvtCredHolderTypeRef getCredHolderTypeRef( )
    {
        return credHolderTypeRef;
    }
    
    public void setCredHolderTypeRef( EvtCredHolderTypeRef evtCredHolderTypeRef )
    {
        this.credHolderTypeRef = evtCredHolderTypeRef;
    }
    
    @ApiDocumentation("From referenced CredHolder: lifecycle")
    @Column(name = "credHolderLifecycle")
    @XmlAttribute
    public CredLifecycle getLifecycle( )
    {
        return lifecycle;
    }
    
    public void setLifecycle( CredLifecycle lifecycle )
    {
        this.lifecycle = lifecycle;
    }
    
    @ApiDocumentation("From referenced CredHolder: photo")
    @PII
    @Embedded
    public EvtCredHolderPhotoRef getPhoto( )
    {
        return photo;
    }
    
    public void setPhoto( EvtCredHolderPhotoRef photo )
    {
        this.photo = photo;
    }
    
    @Override
    public String toString( )
    {
        // Each non-null field is printed followed by ", ", the last one included. For example,
        // unid 5 and last "Lee" give "EvtCredHolderRef [unid=5, last=Lee, ]". Nested refs print
        // through their own toString.
        StringBuilder builder = new StringBuilder( );
        builder.append( "EvtCredHolderRef [" );
        if ( unid != null )
        {
            builder.append( "unid=" ).append( unid ).append( ", " );
        }
        if ( name != null )
        {
            builder.append( "name=" ).append( name ).append( ", " );
        }
        if ( last != null )
        {
            builder.append( "last=" ).append( last ).append( ", " );
        }
        if ( first != null )
        {
            builder.append( "first=" ).append( first ).append( ", " );
        }
        if ( middle != null )
        {
            builder.append( "middle=" ).append( middle ).append( ", " );
        }
        if ( idNum != null )
        {
            builder.append( "idNum=" ).append( idNum ).append( ", " );
        }
        if ( tag != null )
        {
            builder.append( "tag=" ).append( tag ).append( ", " );
        }
        if ( uuid != null )
        {
            builder.append( "uuid=" ).append( uuid ).append( ", " );
        }
        if ( credHolderTypeRef != null )
        {
            builder.append( "credHolderTypeRef=" ).append( credHolderTypeRef ).append( ", " );
        }
        if ( lifecycle != null )
        {
            builder.append( "lifecycle=" ).append( lifecycle ).append( ", " );
        }
        if ( photo != null )
        {
            builder.append( "photo=" ).append( photo ).append( ", " );
        }
        builder.append( "]" );
        return builder.toString( );
    }
}
