package z9.om.dev.actions;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.Cred;
import z9.om.policy.expression.CredExpression;

/**
 * DevActionParams for reset of CredState for Cred (DevActionType.CRED_STATE_RESET)
 */
@ApiDocumentation("DevActionParams for reset of CredState for Cred (DevActionType.CRED_STATE_RESET).")
@SerializationConditional(exclude = "NO_DATA_CRED_STATE_RECORD")
@Entity
@ExplicitDiscriminatorValue("CRED_STATE_RESET")
@XmlType(namespace = "minotro.com", name = "CredStateResetDevActionParams", 
    propOrder = {"credExpression", "resetDevsAndDates", "resetUseCount", "freeApbPass", "resetConsecutivePinErrors", "resetConsecutiveAccessDenieds", "resetConsecutiveLoginPasswordErrors", "resetConsecutiveLoginDenieds"})
public class CredStateResetDevActionParams extends DevActionParams {
  // Defaults to an empty expression, which, per the API documentation below, means all creds; a
  // null is only stored if a caller passes one in.
  private CredExpression credExpression = new CredExpression();
  private boolean resetDevsAndDates;
  private boolean resetUseCount;
  // The three Boolean flags are boxed so that null can mean "not given"; each of them is also
  // dropped from serialization under its own condition.
  private Boolean freeApbPass;
  private boolean resetConsecutivePinErrors;
  private boolean resetConsecutiveAccessDenieds;
  private Boolean resetConsecutiveLoginPasswordErrors;
  private Boolean resetConsecutiveLoginDenieds;

  public CredStateResetDevActionParams() {
    setType(DevActionParamsType.CRED_STATE_RESET);
  }
  
  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param cred                                    The cred to update. May be null to mean all creds.
   * @param resetDevsAndDates                       If true, the device and date fields get reset.
   * @param resetUseCount                           If true, the use count gets reset.
   * @param freeApbPass                             If true, a free APB pass is generated.
   * @param resetConsecutivePinErrors               If true, the number of consecutive PIN errors is reset.
   * @param resetConsecutiveAccessDenieds           If true, the number of consecutive access denieds is reset.
   * @param resetConsecutiveLoginPasswordErrors     If true, the number of consecutive password errors is reset.
   * @param resetConsecutiveLoginDenieds            If true, the number of consecutive login error responses is reset.
   */
  public CredStateResetDevActionParams(
      @CheckForNull Cred cred, 
      boolean resetDevsAndDates,
      boolean resetUseCount,
      Boolean freeApbPass,
      boolean resetConsecutivePinErrors,
      boolean resetConsecutiveAccessDenieds,
      Boolean resetConsecutiveLoginPasswordErrors,
      Boolean resetConsecutiveLoginDenieds) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // A null cred becomes an empty CredExpression, meaning all creds, never a null expression.
    this.credExpression = (cred == null ? new CredExpression() : new CredExpression(cred));
    this.resetDevsAndDates = resetDevsAndDates;
    this.resetUseCount = resetUseCount;
    this.freeApbPass = freeApbPass;
    this.resetConsecutivePinErrors = resetConsecutivePinErrors;
    this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
    this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
    this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
  }

  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param cred                                    The cred to update. May be null to mean all creds.
   */
  public CredStateResetDevActionParams(
      @CheckForNull Cred cred) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // Same null-to-all mapping as the full constructor. Every reset flag is set to true, so this
    // form performs a complete reset.
    this.credExpression = (cred == null ? new CredExpression() : new CredExpression(cred));
    this.resetDevsAndDates = true;
    this.resetUseCount = true;
    this.freeApbPass = true;
    this.resetConsecutivePinErrors = true;
    this.resetConsecutiveAccessDenieds = true;
    this.resetConsecutiveLoginPasswordErrors = true;
    this.resetConsecutiveLoginDenieds = true;
  }

  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param creds                                   The creds to update. One or more.
   * @param resetDevsAndDates                       If true, the device and date fields get reset.
   * @param resetUseCount                           If true, the use count gets reset.
   * @param freeApbPass                             If true, a free APB pass is generated.
   * @param resetConsecutivePinErrors               If true, the number of consecutive PIN errors is reset.
   * @param resetConsecutiveAccessDenieds           If true, the number of consecutive access denieds is reset.
   * @param resetConsecutiveLoginPasswordErrors     If true, the number of consecutive password errors is reset.
   * @param resetConsecutiveLoginDenieds            If true, the number of consecutive login error responses is reset.
   */
  public CredStateResetDevActionParams(
      @NonNull Set<Cred> creds, 
      boolean resetDevsAndDates,
      boolean resetUseCount,
      Boolean freeApbPass,
      boolean resetConsecutivePinErrors,
      boolean resetConsecutiveAccessDenieds,
      Boolean resetConsecutiveLoginPasswordErrors,
      Boolean resetConsecutiveLoginDenieds) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // The set is handed straight to CredExpression; the NonNull contract and the "one or more"
    // rule are left to the caller.
    this.credExpression = new CredExpression(creds);
    this.resetDevsAndDates = resetDevsAndDates;
    this.resetUseCount = resetUseCount;
    this.freeApbPass = freeApbPass;
    this.resetConsecutivePinErrors = resetConsecutivePinErrors;
    this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
    this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
    this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
  }

  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param creds                                   The creds to update.  One or more.
   */
  public CredStateResetDevActionParams(
      @NonNull Set<Cred> creds) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // Builds the expression from the set as in the full constructor and turns on every reset flag.
    this.credExpression = new CredExpression(creds);
    this.resetDevsAndDates = true;
    this.resetUseCount = true;
    this.freeApbPass = true;
    this.resetConsecutivePinErrors = true;
    this.resetConsecutiveAccessDenieds = true;
    this.resetConsecutiveLoginPasswordErrors = true;
    this.resetConsecutiveLoginDenieds = true;
  }

  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param credExpression                          The expression which determines which creds to update.
   * @param resetDevsAndDates                       If true, the device and date fields get reset.
   * @param resetUseCount                           If true, the use count gets reset.
   * @param freeApbPass                             If true, a free APB pass is generated.
   * @param resetConsecutivePinErrors               If true, the number of consecutive PIN errors is reset.
   * @param resetConsecutiveAccessDenieds           If true, the number of consecutive access denieds is reset.
   * @param resetConsecutiveLoginPasswordErrors     If true, the number of consecutive password errors is reset.
   * @param resetConsecutiveLoginDenieds            If true, the number of consecutive login error responses is reset.
   */
  public CredStateResetDevActionParams(
      CredExpression credExpression, 
      boolean resetDevsAndDates,
      boolean resetUseCount,
      Boolean freeApbPass,
      boolean resetConsecutivePinErrors,
      boolean resetConsecutiveAccessDenieds,
      Boolean resetConsecutiveLoginPasswordErrors,
      Boolean resetConsecutiveLoginDenieds) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // Stored as given with no null mapping, unlike the Cred constructors. A null here leaves
    // getCredExpression returning null.
    this.credExpression = credExpression;
    this.resetDevsAndDates = resetDevsAndDates;
    this.resetUseCount = resetUseCount;
    this.freeApbPass = freeApbPass;
    this.resetConsecutivePinErrors = resetConsecutivePinErrors;
    this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
    this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
    this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
  }

  /**
   * Implementation of DevActionType.CRED_STATE_RESET, which updates the CredState record for a cred.  
   * 
   * @param credExpression                          The expression which determines which creds to update.
   */
  public CredStateResetDevActionParams(
      CredExpression credExpression) {
    setType(DevActionParamsType.CRED_STATE_RESET);
    // Takes the expression as given, like the full CredExpression constructor, and sets every
    // reset flag to true.
    this.credExpression = credExpression;
    this.resetDevsAndDates = true;
    this.resetUseCount = true;
    this.freeApbPass = true;
    this.resetConsecutivePinErrors = true;
    this.resetConsecutiveAccessDenieds = true;
    this.resetConsecutiveLoginPasswordErrors = true;
    this.resetConsecutiveLoginDenieds = true;
  }

  // Only CRED_STATE_RESET is accepted, so setType cannot move this subclass to another action
  // type.
  @Override
  protected boolean validateDiscriminator(DevActionParamsType type) {
    return type == DevActionParamsType.CRED_STATE_RESET;
  }

  @ApiDocumentation("The expression which determines which credentials this applies to.  Generally a single credential, or empty to mean all.")
  @Embedded
  public CredExpression getCredExpression() {
    return credExpression;
  }
  public void setCredExpression(CredExpression credExpression) {
    this.credExpression = credExpression;
  }
  
  @ApiDocumentation ("Reset last known devices and dates.")
  @XmlAttribute
  public boolean isResetDevsAndDates() {
    return resetDevsAndDates;
  }
  public void setResetDevsAndDates(boolean resetDevsAndDates) {
    this.resetDevsAndDates = resetDevsAndDates;
  }
  
  @ApiDocumentation ("Reset use count.")
  @XmlAttribute
  public boolean isResetUseCount() {
    return resetUseCount;
  }
  public void setResetUseCount(boolean resetUseCount) {
    this.resetUseCount = resetUseCount;
  }

  // Boxed, so null leaves it unset. The attribute is omitted when NO_APB serialization is in
  // effect.
  @ApiDocumentation ("Give the credential or credentials a free anti-passback (APB) pass.")
  @XmlAttribute
  @SerializationConditional( exclude = "NO_APB")
  public Boolean getFreeApbPass() {
    return freeApbPass;
  }
  public void setFreeApbPass(Boolean freeApbPass) {
    this.freeApbPass = freeApbPass;
  }
  
  @ApiDocumentation ("Reset consecutive pin errors.")
  @XmlAttribute
  public boolean isResetConsecutivePinErrors() {
    return resetConsecutivePinErrors;
  }
  public void setResetConsecutivePinErrors(boolean resetConsecutivePinErrors) {
    this.resetConsecutivePinErrors = resetConsecutivePinErrors;
  }
  
  @ApiDocumentation ("Reset consecutive access denieds.")
  @XmlAttribute
  public boolean isResetConsecutiveAccessDenieds() {
    return resetConsecutiveAccessDenieds;
  }
  public void setResetConsecutiveAccessDenieds(boolean resetConsecutiveAccessDenieds) {
    this.resetConsecutiveAccessDenieds = resetConsecutiveAccessDenieds;
  }

  // Omitted from serialization under NO_WEB_APP_PUBLISHER. Null means no value was given.
  @ApiDocumentation ("Reset consecutive login password errors (applicable only to login credentials)")
  @XmlAttribute
  @SerializationConditional( exclude = "NO_WEB_APP_PUBLISHER")
  public Boolean getResetConsecutiveLoginPasswordErrors() {
    return resetConsecutiveLoginPasswordErrors;
  }
  public void setResetConsecutiveLoginPasswordErrors(Boolean resetConsecutiveLoginPasswordErrors) {
    this.resetConsecutiveLoginPasswordErrors = resetConsecutiveLoginPasswordErrors;
  }
  
  // Excluded under NO_WEB_APP_PUBLISHER like the login password flag; both apply to login
  // credentials only.
  @ApiDocumentation ("Reset consecutive login denieds (applicable only to login credentials)")
  @XmlAttribute
  @SerializationConditional( exclude = "NO_WEB_APP_PUBLISHER")
  public Boolean getResetConsecutiveLoginDenieds() {
    return resetConsecutiveLoginDenieds;
  }
  
  public void setResetConsecutiveLoginDenieds(Boolean resetConsecutiveLoginDenieds) {
    this.resetConsecutiveLoginDenieds = resetConsecutiveLoginDenieds;
  }

}
