/*
 * Binds a list of Report objects to the XML root element ReportList, one Report child element per
 * entry, and passes Report.class to the base class as the element type.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.report.Report;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportList")
@XmlType(
    name = "ReportList",
    propOrder = {"list"})
public class ReportList extends BaseTypedList<Report> {

  // Null entries are written as nil elements, so their positions are kept in the output.
  @XmlElement(name = "Report", nillable = true)
  protected List<Report> list;

  /** Default constructor */
  public ReportList() {
    super(Report.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public ReportList(List<Report> list) {
    super(Report.class);
    // The given list is kept by reference, so the caller and this object share it.
    this.list = list;
  }

  /**
   * Gets possibly empty list of Report, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<Report> getList() {
    // Lazily creates and stores an empty list, so the result is never null.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
