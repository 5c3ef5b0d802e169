/*
 * Enumerates whether an APB violation denies access or only reports it; ApbConfig holds the
 * choice, which is null when unset.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Whether or not APB violations are enforced.
 */
@ApiDocumentation( "Whether or not APB violations are enforced." )
@SerializationConditional( exclude = "NO_APB" )
@XmlType( name = "ApbMode", namespace = "minotro.com" )
public enum ApbMode
{
    @ApiDocumentation( "Hard - deny access." )
    HARD,
    @ApiDocumentation( "Soft - grant access, but still report violation." )
    SOFT,
    ;
}
