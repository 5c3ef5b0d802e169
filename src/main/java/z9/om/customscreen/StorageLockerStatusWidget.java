/*
 * Defines a screen widget that pairs a required Dev, documented as the locker door, with a display
 * string. It is persisted as a JPA entity and marshalled to XML with dev before text. Both
 * constructors stamp the STORAGE_LOCKER_STATUS type, and validateDiscriminator accepts only that
 * value, so the type set at construction and the value checked later agree.
 */
package z9.om.customscreen;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

/**
 * Storage locker status ScreenWidget.
 */
@ApiDocumentation( "Storage locker status ScreenWidget." )
@SerializationConditional( exclude = "NO_DATA_UNUSED" )
@Entity
@ExplicitDiscriminatorValue( "STORAGE_LOCKER_STATUS" )
@XmlType( name = "StorageLockerStatusWidget", namespace = "minotro.com", propOrder = { "dev", "text" } )
public class StorageLockerStatusWidget extends ScreenWidget
{
    private Dev dev;
    private String text;

    // JPA and JAXB both need a no-argument constructor; it still sets the type, so an instance
    // those frameworks create is typed the same as one built with arguments.
    public StorageLockerStatusWidget()
    {
        setType( ScreenWidgetType.STORAGE_LOCKER_STATUS );
    }

    public StorageLockerStatusWidget( Dev dev, String text )
    {
        setType( ScreenWidgetType.STORAGE_LOCKER_STATUS );

        this.dev = dev;
        this.text = text;
    }

    // The join column is declared non-null, so a widget whose dev is null is rejected when saved
    // by the persistence layer or database; the setter itself does not check.
    @ApiDocumentation( "Storage locker device (door)." )
    @JoinColumn( nullable = false )
    @ManyToOne
    @XmlJavaTypeAdapter( value = DevRefAdapter.class )
    public Dev getDev()
    {
        return dev;
    }

    public void setDev( Dev dev )
    {
        this.dev = dev;
    }

    // Mapped to the textString column, the same column name TextWidget uses for its text.
    @ApiDocumentation( "Text.")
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
        return discriminatorValue == ScreenWidgetType.STORAGE_LOCKER_STATUS;
    }

}
