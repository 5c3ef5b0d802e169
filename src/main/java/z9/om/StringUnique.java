package z9.om;

/**
 * Implemented by entities whose unique ID is a String.
 */
public interface StringUnique  {

  String getUnid();

  void setUnid(String unid);

}
