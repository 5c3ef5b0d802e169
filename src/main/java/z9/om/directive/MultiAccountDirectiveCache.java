package z9.om.directive;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.db.DbChange;
import z9.db.DbChangeOp;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.dev.types.Door;
import z9.om.sched.HolCal;

/**
 * Orchestrator over per-account {@link DirectiveCache} slices.  Routes every
 * Directive operation (lookup, refresh, mutator dispatch) to the slice keyed
 * by the live Account's unid; lazy-creates the slice on first access.
 *
 * <p>A Directive with {@code account == null} is routed to a dedicated slice
 * keyed by {@link #NULL_ACCOUNT_UNID_KEY} ({@code -1}).
 *
 * <p><b>searchAllSlicesForTesting:</b>  When set, {@link #findMatching} loads
 * the Directives of every account found in the DB into their slices and
 * searches all slices.  Default is false.
 */
public class MultiAccountDirectiveCache {

	private static final Logger logger = LogManager.getLogger( MultiAccountDirectiveCache.class );

	/**
	 * Slice key for directives with {@code account == null}.
	 */
	public static final Integer NULL_ACCOUNT_UNID_KEY = Integer.valueOf( -1 );

	private final ObjectModel om;
	private final ConcurrentMap<Integer,DirectiveCache> cachesByAccountUnid = new ConcurrentHashMap<Integer,DirectiveCache>();
	private volatile boolean searchAllSlicesForTesting = false;

	public MultiAccountDirectiveCache( @NonNull final ObjectModel om ) {
		this.om = om;
	}

	public void setSearchAllSlicesForTesting( final boolean value ){
		this.searchAllSlicesForTesting = value;
	}
	public boolean isSearchAllSlicesForTesting(){
		return this.searchAllSlicesForTesting;
	}

	/**
	 * Searches the slice keyed by {@code accountUnid}, or the slice keyed by
	 * {@link #NULL_ACCOUNT_UNID_KEY} when {@code accountUnid} is null.  When
	 * searchAllSlicesForTesting is on, every slice is searched instead.
	 */
	@NonNull
	public List<Directive> findMatching(
		@NonNull final Session session,
		@CheckForNull final Integer accountUnid,
		@NonNull final DateTime now,
		@CheckForNull final Cred cred,
		@CheckForNull final CredHolder holder,
		@NonNull final Door door,
		@CheckForNull final SchedRestrictionEvaluator schedRestrictionEvaluator,
		@CheckForNull final HolCal holCal
	){
		// Test mode bypasses routing and reloads every slice on each call, so accountUnid is
		// ignored.
		if( this.searchAllSlicesForTesting )
			return this.findMatchingAllSlices( session, now, cred, holder, door, schedRestrictionEvaluator, holCal );

		// A null account unid routes to the -1 slice, so directives with no account are searched
		// only by callers that pass null.
		final Integer routingKey = accountUnid != null ? accountUnid : NULL_ACCOUNT_UNID_KEY;
		// The first lookup for an account loads that slice from the session; later calls reuse the
		// cached slice.
		final DirectiveCache slice = this.getOrLoad( session, routingKey );
		return slice.findMatching( now, cred, holder, door, schedRestrictionEvaluator, holCal );
	}

	/**
	 * Clears every slice, loads the slice of each account that has Directives
	 * in the DB, then searches all slices and concatenates the results.
	 */
	@NonNull
	private List<Directive> findMatchingAllSlices(
		@NonNull final Session session,
		@NonNull final DateTime now,
		@CheckForNull final Cred cred,
		@CheckForNull final CredHolder holder,
		@NonNull final Door door,
		@CheckForNull final SchedRestrictionEvaluator schedRestrictionEvaluator,
		@CheckForNull final HolCal holCal
	){
		// Directives with no account produce a null unid here; the loop skips it, so the -1 slice
		// is cleared but not reloaded in this mode.
		@SuppressWarnings("unchecked")
		final List<Integer> distinctAccountUnids = session.createQuery( "select distinct d.account.unid from Directive d" ).list();

		// Clear existing slices.
		for( final DirectiveCache other : this.cachesByAccountUnid.values() )
			other.clearForTesting();

		// Load each account slice.
		for( final Integer aUnid : distinctAccountUnids ){
			if( aUnid == null ) continue;
			// getOrLoad already loads a slice it creates, so a new slice loads twice; load must
			// tolerate being called again.
			final DirectiveCache slice = this.getOrLoad( session, aUnid );
			slice.load( session );
		}

		// Search all slices and compose the results.
		final List<Directive> all = new ArrayList<Directive>();
		for( final DirectiveCache other : this.cachesByAccountUnid.values() )
			all.addAll( other.findMatching( now, cred, holder, door, schedRestrictionEvaluator, holCal ) );

		// Results are concatenated slice by slice with no ordering or de-duplication across
		// slices.
		return Collections.unmodifiableList( all );
	}

	/**
	 * Routes to the per-account slice when {@code directive.getAccount()}
	 * resolves to one, otherwise to the slice keyed by {@link #NULL_ACCOUNT_UNID_KEY}.
	 * Returns null when that slice is not loaded.
	 * See {@link DirectiveCache#getCurrentVersionedDirective} for semantics.
	 */
	@CheckForNull
	public VersionedDirective getCurrentVersionedDirective( @NonNull final Directive directive ){
		// A directive whose account or account unid is null routes to the -1 slice, the same key
		// findMatching uses for a null accountUnid.
		final Integer routingKey =
			( directive.getAccount() != null && directive.getAccount().getUnid() != null )
				? directive.getAccount().getUnid()
				: NULL_ACCOUNT_UNID_KEY;
		final DirectiveCache slice = this.cachesByAccountUnid.get( routingKey );
		// Never creates or loads a slice; an account not yet searched yields null.
		if( slice == null ) return null;
		return slice.getCurrentVersionedDirective( directive );
	}

	/**
	 * Dispatch entry point for {@link DbChange} records.  Only Directive changes
	 * are dispatched, to the slice of the Directive's account.
	 */
	public void onDbChanges( @NonNull final Session session, @NonNull final List<DbChange> changes ){
		for( final DbChange change : changes ){
			if( change.clazz != Directive.class )
				continue;
			final Integer directiveUnid = change.unid;
			if( directiveUnid == null )
				continue;
			// A deleted row cannot be fetched to learn its account, so deletes go to every slice.
			final boolean isDelete = ( change.op == DbChangeOp.DELETE );
			// For delete we don't have the row, so we route to ALL slices and let each one no-op
			// if it doesn't hold the unid.
			if( isDelete ){
				for( final DirectiveCache slice : this.cachesByAccountUnid.values() )
					slice.onDirectiveChange( session, directiveUnid, true );
				continue;
			}
			// Non-delete: re-fetch the row to learn its account, route to that slice.
			final Directive d = session.get( Directive.class, directiveUnid );
			// Account-less directives route to the -1 slice, the same key findMatching uses for a
			// null accountUnid.
			if( d == null ){
				// Couldn't look up -- skip.
				logger.warn( "onDbChanges: Directive unid=" + directiveUnid + " not fetchable; skipping" );
				continue;
			}
			final Integer routingKey =
				( d.getAccount() != null && d.getAccount().getUnid() != null )
					? d.getAccount().getUnid()
					: NULL_ACCOUNT_UNID_KEY;
			final DirectiveCache slice = this.cachesByAccountUnid.get( routingKey );
			// Slices are created only by lookups, so changes for an account nobody has searched
			// yet are dropped; its first load will read the current rows.
			if( slice == null )
				continue; // not loaded for this account -- nothing to update
			slice.onDirectiveChange( session, directiveUnid, false );
		}
	}

	/**
	 * Test-only: in-memory replacement.  Routes the in-memory directive to the slice for its
	 * account's unid; lazy-creates if missing.  DOES NOT touch the DB.
	 */
	public void addInMemoryForTesting( @NonNull final Directive directive ){
		final Integer routingKey =
			( directive.getAccount() != null && directive.getAccount().getUnid() != null )
				? directive.getAccount().getUnid()
				: NULL_ACCOUNT_UNID_KEY;
		DirectiveCache slice = this.cachesByAccountUnid.get( routingKey );
		if( slice == null ){
			slice = new DirectiveCache( routingKey, this.om );
			// putIfAbsent keeps one slice per key when two threads create at once; the loser
			// adopts the winner's slice.
			final DirectiveCache existing = this.cachesByAccountUnid.putIfAbsent( routingKey, slice );
			if( existing != null )
				slice = existing;
		}
		slice.addInMemoryForTesting( directive );
	}

	/**
	 * Test-only: clear every slice.
	 */
	public void clearForTesting(){
		for( final DirectiveCache slice : this.cachesByAccountUnid.values() )
			slice.clearForTesting();
	}

	/**
	 * Total cached Directive count across all slices.
	 */
	public int totalSize(){
		// Sums each slice's size at that moment; slices changing during the loop can make the
		// total inconsistent.
		int total = 0;
		for( final DirectiveCache slice : this.cachesByAccountUnid.values() )
			total += slice.size();
		return total;
	}

	@NonNull
	private DirectiveCache getOrLoad( @NonNull final Session session, @NonNull final Integer accountUnid ){
		final DirectiveCache existing = this.cachesByAccountUnid.get( accountUnid );
		if( existing != null )
			return existing;
		final DirectiveCache fresh = new DirectiveCache( accountUnid, this.om );
		// Only the thread whose instance went in runs load; a thread that lost the race returns
		// the winner's slice, which may still be loading.
		final DirectiveCache raced = this.cachesByAccountUnid.putIfAbsent( accountUnid, fresh );
		if( raced != null )
			return raced;
		// We won the race -- load it now.
		fresh.load( session );
		return fresh;
	}
}
