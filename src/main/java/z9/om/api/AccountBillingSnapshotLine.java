/*
 * Holds one embeddable billing line: a Quantifiable with its count, its unit monthly price and the
 * line total. The line is stored inside AccountBillingSnapshotResult's element collection and
 * written to XML as attributes.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("One line of an account billing snapshot: a billable Quantifiable, its attached count,"
    + " the resolved monthly price, and the line total (monetary values in USD cents).")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name = "AccountBillingSnapshotLine", namespace = "minotro.com", propOrder =
    {
        "quantifiable",
        "count",
        "monthlyPrice",
        "lineTotal",
    })
public class AccountBillingSnapshotLine
{
    // Plain holder: no method computes or checks these values, so keeping lineTotal equal to count
    // times monthlyPrice is up to the code that fills the line.
    private Quantifiable    quantifiable;
    private Integer         count;
    private Integer         monthlyPrice;
    // A Long rather than an Integer, because count times monthlyPrice can exceed
    // Integer.MAX_VALUE; for example, 50,000 units at 100,000 cents each give 5,000,000,000.
    private Long            lineTotal;

    // No-argument constructor that JPA and JAXB need in order to instantiate the line before
    // calling the setters.
    public AccountBillingSnapshotLine()
    {
    }

    @ApiDocumentation("The billable Quantifiable this line is for.")
    @XmlAttribute
    public Quantifiable getQuantifiable()
    {
        return quantifiable;
    }

    public void setQuantifiable(Quantifiable quantifiable)
    {
        this.quantifiable = quantifiable;
    }

    @ApiDocumentation("The count of this Quantifiable attached across the payer account and its descendants.")
    @XmlAttribute
    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    @ApiDocumentation("The resolved monthly price for one unit of this Quantifiable (USD cents).  Null if not priced.")
    @XmlAttribute
    public Integer getMonthlyPrice()
    {
        return monthlyPrice;
    }

    public void setMonthlyPrice(Integer monthlyPrice)
    {
        this.monthlyPrice = monthlyPrice;
    }

    @ApiDocumentation("The line total (count x monthly price) (USD cents).  Null if not priced.")
    @XmlAttribute
    public Long getLineTotal()
    {
        return lineTotal;
    }

    public void setLineTotal(Long lineTotal)
    {
        this.lineTotal = lineTotal;
    }

}
