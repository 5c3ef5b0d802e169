/*
 * Declares the common contract for credentials and credential holders. It joins ten other
 * interfaces and adds getter/setter pairs for an ID number, name parts, lifecycle, organization,
 * department, door access modifiers, language and design. Implementations hold all the state, and
 * the interface requires no particular order of calls.
 */
package z9.om.credholder;

import z9.om.AccountLinked;
import z9.om.ChangeTracked;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.Named;
import z9.om.NodeLinked;
import z9.om.Partitioned;
import z9.om.Versioned;
import z9.om.cred.CredLifecycle;
import z9.om.cred.design.CredDesign;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.custom.Customizable;
import z9.validation.ValidLanguage;

public interface CredOrCredHolder
	extends EffectiveExpires, EnableDisable, Commented, Versioned, ChangeTracked, Partitioned, AccountLinked, NodeLinked, Customizable, Named
{
	public String getIdNum();
	public void setIdNum(String idNum);

	public String getFirst();
	public void setFirst(String first);

	public String getMiddle();
	public void setMiddle(String middle);

	public String getLast();
	public void setLast(String last);

	
	public CredLifecycle getLifecycle();
	public void setLifecycle(CredLifecycle lifecycle);


	public Org getOrg();
	public void setOrg(Org org);

	public Dept getDept();
	public void setDept(Dept dept);
	
	public DoorAccessModifiers getDoorAccessModifiers();
	public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers);

	/**
	 * The flag is a boxed Boolean, so it has three states, and callers must handle null as well as
	 * true and false.
	 */
	public Boolean getAutoSetName();
	public void setAutoSetName(Boolean autoSetName);

	public void setNameAuto();

	/**
	 * Because the constraint is on the getter, bean validation checks the value read through it,
	 * not the argument passed to setLanguage.
	 */
	@ValidLanguage
	public String getLanguage();
	public void setLanguage(String language);

	public CredDesign getCredDesign();
	public void setCredDesign(CredDesign credDesign);

}
