/*
 * Converts between Report objects and ReportRef references during XML binding; the conversion
 * logic lives in the base adapter, configured here with both classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.report.Report;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ReportRefAdapter extends BaseTypedRefAdapter<Report, ReportRef> {

  private static final Logger logger = LogManager.getLogger(ReportRefAdapter.class);

  /** Default constructor */
  public ReportRefAdapter() {
    super(Report.class, ReportRef.class);
  }
}
