/*
 * Camera device entity that owns one CameraConfig and one CameraCapabilities, together with its
 * subjects and PTZ presets. Each single-valued child is held in a persistence-only set that is
 * mapped as the inverse of the child's camera link, with cascade and orphan removal, and is
 * exposed as one value through typed and generic accessors. The constructor seeds both sets with
 * children already bound to this camera, and all child collections are cascaded, so saving or
 * deleting the camera carries them along.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.MaxCount_Camera;

@SerializationConditional( exclude="NO_VIDEO" )
@Entity
@DiscriminatorValue( "Camera" )
@ExplicitDiscriminatorValue( "CAMERA" )
@MaxCount_Camera
@XmlRootElement( name="Camera", namespace="minotro.com" )
@XmlType( name="Camera", namespace="minotro.com", propOrder={ "cameraConfig", "cameraCapabilities", "subjects", "ptzPresets" } )
public class Camera extends Dev
{
    public Camera()
    {
        super( DevType.CAMERA );
        // Both children are created bound to this camera, so getCameraConfig and
        // getCameraCapabilities are non-null on a new instance and their @NotNull back references
        // are already set.
        configSet.add( new CameraConfig( this ) );
        capabilitiesSet.add( new CameraCapabilities( this ) );
    }
    
    @Override
    protected boolean validateDiscriminator( DevType devType )
    {
        // Accepts only CAMERA, the type passed to the superclass constructor.
        return devType==DevType.CAMERA;
    }
    
    
    /** Gets the set of CameraConfig, at most one.
      * 
      * Used internally for persistence only.
      */
    @XmlTransient
    @SerializationTransient
    @OneToMany
    ( cascade=CascadeType.ALL, mappedBy="camera", orphanRemoval=true )
    @OptimisticLock( excluded=false )
    @Fetch( value=FetchMode.SUBSELECT )
    @BatchSize( size=64 )
    @LazyOneToOneBackingCollection
    public Set<CameraConfig> getCameraConfigSet()
    {
        return configSet;
    }
    public void setCameraConfigSet( Set<CameraConfig> value )
    {
        configSet = value;
    }
    
    @Transient
    @ExcludedByPropertyFilter
    ( filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL } )
    public CameraConfig getCameraConfig()
    {
        // With a HashSet the first iterated element is returned, so the result is only well
        // defined while the set holds at most one element, as the setter below ensures.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }
    public void setCameraConfig( CameraConfig value )
    {
        // Clearing the existing set instead of assigning a new one keeps the mapped collection, so
        // orphanRemoval deletes the replaced config; passing null leaves the camera without a
        // config.
        if ( !configSet.isEmpty() ) configSet.clear();
        if ( value!=null ) configSet.add( value );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevConfig getDevConfig()
    {
        return getCameraConfig();
    }
    @Override
    public void setDevConfig( DevConfig devConfig )
    {
        // The generic DevConfig is narrowed to CameraConfig with ObjectModel.proxySafeCast and
        // then stored through setCameraConfig, which replaces any existing config.
        setCameraConfig( ObjectModel.proxySafeCast( devConfig, CameraConfig.class ) );
    }
    
    
    /** Gets the set of CameraCapabilities, at most one.
      * 
      * Used internally for persistence only.
      */
    @XmlTransient
    @SerializationTransient
    @OneToMany
    ( cascade=CascadeType.ALL, mappedBy="camera", orphanRemoval=true )
    @OptimisticLock( excluded=false )
    @Fetch( value=FetchMode.SUBSELECT )
    @BatchSize( size=64 )
    @LazyOneToOneBackingCollection
    public Set<CameraCapabilities> getCameraCapabilitiesSet()
    {
        return capabilitiesSet;
    }
    public void setCameraCapabilitiesSet( Set<CameraCapabilities> value )
    {
        capabilitiesSet = value;
    }
    
    @Transient
    @ExcludedByPropertyFilter( filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY } )
    public CameraCapabilities getCameraCapabilities()
    {
        // Unlike getCameraConfig, this is also excluded under the SUMMARY and HIERARCHY filters,
        // so those views carry the config but not the capabilities.
        return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
    }
    public void setCameraCapabilities( CameraCapabilities value )
    {
        // Same in-place replacement as setCameraConfig, so orphanRemoval deletes the old
        // capabilities row.
        if ( !capabilitiesSet.isEmpty() ) capabilitiesSet.clear();
        if ( value!=null ) capabilitiesSet.add( value );
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevCapabilities getDevCapabilities()
    {
        return getCameraCapabilities();
    }

    
    /** Gets the subjects of the camera. */
    @OneToMany
    ( cascade=CascadeType.ALL, mappedBy="camera", orphanRemoval=true )
    public Set<CameraSubject> getSubjects()
    {
        // Subjects appear in the XML property order, and with cascade ALL and orphanRemoval a
        // subject removed from this set is deleted when the camera is saved.
        return subjects;
    }
    public void setSubjects( Set<CameraSubject> subjects )
    {
        this.subjects = subjects;
    }
    
    
    /** Gets the PTZ presets, ordered by num. */
    @OneToMany
    ( cascade=CascadeType.ALL, mappedBy="camera", orphanRemoval=true )
    @OptimisticLock( excluded=false )
    @OrderBy( "num" )
    public List<CameraPtzPreset> getPtzPresets()
    {
        // @OrderBy sorts by num only when the list is loaded; presets added in memory keep
        // insertion order until the camera is reloaded.
        return ptzPresets;
    }
    public void setPtzPresets( List<CameraPtzPreset> ptzPresets )
    {
        this.ptzPresets = ptzPresets;
    }
    
    
    // Properties
    private Set<CameraConfig> configSet = new HashSet<>();
    // These collections are initialised empty so their getters return non-null on a new camera
    // unless a setter assigns null.
    private Set<CameraCapabilities> capabilitiesSet = new HashSet<>();
    private Set<CameraSubject> subjects = new HashSet<>();
    private List<CameraPtzPreset> ptzPresets = new ArrayList<>();
}
