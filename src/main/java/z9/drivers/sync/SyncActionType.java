package z9.drivers.sync;

import z9.obfuscation.Obfuscate;

/**
 * Describes the type of sync action - what database operation needs to take place to sync this entity.
 */
@Obfuscate
public enum SyncActionType {
    /** Insert a new entity upon sync */
    INSERT,
    /** The local entity was changed, so it needs to be sent to the remote. */
    UPDATE,
    /** This entity has been deleted */
    DELETE,
    /** The local entity hasn't changed and neither has the remote entity, so it does not need to be synchronized. */
    NO_CHANGE
}
