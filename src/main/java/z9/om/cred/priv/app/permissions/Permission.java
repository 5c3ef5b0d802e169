package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;

/**
 * A permission within an AppPriv. Base class for specific permission types.
 */
@ApiDocumentation("A permission within an AppPriv. Base class for specific permission types.")
@SerializationConditional( exclude = "NO_WEB_APP_PUBLISHER" )
@Entity
@Inheritance( strategy = InheritanceType.SINGLE_TABLE )
@DiscriminatorColumn( name = "permission_type", discriminatorType = DiscriminatorType.INTEGER )
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType(  name="Permission",
            namespace="minotro.com",
            propOrder = {
                "unid",
                "permissionType",
                "intValue",
                "allow"
            }
)
@XmlSeeAlso({
    // Lists the subclasses so XML binding can marshal and unmarshal them through the base type. A
    // new Permission subclass needs adding here and to SerializationOrder.
    AppPrivRolePermission.class,
    DataPermission.class,
    DevActionPermission.class,
    VideoPermission.class,
    ReportTemplatePermission.class,
    DoorModePermission.class,
    AdminPermission.class,
    ModulePermission.class,
    PolicyTemplatePermission.class,
}
)
@SerializationOrder( subclassOrder = {
    AdminPermission.class,
    AppPrivRolePermission.class,
    DataPermission.class,
    DevActionPermission.class,
    DoorModePermission.class,
    ReportTemplatePermission.class,
    VideoPermission.class,
    ModulePermission.class,
    PolicyTemplatePermission.class,
} )
public class Permission< T extends Enum >  implements Serializable, IntUnique {

	private static final long serialVersionUID = 1L;

    private Integer unid;
    private PermissionType permissionType;
    // Final, so it is fixed at construction. It stays null only when the no-argument constructor
    // is used, and setIntValue then fails.
    private final Class< T > enumClass;
    private T value;
    private Boolean allow;

    /**
     * default constructor
     */
    public Permission() {
        // Leaves both the type and the enum class unset, so setIntValue throws
        // NullPointerException on an object built this way.
        this.permissionType = null;
        this.enumClass = null;
    }

    /**
     * constructor with {@link PermissionType} argument
     * @param permissionType {@link PermissionType}
     * @param enumClass Enum implementation class, used to convert between intValue and value
     */
    public Permission( PermissionType permissionType, Class< T > enumClass ) {
        this.permissionType = permissionType;
        this.enumClass = enumClass;
    }

    /**
     * constructor with {@link PermissionType} and value arguments
     * @param permissionType {@link PermissionType}
     * @param value
     */
    public Permission(PermissionType permissionType, Class< T > enumClass, T value) {
        this.permissionType = permissionType;
        this.enumClass = enumClass;
        this.value = value;
    }

    /**
     * constructor with {@link PermissionType} and value arguments
     * @param permissionType {@link PermissionType}
     * @param value
     * @param allow
     */
    public Permission(  PermissionType permissionType,
                        Class< T > enumClass,
                        T value,
                        Boolean allow
    ) {
        this.permissionType = permissionType;
        this.enumClass = enumClass;
        this.value = value;
        this.allow = allow;
    }

    /**
     * @return Unique ID
     */
    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return this.unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Casts the value to PermissionEnum, so T must implement it or this throws ClassCastException.
    // A null value throws NullPointerException.
    @XmlAttribute
    public int getIntValue() {
        return ( (PermissionEnum) value ).getIntValue();
    }

    // Picks the first constant whose int value matches. An unknown number throws
    // IllegalArgumentException and leaves the current value unchanged.
    public void setIntValue( int intValue ) {
        for ( T c : enumClass.getEnumConstants() ) {
            if ( ( (PermissionEnum) c ).getIntValue() == intValue ) {
                this.value = c;
                return;
            }
        }
        throw new IllegalArgumentException( "" + intValue );
    }

    /**
     * @return Web application specific permission {@link Enum}
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public T getValue() {
        return this.value;
    }

    /**
     * Sets web application specific permission {@link Enum}.
     * @param value
     */
    public void setValue( T value ) {
        this.value = value;
    }

    /**
     * Returns {@link PermissionType}
     * @return {@link PermissionType}
     */
    @ExplicitDiscriminator
    @XmlAttribute
    public PermissionType getPermissionType() {
        return this.permissionType;
    }

    /**
     * Sets permission type, and catches attempt to switch the class type.
     * @param permissionType {@link PermissionType}
     */
    public void setPermissionType(PermissionType permissionType) {
        //  validate that the new value matches the original, i.e. not allowed to change the class
        if (permissionType != null && !validateDiscriminator(permissionType)) {
            throw new DiscriminatorMismatchException("Cannot change permissionType of "
                    + this.getClass().getSimpleName() + " to " + permissionType + ". "
                    + this.getClass().getSimpleName()
                    + " permissionType must be " + this.permissionType + '.');
        }
        this.permissionType = permissionType;
    }

    // The base accepts any type. Subclasses narrow this to their own PermissionType.
    protected boolean validateDiscriminator(PermissionType permissionType ) {
    	return true;
    }

    /**
     * Returns Enum implementation class
     * @return
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public Class< T > getEnumClass() {
        return this.enumClass;
    }

    /**
     * @return true if permission is allowed
     */
    @XmlAttribute
    public Boolean getAllow() {
        return allow;
    }

    /**
     * @param allow
     */
    public void setAllow(Boolean allow) {
        this.allow = allow;
    }

    @Override
    public String toString() {
        // Goes through the getters, so subclasses that override them are reflected here.
        return ( this.getClass().getSimpleName() + " [value=" + this.getValue() + " allow=" + this.getAllow() + "]" );
    }
}
