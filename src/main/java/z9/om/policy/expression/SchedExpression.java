/*
 * Holds a schedule choice stored embedded in its owning entity: either a fixed Sched, or a
 * SchedExpressionType naming the trigger that supplies the Sched. The Sched constructor sets type
 * to SPECIFIC together with the Sched, while the type-only constructor leaves sched null. The
 * getter annotations map type to a column and an XML attribute, and map sched to a lazy
 * many-to-one link that XML carries through SchedRefAdapter.
 */
package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

@ApiDocumentation("A specification of a fixed or variable Sched.")
@Embeddable
@XmlType(name = "SchedExpression", namespace = "vendor.example",
        propOrder = {"type", "sched"})
public class SchedExpression
{
    // --------------------------------------------------------------
    // Persistent Properties
    // --------------------------------------------------------------
    
    private SchedExpressionType type;
    private Sched sched;
    
    
    // --------------------------------------------------------------
    // Construction/Initialization
    // --------------------------------------------------------------
    
    public SchedExpression()
    {
    }
    
    // Pairs the given Sched with SPECIFIC so the two fields agree from the start; a null Sched is
    // stored as given.
    public SchedExpression(Sched sched)
    {
        this.type = SchedExpressionType.SPECIFIC;
        this.sched = sched;
    }
    
    // Leaves sched null, so passing SPECIFIC here yields a SPECIFIC expression with no Sched until
    // setSched is called.
    public SchedExpression(SchedExpressionType type)
    {
        this.type = type;
    }
    
    
    // --------------------------------------------------------------
    // Property
    // --------------------------------------------------------------
    
    @ApiDocumentation("The type of sched expression.")
    @Column(name = "schedExpressionType")
    @XmlAttribute
    public SchedExpressionType getType()
    {
        return type;
    }
    
    // setType and setSched are independent: changing one neither clears nor checks the other.
    public void setType(SchedExpressionType type)
    {
        this.type = type;
    }
    
    // Lazy fetch means that on a loaded entity the returned Sched may be an uninitialized
    // persistence proxy.
    @ApiDocumentation("Schedule for SchedExpressionType.SPECIFIC.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
    public Sched getSched()
    {
        return sched;
    }
    
    public void setSched(Sched sched)
    {
        this.sched = sched;
    }
}
