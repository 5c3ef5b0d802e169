/*
 * Carries one DbChange through a message queue as plain values that XML and JPA can handle,
 * holding the changed class by name. The DbChange constructor flattens a change, and toDbChange
 * rebuilds one by resolving the name back to a class.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.db.DbChange;
import z9.db.DbChangeOp;

@XmlRootElement(name = "DbChangeMqElement", namespace = "minotro.com")
@XmlType(name = "DbChangeMqElement", namespace = "minotro.com", propOrder = { "op", "className", "unid", "accountCarried", "accountUnid" })
@Embeddable()
public class DbChangeMqElement {

	// Variables
	private DbChangeOp op;
	private String className;
	private Integer unid;
	private Boolean accountCarried;
	private Integer accountUnid;

	/**
	 * Creates a new {@link DbChangeMqElement} instance.
	 */
	public DbChangeMqElement() {
		super();
	}

	// A null class becomes a null name. When the source carries no account, accountCarried stays
	// null rather than false, and accountUnid stays null too.
	public DbChangeMqElement(DbChange src) {
		super();
		this.op = src.op;
		this.className = src.clazz == null ? null : src.clazz.getName();
		this.unid = src.unid;
		if (src.accountCarried) {
			this.accountCarried = true;
			this.accountUnid = src.accountUnid;
		}
	}

	public DbChange toDbChange() {
		try {
			// Class.forName must find the named class on the receiving side. If it cannot, the
			// ClassNotFoundException is rethrown wrapped in a RuntimeException.
			DbChange result = new DbChange(op, className == null ? null : Class.forName(className), unid);
			// Treats null as false, so an element without accountCarried rebuilds a change with no
			// account.
			if (Boolean.TRUE.equals(accountCarried)) {
				result.accountCarried = true;
				result.accountUnid = accountUnid;
			}
			return result;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@XmlElement()
	public DbChangeOp getOp() {
		return op;
	}

	public void setOp(DbChangeOp op) {
		this.op = op;
	}

	@XmlElement()
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@XmlElement()
	public Integer getUnid() {
		return unid;
	}

	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@XmlElement()
	public Boolean getAccountCarried() {
		return accountCarried;
	}

	public void setAccountCarried(Boolean acctCarried) {
		this.accountCarried = acctCarried;
	}

	@XmlElement()
	public Integer getAccountUnid() {
		return accountUnid;
	}

	public void setAccountUnid(Integer acctUnid) {
		this.accountUnid = acctUnid;
	}
}
