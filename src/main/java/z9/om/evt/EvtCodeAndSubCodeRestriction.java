/*
 * Embeddable filter over EvtCodeAndSubCode values with the same shape as the other restriction
 * classes: a value collection, an invert flag, and an emptyIsNone flag that isEmpty and isNone
 * read when the collection is empty or null. Callers can build one from a ready Set, which is kept
 * as given, or from varargs values, which are added to the field's fresh HashSet. No constructor
 * sets emptyIsNone, so it stays null until setEmptyIsNone is called.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by EvtCodeAndSubCode.")
@Embeddable
@XmlType(name = "EvtCodeAndSubCodeRestriction", namespace = "vendor.example", propOrder = {"evtCodeAndSubCodes", "invert", "emptyIsNone"})
public class EvtCodeAndSubCodeRestriction
{
    private Set<EvtCodeAndSubCode> evtCodeAndSubCodes = new HashSet<>();
    private boolean invert = false;
    private Boolean emptyIsNone;

    
    // JPA and JAXB need this no-arg form, since they create the object first and fill in its
    // properties afterwards.
    public EvtCodeAndSubCodeRestriction( )
    {
    }
    
    // Keeps the caller's set itself rather than a copy, so the caller's later changes show up
    // here. A null set is stored as is.
    public EvtCodeAndSubCodeRestriction( Set<EvtCodeAndSubCode> evtCodeAndSubCodes, boolean invert )
    {
        this.evtCodeAndSubCodes = evtCodeAndSubCodes;
        this.invert = invert;
    }
    
    // The array must be non-null. Each value is added to the initial HashSet, so a value passed
    // twice counts once.
    public EvtCodeAndSubCodeRestriction( boolean invert, EvtCodeAndSubCode...evtCodeAndSubCodes )
    {
        this.invert = invert;
        for ( EvtCodeAndSubCode c : evtCodeAndSubCodes )
        {
            this.evtCodeAndSubCodes.add( c );
        }
    }
    
    // Same as the form above, with invert left at false.
    public EvtCodeAndSubCodeRestriction( EvtCodeAndSubCode...evtCodeAndSubCodes )
    {
        for ( EvtCodeAndSubCode c : evtCodeAndSubCodes )
        {
            this.evtCodeAndSubCodes.add( c );
        }
    }
    
    @ApiDocumentation("EvtCodeAndSubCode values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize( size = 64)
    public Set<EvtCodeAndSubCode> getEvtCodeAndSubCodes( )
    {
        return evtCodeAndSubCodes;
    }
    
    public void setEvtCodeAndSubCodes( Set<EvtCodeAndSubCode> evtCodeAndSubCodes )
    {
        this.evtCodeAndSubCodes = evtCodeAndSubCodes;
    }

    @ApiDocumentation("If true, restrict by all values except those in evtCodeAndSubCodes.")
    @Column(name = "invertEvtCodeAndSubCodes")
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
    
    @ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
    @Column(name = "emptyIsNoneEvtCodeAndSubCodes")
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
        // A null collection is treated like an empty one. Once the collection has a value, both
        // this and isNone return false whatever emptyIsNone holds.
        return ( ( evtCodeAndSubCodes == null ) || evtCodeAndSubCodes.isEmpty( ) ) && ( ! NullSafe.equals( emptyIsNone, true ) );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone( )
    {
        return ( ( evtCodeAndSubCodes == null ) || evtCodeAndSubCodes.isEmpty( ) ) && ( NullSafe.equals( emptyIsNone, true ) );
    }
}
