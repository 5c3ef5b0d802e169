/*
 * Defines one persisted parameter of a keypad command, with its position, length bounds, optional
 * numeric bounds, type, units, device type and an optional shared VariableBindings. The
 * keypadCommand field owns the link that KeypadCommand.parameters maps by, so the parent's list is
 * filled from rows whose keypadCommand points at it, ordered by num. That field is hidden from XML
 * and the project's serialization. An unmarshalled parameter therefore arrives with it null, and
 * it has to be set again before saving.
 */
package z9.om.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.om.dev.DevType;
import z9.xml.VariableBindingsRefAdapter;

/**
 * Keypad command parameter.
 *
 */
@ApiDocumentation("Keypad command parameter.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(
        name = "KeypadCommandParameter", 
        namespace = "minotro.com",
        propOrder = { "unid", "num", "minLen", "maxLen",
                "minNumericValue", "maxNumericValue", 
                "type", "units", "devType", "variableBindings"
        }
)
public class KeypadCommandParameter implements IntUnique, Numbered {

	private Integer unid;
	// Position among the command's parameters, used by the parent's OrderBy; as a primitive it
	// defaults to 0 and cannot be null, and nothing here keeps it unique.
	private int num;
	
	// Primitive bounds defaulting to 0; this class does not check that minLen is at most maxLen.
	private int minLen;
	private int maxLen;
	// Nullable, unlike the length bounds; no check here relates them to each other or to type.
	private Integer minNumericValue;
	private Integer maxNumericValue;
	// The getter's NonNull is a static-analysis annotation, not checked at run time, and the
	// column has no NOT NULL constraint. With no @Enumerated, JPA stores it by ordinal, so
	// constant order in KeypadCommandParameterType matters.
	private KeypadCommandParameterType type;
	// The type documentation requires units for DURATION parameters, but nothing here enforces
	// that; with no @Enumerated, this is also stored by ordinal.
	private KeypadCommandParameterUnits units;
    private DevType devType;
    // Many-to-one, so one VariableBindings may be shared by several parameters; in XML it passes
    // through VariableBindingsRefAdapter.
    private VariableBindings variableBindings;

	private KeypadCommand keypadCommand;

	public KeypadCommandParameter() {
	}

	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute(required=false)
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid( Integer unid ) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("Number.")
    @NotNull
    @Column(nullable=false)
	@XmlAttribute(required=false)
	public int getNum() {
		return num;
	}
	@Override
	public void setNum( int num ) {
		this.num = num;
	}

	@ApiDocumentation("Parameter type.")
    @XmlAttribute(required=false)
    @NonNull
    public KeypadCommandParameterType getType() {
        return type;
    }
    public void setType( KeypadCommandParameterType type ) {
        this.type = type;
    }

	@ApiDocumentation("Units.")
    @XmlAttribute(required=false)
	public KeypadCommandParameterUnits getUnits() {
		return units;
	}
	public void setUnits( KeypadCommandParameterUnits units ) {
		this.units = units;
	}
	
    @ApiDocumentation("Device type.")
    @XmlAttribute(required=false)
    public DevType getDevType() {
        return devType;
    }
    public void setDevType( DevType devType ) {
        this.devType = devType;
    }

	@ApiDocumentation("Minimum length.")
    @NotNull
    @Column(nullable=false)
	@XmlAttribute(required=false)
	public int getMinLen() {
		return minLen;
	}
	public void setMinLen( int minLen ) {
		this.minLen = minLen;
	}

	@ApiDocumentation("Maximum length.")
    @NotNull
    @Column(nullable=false)
	@XmlAttribute(required=false)
	public int getMaxLen() {
		return maxLen;
	}
	public void setMaxLen( int maxLen ) {
		this.maxLen = maxLen;
	}

	@ApiDocumentation("Minimum numeric value.")
    @XmlAttribute(required=false)
	public Integer getMinNumericValue() {
		return minNumericValue;
	}
	public void setMinNumericValue( Integer minNumericValue ) {
		this.minNumericValue = minNumericValue;
	}

	@ApiDocumentation("Maximum numeric value.")
    @XmlAttribute(required=false)
	public Integer getMaxNumericValue() {
		return maxNumericValue;
	}
	public void setMaxNumericValue( Integer maxNumericValue ) {
		this.maxNumericValue = maxNumericValue;
	}

    @ManyToOne
    @ApiDocumentation("Variable bindings.")
    @XmlJavaTypeAdapter(value=VariableBindingsRefAdapter.class)
    public VariableBindings getVariableBindings() {
        return variableBindings;
    }
    public void setVariableBindings( VariableBindings variableBindings ) {
        this.variableBindings = variableBindings;
    }

	@ManyToOne
	@XmlTransient @SerializationTransient
	public KeypadCommand getKeypadCommand() {
		return keypadCommand;
	}
	public void setKeypadCommand( KeypadCommand keypadCommand ) {
		this.keypadCommand = keypadCommand;
	}

}
