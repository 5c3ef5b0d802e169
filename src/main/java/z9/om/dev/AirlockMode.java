/*
 * Lists the two airlock behaviours an AirlockConfig can select, marshalled to XML by constant
 * name.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Airlock mode.
 */
@ApiDocumentation( "Airlock mode." )
@SerializationConditional( exclude = "NO_AIRLOCK" )
@XmlType( name = "AirlockMode", namespace = "minotro.com" )
public enum AirlockMode
{
    @ApiDocumentation( "Exit not allowed if any entry in progress." )
    NO_EXIT_DURING_ENTRY,
    @ApiDocumentation( "Only allow a single door to be open/active." )
    SINGLE_ACTIVE,
    /**
     * If these constants are stored with JPA's default ordinal mapping, new constants belong after
     * the existing ones so that saved values keep their meaning.
     */
    ;
}
