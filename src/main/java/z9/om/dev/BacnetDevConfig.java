/*
 * Holds a device's BACnet settings as an embeddable value: whether it may be read, whether it may
 * be written, and an operator-chosen instance number. Each property gets an explicit
 * bacnet-prefixed column and is marshalled as an XML attribute in read, write, instance order.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Per-device BACnet exposure configuration (read/write enable + BACnet instance).
 */
@ApiDocumentation( "Per-device BACnet exposure configuration (read/write enable + BACnet instance)." )
@SerializationConditional( exclude = "NO_BACNET" )
@Embeddable
@XmlType( name = "BacnetDevConfig", namespace = "minotro.com", propOrder = { "readEnabled", "writeEnabled", "instance" } )
public class BacnetDevConfig
{
    // All three fields are boxed and returned as stored, so callers must apply the differing null
    // defaults themselves: null means enabled for readEnabled but disabled for writeEnabled.
    private Boolean readEnabled;
    private Boolean writeEnabled;
    // No range or uniqueness check is made here; any Integer, including zero or a negative value,
    // is kept.
    private Integer instance;

    @ApiDocumentation( "Expose this device as a readable BACnet object (null = yes, by default, when the server is enabled)." )
    @Column( name = "bacnetReadEnabled" )
    @XmlAttribute
    public Boolean getReadEnabled()
    {
        return this.readEnabled;
    }

    public void setReadEnabled( Boolean readEnabled )
    {
        this.readEnabled = readEnabled;
    }

    @ApiDocumentation( "Allow writing this device's value over BACnet (null = no). Firmware support deferred." )
    @Column( name = "bacnetWriteEnabled" )
    @XmlAttribute
    public Boolean getWriteEnabled()
    {
        return this.writeEnabled;
    }

    public void setWriteEnabled( Boolean writeEnabled )
    {
        this.writeEnabled = writeEnabled;
    }

    @ApiDocumentation( "Operator-set BACnet instance (device instance on a controller; block index N on a point). Null = auto-allocate." )
    @Column( name = "bacnetInstance" )
    @XmlAttribute
    public Integer getInstance()
    {
        return this.instance;
    }

    public void setInstance( Integer instance )
    {
        this.instance = instance;
    }
}
