/*
 * Defines a screen widget that carries only a display string, persisted as a JPA entity and
 * marshalled with the text as an XML attribute. Both constructors set the TEXT type, and
 * validateDiscriminator accepts only TEXT.
 */
package z9.om.customscreen;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * Text ScreenWidget.
 */
@ApiDocumentation( "Text ScreenWidget." )
@SerializationConditional( exclude = "NO_DATA_UNUSED" )
@Entity
@ExplicitDiscriminatorValue( "TEXT" )
@XmlType( name = "TextWidget", namespace = "minotro.com", propOrder = { "text" } )
public class TextWidget extends ScreenWidget
{
    private String text;

    // JPA and JAXB require a no-argument constructor; it sets the type because those frameworks
    // call this constructor rather than the one taking text.
    public TextWidget()
    {
        setType( ScreenWidgetType.TEXT );
    }

    public TextWidget( String text )
    {
        setType( ScreenWidgetType.TEXT );
        this.text = text;
    }

    @ApiDocumentation( "Text." )
    @Column( name = "textString" )
    @XmlAttribute
    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    @Override
    protected boolean validateDiscriminator( ScreenWidgetType discriminatorValue )
    {
        // Identity comparison is correct for enum constants, and a null argument returns false.
        return discriminatorValue == ScreenWidgetType.TEXT;
    }
}
