/*
 * Defines a Supervision subtype fixed to the EXPLICIT type that stores four required low and high
 * start and stop values, plus four optional inverted counterparts. Every constructor sets the type
 * to EXPLICIT. validateDiscriminator accepts only that type. The _ApplyInvert getters pick, one
 * value at a time, between the inverted value and the normal one. A caller passes an invert flag,
 * and the inverted value is used only when that flag is true and the value is set.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

/**
 * Represents an explicitly defined input supervision for a Sensor.
 */
@ApiDocumentation("Explicitly defined input supervision for a Sensor")
@Entity
@ExplicitDiscriminatorValue("EXPLICIT")
@XmlRootElement(
    name = "ExplicitSupervision"
    , namespace = "accessvendor.example"
)
@XmlType(name="ExplicitSupervision", namespace="accessvendor.example", propOrder={
    "loStart",
    "loStop",
    "hiStart",
    "hiStop",
    "invertedLoStart",
    "invertedLoStop",
    "invertedHiStart",
    "invertedHiStop",
})
public class ExplicitSupervision extends Supervision {
    // The four main values are primitive shorts, so they always hold a number, with 0 when never
    // set.
    private short loStart;
    private short loStop;
    private short hiStart;
    private short hiStop;
    // The inverted values are boxed, so null means "no inverted value". The _ApplyInvert getters
    // then fall back to the matching main value.
    private Short invertedLoStart;
    private Short invertedLoStop;
    private Short invertedHiStart;
    private Short invertedHiStop;
    
    /**
     * Constructor.
     */
    public ExplicitSupervision() {
        super();
        // The type is set here too, so an instance built through the no-argument constructor still
        // carries EXPLICIT.
        setType(SupervisionType.EXPLICIT);
    }
    /**
     * Constructor
     * 
     * @param devPlatform
     * @param name
     * @param tag
     * @param loStart
     * @param loStop
     * @param hiStart
     * @param hiStop
     */
    public ExplicitSupervision(DevPlatform devPlatform, String name, String tag, short loStart, short loStop, short hiStart, short hiStop) {
        // This form leaves all four inverted values null, so inverted lookups return the main
        // values.
        super();
        setType(SupervisionType.EXPLICIT);
        setDevPlatform(devPlatform);
        setName(name);
        setTag(tag);
        this.loStart = loStart;
        this.loStop = loStop;
        this.hiStart = hiStart;
        this.hiStop = hiStop;
    }
    /**
     * Constructor
     * 
     * @param devPlatform
     * @param name
     * @param tag
     * @param loStart
     * @param loStop
     * @param hiStart
     * @param hiStop
     * @param invertedLoStart
     * @param invertedLoStop
     * @param invertedHiStart
     * @param invertedHiStop
     */
    public ExplicitSupervision(DevPlatform devPlatform, String name, String tag, short loStart, short loStop, short hiStart, short hiStop, short invertedLoStart, short invertedLoStop, short invertedHiStart, short invertedHiStop) {
        // The inverted parameters are primitive shorts that are autoboxed on assignment, so this
        // constructor always leaves all eight values non-null.
        super();
        setType(SupervisionType.EXPLICIT);
        setDevPlatform(devPlatform);
        setName(name);
        setTag(tag);
        this.loStart = loStart;
        this.loStop = loStop;
        this.hiStart = hiStart;
        this.hiStop = hiStop;
        this.invertedLoStart = invertedLoStart;
        this.invertedLoStop = invertedLoStop;
        this.invertedHiStart = invertedHiStart;
        this.invertedHiStop = invertedHiStop;
    }
    
    // Returns true only for EXPLICIT; any other SupervisionType, including null, gives false.
    @Override
    protected boolean validateDiscriminator(SupervisionType type) {
        return (type == SupervisionType.EXPLICIT);
    }

    // The column is non-nullable and @Min(0) rejects negative values, so valid values run from 0
    // to the short maximum of 32767.
    @ApiDocumentation("Low start value")
    @NotNull
    @Column(nullable=false)
    @Min(0)
    @XmlAttribute
    public short getLoStart() {
        return loStart;
    }
    
    /**
     * @see #getLoStart()
     * 
     * @param loStart
     */
    public void setLoStart(short loStart) {
        this.loStart = loStart;
    }
    
    @ApiDocumentation("Low stop value")
    @NotNull
    @Column(nullable=false)
    @Min(0)
    @XmlAttribute
    public short getLoStop() {
        return loStop;
    }
    
    /**
     * @see #getLoStop()
     * 
     * @param loStop
     */
    public void setLoStop(short loStop) {
        this.loStop = loStop;
    }
    
    @ApiDocumentation("High start value")
    @NotNull
    @Column(nullable=false)
    @Min(0)
    @XmlAttribute
    public short getHiStart() {
        return hiStart;
    }
    
    /**
     * @see #getHiStart()
     * 
     * @param hiStart
     */
    public void setHiStart(short hiStart) {
        this.hiStart = hiStart;
    }
    
    @ApiDocumentation("High stop value")
    @NotNull
    @Column(nullable=false)
    @Min(0)
    @XmlAttribute
    public short getHiStop() {
        return hiStop;
    }
    
    /**
     * @see #getHiStop()
     * 
     * @param hiStop
     */
    public void setHiStop(short hiStop) {
        this.hiStop = hiStop;
    }
    
    // Unlike the main values, the inverted ones carry no not-null or non-nullable column
    // constraint, so null is allowed and stored. @Min(0) still applies whenever a value is
    // present.
    @ApiDocumentation("Inverted low start value")
    @Min(0)
    @XmlAttribute
    public Short getInvertedLoStart() {
        return invertedLoStart;
    }
    
    /**
     * @see #getInvertedLoStart()
     * 
     * @param invertedLoStart
     */
    public void setInvertedLoStart(Short invertedLoStart) {
        this.invertedLoStart = invertedLoStart;
    }
    
    @ApiDocumentation("Inverted low stop value")
    @Min(0)
    @XmlAttribute
    public Short getInvertedLoStop() {
        return invertedLoStop;
    }
    
    /**
     * @see #getInvertedLoStop()
     * 
     * @param invertedLoStop
     */
    public void setInvertedLoStop(Short invertedLoStop) {
        this.invertedLoStop = invertedLoStop;
    }
    
    @ApiDocumentation("Inverted high start value")
    @Min(0)
    @XmlAttribute
    public Short getInvertedHiStart() {
        return invertedHiStart;
    }
    
    /**
     * @see #getInvertedHiStart()
     * 
     * @param invertedHiStart
     */
    public void setInvertedHiStart(Short invertedHiStart) {
        this.invertedHiStart = invertedHiStart;
    }
    
    @ApiDocumentation("Inverted high stop value")
    @Min(0)
    @XmlAttribute
    public Short getInvertedHiStop() {
        return invertedHiStop;
    }
    
    /**
     * @see #getInvertedHiStop()
     * 
     * @param invertedHiStop
     */
    public void setInvertedHiStop(Short invertedHiStop) {
        this.invertedHiStop = invertedHiStop;
    }
    
    // The null check comes before unboxing, so a null inverted value is never unboxed. For
    // example, with loStart 5: invert true and invertedLoStart 7 gives 7; invert true and
    // invertedLoStart null gives 5; invert false gives 5 whatever invertedLoStart holds.
    public short getLoStart_ApplyInvert(boolean invert) {
        return (invert && (invertedLoStart != null)) ? invertedLoStart : loStart;
    }
    
    // Same choice as the low start: the inverted low stop when invert is true and it is set,
    // otherwise loStop.
    public short getLoStop_ApplyInvert(boolean invert) {
        return (invert && (invertedLoStop != null)) ? invertedLoStop : loStop;
    }
    
    // Same choice for the high start: invertedHiStart only when invert is true and it is non-null.
    public short getHiStart_ApplyInvert(boolean invert) {
        return (invert && (invertedHiStart != null)) ? invertedHiStart : hiStart;
    }
    
    // Same choice for the high stop: invertedHiStop only when invert is true and it is non-null,
    // else hiStop.
    public short getHiStop_ApplyInvert(boolean invert) {
        return (invert && (invertedHiStop != null)) ? invertedHiStop : hiStop;
    }
}
