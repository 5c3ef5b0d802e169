package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.visit.Visit;

/**
 * Jaxb generated xml element to reference a base typed list of system objects. Do not
 * add your custom functions to this class.
 *
 * <p>Java class for VisitList complex type.</p>
 *
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 *
 * <pre>
 * &lt;complexType name="VisitList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Visit" type="Visit" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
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
@XmlRootElement(name = "VisitList")
@XmlType(name = "VisitList", propOrder = { "list" })
public class VisitList extends BaseTypedList<Visit> {

    // nillable keeps null visits as explicit nil elements instead of dropping them.
    @XmlElement(name = "Visit", nillable = true)
    protected List<Visit> list;

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VisitList() {
        // Records Visit.class in the base; list stays null until it is used.
        super(Visit.class);
    }

    /**
     * Object constructor.
     *
     * @param list
     *            List of Ref objects to store.
     */
    public VisitList(List<Visit> list) {
        // Holds the caller's list itself, so changes to it show up here; null becomes empty on the
        // first getList.
        super(Visit.class);
        this.list = list;
    }

    /**
     * Gets the value of the list property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the list property.</p>
     *
     * <p>For example, to add a new item, do as follows:</p>
     *
     * <pre>
     *    getList().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Visit }</p>
     *
     * @return The value of the list property.
     */
    @Override
    public List<Visit> getList() {
        // Creates the list on first access, so this method never returns null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return this.list;
    }

}
