package z9.om;

/**
 * Implemented by types carrying a free-form tag.
 */
public interface Taggable {

  public String getTag();

  public void setTag(String tag);

}
