/*
 * Carries the fields of an AccountLicense in a plain serializable bean with getters and setters.
 * The copy constructor fills every field of this class from the source and wraps the account as an
 * EvtAccountRef. The no-argument constructor leaves the scalar fields null and the collections
 * empty, for a deserializer or a caller to fill through the setters.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import z9.license.Bundle;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.dev.DevPlatform;
import z9.om.evt.EvtAccountRef;

@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableAccountLicense implements Serializable {

    private Integer unid;
    private Integer version;
    private String comments;
    private EvtAccountRef account;
    /**
     * Collection fields start empty, so a bean made with the no-argument constructor returns empty
     * collections rather than null until a setter replaces them.
     */
    private Set<Bundle> bundles = new HashSet<>();

    private Map<Quantifiable, Integer> licensedQuantities = new HashMap<>();

    private Set<Quantifiable> licensedBooleanQuantifiables = new HashSet<>();

    private Set<DevPlatform> licensedDevPlatforms = new HashSet<>();

    /**
     * A java.sql.Date, the same type the source license returns.
     */
    private java.sql.Date trialExpirationDate;

    /**
     * Create an empty object
     */
    public SerializableAccountLicense() {

    }

    /**
     * The collections are assigned exactly as src's getters return them, not rebuilt here, so a
     * null from src replaces the empty default.
     */
    public SerializableAccountLicense(AccountLicense src) {
        this.unid = src.getUnid();
        this.version = src.getVersion();
        this.comments = src.getComments();

        // A null account stays null; otherwise it is reduced to an EvtAccountRef.
        this.account = (src.getAccount() == null) ? null : new EvtAccountRef(src.getAccount());
        this.bundles = src.getBundles();
        this.licensedQuantities = src.getLicensedQuantities();
        this.licensedBooleanQuantifiables = src.getLicensedBooleanQuantifiables();
        this.licensedDevPlatforms = src.getLicensedDevPlatforms();
        this.trialExpirationDate = src.getTrialExpirationDate();
    }

    public Integer getUnid() {
        return unid;
    }

    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer val) {
        this.version = val;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public EvtAccountRef getAccount() {
        return account;
    }

    public void setAccount(EvtAccountRef account) {
        this.account = account;
    }

    public Set<Bundle> getBundles() {
        return bundles;
    }

    /**
     * Accepts null, which replaces the empty default.
     */
    public void setBundles(Set<Bundle> bundles) {
        this.bundles = bundles;
    }

    public Map<Quantifiable, Integer> getLicensedQuantities() {
        return licensedQuantities;
    }

    public void setLicensedQuantities(Map<Quantifiable, Integer> licensedQuantities) {
        this.licensedQuantities = licensedQuantities;
    }

    public Set<Quantifiable> getLicensedBooleanQuantifiables() {
        return licensedBooleanQuantifiables;
    }

    public void setLicensedBooleanQuantifiables(Set<Quantifiable> licensedBooleanQuantifiables) {
        this.licensedBooleanQuantifiables = licensedBooleanQuantifiables;
    }

    public Set<DevPlatform> getLicensedDevPlatforms() {
        return licensedDevPlatforms;
    }

    public void setLicensedDevPlatforms(Set<DevPlatform> licensedDevPlatforms) {
        this.licensedDevPlatforms = licensedDevPlatforms;
    }

    public java.sql.Date getTrialExpirationDate() {
        return trialExpirationDate;
    }

    public void setTrialExpirationDate(java.sql.Date trialExpirationDate) {
        this.trialExpirationDate = trialExpirationDate;
    }
}
