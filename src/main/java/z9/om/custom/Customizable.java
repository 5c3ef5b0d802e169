package z9.om.custom;

/**
 * Implemented by objects that carry user-defined CustomData; CustomizableType lists the
 * implementing classes.
 */
public interface Customizable {

  public CustomData getCustomData();

  /**
   * Set the CustomData.
   *
   * @param customData The CustomData.
   */
  public void setCustomData(CustomData customData);
}
