package z9.om.directive;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ObjectModel;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;

/**
 * Snapshot construction logic for {@link VersionedDirective} rows.  Pure (no persistence);
 * the caller is responsible for persisting the result if desired.
 */
public final class SnapshotBuilder {

    private static final Logger logger = LogManager.getLogger( SnapshotBuilder.class );

    private SnapshotBuilder() {}

    /**
     * Snapshot a live Directive at its current state, including its current version field.
     *
     * @param d the live Directive (non-null).
     * @param om object model used for JSON serialization of the DirectiveScope (nullable;
     *           when null, scopeJson is left null).
     */
    @NonNull
    public static VersionedDirective build( @NonNull final Directive d, @CheckForNull final ObjectModel om ){
        final VersionedDirective vd = new VersionedDirective();

        // Copy the base fields.
        vd.setName( d.getName() );
        vd.setComments( d.getComments() );
        vd.setEnabled( d.getEnabled() );
        vd.setPriority( d.getPriority() );
        vd.setEffective( d.getEffective() );
        vd.setExpires( d.getExpires() );
        vd.setBody( d.getBody() );

        // Denormalize the account and partition references as EvtAccountRef / EvtPartitionRef
        // snapshots so the archive survives deletion of the live Account or Partition.
        if( d.getAccount() != null )
            vd.setAccount( new EvtAccountRef( d.getAccount() ) );
        if( d.getPartition() != null )
            vd.setPartition( new EvtPartitionRef( d.getPartition() ) );

        vd.setDirectiveUnid( d.getUnid() );
        // Taken from the live directive as it is at call time; building before the save increments
        // the version records the earlier number.
        vd.setDirectiveVersion( d.getVersion() );
        // Records the build time, not the directive's save time; a snapshot built later carries
        // the later time.
        vd.setSnapshotAt( new Date() );

        // JSON-snapshot the DirectiveScope composite onto scopeJson.  Fail-soft: a
        // serialization failure does NOT abort the snapshot creation.
        if( om != null ){
            final DirectiveScope scope = d.getScope();
            // An empty scope is stored as null, the same as no scope, so a null scopeJson does not
            // tell apart a missing scope from an empty one.
            vd.setScopeJson( toJsonOrNull( om, scope, scope == null || scope.isEmpty(), d, "scope" ) );
        }

        return vd;
    }

    /**
     * Serialize the field via the object model's JSON projection when non-empty.
     * Fail-soft: any serialization error is logged at warn and the column is left null.
     */
    @CheckForNull
    @SuppressWarnings({"unchecked","rawtypes"})
    private static String toJsonOrNull( @NonNull final ObjectModel om, @CheckForNull final Object obj, final boolean emptyOrNull, @NonNull final Directive d, @NonNull final String label ){
        // A null scope is treated as empty even when the flag says otherwise.
        if( obj == null || emptyOrNull )
            return null;
        try {
            return om.json().toJSONString( obj, false, null );
        } catch( final Throwable ex ) {
            logger.warn( "SnapshotBuilder: failed to serialize " + label + " for Directive '"
                + d.getName() + "' (unid=" + d.getUnid() + "); leaving JSON column null: " + ex
            );
            return null;
        }
    }
}
