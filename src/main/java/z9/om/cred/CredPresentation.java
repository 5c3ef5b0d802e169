/*
 * Three presentation kinds, single, double and triple, which CredPresentationRestriction collects
 * into a set for presentation-invoked commands.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("For the purposes of commands invoked by credential presentation, which type of presentation it is (single, double, triple).")
@XmlType(name="CredPresentation", namespace="vendor.example")
public enum CredPresentation {
	@ApiDocumentation("Single.")
	SINGLE,
	@ApiDocumentation("Double.")
	DOUBLE,
	@ApiDocumentation("Triple.")
	TRIPLE
}
