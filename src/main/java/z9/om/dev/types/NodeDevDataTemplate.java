/*
 * Describes the node device template and owns its single configuration template. The one-to-one
 * relation is stored as a set mapped by the child's nodeDev property, with cascade and orphan
 * removal. getNodeDevConfig and setNodeDevConfig expose it, treating the set as holding zero or
 * one element. The constructor seeds the set with a new config template linked back to this
 * object, and getDevConfig gives that same element to callers of the generic DevDataTemplate API.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@ApiDocumentation("DevDataTemplate for NodeDev.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("NodeDevDataTemplate")
@ExplicitDiscriminatorValue("NODE_DEV")
@XmlRootElement(name = "NodeDevDataTemplate", namespace = "minotro.com")
@XmlType(name = "NodeDevDataTemplate", namespace = "minotro.com", propOrder = "nodeDevConfig")
public class NodeDevDataTemplate extends DevDataTemplate
  {
  /**
   * Kept to at most one element by setNodeDevConfig; if it ever held more, HashSet iteration order
   * would decide which one getNodeDevConfig returns.
   */
  private Set<NodeDevConfigDataTemplate> configSet = new HashSet<>();


  public NodeDevDataTemplate() {
    super( DevType.NODE_DEV );
    configSet.add(new NodeDevConfigDataTemplate( this ) );
    }


  @Override
  protected boolean validateDiscriminator(
                      final DevType value) {
    return ( value == DevType.NODE_DEV );
    }


  @XmlTransient
  @SerializationTransient
  @OneToMany(mappedBy = "nodeDev", cascade = CascadeType.ALL, orphanRemoval = true)
  @OptimisticLock( excluded = false )

  @Fetch(FetchMode.SUBSELECT)
  @BatchSize( size = 64 )
  @LazyOneToOneBackingCollection
  public Set<NodeDevConfigDataTemplate> getNodeDevConfigSet()
    {
    return configSet;
    }
  public void setNodeDevConfigSet(
                      final Set<NodeDevConfigDataTemplate> value)
    {
    configSet = value;
    }


  @ApiDocumentation("Template for corresponding property on NodeDev: nodeDevConfig.")
  @Transient
  @ExcludedByPropertyFilter( filters = { PropertyFilter.IDENTITY,
                                         PropertyFilter.MINIMAL,
                                         PropertyFilter.SUMMARY,
                                         PropertyFilter.HIERARCHY } )
  public NodeDevConfigDataTemplate getNodeDevConfig()
    {
    return ( configSet.isEmpty() ? null : configSet.iterator().next() );
    }
  public void setNodeDevConfig(
                      final NodeDevConfigDataTemplate value)
    {
    // Clears the tracked set in place instead of assigning a new one, so orphan removal can delete
    // the old element. Example: with {A}, setNodeDevConfig(B) gives {B}, and
    // setNodeDevConfig(null) gives {}, after which the getter returns null. The value's own
    // nodeDev must already point here, because that side owns the mapping and this setter does not
    // set it.
    if ( ! configSet.isEmpty() )
      configSet.clear();
    if ( value != null )
      configSet.add( value );
    }
  
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfigDataTemplate getDevConfig()
    {
    return getNodeDevConfig();
    }
  }
