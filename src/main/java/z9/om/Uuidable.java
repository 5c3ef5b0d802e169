/*
 * Contract for objects that expose a string UUID through a getter and setter.
 */
package z9.om;

public interface Uuidable {

  String getUuid();

  void setUuid(String uuid);

}
