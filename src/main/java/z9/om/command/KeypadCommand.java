/*
 * Defines a persisted, cached keypad command with its identity, name, enable flag, effective and
 * expiry dates and comments. It also holds an ordered list of parameters, a credential requirement
 * with an optional recent-credential window, and embedded restrictions on schedule, device and
 * threat level. Parameters are owned through KeypadCommandParameter.keypadCommand, so each
 * parameter added to the list must also have that field pointed at this command for the link to be
 * saved. Keypad sequences refer back here too and are kept out of XML. Every accessor is a plain
 * get or set, and this class enforces no cross-field rules.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ThreatLvlRestricted;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.sched.SchedRestricted;
import z9.om.sched.SchedRestriction;
import z9.validation.SafeHtml;

/**
 * A keypad command, with optional parameters.
 *
 */
@ApiDocumentation("A keypad command, with optional parameters.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="KeypadCommand", namespace="minotro.com")
@XmlType(
        name = "KeypadCommand", 
        namespace = "minotro.com",
        propOrder = { "unid", "name", "enabled", "effective", "expires", "comments", "parameters", 
                "credRequirement", "recentCredLimitSecs",
                "schedRestriction", "generalDevRestriction", "threatLvlRestriction"
        }
)
public class KeypadCommand extends Versioned_ChangeTracked_Partitioned_NodeLinked implements 
IntUnique, Commented, EffectiveExpires, Named, EnableDisable,
SchedRestricted, ThreatLvlRestricted {

	// Generated by the persistence provider when the entity is first persisted; null on a new,
	// unsaved command.
	private Integer unid;
	private String name;
	// Primitive, so a newly constructed command is disabled until setEnabled(true) is called.
	private boolean enabled;
	private Date effective;
	private Date expires;
	private String comments;
	
	// Starts as an empty list so parameters can be added to a new command without a null check.
	private List<KeypadCommandParameter> parameters = new ArrayList<KeypadCommandParameter>();
    // The getter has no @Enumerated, so JPA's default ordinal mapping applies; inserting or
    // reordering KeypadCommandCredRequirement constants shifts the meaning of stored values.
    private KeypadCommandCredRequirement credRequirement;
    // Nullable and unchecked here: nothing ties it to credRequirement or requires a value when
    // RECENT is chosen.
    private Integer recentCredLimitSecs;
    // The three restrictions start as fresh instances so a new command holds no null ones; after
    // loading, Hibernate may return null for an embedded value whose columns are all null.
    private SchedRestriction schedRestriction = new SchedRestriction();
    private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
    private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();

    // Inverse side of KeypadSequence.keypadCommand; cascade ALL without orphan removal means
    // removing a sequence from this set does not delete it.
    private Set<KeypadSequence> keypadSequences = new HashSet<KeypadSequence>();

	public KeypadCommand() {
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
	
	// Required: NotBlank rejects null, empty and whitespace-only names on validation, and the
	// column is NOT NULL, up to 255 characters.
	@Override
    @SafeHtml
    @NotBlank
    @Column(nullable=false)
	@Size(min=0,max=255)
	@ApiDocumentation("Name.")
    @XmlAttribute(required=false)
	public String getName() {
		return name;
	}
	@Override
	public void setName( String name ) {
		this.name = name;
	}

	@Override
	@ApiDocumentation("Enabled.")
	@XmlAttribute(required=false)
	public boolean getEnabled() {
		return enabled;
	}
	@Override
	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	@Override
	@ApiDocumentation("Effective date.")
	@XmlAttribute(required=false)
	public Date getEffective() {
		return effective;
	}
	@Override
	public void setEffective( Date effective ) {
		this.effective = effective;
	}

	@Override
	@ApiDocumentation("Expiration date.")
	@XmlAttribute(required=false)
	public Date getExpires() {
		return expires;
	}
	@Override
	public void setExpires( Date expires ) {
		this.expires = expires;
	}

	@Override
	@SafeHtml
    @Size(min=0,max=500)
    @Column(length = 500)
	@ApiDocumentation("Comments.")
	@XmlAttribute(required=false)
	public String getComments() {
		return comments;
	}
	@Override
	public void setComments( String comments ) {
		this.comments = comments;
	}
	
	// Loaded sorted by each parameter's num. With orphan removal, a parameter dropped from the
	// list is deleted, and OptimisticLock(excluded=false) makes list changes count toward this
	// command's version check.
	@OneToMany(cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="keypadCommand")
	@OptimisticLock(excluded=false)
    @OrderBy("num")
	@ApiDocumentation("Parameters.")
    public List<KeypadCommandParameter> getParameters() {
        return parameters;
    }
    // Hibernate tracks the managed list for orphan removal, so on a loaded command, changing the
    // list's contents keeps that tracking intact; swapping in a new list instance can make
    // Hibernate reject the flush.
    public void setParameters( List<KeypadCommandParameter> parameters ) {
        this.parameters = parameters;
    }

	@ApiDocumentation("Credential requirement.")
    @XmlAttribute(required=false)
    public KeypadCommandCredRequirement getCredRequirement() {
        return credRequirement;
    }
    public void setCredRequirement( KeypadCommandCredRequirement credRequirement ) {
        this.credRequirement = credRequirement;
    }

	@ApiDocumentation("Recent credential limit in seconds: only relevant if credRequirement is KeypadCommandCredRequirement.RECENT")
    @XmlAttribute(required=false)
    public Integer getRecentCredLimitSecs() {
        return recentCredLimitSecs;
    }
    public void setRecentCredLimitSecs( Integer recentCredLimitSecs ) {
        this.recentCredLimitSecs = recentCredLimitSecs;
    }

    @Override
    @ApiDocumentation("Schedule restriction.")
    @Embedded
    public SchedRestriction getSchedRestriction() {
        return schedRestriction;
    }
    @Override
    public void setSchedRestriction( SchedRestriction schedRestriction ) {
        this.schedRestriction = schedRestriction;
    }

    @ApiDocumentation("General device restriction.")
    @Embedded
    public GeneralDevRestriction getGeneralDevRestriction() {
        return generalDevRestriction;
    }
    public void setGeneralDevRestriction( GeneralDevRestriction generalDevRestriction ) {
        this.generalDevRestriction = generalDevRestriction;
    }

    @Override
    @ApiDocumentation("Threat level restriction.")
    @Embedded
    public ThreatLvlRestriction getThreatLvlRestriction() {
        return threatLvlRestriction;
    }
    @Override
    public void setThreatLvlRestriction( ThreatLvlRestriction threatLvlRestriction ) {
        this.threatLvlRestriction = threatLvlRestriction;
    }

    @OneToMany(mappedBy="keypadCommand", cascade=CascadeType.ALL)
    @ApiDocumentation("Keypad sequences.")
    @XmlTransient
    public Set<KeypadSequence> getKeypadSequences() {
        return keypadSequences;
    }
    public void setKeypadSequences( Set<KeypadSequence> keypadSequences ) {
        this.keypadSequences = keypadSequences;
    }

}
