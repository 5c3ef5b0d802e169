/*
 * Holds the device configuration for a controller of type CONTROLLER_Z9_SPCORE, stored as a JPA
 * entity in the DevModConfig hierarchy and marshalled to XML with JAXB. It bundles embedded
 * sub-configurations (mail through the policy driver, database maintenance, authentication, SSH,
 * time sync, SNMP, peer, BACnet and others) with four nullable Boolean mode flags written as XML
 * attributes. Each embedded field starts as a fresh default instance, so a new object's getters
 * return objects until a setter stores null. The propOrder list fixes the order of the XML
 * content, so a new property must be added there as well.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;

/**
 * DevModConfig for a Controller with model {@code DevMod.IO_CONTROLLER_Z9_SPCORE}.
 */
@ApiDocumentation("DevModConfig for a Controller with model DevMod.IO_CONTROLLER_Z9_SPCORE.")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_Z9_SPCORE")
@Entity
@XmlType(name="SpCoreControllerDevModConfig", namespace="minotro.com", propOrder={
    "policyDriverConfig",
    "dbMaintenanceDriverConfig",
    "psiaWebServicePublisherConfig",
    "authenticationConfig",
    "takeover",
    "upload",
    "allegionEngageDriverConfig",
    "secondaryDriverConfig",
    "spCoreSshConfig",
    "configOnly",
    "webAppEnableConfig",
    "timeSyncConfig",
    "snmpConfig",
    "peerDriverConfig",
    "bacnetConfig",
    "downloadCredHolderName"
    })
public class SpCoreControllerDevModConfig extends DevModConfig {

    // The embedded groups are built eagerly so callers can change nested settings right after
    // construction. Because the getters carry @Embedded, JPA flattens each group into columns of
    // this entity's own table.
    private SpCorePolicyDriverConfig policyDriverConfig = new SpCorePolicyDriverConfig();
    private SpCoreDbMaintenanceDriverConfig dbMaintenanceDriverConfig = new SpCoreDbMaintenanceDriverConfig();
    private SpCorePsiaWebServicePublisherConfig psiaWebServicePublisherConfig = new SpCorePsiaWebServicePublisherConfig();
    private SpCoreAuthenticationConfig authenticationConfig = new SpCoreAuthenticationConfig();
    // takeover, upload and configOnly use Boolean rather than boolean, so null (never set) stays
    // distinct from false. Callers that unbox these values must handle null themselves.
    private Boolean takeover;
    private Boolean upload;
    private SpCoreAllegionEngageDriverConfig allegionEngageDriverConfig = new SpCoreAllegionEngageDriverConfig();
    private SpCoreSecondaryDriverConfig secondaryDriverConfig = new SpCoreSecondaryDriverConfig();
    private SpCoreSshConfig spCoreSshConfig = new SpCoreSshConfig();
    private Boolean configOnly;
    private SpCoreWebAppEnableConfig webAppEnableConfig = new SpCoreWebAppEnableConfig();
    private SpCoreTimeSyncConfig timeSyncConfig = new SpCoreTimeSyncConfig();
    private SpCoreSnmpConfig snmpConfig = new SpCoreSnmpConfig();
    private SpCorePeerDriverConfig peerDriverConfig = new SpCorePeerDriverConfig();
    private SpCoreBacnetConfig bacnetConfig = new SpCoreBacnetConfig();
    // Kept as a nullable Boolean because its getter gives null its own meaning, so it must not be
    // replaced by a primitive.
    private Boolean downloadCredHolderName;

    // No-arg constructor, which JPA and JAXB both need to instantiate the class. It passes the
    // same fixed type that validateDiscriminator accepts.
    public SpCoreControllerDevModConfig() {
        super(DevModConfigType.CONTROLLER_Z9_SPCORE);
    }

    // Builds the config already attached to the given controller through the inherited setDev.
    public SpCoreControllerDevModConfig(Controller controller) {
        super(DevModConfigType.CONTROLLER_Z9_SPCORE);
        setDev(controller);
    }

    // Returns true only for CONTROLLER_Z9_SPCORE, the type both constructors pass to super. Any
    // other DevModConfigType fails this check.
    @Override
    protected boolean validateDiscriminator(DevModConfigType type) {
        return (type == DevModConfigType.CONTROLLER_Z9_SPCORE);
    }

    @ApiDocumentation("Policy driver configuration.")
    @Embedded
    public SpCorePolicyDriverConfig getPolicyDriverConfig() {
        return policyDriverConfig;
    }

    // Replacing a group swaps the whole embedded object. Passing null makes the getter return null
    // rather than a default, and the same holds for every other group setter here.
    public void setPolicyDriverConfig(SpCorePolicyDriverConfig policyDriverConfig) {
        this.policyDriverConfig = policyDriverConfig;
    }

    @ApiDocumentation("Database maintenance driver configuration.")
    @Embedded
    public SpCoreDbMaintenanceDriverConfig getDbMaintenanceDriverConfig() {
        return dbMaintenanceDriverConfig;
    }

    public void setDbMaintenanceDriverConfig(SpCoreDbMaintenanceDriverConfig dbMaintenanceDriverConfig) {
        this.dbMaintenanceDriverConfig = dbMaintenanceDriverConfig;
    }

    @ApiDocumentation("PSIA web service publisher configuration.")
    @Embedded
    public SpCorePsiaWebServicePublisherConfig getPsiaWebServicePublisherConfig() {
        return psiaWebServicePublisherConfig;
    }

    public void setPsiaWebServicePublisherConfig(SpCorePsiaWebServicePublisherConfig psiaWebServicePublisherConfig) {
        this.psiaWebServicePublisherConfig = psiaWebServicePublisherConfig;
    }

    @ApiDocumentation("Authentication configuration.")
    @Embedded
    public SpCoreAuthenticationConfig getAuthenticationConfig() {
        return authenticationConfig;
    }

    public void setAuthenticationConfig(SpCoreAuthenticationConfig authenticationConfig) {
        this.authenticationConfig = authenticationConfig;
    }

    // Unlike upload and configOnly, this flag also drops out of serialized output when the
    // NO_TAKEOVER condition applies.
    @ApiDocumentation("Enable takeover mode for controller configuration.")
    @SerializationConditional(exclude="NO_TAKEOVER")
    @XmlAttribute
    public Boolean getTakeover() {
        return takeover;
    }

    public void setTakeover(Boolean takeover) {
        this.takeover = takeover;
    }

    // Has no serialization condition of its own, so a non-null value is written as an XML
    // attribute and null leaves the attribute out.
    @ApiDocumentation("Enable upload mode (reversed data flow).")
    @XmlAttribute
    public Boolean getUpload() {
        return upload;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @ApiDocumentation("Allegion Engage driver configuration.")
    @Embedded
    public SpCoreAllegionEngageDriverConfig getAllegionEngageDriverConfig() {
        return allegionEngageDriverConfig;
    }

    public void setAllegionEngageDriverConfig(SpCoreAllegionEngageDriverConfig allegionEngageDriverConfig) {
        this.allegionEngageDriverConfig = allegionEngageDriverConfig;
    }

    @ApiDocumentation("Secondary driver configuration.")
    @Embedded
    public SpCoreSecondaryDriverConfig getSecondaryDriverConfig() {
        return secondaryDriverConfig;
    }

    public void setSecondaryDriverConfig(SpCoreSecondaryDriverConfig secondaryDriverConfig) {
        this.secondaryDriverConfig = secondaryDriverConfig;
    }

    @ApiDocumentation("SSH configuration.")
    @Embedded
    public SpCoreSshConfig getSpCoreSshConfig() {
        return spCoreSshConfig;
    }

    public void setSpCoreSshConfig(SpCoreSshConfig spCoreSshConfig) {
        this.spCoreSshConfig = spCoreSshConfig;
    }

    // Like upload, this flag is written as an attribute only when it is non-null.
    @ApiDocumentation("Config-only mode (no credentials sync).")
    @XmlAttribute
    public Boolean getConfigOnly() {
        return configOnly;
    }

    public void setConfigOnly(Boolean configOnly) {
        this.configOnly = configOnly;
    }

    @ApiDocumentation("Web app enable configuration.")
    @Embedded
    public SpCoreWebAppEnableConfig getWebAppEnableConfig() {
        return webAppEnableConfig;
    }

    public void setWebAppEnableConfig(SpCoreWebAppEnableConfig webAppEnableConfig) {
        this.webAppEnableConfig = webAppEnableConfig;
    }

    @ApiDocumentation("Time sync configuration.")
    @Embedded
    public SpCoreTimeSyncConfig getTimeSyncConfig() {
        return timeSyncConfig;
    }

    public void setTimeSyncConfig(SpCoreTimeSyncConfig timeSyncConfig) {
        this.timeSyncConfig = timeSyncConfig;
    }

    @ApiDocumentation("SNMP agent configuration.")
    @Embedded
    public SpCoreSnmpConfig getSnmpConfig() {
        return snmpConfig;
    }

    public void setSnmpConfig(SpCoreSnmpConfig snmpConfig) {
        this.snmpConfig = snmpConfig;
    }

    @ApiDocumentation("Peer driver (peer-to-peer coordination) configuration.")
    @Embedded
    public SpCorePeerDriverConfig getPeerDriverConfig() {
        return peerDriverConfig;
    }

    public void setPeerDriverConfig(SpCorePeerDriverConfig peerDriverConfig) {
        this.peerDriverConfig = peerDriverConfig;
    }

    @ApiDocumentation("BACnet/IP driver and server-role configuration.")
    @Embedded
    public SpCoreBacnetConfig getBacnetConfig() {
        return bacnetConfig;
    }

    public void setBacnetConfig(SpCoreBacnetConfig bacnetConfig) {
        this.bacnetConfig = bacnetConfig;
    }

    @ApiDocumentation("Download users' names to this controller. If false, names are masked. If unset, the per-platform default applies.")
    @XmlAttribute
    public Boolean getDownloadCredHolderName() {
        return downloadCredHolderName;
    }

    public void setDownloadCredHolderName(Boolean downloadCredHolderName) {
        this.downloadCredHolderName = downloadCredHolderName;
    }
}
