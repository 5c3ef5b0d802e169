/*
 * Describes what a license or set of licenses grants and how much of it is in use: three maps
 * keyed by Quantifiable for licensed, consumed and available amounts, sets of boolean features and
 * device platforms, plus trial or renewal dating and the system's fingerprint. The collections
 * start as empty HashMaps and HashSets while the scalar fields start null. The available map is
 * stored on its own rather than computed from the other two, so any arithmetic relation among the
 * three maps holds only if the code filling them writes it that way.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;
import z9.om.dev.DevPlatform;
import z9.xml.DateAdapter;

@ApiDocumentation("Content of a license, or set of licenses.")
@SerializationConditional(exclude = "NO_LICENSE")
@NoObfuscate
@Entity
@XmlRootElement(name = "LicenseContent", namespace = "minotro.com")
@XmlType(name = "LicenseContent", namespace = "minotro.com", propOrder = {
        "licensedQuantities",
        "licensedQuantitiesConsumed",
        "licensedQuantitiesAvailable",
        "licensedBooleanQuantifiables",
        "licensedDevPlatforms",
        "trialExpirationDate",
        "systemFingerprint",
        "trialExpirationDateIsRenewalDate",
        "renewalUpcoming"
})
@SerializationOrder(propOrder = {    // order of elements in XML representation
        "licensedQuantities",
        "licensedQuantitiesConsumed",
        "licensedQuantitiesAvailable",
        "licensedBooleanQuantifiables",
        "licensedDevPlatforms",
        "trialExpirationDate",
        "systemFingerprint",
        "trialExpirationDateIsRenewalDate",
        "renewalUpcoming"
})
public class LicenseContent {

    // Licensed amount per Quantifiable; the getter hands out this same map, so a caller that puts
    // or removes entries changes this object directly.
    private Map<Quantifiable, Integer> licensedQuantities = new HashMap<Quantifiable, Integer>();
    private Map<Quantifiable, Integer> licensedQuantitiesConsumed = new HashMap<Quantifiable, Integer>();
    // Set independently of the licensed and consumed maps; for example, licensed 10 and consumed 3
    // shows 7 here only if the filler wrote 7.
    private Map<Quantifiable, Integer> licensedQuantitiesAvailable = new HashMap<Quantifiable, Integer>();
    // Features granted as present or absent rather than counted; membership alone is the grant,
    // and adding the same Quantifiable twice leaves one entry.
    private Set<Quantifiable> licensedBooleanQuantifiables = new HashSet<Quantifiable>();
    private Set<DevPlatform> licensedDevPlatforms = new HashSet<DevPlatform>();
    // A java.sql.Date rather than java.util.Date, serialized through DateAdapter instead of JAXB's
    // default date handling.
    private Date trialExpirationDate;
    // Boxed Boolean with three states, null, true or false; when true, trialExpirationDate is read
    // as a renewal date rather than a trial expiry.
    private Boolean trialExpirationDateIsRenewalDate;
    // The running system's fingerprint, set separately from the licensed data, so it can differ
    // from any fingerprint a license was issued for.
    private String systemFingerprint;
    private Boolean renewalUpcoming;

    /**
     * Gets the value of licensedQuantities.
     */
    @ApiDocumentation("Map of licensed quantities, by quantifiable.")
    @ElementCollection
    public Map<Quantifiable, Integer> getLicensedQuantities() {
        return licensedQuantities;
    }

    // Replaces the map reference without copying; passing null makes the getter return null
    // instead of an empty map.
    public void setLicensedQuantities(Map<Quantifiable, Integer> value) {
        this.licensedQuantities = value;
    }

    /**
     * Gets the value of licensedQuantitiesConsumed.
     */
    @ApiDocumentation("Map of licensed quantities consumed, by quantifiable.")
    @ElementCollection
    public Map<Quantifiable, Integer> getLicensedQuantitiesConsumed() {
        return licensedQuantitiesConsumed;
    }

    public void setLicensedQuantitiesConsumed(Map<Quantifiable, Integer> value) {
        this.licensedQuantitiesConsumed = value;
    }

    /**
     * Gets the value of licensedQuantitiesAvailable.
     */
    @ApiDocumentation("Map of licensed quantities available, by quantifiable.")
    @ElementCollection
    public Map<Quantifiable, Integer> getLicensedQuantitiesAvailable() {
        return licensedQuantitiesAvailable;
    }

    // Like the other collection setters, this keeps the caller's map itself, so later changes
    // through either reference are seen by both.
    public void setLicensedQuantitiesAvailable(Map<Quantifiable, Integer> value) {
        this.licensedQuantitiesAvailable = value;
    }

    /**
     * Gets the value of licensedBooleanQuantifiables.
     */
    @ApiDocumentation("Set of licensed boolean quantifiables.")
    @ElementCollection
    public Set<Quantifiable> getLicensedBooleanQuantifiables() {
        return licensedBooleanQuantifiables;
    }

    public void setLicensedBooleanQuantifiables(Set<Quantifiable> value) {
        this.licensedBooleanQuantifiables = value;
    }

    /**
     * Gets the value of licensedDevPlatforms.
     */
    @ApiDocumentation("Set of licensed hardware platforms.")
    @ElementCollection
    public Set<DevPlatform> getLicensedDevPlatforms() {
        return licensedDevPlatforms;
    }

    // Stores the given set as is; a null argument replaces the empty default with null.
    public void setLicensedDevPlatforms(Set<DevPlatform> value) {
        this.licensedDevPlatforms = value;
    }

    /**
     * Gets the value of trialExpirationDate.
     */
    @ApiDocumentation("This is the trial expiration date, if the license is a trial license.")
    @XmlAttribute
    @XmlJavaTypeAdapter(DateAdapter.class)
    public Date getTrialExpirationDate() {
        return trialExpirationDate;
    }

    // Keeps the caller's Date object itself, so later changes to it show up in this license
    // content.
    public void setTrialExpirationDate(Date value) {
        this.trialExpirationDate = value;
    }

    /**
     * Gets the value of trialExpirationDateIsRenewalDate.
     */
    @ApiDocumentation("When true, trialExpirationDate represents renewal date instead of trial expiry.")
    @XmlAttribute
    public Boolean getTrialExpirationDateIsRenewalDate() {
        return trialExpirationDateIsRenewalDate;
    }

    public void setTrialExpirationDateIsRenewalDate(Boolean value) {
        this.trialExpirationDateIsRenewalDate = value;
    }

    /**
     * Gets the value of systemFingerprint.
     */
    @ApiDocumentation("This is the actual system fingerprint for the system, not necessarily in the license.  This is used in case the caller (GUI) needs to offer the fingerprint to the user for the purposes of obtaining a non-trial base license, or a feature license.")
    @XmlAttribute
    public String getSystemFingerprint() {
        return systemFingerprint;
    }

    public void setSystemFingerprint(String value) {
        this.systemFingerprint = value;
    }

    /**
     * Gets the value of renewalUpcoming.
     */
    @ApiDocumentation("When true, indicates that a renewable license expires within the renewal notification threshold.")
    @XmlAttribute
    public Boolean getRenewalUpcoming() {
        return renewalUpcoming;
    }

    public void setRenewalUpcoming(Boolean value) {
        this.renewalUpcoming = value;
    }

}
