/*
 * Records what a Camera supports: standard video sizes, PTZ with its detailed capabilities, and
 * starting a recording, persisted as an entity with a one-to-one link to its camera. Constructors
 * build an instance from reported values and derive ptz from whether PTZ details are present, and
 * copyFrom overwrites an existing instance field by field without sharing the source's collection.
 * isEmpty reports whether video sizes, ptz and PTZ details are all unset or empty.
 */
package z9.om.dev.types;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.StandardVideoSize;
import z9.om.dev.DevCapabilities;

@ApiDocumentation( "Camera capabilities." )
@SerializationConditional( exclude="NO_VIDEO" )
@Entity
@Cache( usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlRootElement
( name="CameraCapabilities", namespace="minotro.com" )
@XmlType
( name="CameraCapabilities", namespace="minotro.com",
   propOrder={
     "unid",
     "videoSizes",
     "ptz",
     "ptzCapabilities",
     "startRecording"
   } )
public class CameraCapabilities extends DevCapabilities< Camera >
{
    public CameraCapabilities()
    {
    }
    public CameraCapabilities( CameraPtzCapabilities ptzCapabilities )
    {
        // ptz is true only for a non-null, non-empty ptzCapabilities; both null and empty give
        // false, not null.
        this.ptz = (ptzCapabilities!=null && !ptzCapabilities.isEmpty());
        this.ptzCapabilities = ptzCapabilities;
    }
    public CameraCapabilities( Set<StandardVideoSize> videoSizes, CameraPtzCapabilities ptzCapabilities )
    {
        // The set is copied so later changes to the caller's set do not reach this object; a null
        // videoSizes throws NullPointerException from the HashSet copy constructor.
        this.videoSizes = new HashSet<>( videoSizes );
        this.ptz = (ptzCapabilities!=null && !ptzCapabilities.isEmpty());
        this.ptzCapabilities = ptzCapabilities;
    }
    public CameraCapabilities( Set<StandardVideoSize> videoSizes )
    {
        this.videoSizes = new HashSet<>( videoSizes );
        // Here ptz stays null instead of false, so an instance built only from video sizes reports
        // PTZ support as unknown, and isEmpty counts that null as empty.
        ptz = null;
        ptzCapabilities = null;
    }
    
    /** Updates capabilities to match the specified values */
    public void copyFrom( @NonNull CameraCapabilities src )
    {
        // A null source set stays null instead of becoming an empty set, keeping "not reported"
        // distinct from "none".
        if ( src.videoSizes==null )
        {
            videoSizes = null;
        }
        else
        {
            videoSizes = new HashSet<>( src.videoSizes );
        }
        // unid and the camera link are not copied, so the target keeps its own identity and owner
        // while taking the source's values.
        ptz = src.ptz;
        if ( src.ptzCapabilities==null )
        {
            ptzCapabilities = null;
        }
        else
        {
            // A new CameraPtzCapabilities is built from the source's, so the target does not hold
            // the same embedded instance.
            ptzCapabilities = new CameraPtzCapabilities( src.ptzCapabilities );
        }
        this.startRecording = src.startRecording;
    }
    
    // Called by Camera's constructor with the camera itself, setting the back reference that
    // getCamera requires to be non-null.
    CameraCapabilities( Camera actuator )
    {
        this.actuator = actuator;
    }
    
    
    @ApiDocumentation( "Unique ID." )
    @Id
    @GeneratedValue( strategy=GenerationType.AUTO )
    @XmlAttribute
    @Override
    public Integer getUnid()
    {
        // Generated on insert by the persistence provider, so it is null on a new, unsaved
        // instance.
        return unid;
    }
    @Override
    public void setUnid( Integer unid )
    {
        this.unid = unid;
    }

    
    /** Gets the camera for which these are the capabilities. */
    @OneToOne
    ( optional=false )
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Camera getCamera()
    {
        return actuator;
    }
    public void setCamera( Camera actuator )
    {
        this.actuator = actuator;
    }

    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public Camera getDev()
    {
        return getCamera();
    }
    
    @Override
    public void setDev( Camera value )
    {
        setCamera( value );
    }

    
    @ApiDocumentation( "Supported video sizes." )
    @ElementCollection
    public Set<StandardVideoSize> getVideoSizes()
    {
        // The stored set itself is returned, so changes made through it go directly into the
        // element collection that is persisted.
        return videoSizes;
    }
    public void setVideoSizes( Set<StandardVideoSize> videoSizes )
    {
        this.videoSizes = videoSizes;
    }
    
    @ApiDocumentation( "Whether PTZ is supported." )
    @XmlAttribute
    public Boolean getPtz()
    {
        return ptz;
    }
    public void setPtz( Boolean ptz )
    {
        this.ptz = ptz;
    }
    
    @ApiDocumentation( "PTZ capabilities." )
    @Embedded
    public CameraPtzCapabilities getPtzCapabilities()
    {
        return ptzCapabilities;
    }
    public void setPtzCapabilities( CameraPtzCapabilities ptzCapabilities )
    {
        this.ptzCapabilities = ptzCapabilities;
    }
    
    @ApiDocumentation( "Whether start video recording is supported." )
    @XmlAttribute
    public Boolean getStartRecording()
    {
        return startRecording;
    }
    public void setStartRecording( Boolean startRecording )
    {
        this.startRecording = startRecording;
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        // startRecording is not checked, so an instance with only startRecording set still counts
        // as empty; for example, an empty video size set, null ptz and null PTZ details give true,
        // while ptz false gives false.
        return   ( videoSizes==null      || videoSizes.isEmpty()  ) &&
                   ptz==null                                        &&
                 ( ptzCapabilities==null || ptzCapabilities.isEmpty() );
    }
    

    // Properties
    private Integer unid;
    // Holds the owning Camera; Camera's capabilities set is mapped by "camera", the property read
    // through getCamera from this field.
    private Camera actuator;
    private Set<StandardVideoSize> videoSizes;
    private Boolean ptz;
    private CameraPtzCapabilities ptzCapabilities;
    private Boolean startRecording;
}
