/*
 * Capabilities record for one Elevator, persisted as its own cached entity with a generated unid
 * and a required one-to-one link back to the elevator; getDev and setDev expose that link under
 * the generic DevCapabilities API.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for an Elevator.")
@SerializationConditional(exclude="NO_ELEVATOR")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorCapabilities", namespace = "minotro.com")
@XmlType(name = "ElevatorCapabilities", namespace = "minotro.com", propOrder = {"unid"})
public class ElevatorCapabilities extends DevCapabilities<Elevator> {

	private Integer unid;
	private Elevator elevator;

	/**
	 * Constructor
	 */
	public ElevatorCapabilities() {
	}

	// Package-private so Elevator's constructor can create a capabilities object already linked to
	// it; the public no-arg constructor leaves elevator null until setElevator.
	ElevatorCapabilities(Elevator elevator) {
		this.elevator = elevator;
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(final Integer unid) {
		this.unid = unid;
	}
	
	// This side holds the foreign key, since Elevator's set is mappedBy "elevator"; a null
	// elevator fails both @NotNull and optional=false.
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public Elevator getElevator() {
		return elevator;
	}

	public void setElevator(final Elevator elevator) {
		this.elevator = elevator;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public Elevator getDev() {
		// Delegates, so getDev and getElevator always return the same object.
		return getElevator();
	}

	@Override
	public void setDev(final Elevator elevator) {
		setElevator(elevator);
	}

}
