/*
 * Persists a single flag, automatic camera sync, which is on unless set otherwise. JAXB writes it
 * as the only XML attribute of this type, and Hibernate caches the entity nonstrict read-write.
 */
package z9.config.video;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.config.DriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "LensDriverConfig", namespace = "minotro.com", propOrder = "autoSyncCameras")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LensDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;

    @XmlAttribute
    public boolean isAutoSyncCameras()
    {
        return autoSyncCameras;
    }

    public void setAutoSyncCameras(boolean autoSyncCameras)
    {
        this.autoSyncCameras = autoSyncCameras;
    }
}
