package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.db.IntUniqueComparator;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.util.NullSafe;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.AccountRef;

/**
 * A SchedStateMgr maintains state for a collection of Sched instances evaluated against a single HolCal.
 */
@Obfuscate
public class SchedStateMgr
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(SchedStateMgr.class, "z9.drivers.policy",
			"SchedStateMgr");

	/**
	 * This class keeps track of the state of a single Sched.
	 * 
	 * {@code active} and {@code activeLevel} are set at schedule evaluation time. {@code effectiveActive} and
	 * {@code effectiveActiveLevel} are also set by an override and therefore differ from {@code active} and
	 * {@code activeLevel} during an override.
	 */
	private static class SchedState
	{
		@NonNull
		final Sched sched;
		@NonNull
		final String logPrefix;
		Boolean active;
		SchedLevel activeLevel;
		DateTime nextChange;
		Boolean overrideActive;
		SchedLevel overrideActiveLevel;
		/** When null, the override is going to be effective immediately. */
		DateTime overrideEffective;
		/** When null, the override is going to persist until {@link SchedStateMgr#schedOverrideReset(Sched)}. */
		DateTime overrideExpires;
		/**
		 * This is one of {override, evaluated}Active. It is the most recent value available.
		 */
		Boolean effectiveActive;
		SchedLevel effectiveActiveLevel;
		/**
		 * This is populated when {@code updateAll} is called. It is {@code null} initially, and in all other cases.
		 */
		Boolean preUpdateActive;
		SchedLevel preUpdateActiveLevel;

		public SchedState(@NonNull Sched sched)
		{
			this.sched = sched;
			this.logPrefix = String.format("[%d: %s] ", sched.getUnid(), sched.getName());
		}
	}

	/**
	 * This Comparator orders by Sched unid. It is meant to be used with TreeSet.
	 */
	private static class SchedStateComparator implements Comparator<SchedState>
	{
		private static final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();

		@Override
		public int compare(SchedState o1, SchedState o2)
		{
			// Compare only the unids, just like IntUniqueComparator.
			return intUniqueComparator.compare(o1.sched, o2.sched);
		}
	}

	private static final SchedStateComparator schedStateComparator = new SchedStateComparator();

	private static final long EVALUATION_RETRY_SECONDS = 60;

	@GuardedBy("this")
	private final Map<Integer, SchedState> map = new HashMap<Integer, SchedState>();

	@GuardedBy("this")
	private boolean sentBelatedNotification_24_7 = false;

	private final ObjectModel om;

	@CheckForNull
	@GuardedBy("this")
	private HolCal holCal;

	private volatile String logPrefix = "";

	private final SchedStateObserver observer;

	private final ScheduledExecutorService executorService;

	private volatile boolean stopping;

	/** The time zone currently used for computations. */
	@NonNull
	private volatile DateTimeZone timeZone;

	@NonNull
	private volatile Set<Integer> timeZoneSourceAccountUnids = Collections.emptySet();

	/**
	 * Construct with every collaborator set to the provided instances and empty state. Time zone defaults to
	 * {@link DateTimeZone#getDefault()}.
	 * 
	 * @param om
	 *        the ObjectModel that will be used to load the provided HolCal and Sched instances - required
	 * @param holCal
	 *        the HolCal that will be used to evaluate SchedState instances in the map - may be null
	 * @param executorService
	 *        an execution service - required
	 * @param observer
	 *        an observer - required
	 */
	public SchedStateMgr(@NonNull ObjectModel om, @CheckForNull HolCal holCal,
			@NonNull ScheduledExecutorService executorService, @NonNull SchedStateObserver observer)
	{
		this(om, holCal, DateTimeZone.getDefault(), Collections.<Integer> emptySet(), executorService, observer);
	}

	/**
	 * Construct with every collaborator set to the provided instances and empty state.
	 * 
	 * @param om
	 *        the ObjectModel that will be used to load the provided HolCal and Sched instances - required
	 * @param holCal
	 *        the HolCal that will be used to evaluate SchedState instances in the map - may be null
	 * @param timeZone
	 *        the effective time zone - required
	 * @param timeZoneSourceAccountUnids
	 *        the Account unids from which effective time zone was determined (if any) - required
	 * @param executorService
	 *        an execution service - required
	 * @param observer
	 *        an observer - required
	 */
	public SchedStateMgr(@NonNull ObjectModel om, @CheckForNull HolCal holCal, @NonNull DateTimeZone timeZone,
			@NonNull Set<Integer> timeZoneSourceAccountUnids,
			@NonNull ScheduledExecutorService executorService, @NonNull SchedStateObserver observer)
	{
		super();

		this.om = om;
		// The HolCal given to this constructor is fully loaded. setHolCal stores its argument as
		// given.
		this.holCal = om.fullyLoad(holCal);
		this.logPrefix = holCal == null ? "" : String.format("[HolCal %s] ", holCal.getName());
		this.timeZone = timeZone;
		this.timeZoneSourceAccountUnids =
				Collections.unmodifiableSet(new HashSet<Integer>(timeZoneSourceAccountUnids));
		this.executorService = executorService;
		this.observer = observer;
	}

	/*
	 * Public Methods
	 */

	/**
	 * Returns the time zone currently used for computations. The only mutator is
	 * {@link #setTimeZone(DateTimeZone, Set)}.
	 * 
	 * @return the time zone currently used for computations
	 */
	@NonNull
	public DateTimeZone getTimeZone()
	{
		return this.timeZone;
	}

	/**
	 * Returns the Account unids from which effective time zone was determined (if any). The only mutator is
	 * {@link #setTimeZone(DateTimeZone, Set)}.
	 * 
	 * @return the Account unids from which effective time zone was determined (if any)
	 */
	@NonNull
	public Set<Integer> getTimeZoneSourceAccountUnids()
	{
		return this.timeZoneSourceAccountUnids;
	}

	/**
	 * Sets the effective time zone to which this instance should evaluate schedule state changes.
	 * <p>
	 * Part of the state of the manager for a HolCal consists of the {@link SchedState#nextChange} times for each
	 * Sched. If the time zone changes, these times are reset so that they are re-evaluated.
	 * 
	 * @param timeZone
	 *        the effective time zone - required
	 * @param sourceAccountUnids
	 *        the Account unids from which effective time zone was determined (if any) - required
	 */
	public void setTimeZone(@NonNull DateTimeZone timeZone, @NonNull Set<Integer> sourceAccountUnids)
	{
		synchronized (this)
		{
			this.timeZoneSourceAccountUnids = Collections.unmodifiableSet(new HashSet<Integer>(sourceAccountUnids));

			// The source unids are replaced even when the zone itself has not changed.
			if (timeZone.equals(this.timeZone))
			{
				return;
			}

			logger.info(this.logPrefix + "setTimeZone: " + this.timeZone.getID() + " -> " + timeZone.getID());

			this.timeZone = timeZone;

			DateTime now = now();

			for (SchedState schedState : getSortedSchedStates(this.map))
			{
				// Re-init every schedState by setting nextChange to now.
				schedState.nextChange = now;
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/**
	 * Resolves the effective time zone for an {@link Account}. The first valid timeZone found walking from the
	 * Account up through its parents is used.
	 * 
	 * @param account
	 *        the Account for which to resolve the time zone - may be null, in which case the default time zone is
	 *        returned
	 * @param sourceAccountUnids
	 *        the unids of the visited Account instances are added to this Set; the walk stops at an Account whose unid
	 *        is already present - required
	 * @return the resolved time zone, never null
	 */
	@NonNull
	public static DateTimeZone resolveTimeZone(@CheckForNull Account account,
			@NonNull Set<Integer> sourceAccountUnids)
	{
		Account acc = account;

		// The walk stops at the first Account whose unid was already added, which guards against
		// parent cycles. Accounts with a null unid are never recorded.
		while (acc != null &&
				(acc.getUnid() == null || sourceAccountUnids.add(acc.getUnid())))
		{
			if (!NullSafe.isNullOrBlank(acc.getTimeZone()))
			{
				try
				{
					return DateTimeZone.forID(acc.getTimeZone());
				}
				catch (IllegalArgumentException e)
				{
					logger.warn(String.format("resolveTimeZone: ignoring invalid time zone '%s' on %s",
							acc.getTimeZone(),
							new AccountRef(acc)));
				}
			}

			acc = acc.getParent();
		}

		return DateTimeZone.getDefault();
	}

	/**
	 * @return a {@link DateTime} with the "now" time instant and the currently effective time zone
	 */
	@NonNull
	private DateTime now()
	{
		return new DateTime(this.timeZone);
	}

	public void stop()
	{
		if (logger.isTraceEnabled())
		{
			logger.trace(this.logPrefix + "Stop");
		}
		this.stopping = true;
	}

	@CheckForNull
	public HolCal getHolCal()
	{
		synchronized (this)
		{
			return this.holCal;
		}
	}

	@CheckForNull
	public synchronized Sched getSched(int unid)
	{
		SchedState state = this.map.get(unid);

		return state != null ? state.sched : null;
	}

	private static Set<SchedState> getSortedSchedStates(Map<Integer, SchedState> map)
	{
		Set<SchedState> result = new TreeSet<SchedState>(schedStateComparator);
		result.addAll(map.values());
		return result;
	}

	public void setHolCal(@CheckForNull HolCal holCal)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace(this.logPrefix + "setHolCal: " + (holCal == null ? "null" : holCal.getName()));
		}
		synchronized (this)
		{
			this.holCal = holCal;
			this.logPrefix = holCal == null ? "" : String.format("[HolCal %s] ", holCal.getName());

			for (SchedState state : getSortedSchedStates(this.map))
			{
				// Set nextChange to now, which will force re-evaluation.
				state.nextChange = now();

				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + "setHolCal: " +
							(holCal == null ? "null" : holCal.getName()) + " nextChange=" + state.nextChange);
				}
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/**
	 * @param sched
	 *        the Sched to add - required and must have a unid
	 */
	public void add(@NonNull Sched sched, DateTime dateTime)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace(this.logPrefix + "add: " + sched.getName());
		}
		if (sched.getUnid() == null)
		{
			throw new IllegalArgumentException("Null Sched unid");
		}
		synchronized (this)
		{
			// The 24/7 BELATED notification is sent at most once per manager, on the first add or
			// addAll.
			if (!this.sentBelatedNotification_24_7)
			{
				this.sentBelatedNotification_24_7 = true;

				scheduleBelatedNotification_24_7();
			}

			SchedState state = new SchedState(this.om.fullyLoad(sched));

			if (logger.isTraceEnabled())
			{
				logger.trace(this.logPrefix + state.logPrefix + "add: adding to map, " + this.map.size() +
						" states before");
			}
			this.map.put(sched.getUnid(), state);

			if (logger.isTraceEnabled())
			{
				logger.trace(this.logPrefix + state.logPrefix + "add: added to map, " + this.map.size() +
						" states after");
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/**
	 * @param schedUnids
	 *        a {@link Set} of unids of Sched instances to remove, required /may/ be empty and /must not/ be null
	 */
	public void removeAll(@NonNull Set<Integer> schedUnids, DateTime dateTime)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(this.logPrefix + "removeAll: " + Strings.collectionToString(schedUnids));
		}
		synchronized (this)
		{
			for (Integer schedUnid : schedUnids)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + "removeAll: removing (Sched unid=" + schedUnid + ") from map, " +
							this.map.size() + " states before");
				}
				SchedState state = this.map.remove(schedUnid);

				if (state == null)
				{
					logger.warn(this.logPrefix + "removeAll: Not found: Sched unid=" + schedUnid);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(this.logPrefix + state.logPrefix + "removeAll: removed (Sched unid=" +
								state.sched.getUnid() + " name=" + state.sched.getName() + ") from map, " +
								this.map.size() + " states after, effectiveActive=" + state.effectiveActive +
								", effectiveActiveLevel=" + state.effectiveActiveLevel);
					}
					// Removing an active Sched sends an inactive PREMATURE notification, so
					// observers do not keep it as active.
					if (state.effectiveActive != null && state.effectiveActive)
					{
						/* Send a notification when stopping the current state, which could be an override. */
						schedulePrematureNotification(state.sched, dateTime);
					}
				}
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/**
	 * @param scheds
	 *        a {@link List} of Sched instances to update: required /may/ be empty and /must not/ be null; /must/ have
	 *        unids
	 */
	public void updateAll(@NonNull List<Sched> scheds, DateTime dateTime)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(this.logPrefix + "updateAll: " + scheds.size());
		}
		synchronized (this)
		{
			for (Sched sched : scheds)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + "updateAll: finding (Sched unid=" + sched.getUnid() + " name=" +
							sched.getName() + ") from map, " + this.map.size() + " states before");
				}
				SchedState state = this.map.get(sched.getUnid());

				if (state == null)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(this.logPrefix + "updateAll: Not found: Sched unid=" + sched.getUnid() +
								" name=" + sched.getName());
					}

					// If unmatched, always perform add
					state = new SchedState(this.om.fullyLoad(sched));

					if (logger.isTraceEnabled())
					{
						logger.trace(this.logPrefix + state.logPrefix + "updateAll: adding to map, " +
								this.map.size() + " states before");
					}
					this.map.put(sched.getUnid(), state);

					if (logger.isTraceEnabled())
					{
						logger.trace(this.logPrefix + state.logPrefix + "updateAll: added to map, " +
								this.map.size() + " states after");
					}
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(this.logPrefix + state.logPrefix + "updateAll: found (Sched unid=" +
								state.sched.getUnid() +
								" name=" + state.sched.getName() + ") from map, " + this.map.size() + " states after");
					}
					// The previous effective state is carried into the new SchedState only as
					// preUpdate*. Overrides, active and nextChange are discarded, so any override
					// on the old state is lost.
					Boolean prevEffectiveActive = state.effectiveActive;
					SchedLevel prevEffectiveActiveLevel = state.effectiveActiveLevel;

					state = new SchedState(this.om.fullyLoad(sched));

					state.preUpdateActive = prevEffectiveActive;
					state.preUpdateActiveLevel = prevEffectiveActiveLevel;

					if (logger.isDebugEnabled())
					{
						logger.debug(this.logPrefix + state.logPrefix +
								"updateAll: updating, preserving: effectiveActive=" + state.effectiveActive +
								", effectiveActiveLevel=" + state.effectiveActiveLevel);
					}

					if (logger.isTraceEnabled())
					{
						logger.trace(this.logPrefix + state.logPrefix + "updateAll: adding to map, " + this.map.size() +
								" states before");
					}
					this.map.put(sched.getUnid(), state);

					if (logger.isTraceEnabled())
					{
						logger.trace(this.logPrefix + state.logPrefix + "updateAll: added to map, " +
								this.map.size() + " states after");
					}
				}
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/**
	 * @param scheds
	 *        a @NonNull list of scheds
	 */
	public void addAll(@NonNull List<Sched> scheds, DateTime dateTime)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(this.logPrefix + "addAll: " + scheds.size());
		}
		synchronized (this)
		{
			if (!this.sentBelatedNotification_24_7)
			{
				this.sentBelatedNotification_24_7 = true;

				scheduleBelatedNotification_24_7();
			}

			for (Sched sched : scheds)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(this.logPrefix + "addAll: add (Sched unid=" + sched.getUnid() + " name=" +
							sched.getName() + ")");
				}

				SchedState state = new SchedState(this.om.fullyLoad(sched));

				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + "addAll: adding to map, " + this.map.size() +
							" states before");
				}
				this.map.put(sched.getUnid(), state);

				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + "addAll: added to map, " + this.map.size() +
							" states after");
				}
			}

			scheduleNextEvaluationTask_Immediate();
		}
	}

	/*
	 * Private Methods
	 */

	private void scheduleBelatedNotification_24_7()
	{
		DateTime dateTime = now();
		this.executorService.submit(new NotificationTask(new SchedStateChange(dateTime, this.holCal, Sched._24_7, true,
				null, SchedStateChangeReason.BELATED)));
	}

	private void schedulePrematureNotification(Sched sched, DateTime dateTime)
	{
		/*
		 * This is pretty much the same as the notification sent by the evaluation, but active = false (there is no
		 * 'activeLevel') and SchedStateChangeReason is PREMATURE.
		 */
		this.executorService.submit(new NotificationTask(new SchedStateChange(dateTime, this.holCal, sched, false, null,
				SchedStateChangeReason.PREMATURE)));
	}

	private synchronized void scheduleNextEvaluationTask_Immediate()
	{
		this.executorService.submit(new EvaluationTask());
	}

	private synchronized void scheduleNextEvaluationTask()
	{
		Set<SchedState> sortedSchedStates = getSortedSchedStates(this.map);

		/* First check for any Sched that is not yet evaluated, in which case reschedule immediately. */
		for (SchedState schedState : sortedSchedStates)
		{
			// Any never-evaluated Sched takes precedence over the soonest nextChange, because its
			// state and next change time are still unknown.
			if (schedState.active == null)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + schedState.logPrefix + "scheduleNextEvaluationTask: immediate");
				}
				this.executorService.schedule(new EvaluationTask(), 0, TimeUnit.MILLISECONDS);
				return;
			}
		}

		/* Else find the Sched with the soonest change time. */
		DateTime next = null;
		SchedState soonest = null;
		for (SchedState schedState : sortedSchedStates)
		{
			DateTime nextChange = schedState.nextChange;

			/* A null nextChange means there is no upcoming change for this Sched. */
			if (nextChange != null && (next == null || nextChange.isBefore(next)))
			{
				next = nextChange;
				soonest = schedState;
			}
		}

		/* Either some 'next' (and, thus, 'soonest') Sched was found, or there is nothing to do. */
		if (next != null)
		{
			DateTime now = now();
			/* Compute the delay, in millis, until the next change. */
			long millis = next.getMillis() - now.getMillis();

			// A change time already in the past, such as nextChange = now set by setTimeZone,
			// becomes a zero delay instead of a negative one.
			if (millis < 0)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + soonest.logPrefix + String.format(
							"scheduleNextEvaluationTask: changing %d millis to 0: now=%s next=%s soonest=%s", millis,
							now, next,
							soonest.sched.getName()));
				}
				millis = 0;
			}

			if (logger.isTraceEnabled())
			{
				logger.trace(this.logPrefix + soonest.logPrefix + String.format(
						"scheduleNextEvaluationTask: %d millis: now=%s next=%s soonest=%s", millis, now, next,
						soonest.sched.getName()));
			}
			// Only one follow-up task is scheduled, at the earliest nextChange across all Scheds.
			// Each EvaluationTask re-evaluates every due Sched and then schedules the next one.
			this.executorService.schedule(new EvaluationTask(), millis, TimeUnit.MILLISECONDS);
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(this.logPrefix + String.format("scheduleNextEvaluationTask: Nothing to do"));
			}
		}
	}

	private class EvaluationTask implements Runnable
	{
		@Override
		public void run()
		{
			if (stopping)
			{
				return;
			}

			try
			{
				synchronized (SchedStateMgr.this)
				{
					DateTime now = now();

					if (logger.isTraceEnabled())
					{
						logger.trace(logPrefix +
								String.format("EvaluationTask: %s states, now=%s", map.size(), now));
					}
					for (SchedState schedState : getSortedSchedStates(map))
					{
						evaluate(schedState, now);
					}
					if (logger.isTraceEnabled())
					{
						logger.trace(logPrefix + String.format(
								"EvaluationTask: %s states, now=%s, complete.", map.size(), now));
					}
					scheduleNextEvaluationTask();
				}
			}
			catch (Throwable e)
			{
				logger.error(logPrefix + "EvaluationTask: retrying in " + EVALUATION_RETRY_SECONDS + "s: " + e, e);
				if (!stopping)
				{
					// Retries after a failed evaluation, because otherwise no further evaluation
					// would ever be scheduled.
					executorService.schedule(new EvaluationTask(), EVALUATION_RETRY_SECONDS, TimeUnit.SECONDS);
				}
			}
		}
	}

	private class NotificationTask implements Runnable
	{
		final SchedStateChange change;

		public NotificationTask(SchedStateChange change)
		{
			this.change = change;
		}

		@Override
		public void run()
		{
			if (stopping)
			{
				return;
			}
			try
			{
				observer.onSchedStateChange(this.change);
			}
			catch (Throwable e)
			{
				logger.error(logPrefix + e, e);
				// Rethrowing inside an executor task only records the failure in its Future. Other
				// tasks keep running.
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * @param state
	 *        the SchedState to be evaluated - required
	 * @param dateTime
	 *        the time of the evaluation - required
	 */
	private void evaluate(@NonNull SchedState state, @NonNull DateTime dateTime)
	{
		if (logger.isTraceEnabled())
		{
			if (state.active == null)
			{
				logger.trace(this.logPrefix + state.logPrefix + "evaluate: active=null");
			}
			else if (state.nextChange != null)
			{
				logger.trace(this.logPrefix + state.logPrefix + "evaluate: nextChange=" + state.nextChange);
			}
			else
			{
				logger.trace(this.logPrefix + state.logPrefix + "evaluate: Nothing to do");
			}
		}

		Boolean overrideActive = overrideActive(state, dateTime);

		// While an override is in force, evaluation is skipped entirely, so active,
		// effectiveActive and nextChange keep their values. effectiveActive keeps the override
		// value until the override expires or is reset.
		if (overrideActive != null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("evaluate: skipping evaluation because overrideActive=" + overrideActive +
						" for dateTime " + dateTime);
			}
			return;
		}

		/* Only do evaluation if not yet evaluated or the next change time has been reached. */
		if (state.active == null || (state.nextChange != null && dateTime.getMillis() >= state.nextChange.getMillis()))
		{
			final HolCal holCal = getHolCal();
			Boolean oldActive = state.effectiveActive;
			final SchedLevel oldActiveLevel = state.effectiveActiveLevel;
			final SchedElement newActiveElement = RestrictionEvaluator.inSched_ReturnElement(dateTime, state.sched,
					holCal, null, null);
			final boolean newActive = newActiveElement != null;

			final SchedLevel newActiveLevel = newActiveElement != null &&
					NullSafe.equals(state.sched.getMultiLevel(), true) &&
					state.sched.getLevelMappings() != null &&
					newActiveElement.getLevel() != null ?
					state.sched
							.getLevelMappings().get(newActiveElement.getLevel()) :
					null;

			boolean performNotification = false;		
			SchedStateChangeReason schedStateChangeReason = SchedStateChangeReason.NORMAL;

			if (logger.isTraceEnabled())
			{
				logger.trace(this.logPrefix + state.logPrefix + String.format(
						"oldActive=%s oldActiveLevel=%s newActive=%b newActiveLevel=%s",
						oldActive, oldActiveLevel, newActive, newActiveLevel));
			}

			// Boxed and unboxed comparison: oldActive is non-null here, so != unboxes it. A null
			// oldActive always counts as a change.
			if (oldActive == null || newActive != oldActive || !SchedLevel.equivalent(newActiveLevel, oldActiveLevel))
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(
							this.logPrefix + state.logPrefix +
							String.format("oldActive == null || newActive != oldActive || !equivalent(newActiveLevel, oldActiveLevel): oldActive=%s oldActiveLevel=%s newActive=%s newActiveLevel=%s "
									+ "state.preUpdateActive=%s state.preUpdateActiveLevel=%s",
									oldActive, oldActiveLevel, newActive, newActiveLevel, state.preUpdateActive,
									state.preUpdateActiveLevel));
				}

				/*
				 * Setting state.active*, state.effectiveActive* and state.next* is the same regardless whether or not
				 * we are in updateAll.
				 */
				state.active = state.effectiveActive = newActive;
				state.effectiveActiveLevel = newActiveLevel;
				state.activeLevel = newActiveLevel;

				// preUpdateActive is non-null only right after updateAll replaced this state. In
				// that case a notification is sent only if the new evaluation differs from the
				// state before the update, so replacing an unchanged Sched does not re-announce
				// it.
				if (state.preUpdateActive == null ||
						state.preUpdateActive.booleanValue() != state.active.booleanValue() ||
						!SchedLevel.equivalent(state.preUpdateActiveLevel, state.activeLevel))
				{
					performNotification = true;
					
					/* No previous evaluation, so the notification is belated. */
					if (oldActive == null)
					{
						schedStateChangeReason = SchedStateChangeReason.BELATED;
					}
				}

			}
			else
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + String.format(
							"newActive == oldActive == %s, newActiveLevel == oldActiveLevel == %s", newActive,
							newActiveLevel));
				}
			}

			// Always reset
			if (state.preUpdateActive != null)
			{
				state.preUpdateActive = null;
			}
			if (state.preUpdateActiveLevel != null)
			{
				state.preUpdateActiveLevel = null;
			}

			if (state.active)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + String.format(
							"Determining next change: nextNotInSched: dateTime=%s", dateTime));
				}
				DateTime nextNotInSched =
						RestrictionEvaluator.nextNotInSchedAtLevel(dateTime,
								state.sched, holCal, state.activeLevel);
				// nextNotInSchedAtLevel yields the last instant still in the Sched, so one second
				// is added to land past the boundary. For example, an end of 17:00:00 makes the
				// next evaluation run at 17:00:01. A null result means the Sched never leaves, and
				// no further evaluation is scheduled for it.
				state.nextChange = nextNotInSched == null ? null : nextNotInSched
						.plusSeconds(1);
			}
			else
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + String.format(
							"Determining next change: nextInSched: dateTime=%s", dateTime));
				}
				state.nextChange = RestrictionEvaluator.nextInSched(dateTime,
						state.sched, holCal);
			}

			if (logger.isTraceEnabled())
			{
				logger.trace(this.logPrefix + state.logPrefix +
						String.format("nextChange after %s is %s", dateTime, state.nextChange));
			}
			if (performNotification)
			{
				if (logger.isTraceEnabled())
				{
					logger.trace(this.logPrefix + state.logPrefix + "Submitting NotificationTask" +
							", effectiveActive=" + state.effectiveActive +
							", effectiveActiveLevel=" + state.effectiveActiveLevel);
				}
				this.executorService.submit(new NotificationTask(new SchedStateChange(dateTime, holCal, state.sched,
						state.effectiveActive, state.effectiveActiveLevel, schedStateChangeReason)));
			}
		}
	}

	@CheckForNull
	private Boolean overrideActive(@NonNull SchedState state, @NonNull DateTime dateTime)
	{
		if (state.overrideActive == null)
		{
			return null;
		}
		if (state.overrideEffective != null)
		{
			// The override window is half-open: it applies from overrideEffective inclusive to
			// overrideExpires exclusive. A null bound is open on that side.
			if (state.overrideEffective.compareTo(dateTime) > 0)
			{
				return null;
			}
		}
		if (state.overrideExpires != null)
		{
			if (state.overrideExpires.compareTo(dateTime) <= 0)
			{
				return null;
			}
		}
		return state.overrideActive;
	}

	@CheckForNull
	private SchedLevel overrideActiveLevel(@NonNull SchedState state, @NonNull DateTime dateTime)
	{
		if (state.overrideActive != null && state.overrideActiveLevel != null)
		{
			if (state.overrideEffective != null)
			{
				if (state.overrideEffective.compareTo(dateTime) > 0)
				{
					return null;
				}
			}
			if (state.overrideExpires != null)
			{
				if (state.overrideExpires.compareTo(dateTime) <= 0)
				{
					return null;
				}
			}
			return state.overrideActiveLevel;
		}
		return null;
	}

	private final StaticSchedRestrictionEvaluator staticSchedRestrictionEvaluator =
			new StaticSchedRestrictionEvaluator();

	/**
	 * Checks whether a {@link SchedRestriction} passes, statically evaluated, overridden or otherwise effective
	 * computed.
	 * 
	 * @param dateTime
	 *        the {@link DateTime} to use for evaluating the state of the {@link Sched} referred to in the given
	 *        {@link SchedRestriction} - required
	 * @param schedRestriction
	 *        the {@link SchedRestriction} to evaluate - may be null
	 * @return whether the given {@link SchedRestriction} passes, statically evaluated, overridden or otherwise
	 *         effective computed
	 */
	public boolean passesSchedRestriction(@NonNull DateTime dateTime,
			@CheckForNull SchedRestriction schedRestriction)
	{
		return passesSchedRestriction(dateTime, schedRestriction, null);
	}

	/**
	 * Checks whether a {@link SchedRestriction} passes, statically evaluated, overridden or otherwise effective
	 * computed at a given time in a given time zone.
	 * 
	 * @param dateTime
	 *        the {@link DateTime} to use for evaluating the state of the Sched referred to in the given
	 *        {@link SchedRestriction} - required
	 * @param schedRestriction
	 *        the {@link SchedRestriction} to evaluate - may be null
	 * @param evaluationTimeZone
	 *        time zone applied for computing overrides and effective state - may be null, to indicate that the time
	 *        zone of this SchedStateMgr should be used
	 * @return whether the given {@link SchedRestriction} passes, statically evaluated, overridden or otherwise
	 *         effective computed
	 */
	public boolean passesSchedRestriction(@NonNull DateTime dateTime,
			@CheckForNull SchedRestriction schedRestriction, @CheckForNull DateTimeZone evaluationTimeZone)
	{
		DateTimeZone managerTimeZone = this.timeZone;
		// evaluationTimeZone takes precedence if specified; otherwise the manager's time zone is used.
		boolean inManagerTimeZone = evaluationTimeZone == null || evaluationTimeZone.equals(managerTimeZone);
		dateTime = dateTime.withZone(inManagerTimeZone ? managerTimeZone : evaluationTimeZone);
		HolCal holCal = getHolCal();

		if (schedRestriction != null && schedRestriction.getSched() != null)
		{
			Sched sched = schedRestriction.getSched();
			SchedState state;
			synchronized (this)
			{
				state = this.map.get(sched.getUnid());
			}
			if (state == null)
			{
				logger.warn("No SchedState for Sched: " + sched.getUnid() + ", using staticSchedRestrictionEvaluator");
				// A Sched this manager does not track is evaluated statically, so overrides and
				// effective state are not consulted.
				return this.staticSchedRestrictionEvaluator.passesSchedRestriction(dateTime, schedRestriction, holCal);
			}

			if (logger.isTraceEnabled())
			{
				logger.trace("passesSchedRestriction: overrideActive=" + state.overrideActive + " overrideActiveLevel="
						+ state.overrideActiveLevel + " overrideEffective=" + state.overrideEffective +
						" overrideExpires=" +
						state.overrideExpires);
			}
			Boolean overrideActive = overrideActive(state, dateTime);

			if (overrideActive != null)
			{
				SchedLevel overrideActiveLevel = overrideActiveLevel(state, dateTime);

				if (logger.isDebugEnabled())
				{
					logger.debug("passesSchedRestriction: applying overrideActive=" + overrideActive +
							" overrideActiveLevel=" + overrideActiveLevel + " for dateTime " + dateTime);
				}
				// An override passes only if it is active and its level is equivalent to the
				// requested level. invert then flips the result.
				boolean inSched = overrideActive && SchedLevel.equivalent(overrideActiveLevel,
						schedRestriction.getLevel());

				return inSched != schedRestriction.getInvert();

			}
			else
			{
				/*
				 * NOTE: the effective state is only used when evaluating in the manager time zone, because it was
				 * computed in that time zone.
				 */
				if (inManagerTimeZone && schedRestriction.getLevel() != null && state.effectiveActive != null)
				{
					/*
					 * Use the effective active and active level, this is level query.
					 */
					boolean inSched = state.effectiveActive &&
							SchedLevel.equivalent(state.effectiveActiveLevel,
									schedRestriction.getLevel());

					if (logger.isDebugEnabled())
					{
						logger.debug("passesSchedRestriction: using effectiveActive=" + state.effectiveActive + 
								" effectiveActiveLevel=" + state.effectiveActiveLevel +
								" for level=" + schedRestriction.getLevel() + " result=" +
								(inSched != schedRestriction.getInvert()));
					}
					return inSched != schedRestriction.getInvert();
				}

				if (logger.isTraceEnabled())
				{
					logger.trace("passesSchedRestriction: no override or level query" +
							", using staticSchedRestrictionEvaluator");
				}
			}
		}
		
		return this.staticSchedRestrictionEvaluator.passesSchedRestriction(dateTime, schedRestriction, holCal);
	}

	/**
	 * @param sched
	 *        the Sched to be overridden - required, must have unid
	 * @param value
	 *        the value to be pushed to effective state
	 */
	public void schedOverride(
			@NonNull Sched sched, boolean value, @CheckForNull SchedLevel level, boolean indefinite)
	{
		logger.info("schedOverride sched=" + sched.getUnid() + " value=" + value + " level=" + level + " indefinite=" +
				indefinite);
		this.executorService.submit(new SchedOverrideTask(sched.getUnid(), value, level, indefinite));
	}

	final class SchedOverrideTask implements Runnable
	{
		private final int schedUnid;
		private final boolean value;
		@CheckForNull
		private final SchedLevel level;
		private final boolean indefinite;

		private SchedOverrideTask(int schedUnid, boolean value, @CheckForNull SchedLevel level, boolean indefinite)
		{
			super();
			this.schedUnid = schedUnid;
			this.value = value;
			this.level = level;
			this.indefinite = indefinite;
		}

		@Override
		public void run()
		{
			if (stopping)
			{
				return;
			}
			logger.info("SchedOverrideTask.run sched=" + this.schedUnid + " value=" + this.value + " level=" +
					this.level + " indefinite=" + this.indefinite);
			try
			{
				synchronized (SchedStateMgr.this)
				{
					DateTime now = now();

					SchedState state = map.get(this.schedUnid);

					if (state == null)
					{
						logger.error("No SchedState found for schedUnid " + this.schedUnid);
						return;
					}

					/* Evaluate a Sched that was never evaluated, so its current state is known. */
					if (state.active == null)
					{
						evaluate(state, now);
					}

					/* Skip overrides that would not change anything. */
					if (!this.indefinite && state.effectiveActive != null &&
							state.effectiveActive.booleanValue() == this.value &&
							SchedLevel.equivalent(state.effectiveActiveLevel, this.level))
					{
						logger.info(logPrefix + state.logPrefix +
								"Attempt to override Sched (not indefinite) to the state it is already in" + " sched=" +
								this.schedUnid + " value=" + this.value + " level=" + this.level);
						return;
					}

					// An indefinite override identical to one already in force, with no expiry, is
					// dropped to avoid a duplicate OVERRIDE notification.
					if (this.indefinite && state.overrideExpires == null &&
							state.overrideActive != null &&
							state.overrideActive.booleanValue() == this.value &&
							SchedLevel.equivalent(state.overrideActiveLevel, this.level))
					{
						logger.info(logPrefix + state.logPrefix +
								"Attempt to override Sched (indefinite) to the state it is already indefinitely" +
								" overridden to" +
								" sched=" + this.schedUnid + " value=" + this.value + " level=" + this.level);
						return;
					}

					state.overrideActive = state.effectiveActive = this.value;
					state.overrideActiveLevel = state.effectiveActiveLevel = this.level;
					// Overrides take effect immediately. overrideActive then applies to every
					// dateTime at or after now and before overrideExpires.
					state.overrideEffective = now;

					if (this.indefinite)
					{
						if (logger.isTraceEnabled())
						{
							logger.trace(logPrefix + state.logPrefix + "overrideExpires: indefinite");
						}
						state.overrideExpires = null;
					}
					else
					{
						// The override expires at the next scheduled change.
						if (state.active)
						{
							if (logger.isTraceEnabled())
							{
								logger.trace(logPrefix + state.logPrefix +
										String.format(
												"Determining overrideExpires: nextNotInSched: dateTime=%s", now));
							}
							DateTime nextNotInSched =
									RestrictionEvaluator.nextNotInSchedAtLevel(now, state.sched, holCal, state
											.activeLevel);
							state.overrideExpires = nextNotInSched == null ? null : nextNotInSched.plusSeconds(1);
						}
						else
						{
							if (logger.isTraceEnabled())
							{
								logger.trace(logPrefix +
										state.logPrefix +
										String.format(
												"Determining overrideExpires: nextInSched: dateTime=%s", now));
							}
							state.overrideExpires = RestrictionEvaluator.nextInSched(now, state.sched, holCal);
						}
					}

					logger.info(logPrefix + state.logPrefix +
							"SchedOverrideTask.run sched=" +
							this.schedUnid + " value=" + this.value +
							" overrideEffective=" + state.overrideEffective +
							" overrideExpires=" + state.overrideExpires);

					executorService.submit(new NotificationTask(new SchedStateChange(now, holCal, state.sched,
							state.effectiveActive,
							state.effectiveActiveLevel, SchedStateChangeReason.OVERRIDE)));
				}
			}
			catch (Throwable e)
			{
				logger.error(logPrefix + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * @param sched
	 *        the Sched to be reset
	 */
	public void schedOverrideReset(@NonNull Sched sched)
	{
		logger.info("schedOverrideReset sched=" + sched.getUnid());
		this.executorService.submit(new SchedOverrideResetTask(sched.getUnid()));
	}

	final class SchedOverrideResetTask implements Runnable
	{
		private final int schedUnid;

		private SchedOverrideResetTask(int schedUnid)
		{
			super();
			this.schedUnid = schedUnid;
		}

		@Override
		public void run()
		{
			if (stopping)
			{
				return;
			}
			logger.info("SchedOverrideResetTask.run sched=" + this.schedUnid);
			try
			{
				synchronized (SchedStateMgr.this)
				{
					SchedState state = map.get(this.schedUnid);
					if (state == null)
					{
						logger.error("SchedOverrideResetTask.run: No SchedState found for schedUnid " + this.schedUnid);
						return;
					}
					if (state.overrideActive == null)
					{
						logger.info("SchedOverrideResetTask.run: Attempt to reset override of non-ovveridden Sched" +
								" sched=" + this.schedUnid);
						return;
					}
					state.overrideActive = null;
					state.overrideActiveLevel = null;
					state.overrideEffective = null;
					state.overrideExpires = null;

					/* Now that all overrides are cleared out, reset the evaluated state. */
					state.effectiveActive = null;
					// Clearing active makes the next evaluation treat this Sched as never
					// evaluated, so it is re-evaluated at once and its notification is sent with
					// reason BELATED, because oldActive (effectiveActive) is also null.
					state.active = null;
					state.activeLevel = null;

					/* This forces immediate re-evaluation. */
					scheduleNextEvaluationTask_Immediate();
				}
			}
			catch (Throwable e)
			{
				logger.error(logPrefix + e, e);
				throw new RuntimeException(e);
			}
		}
	}
}
