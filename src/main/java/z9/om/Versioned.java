package z9.om;

/**
 * Interface to indicate that an object can be versioned. Objects can be given
 * a 'version' property that is used for optimistic locking.
 * @see Versioned_ChangeTracked
 */
public interface Versioned {
  /**
   * Null until the entity is first saved; the persistence provider then owns it.
   */
  Integer getVersion();

  void setVersion(Integer val);
}
