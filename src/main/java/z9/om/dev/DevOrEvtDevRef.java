/*
 * Declares the property contract shared by device references: address and logical address, the
 * device's type, sub-type, model, address space, use, zone type and platform. It adds free-text
 * and id strings for an externally supplied type and model. The remaining members come from the
 * five extended interfaces.
 */
package z9.om.dev;

import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;

public interface DevOrEvtDevRef extends IntUnique, Named, Taggable, Uuidable, ExternallyIdentified {
    String getAddress();

    void setAddress(String address);

    Integer getLogicalAddress();

    void setLogicalAddress(Integer logicalAddress);

    DevType getDevType();

    void setDevType(DevType devType);

    /**
     * These plain strings sit beside getDevType, and nothing here ties them to a DevType value.
     * The model text and id pair relates to getDevMod the same way.
     */
    String getExternalDevTypeText();

    void setExternalDevTypeText(String externalDevTypeText);

    String getExternalDevTypeId();

    void setExternalDevTypeId(String externalDevTypeId);

    DevSubType getDevSubType();

    void setDevSubType(DevSubType devSubType);

    DevMod getDevMod();

    void setDevMod(DevMod devMod);

    DevAddrSpace getDevAddrSpace();

    void setDevAddrSpace(DevAddrSpace devAddrSpace);

    String getExternalDevModText();

    void setExternalDevModText(String externalDevModText);

    String getExternalDevModId();

    void setExternalDevModId(String externalDevModId);

    DevUse getDevUse();

    void setDevUse(DevUse devUse);

    ZoneType getZoneType();

    void setZoneType(ZoneType zoneType);

    DevPlatform getDevPlatform();

    void setDevPlatform(DevPlatform devPlatform);
}
