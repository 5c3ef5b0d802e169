/*
 * Names the drivers that can manage a controller, as recorded in ManagedControllerState.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ManagedByDriver", namespace = "minotro.com")
public enum ManagedByDriver {
    SP_CORE,
    MERCURY
}
