/*
 * Carries the outcome of creating an account from a template: the new Account itself, plus lists
 * of references to other objects the save inserted, updated or deleted. It is a plain bean with no
 * logic. Whoever performs the save fills it through the setters, or by adding to the lists the
 * getters return. The JAXB and SerializationOrder annotations fix the output order of the four
 * properties.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.Account;

/**
 * Schema for the result of the Account saveFromTemplate.
 */

@ApiDocumentation(value = "Result of from /account/saveFromTemplate call, including the Account created, and references to other objects inserted, deleted, and/or updated.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AccountSaveFromTemplateResult", namespace = "minotro.com")
/* Defines the order of properties: */
@XmlType(
    name = "AccountSaveFromTemplateResult",
    namespace = "minotro.com",
    propOrder = {
        "instance",
        "instanceList_Insert",
        "instanceList_Update",
        "instanceList_Delete"
    }
)
@SerializationOrder(propOrder = {
    "instance",
    "instanceList_Insert",
    "instanceList_Update",
    "instanceList_Delete"
})

public class AccountSaveFromTemplateResult {

  private Account instance;
  // Each list starts empty rather than null, so a result with no side effects serializes empty
  // lists, and callers can add to a list without a null check.
  private List<ObjRef> instanceList_Insert = new ArrayList<ObjRef>();
  private List<ObjRef> instanceList_Update = new ArrayList<ObjRef>();
  private List<ObjRef> instanceList_Delete = new ArrayList<ObjRef>();

  @ApiDocumentation(value = "Account instance created.")
  public Account getInstance() {
    return instance;
  }

  public void setInstance(Account instance) {
    this.instance = instance;
  }

  @ApiDocumentation(value = "References to inserted objects.")
  public List<ObjRef> getInstanceList_Insert() {
    // Returns the live list, not a copy, so adding to it changes this result.
    return instanceList_Insert;
  }

  // Replaces the whole list; passing null here undoes the empty default set on the field.
  public void setInstanceList_Insert(List<ObjRef> instanceList_Insert) {
    this.instanceList_Insert = instanceList_Insert;
  }

  @ApiDocumentation(value = "References to updated objects.")
  public List<ObjRef> getInstanceList_Update() {
    return instanceList_Update;
  }

  public void setInstanceList_Update(List<ObjRef> instanceList_Update) {
    this.instanceList_Update = instanceList_Update;
  }

  @ApiDocumentation(value = "References to deleted objects.")
  public List<ObjRef> getInstanceList_Delete() {
    return instanceList_Delete;
  }

  public void setInstanceList_Delete(List<ObjRef> instanceList_Delete) {
    this.instanceList_Delete = instanceList_Delete;
  }

} //class
