package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.video.VideoGrid;

/**
 * Jaxb generated xml element to reference a base typed list of system objects. Do not add your custom functions to this
 * class.
 *
 * <p>
 * Java class for VideoGridList complex type.
 * </p>
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * </p>
 *
 * <pre>
 * &lt;complexType name="VideoGridList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="VideoGrid" type="VideoGrid" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "VideoGridList")
@XmlType(name = "VideoGridList", propOrder = { "list" })
public class VideoGridList extends BaseTypedList<VideoGrid> {

    // nillable keeps null entries as explicit nil elements, so positions in the list are kept.
    @XmlElement(name = "VideoGrid", nillable = true)
    protected List<VideoGrid> list;

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VideoGridList() {
        // Records VideoGrid.class in the base; list stays null until it is first accessed or
        // unmarshalled.
        super(VideoGrid.class);
    }

    /**
     * Object constructor.
     *
     * @param list
     *            List of Ref objects to store.
     */
    public VideoGridList(List<VideoGrid> list) {
        // Keeps the caller's list itself, not a copy. A null argument becomes an empty list on the
        // first getList call.
        super(VideoGrid.class);
        this.list = list;
    }

    /**
     * Gets the value of the list property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the list property.
     * </p>
     *
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     *
     * <pre>
     *    getList().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link VideoGrid }
     * </p>
     *
     * @return The value of the list property.
     */
    @Override
    public List<VideoGrid> getList() {
        // Lazy creation means callers can add through getList without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return this.list;
    }

}
