/*
 * Enumerates the three ways an APB violation can be detected: none, per controlled area, or per
 * door. ApbConfig stores one of them and marshals it by constant name.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Method of determining whether there has been an APB (anti-passback) violation.
 */
@ApiDocumentation( "Method of determining whether there has been an APB (anti-passback) violation." )
@SerializationConditional( exclude = "NO_APB" )
@XmlType( name = "ApbMethod", namespace = "minotro.com" )
public enum ApbMethod
{
    @ApiDocumentation( "None." )
    NONE,
    @ApiDocumentation( "Controlled-Area based." )
    CONTROLLED_AREA,
    @ApiDocumentation( "Door-based." )
    DOOR,
    ;
}
