/*
 * Embeddable filter over EvtCode values: the set names the codes, invert selects everything
 * outside it, and emptyIsNone settles how an empty or null set is read through isEmpty and isNone.
 * It persists as flag columns in the owning table plus an element collection, and maps to XML as
 * elements for the codes and attributes for the flags. Constructors either adopt a given Set or
 * copy varargs codes into the initial HashSet.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by EvtCode.")
@Community
@Embeddable
@XmlType(name = "EvtCodeRestriction", namespace = "vendor.example", propOrder = {"evtCodes", "invert", "emptyIsNone"})
public class EvtCodeRestriction
{
    private Set<EvtCode> evtCodes = new HashSet<>();
    private boolean invert = false;
    private Boolean emptyIsNone;
    
    
    public EvtCodeRestriction( )
    {
    }
    
    // The given set becomes the field itself, so it is shared with the caller, and null is
    // accepted.
    public EvtCodeRestriction( Set<EvtCode> evtCodes, boolean invert )
    {
        this.evtCodes = evtCodes;
        this.invert = invert;
    }
    
    // Passing true with EvtCode values A and B yields a restriction matching every code except A
    // and B. The array must be non-null.
    public EvtCodeRestriction( boolean invert, EvtCode... evtCodes )
    {
        this.invert = invert;
        for ( EvtCode c : evtCodes )
        {
            this.evtCodes.add( c );
        }
    }
    
    // invert stays false, so the result matches only the listed codes. Repeats collapse in the
    // HashSet.
    public EvtCodeRestriction( EvtCode... evtCodes )
    {
        for ( EvtCode c : evtCodes )
        {
            this.evtCodes.add( c );
        }
    }
    
    @Community
    @ApiDocumentation("The EvtCode values to restrict to.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize( size = 64)
    public Set<EvtCode> getEvtCodes( )
    {
        return evtCodes;
    }
    
    public void setEvtCodes( Set<EvtCode> evtCodes )
    {
        this.evtCodes = evtCodes;
    }
    
    @Community
    @ApiDocumentation("If true, invert the set of EvtCode specified in evtCodes.")
    @Column(name = "invertEvtCodes")
    @Convert(converter = NullSafeBooleanConverter.class )
    @XmlAttribute
    public boolean getInvert( )
    {
        return invert;
    }
    
    public void setInvert( boolean invert )
    {
        this.invert = invert;
    }
    
    @Community
    @ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
    @Column(name = "emptyIsNoneEvtCodes")
    @XmlAttribute
    public Boolean getEmptyIsNone( )
    {
        return emptyIsNone;
    }
    
    public void setEmptyIsNone( Boolean emptyIsNone )
    {
        this.emptyIsNone = emptyIsNone;
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty( )
    {
        // The set test comes first and guards the call, so a null evtCodes never reaches isEmpty
        // on the set. With an empty set, exactly one of this and isNone is true, decided by
        // emptyIsNone alone.
        return ( ( evtCodes == null ) || evtCodes.isEmpty( ) ) && ( ! NullSafe.equals( emptyIsNone, true ) );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone( )
    {
        return ( ( evtCodes == null ) || evtCodes.isEmpty( ) ) && ( NullSafe.equals( emptyIsNone, true ) );
    }
}
