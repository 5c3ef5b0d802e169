/*
 * Defines a stored script that other objects reference for custom logic, mapped as a cached
 * JPA/Hibernate entity and as JAXB XML. The mapping annotations sit on the getters, so Hibernate
 * reads and writes state through the accessor pairs. Each getter name therefore fixes both the
 * column and the XML property named in propOrder. Usage, script type and source are required
 * twice: once by bean validation and once by non-null columns.
 */
package z9.om.script;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SkunkWorks;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.policy.EmbeddedScriptType;
import z9.validation.ScriptLicensed;
import z9.validation.ScriptSyntaxValid;
import z9.validation.UniqueUuid;

/**
 * A reusable script referenced by other objects to provide custom logic.
 */
@ApiDocumentation("A reusable script (e.g. Lua) referenced by other objects to provide custom logic. The available API depends on its usage.")
@SerializationConditional(exclude = {"NO_LUA"})
@ScriptLicensed
@ScriptSyntaxValid
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Script", namespace = "minotro.com")
@XmlType(name = "Script", namespace = "minotro.com", propOrder = {"unid", "usage", "scriptType", "script", "comments"})
@SerializationOrder(propOrder = {"version", "created", "createdBy", "lastModified", "lastModifiedBy", "tag", "uuid", "partition", "account", "name", "node", "unid", "usage", "scriptType", "script", "comments"})
@SkunkWorks
public class Script extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented {

  //region members
  private Integer unid;
  // Required at validation and in storage, and holds one of the ScriptUsage constants, which
  // selects the API available to the script.
  private ScriptUsage usage;
  // Defaults to LUA, so a new Script passes the not-null check on script type even if the setter
  // is never called. Setting it to null fails both validation and the non-null column.
  private EmbeddedScriptType scriptType = EmbeddedScriptType.LUA;
  private String script;
  private String comments;
  //endregion members


  //region Unid Prop
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  //endregion Unid Prop

  @ApiDocumentation("Usage -- determines the API available to the script.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public ScriptUsage getUsage() {
    return usage;
  }

  public void setUsage(ScriptUsage usage) {
    this.usage = usage;
  }

  @ApiDocumentation("Script language/type.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public EmbeddedScriptType getScriptType() {
    return scriptType;
  }

  public void setScriptType(EmbeddedScriptType scriptType) {
    this.scriptType = scriptType;
  }

  // The source is capped at 1,000,000 characters by both @Size and the column length. It is mapped
  // with Hibernate's TextType, so it is stored in a large text column instead of a bounded
  // varchar.
  @ApiDocumentation("The script source.")
  @NotNull
  @Size(max = 1000000)
  @Column(length = 1000000, nullable = false)
  @Type(type = "org.hibernate.type.TextType")
  @XmlElement
  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }

  //region Comments Prop
  @Override
  @ApiDocumentation("Comments.")
  @XmlElement
  public String getComments() {
    return comments;
  }

  // Comments are optional and, unlike the other properties here, carry no not-null or size
  // constraint.
  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }
  //endregion Comments Prop

}
