/*
 * Lists the two tamper states a Dev can report, each marked for API documentation and XML binding.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

/**
 * Tamper State of a Dev.
 */
@ApiDocumentation(value = "Tamper state of a Dev.")
@Community
@XmlType(name = "TamperState", namespace = "minotro.com")
public enum TamperState {

    @ApiDocumentation(value = "Normal.")
    @Community
    NORMAL,

    @ApiDocumentation(value = "Tamper.")
    @Community
    TAMPER
}
