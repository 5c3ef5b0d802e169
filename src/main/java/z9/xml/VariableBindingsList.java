package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.command.VariableBindings;

/**
 * Jaxb generated xml element to reference a base typed list of system objects. Do not
 * add your custom functions to this class.
 *
 * <p>Java class for VariableBindingsList complex type.</p>
 *
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 *
 * <pre>
 * &lt;complexType name="VariableBindingsList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="VariableBindings" type="VariableBindings" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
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
@XmlRootElement(name = "VariableBindingsList")
@XmlType(name = "VariableBindingsList", propOrder = { "list" })
public class VariableBindingsList extends BaseTypedList<VariableBindings> {

    // nillable lets an element in the list be null and still keep its place, written as an
    // explicit nil element rather than left out.
    @XmlElement(name = "VariableBindings", nillable = true)
    protected List<VariableBindings> list;

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VariableBindingsList() {
        // Records the element class in the base; list stays null until getList or unmarshalling
        // fills it.
        super(VariableBindings.class);
    }

    /**
     * Object constructor.
     *
     * @param list
     *            List of Ref objects to store.
     */
    public VariableBindingsList(List<VariableBindings> list) {
        // Stores the caller's list itself, so later changes to that list show up here. A null
        // argument is allowed and is replaced by an empty list on the first getList call.
        super(VariableBindings.class);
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
     * {@link VariableBindings }</p>
     *
     * @return The value of the list property.
     */
    @Override
    public List<VariableBindings> getList() {
        // Creates the list lazily, so getList never returns null, even on an instance made by the
        // no-arg constructor.
        if (list == null) {
            list = new ArrayList<>();
        }
        return this.list;
    }

}
