/*
 * Lists the formats a report can be rendered in, each pairing a MIME content type with a file
 * suffix, and maps a content type string back to its format.
 */
package z9.om.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Output format for a report.")
@SerializationConditional(exclude = "NO_REPORT")
@XmlType(name = "ReportOutputFormat", namespace = "minotro.com")
public enum ReportOutputFormat {
    @ApiDocumentation("CSV.")
    CSV("text/csv", ".csv"),
    @ApiDocumentation("PDF.")
    PDF("application/pdf", ".pdf");

    public final String contentType;
    public final String fileSuffix;

    ReportOutputFormat(String contentType, String fileSuffix) {
        this.contentType = contentType;
        this.fileSuffix = fileSuffix;
    }

    /**
     * Resolves the format whose {@link #contentType} matches {@code contentType}.
     * Returns {@code null} if no format matches.
     */
    @CheckForNull
    public static ReportOutputFormat forContentType(@NonNull String contentType) {
        // Linear scan over values(); the match is exact and case-sensitive, so "text/csv" gives
        // CSV while "Text/CSV" or "text/csv; charset=utf-8" gives null.
        for (ReportOutputFormat f : values()) {
            if (f.contentType.equals(contentType)) {
                return f;
            }
        }
        return null;
    }

}
