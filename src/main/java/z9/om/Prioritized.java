package z9.om;

/**
 * Contract for objects carrying an int priority through a getter and setter.
 */
public interface Prioritized {

  public int getPriority();

  public void setPriority(int priority);

}
