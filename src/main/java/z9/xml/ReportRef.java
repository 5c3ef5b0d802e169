package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.report.Report;

/**
 * Reference to a Report by identifying fields rather than the full object, in the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name = "ReportRef", namespace = "minotro.com")
public class ReportRef extends BaseTypedRef<Report> {

  /**
   * Creates a new instance referencing the given Report
   *
   * @param val
   */
  public ReportRef(@NonNull Report val) {
    super(Report.class, val);
  }

  /** Default constructor */
  public ReportRef() {
    super(Report.class);
  }

  /**
   * Prints only set fields; each but name adds a trailing ", ", so a ref without a name ends as ",
   * ]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ReportRef [");
    if (getUnid() != null) {
      builder.append("unid=");
      builder.append(getUnid());
      builder.append(", ");
    }
    if (getTag() != null) {
      builder.append("tag=");
      builder.append(getTag());
      builder.append(", ");
    }
    if (getUuid() != null) {
      builder.append("uuid=");
      builder.append(getUuid());
      builder.append(", ");
    }
    if (getExternalId() != null) {
      builder.append("externalId=");
      builder.append(getExternalId());
      builder.append(", ");
    }
    if (getName() != null) {
      builder.append("name=");
      builder.append(getName());
    }
    builder.append("]");
    return builder.toString();
  }
}
