/*
 * Empty embeddable for the access-control part of a controlled area's capabilities; it maps no
 * columns and marshals as an element with no content.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Access-control component of ControlledAreaCapabilities for a ControlledArea.")
@Embeddable
@XmlRootElement(namespace = "vendor.example", name = "ControlledAreaAccessControlCapabilities")
@XmlType(namespace = "vendor.example", name = "ControlledAreaAccessControlCapabilities", propOrder = { })
public class ControlledAreaAccessControlCapabilities {
}
