/*
 * Keeps a copy of a report's unid, name, tag, uuid and template type, stored as embedded columns
 * of an audit-trail row and written as XML attributes, so the row can be reported on and filtered
 * without loading the Report. It is built by copying another EvtReportRef or by a snapshot of a
 * Report, and keeps those values when the report changes. templateType is declared last in the
 * fields, the copy steps, the XML propOrder and toString.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.report.Report;
import z9.om.report.ReportTemplateType;

//Embedded class with real columns

@ApiDocumentation("A reference (really a summary) from an audit-trail row to a "
	+ "Report, containing its essential properties, and without requiring "
	+ "any lookup of the referenced Report for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "EvtReportRef", namespace = "minotro.com", propOrder = {"unid", "name", "tag", "uuid", "templateType"})
public class EvtReportRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
	private static final long serialVersionUID = 1L;

	private Integer unid;
	private String name;
	private String tag;
	private String uuid;

	// templateType is set apart from the four identity fields, but it is copied and printed the
	// same way.
	private ReportTemplateType templateType;
	
	public EvtReportRef() {
	}

	/**
	 * Copy semantics
	 * 
	 * @param src The EvtReportRef object to copy from
	 */
	public EvtReportRef(@CheckForNull EvtReportRef src) {
		// A null source leaves every field, templateType included, as null.
		if (null == src)
			return;
		
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
		this.setTemplateType(src.getTemplateType());
	}
	
	/**
	 * Snapshot semantics: copy all properties for historical reference
	 * @param src The Report object to copy from
	 */
	
	public EvtReportRef(@NonNull Report src) {

		// All five values, templateType included, are read from the Report at this moment, and a
		// null src throws NullPointerException here.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
		this.setTemplateType(src.getTemplateType());
	}

	/* (non-Javadoc)
	 * @see z9.om.IntUnique#getUnid()
	 */
	@ApiDocumentation("From referenced Report: unid")
	@Column(name = "reportUnid")
	@XmlAttribute
	public Integer getUnid() {
		// The report prefix on each column name keeps these columns apart from those of other refs
		// that may be embedded in the same row.
		return unid;
	}

	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/* (non-Javadoc)
	 * @see z9.om.Named#getName()
	 */
	@ApiDocumentation("From referenced Report: name")
	@Column(name = "reportName")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see z9.om.Taggable#getTag()
	 */
	@ApiDocumentation("From referenced Report: tag")
	@Column(name = "reportTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see z9.om.Uuidable#getUuid()
	 */
	@ApiDocumentation("From referenced Report: uuid")
	@Column(name = "reportUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

    // The template type is stored in column reportTemplateType and exposed as an XML attribute,
    // like the other properties.
    @ApiDocumentation("From referenced Report: templateType")
	@Column(name = "reportTemplateType")
	@XmlAttribute
	public ReportTemplateType getTemplateType() {
		return templateType;
	}

	// The setter has no length or value check, unlike the 36-character limit that @Size puts on
	// tag and uuid.
	public void setTemplateType(ReportTemplateType templateType) {
		this.templateType = templateType;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtReportRef [");
		if (unid != null) {
			builder.append("unid=");
			builder.append(unid);
			builder.append(", ");
		}
		if (name != null) {
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (tag != null) {
			builder.append("tag=");
			builder.append(tag);
			builder.append(", ");
		}
		// Here uuid also appends ", " because templateType can follow. For example, with only
		// uuid="r9" set, the output is "EvtReportRef [uuid=r9, ]".
		if (uuid != null) {
			builder.append("uuid=");
			builder.append(uuid);
			builder.append(", ");
		}
		// Only the last field skips the trailing separator, so with every field set the text
		// closes as "templateType=X]".
		if (templateType != null) {
			builder.append("templateType=");
			builder.append(templateType);
		}
		builder.append("]");
		return builder.toString();
	}

}
