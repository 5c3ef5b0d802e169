/*
 * Embeddable filter over a set of EvtCategory values, stored in the owner's table with a separate
 * collection table for the set, and mapped to XML with the set as elements and the two flags as
 * attributes. invert turns the match into everything outside the set, and emptyIsNone decides how
 * an empty or null set is read. isEmpty and isNone split that empty case between them, and both
 * return false once the set holds any value.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by EvtCategory.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name = "EvtCategoryRestriction", namespace = "vendor.example", propOrder = {"evtCategories", "invert", "emptyIsNone"})
public class EvtCategoryRestriction
{
    // Starts as an empty HashSet, but setEvtCategories may replace it with null, which isEmpty and
    // isNone both accept.
    private Set<EvtCategory> evtCategories = new HashSet<>();
    private boolean invert = false;
    // Boxed so it can stay unset (null), unlike invert, which as a primitive always holds a value
    // and starts false.
    private Boolean emptyIsNone;
    
    @ApiDocumentation("EvtCategory values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize( size = 64)
    public Set<EvtCategory> getEvtCategories( )
    {
        // Returns the live set, not a copy, so a caller that adds to it changes this restriction
        // directly.
        return evtCategories;
    }
    
    public void setEvtCategories( Set<EvtCategory> evtCategories )
    {
        this.evtCategories = evtCategories;
    }

    @ApiDocumentation("If true, restrict by all values except those in evtCategories.")
    @Column(name = "invertEvtCategories")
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
    @Column(name = "emptyIsNoneEvtCategories")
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
        // When the set is empty or null, this and isNone are opposites. For example, an empty set
        // with emptyIsNone true gives isEmpty false and isNone true.
        return ( ( evtCategories == null ) || evtCategories.isEmpty( ) ) && ( ! NullSafe.equals( emptyIsNone, true ) );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone( )
    {
        return ( ( evtCategories == null ) || evtCategories.isEmpty( ) ) && ( NullSafe.equals( emptyIsNone, true ) );
    }
}
