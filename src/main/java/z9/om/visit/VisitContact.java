/*
 * Holds eight free-text visitor details as a JPA embeddable value with no identity of its own, so
 * its columns live in the owning row. Each getter carries the persistence, XML and validation
 * metadata, while each setter stores its argument unchanged. A bad value is therefore only caught
 * when Bean Validation runs over the getters. Every property marshals as an XML attribute in the
 * propOrder sequence, and any of them may be null.
 */
package z9.om.visit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.validation.InternetEmail;
import z9.validation.SafeHtml;

/**
 * Staged visitor contact information captured during invitation/pre-registration. Embedded in
 * {@link Visit} before the visit is materialized into a CredHolder at check-in.
 */

@ApiDocumentation("Staged visitor contact information collected during invitation/pre-registration, before a Visit is materialized into a CredHolder.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "VisitContact", namespace = "minotro.com", propOrder = {"first", "last", "email", "phone", "company", "vehicleMake", "vehicleModel", "vehiclePlate"})
public class VisitContact {
	// All eight fields start null. The @Size(min = 0, max = 255) on each getter accepts null and
	// strings of 0 to 255 characters, so a 256-character name fails validation while a missing
	// name passes.
	private String first;
	private String last;
	private String email;
	private String phone;
	private String company;
	private String vehicleMake;
	private String vehicleModel;
	private String vehiclePlate;

	@ApiDocumentation("First name (given name).")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	@ApiDocumentation("Last name (surname/family name).")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	// Email alone uses @InternetEmail instead of @SafeHtml; the other seven getters all share
	// @SafeHtml.
	@ApiDocumentation("Email address.")
	@PII
	@InternetEmail
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@ApiDocumentation("Phone number.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	// Company and the vehicle make and model carry no @PII marker, unlike the names, email, phone
	// and plate, so any handling keyed on @PII skips these three.
	@ApiDocumentation("Company or organization the visitor represents.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@ApiDocumentation("Vehicle make.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getVehicleMake() {
		return vehicleMake;
	}

	public void setVehicleMake(String vehicleMake) {
		this.vehicleMake = vehicleMake;
	}

	@ApiDocumentation("Vehicle model.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getVehicleModel() {
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	@ApiDocumentation("Vehicle license plate.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getVehiclePlate() {
		return vehiclePlate;
	}

	public void setVehiclePlate(String vehiclePlate) {
		this.vehiclePlate = vehiclePlate;
	}
}
