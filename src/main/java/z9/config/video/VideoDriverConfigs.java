/*
 * Groups one settings object per video driver type into a single embeddable value that an owning
 * Hibernate entity stores inline. It also holds an optional executor thread count. JAXB writes
 * each driver settings object as a child element, because those getters carry no XmlAttribute, and
 * writes the thread count as an attribute. Three dispatch methods look up settings by driver class
 * name, read them by settings class, or replace them by settings class. All three match the same
 * seven settings types, which are also listed in ALL_VIDEO_DRIVER_CONFIG_CLASSES.
 */
package z9.config.video;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.DriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * propOrder mixes the attribute numExecutorThreads in with the element names. Each entry must
 * still name an existing property, or JAXB refuses the type.
 */
@Embeddable
@XmlType(name = "VideoDriverConfigs", namespace = "minotro.com",
        propOrder = { "milestoneDriverConfig", "hanwhaDriverConfig", "lensDriverConfig",
                      "z9VideoDriverConfig", "eagleEyeDriverConfig", "numExecutorThreads",
                      "verkadaDriverConfig", "videoInsightDriverConfig" } )
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class VideoDriverConfigs
{
    private static final Logger logger = LogManager.getLogger(VideoDriverConfigs.class);

    // The array holds the same seven classes, in the same order, as the fields below and the
    // branches of getByConfigClass and setByConfigClass. Adding a driver type means updating all
    // of these together.
    public static final Class[] ALL_VIDEO_DRIVER_CONFIG_CLASSES = { MilestoneDriverConfig.class,
            HanwhaDriverConfig.class, LensDriverConfig.class, Z9VideoDriverConfig.class,
            EagleEyeDriverConfig.class, VerkadaDriverConfig.class, VideoInsightDriverConfig.class
    };

    // Each settings field starts as a fresh default instance, so its getter returns non-null until
    // a setter is passed null.
    private MilestoneDriverConfig milestoneDriverConfig = new MilestoneDriverConfig();
    private HanwhaDriverConfig hanwhaDriverConfig = new HanwhaDriverConfig();
    private LensDriverConfig lensDriverConfig = new LensDriverConfig();
    private Z9VideoDriverConfig z9VideoDriverConfig = new Z9VideoDriverConfig();
    private EagleEyeDriverConfig eagleEyeDriverConfig = new EagleEyeDriverConfig();
    private VerkadaDriverConfig verkadaDriverConfig = new VerkadaDriverConfig();
    private VideoInsightDriverConfig videoInsightDriverConfig = new VideoInsightDriverConfig();
    // Unlike the driver settings, this field has no default and stays null until set, which is why
    // its getter is marked CheckForNull.
    private Integer numExecutorThreads;

    public MilestoneDriverConfig getMilestoneDriverConfig()
    {
        return milestoneDriverConfig;
    }

    public void setMilestoneDriverConfig(MilestoneDriverConfig milestoneDriverConfig)
    {
        this.milestoneDriverConfig = milestoneDriverConfig;
    }

    public HanwhaDriverConfig getHanwhaDriverConfig()
    {
        return hanwhaDriverConfig;
    }

    public void setHanwhaDriverConfig(HanwhaDriverConfig hanwhaDriverConfig)
    {
        this.hanwhaDriverConfig = hanwhaDriverConfig;
    }

    public LensDriverConfig getLensDriverConfig()
    {
        return lensDriverConfig;
    }

    public void setLensDriverConfig(LensDriverConfig lensDriverConfig)
    {
        this.lensDriverConfig = lensDriverConfig;
    }

    public Z9VideoDriverConfig getZ9VideoDriverConfig()
    {
        return z9VideoDriverConfig;
    }

    public void setZ9VideoDriverConfig(Z9VideoDriverConfig z9VideoDriverConfig)
    {
        this.z9VideoDriverConfig = z9VideoDriverConfig;
    }

    public EagleEyeDriverConfig getEagleEyeDriverConfig()
    {
        return eagleEyeDriverConfig;
    }

    public void setEagleEyeDriverConfig(EagleEyeDriverConfig eagleEyeDriverConfig)
    {
        this.eagleEyeDriverConfig = eagleEyeDriverConfig;
    }

    public VerkadaDriverConfig getVerkadaDriverConfig()
    {
        return verkadaDriverConfig;
    }

    public void setVerkadaDriverConfig(VerkadaDriverConfig verkadaDriverConfig)
    {
        this.verkadaDriverConfig = verkadaDriverConfig;
    }

    public VideoInsightDriverConfig getVideoInsightDriverConfig()
    {
        return videoInsightDriverConfig;
    }

    public void setVideoInsightDriverConfig(VideoInsightDriverConfig videoInsightDriverConfig)
    {
        this.videoInsightDriverConfig = videoInsightDriverConfig;
    }

    @XmlAttribute
    @CheckForNull
    public Integer getNumExecutorThreads()
    {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads)
    {
        this.numExecutorThreads = numExecutorThreads;
    }

    /**
     * Gets the driver config for the given driver class name
     *
     * @param driverClassName
     * @return driver config, possibly null
     */
    public @CheckForNull DriverConfig getDriverConfig(@NonNull String driverClassName)
    {
        // The match is exact and case-sensitive on the fully qualified driver class name. A
        // subclass or a differently named driver falls through to null. A null argument throws a
        // NullPointerException on the first equals call.
        if (driverClassName.equals("z9.drivers.video.milestone.MilestoneDriver")) {
            return getMilestoneDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.hanwha.HanwhaDriver")) {
            return getHanwhaDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.lens.LensVideoDriver")) {
            return getLensDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.z9.Z9VideoDriver")) {
            return getZ9VideoDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.eagleeye.EagleEyeDriver")) {
            return getEagleEyeDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.verkada.VerkadaDriver")) {
            return getVerkadaDriverConfig();
        } else if (driverClassName.equals("z9.drivers.video.ipro.VideoInsightDriver")) {
            return getVideoInsightDriverConfig();
        } else {
            // Unknown names return null without logging, unlike getByConfigClass, which warns.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public @CheckForNull <T> T getByConfigClass(@NonNull Class<T> configClass)
    {
        // The comparison is by Class identity, so a subclass of a listed settings type does not
        // match any branch and ends up in the warning path.
        if (configClass == MilestoneDriverConfig.class) {
            // The unchecked cast does not fail because the branch has already matched configClass
            // to exactly this field's type.
            return (T)getMilestoneDriverConfig();
        } else if (configClass == HanwhaDriverConfig.class) {
            return (T)getHanwhaDriverConfig();
        } else if (configClass == LensDriverConfig.class) {
            return (T)getLensDriverConfig();
        } else if (configClass == Z9VideoDriverConfig.class) {
            return (T)getZ9VideoDriverConfig();
        } else if (configClass == EagleEyeDriverConfig.class) {
            return (T)getEagleEyeDriverConfig();
        } else if (configClass == VerkadaDriverConfig.class) {
            return (T)getVerkadaDriverConfig();
        } else if (configClass == VideoInsightDriverConfig.class) {
            return (T)getVideoInsightDriverConfig();
        } else {
            // The method warns and returns null rather than throwing, so callers must check the
            // result.
            logger.warn("getByConfigClass: unknown config class: " + configClass.getName());
            return null;
        }
    }

    public <T> void setByConfigClass(@NonNull Class<T> configClass, T value)
    {
        // The explicit cast throws a ClassCastException if value is not of the matched type. A
        // null value passes the cast and clears the field, after which the matching getter returns
        // null.
        if (configClass == MilestoneDriverConfig.class) {
            setMilestoneDriverConfig((MilestoneDriverConfig)value);
        } else if (configClass == HanwhaDriverConfig.class) {
            setHanwhaDriverConfig((HanwhaDriverConfig)value);
        } else if (configClass == LensDriverConfig.class) {
            setLensDriverConfig((LensDriverConfig)value);
        } else if (configClass == Z9VideoDriverConfig.class) {
            setZ9VideoDriverConfig((Z9VideoDriverConfig) value);
        } else if (configClass == EagleEyeDriverConfig.class) {
            setEagleEyeDriverConfig((EagleEyeDriverConfig)value);
        } else if (configClass == VerkadaDriverConfig.class) {
            setVerkadaDriverConfig((VerkadaDriverConfig)value);
        } else if (configClass == VideoInsightDriverConfig.class) {
            setVideoInsightDriverConfig((VideoInsightDriverConfig)value);
        } else {
            // Unknown classes are ignored, and a message is built only when trace logging is on,
            // so the string concatenation is not paid otherwise.
            if (logger.isTraceEnabled()) {
                logger.trace("setByConfigClass: unknown config class: " + configClass.getName());
            }
        }
    }
}
