/*
 * Common contract that merges ten interfaces, Versioned through Customizable, and adds seven
 * getter and setter pairs for door access modifiers, template, type, lifecycle, Org, Dept and
 * design.
 */
package z9.om.cred;

import z9.om.AccountLinked;
import z9.om.ChangeTracked;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.Named;
import z9.om.NodeLinked;
import z9.om.Partitioned;
import z9.om.Versioned;
import z9.om.cred.design.CredDesign;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.Customizable;

public interface CredOrCredDataTemplate extends Versioned, ChangeTracked,
		Partitioned, AccountLinked, NodeLinked, Commented,
		EffectiveExpires, Named, EnableDisable, Customizable {
	public DoorAccessModifiers getDoorAccessModifiers();
	public void setDoorAccessModifiers(DoorAccessModifiers val);
	
	public CredTemplate getCredTemplate();
	public void setCredTemplate(CredTemplate val);
	
	public CredType getCredType();
	public void setCredType(CredType val);
	
	/**
	 * One lifecycle value per object, of the same CredLifecycle type whose values a
	 * CredLifecycleRestriction collects into a set.
	 */
	public CredLifecycle getLifecycle();
	public void setLifecycle(CredLifecycle val);
	
	public Org getOrg();
	public void setOrg(Org val);
	
	public Dept getDept();
	public void setDept(Dept val);

	public CredDesign getCredDesign();
	public void setCredDesign(CredDesign val);
}
