package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.apisync.DriverManagedStateDistributor;
import z9.om.evt.EvtDevRef;

/**
 * Keeps a {@link DriverManagedStateDistributor} claim on every device state a driver manages, renewing it
 * on a fixed schedule and re-taking it where it has lapsed. Generic over the driver's state type, which is
 * accessed through the {@link Devices} contract.
 */
public final class ClaimKeeper<S> {
	private static final Logger logger = LogManager.getLogger(ClaimKeeper.class);

	/**
	 * The driver-specific per-state operations and reads the keeper needs.
	 */
	public interface Devices<S> {
		/** The states to renew. {@link ClaimKeeper#renewAll} iterates a snapshot of them. */
		@NonNull
		Collection<S> states();

		/** The claim reference for a state's controller. */
		@NonNull
		EvtDevRef claimRef(@NonNull S state);

		/** The diagnostic log prefix for a state's controller. */
		@NonNull
		String logPrefix(@NonNull S state);

		/** Whether a claim is kept for the state. */
		boolean keepsClaim(@NonNull S state);

		/** Whether the state is still current. */
		boolean current(@NonNull S state);

		/** Whether the state's connection is still open. */
		boolean connectionOpen(@NonNull S state);

		/** Whether a settle runs for the state. */
		boolean settles(@NonNull S state);

		/** Runs the task on the state's lane thread. */
		void onLane(@NonNull S state, @NonNull Runnable onLaneRunnable);

		/** Drops a state's connection after its claim was found held by another driver instance. */
		void dropConnection(@NonNull S state) throws Exception;

		/** Records the controller online after the claim was re-taken; returns whether anything changed. */
		boolean recordOnline(@NonNull S state) throws Exception;

		/** Notifies that the controller is online, after {@link #recordOnline recordOnline} returned true. */
		void notifyOnline(@NonNull S state) throws Exception;
	}

	/** The outcome of a {@link #renew(Object) renew} for one controller. */
	public enum Renewal {
		/** Not current or not connected; there is nothing to renew. */
		NOT_CONNECTED,
		/** The claim was still held and was renewed. */
		RENEWED,
		/** The claim had lapsed and was re-taken. */
		RETAKEN,
		/** The claim could not be re-taken. */
		HELD_ELSEWHERE
	}

	/**
	 * The most stop() waits for the running pass to end, in milliseconds (5000 = 5 s).
	 */
	private static final long STOP_WAIT_MILLIS = 5000L;
	private final DriverManagedStateDistributor distributor;
	private final Devices<S> devices;
	private final BooleanSupplier stopping;
	private final long initialDelaySeconds;
	private final long intervalSeconds;
	/**
	 * States whose {@link #settleOnLane} is queued on the lane thread and not yet started, so that at most
	 * one is queued per state. Membership is by identity.
	 */
	private final Set<S> settlePending = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
	/**
	 * Volatile because start() writes these fields while stop() and thread() may read them from
	 * other threads.
	 */
	private volatile ScheduledExecutorService scheduler;
	private volatile Thread thread;

	public ClaimKeeper(@NonNull DriverManagedStateDistributor distributor, @NonNull Devices<S> devices,
			@NonNull BooleanSupplier stopping, long initialDelaySeconds, long intervalSeconds) {
		this.distributor = distributor;
		this.devices = devices;
		this.stopping = stopping;
		this.initialDelaySeconds = initialDelaySeconds;
		this.intervalSeconds = intervalSeconds;
	}

	/**
	 * Starts the renewal thread: a single-thread scheduler that runs {@link #renewAll()} with a fixed delay.
	 */
	public void start(@NonNull ThreadGroup threadGroup, @NonNull String threadName) {
		// The factory records the worker it creates so thread() can return it. Daemon, so it does
		// not keep the JVM alive.
		ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(threadGroup, r, threadName);
			t.setDaemon(true);
			thread = t;
			return t;
		});
		scheduler = s;
		// With a fixed delay, the next pass starts intervalSeconds after the previous one ends, so
		// passes never overlap. The wrapper keeps the schedule alive after an exception.
		s.scheduleWithFixedDelay(survivingEveryPass("renewAll", this::renewAll), initialDelaySeconds, intervalSeconds, TimeUnit.SECONDS);
	}

	/**
	 * Stops the scheduler and waits (bounded) for the current {@link #renewAll() pass} to finish. Safe if
	 * {@link #start} was never called.
	 */
	public void stop() {
		ScheduledExecutorService s = scheduler;
		if (s == null)
			return;
		// Cancels further runs and interrupts a pass already running.
		s.shutdownNow();
		try {
			if (!s.awaitTermination(STOP_WAIT_MILLIS, TimeUnit.MILLISECONDS))
				logger.warn("stop: the claim renewal thread did not finish in " + STOP_WAIT_MILLIS + "ms");
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller still sees the interrupt.
			Thread.currentThread().interrupt();
			logger.warn("Interrupted while waiting for the claim renewal thread to stop: " + e);
		}
	}

	/**
	 * The renewal thread, or {@code null} until it is {@linkplain #start started}.
	 */
	@CheckForNull
	public Thread thread() {
		return thread;
	}

	/**
	 * Wraps {@code pass} so an unexpected {@link Throwable} is logged rather than thrown, and a repeating
	 * pass's next run survives ({@code scheduleWithFixedDelay} cancels a schedule whose task throws).
	 */
	@NonNull
	public static Runnable survivingEveryPass(@NonNull String name, @NonNull Runnable pass) {
		return () -> {
			try {
				pass.run();
			} catch (Throwable t) {
				// Catches Errors as well; one bad pass must not end the repeating schedule.
				logger.error(name + ": " + t, t);
			}
		};
	}

	/**
	 * Renews the claim of every state that keeps one. Where the claim was re-taken or is held elsewhere, a
	 * {@link #settleOnLane settle} is queued on the state's lane thread.
	 */
	public void renewAll() {
		// Iterates a copy, so states may be added or removed during a pass.
		for (S state : new ArrayList<>(devices.states())) {
			// Checked before each state so that stopping does not wait for the whole pass.
			if (stopping.getAsBoolean())
				return;
			if (!devices.keepsClaim(state))
				continue;
			try {
				Renewal renewal = renew(state);
				if (renewal == Renewal.RETAKEN)
					logger.warn(devices.logPrefix(state) + "renewAll: claim had lapsed; re-claimed: " + devices.claimRef(state));
				// RENEWED and NOT_CONNECTED need no settle; only a re-take or a foreign holder
				// does.
				if (renewal == Renewal.RETAKEN || renewal == Renewal.HELD_ELSEWHERE)
					settleOnLaneOnce(state);
			} catch (Exception e) {
				logger.warn(devices.logPrefix(state) + "renewAll: " + e);
			}
		}
	}

	/**
	 * Renews one state's claim: a plain renewal while it is still held, a re-take over the open connection
	 * where it is not.
	 */
	@NonNull
	public Renewal renew(@NonNull S state) {
		if (!devices.current(state))
			return Renewal.NOT_CONNECTED;
		EvtDevRef claimRef = devices.claimRef(state);
		// True only while this instance still holds the claim.
		if (distributor.renew(claimRef, "renewAll"))
			return Renewal.RENEWED;
		// The claim was not renewed; re-take it while the connection is open.
		if (!devices.connectionOpen(state))
			return Renewal.NOT_CONNECTED;
		if (!distributor.claimOrRenew(claimRef, "renewAll"))
			return Renewal.HELD_ELSEWHERE;
		// The connection closed during the re-take; give the claim back.
		if (!devices.connectionOpen(state)) {
			distributor.release(claimRef, "renewAll");
			logger.info(
					devices.logPrefix(state) + "renewAll: the connection ended while re-taking the claim; released: " + claimRef);
			return Renewal.NOT_CONNECTED;
		}
		return Renewal.RETAKEN;
	}

	/**
	 * Queues {@link #settleOnLane} on the state's lane thread, unless one is already queued and not yet
	 * started. The queued task clears the guard before it settles; if queuing fails, the guard is cleared
	 * and the exception rethrown.
	 */
	private void settleOnLaneOnce(@NonNull S state) {
		// add is false while a settle for this state is queued, so repeated passes do not stack
		// settles on a busy lane.
		if (!settlePending.add(state))
			return;
		try {
			devices.onLane(state, () -> {
				// Cleared before settling, so a pass that runs during this settle can queue a
				// fresh one.
				settlePending.remove(state);
				settleOnLane(state);
			});
		} catch (RuntimeException t) {
			// Cleared so the next pass can try to queue again.
			settlePending.remove(state);
			throw t;
		}
	}

	/**
	 * Runs on the state's lane thread: re-claims the controller and drops the connection if another driver
	 * instance holds the claim; otherwise, while the connection is open, records the controller online again
	 * and notifies. Exceptions are logged.
	 */
	public void settleOnLane(@NonNull S state) {
		try {
			// The state may have changed by the time this queued task runs.
			if (!devices.current(state) || !devices.settles(state))
				return;
			EvtDevRef claimRef = devices.claimRef(state);
			// Claims again on the lane because the claim may have changed since renewAll queued
			// this task.
			if (!distributor.claimOrRenew(claimRef, "settleOnLane")) {
				logger.warn(devices.logPrefix(state)
						+ "settleOnLane: lost claim to another driver instance; dropping the connection: " + claimRef);
				devices.dropConnection(state);
				return;
			}
			// recordOnline returns false when nothing changed, so the online notice is not
			// repeated.
			if (devices.connectionOpen(state) && devices.recordOnline(state)) {
				logger.info(devices.logPrefix(state)
						+ "settleOnLane: recorded ONLINE again after re-taking the claim: " + claimRef);
				devices.notifyOnline(state);
			}
		} catch (Exception e) {
			logger.warn(devices.logPrefix(state) + "settleOnLane: " + e, e);
		}
	}

	/**
	 * Whether another driver instance holds the state's claim. {@code false} when this instance could renew
	 * it, when no holder is recorded, or when the claim cannot be read.
	 */
	public boolean heldByAnotherInstance(@NonNull S state) {
		// Returns false for every outcome except a recorded holder after a failed renewal.
		EvtDevRef claimRef = devices.claimRef(state);
		try {
			// A successful renew shows this instance holds the claim, and it also renews it.
			if (distributor.renew(claimRef, "heldByAnotherInstance"))
				return false;
			return distributor.holder(claimRef.getUnid()) != null;
		} catch (Exception e) {
			// An unreadable claim is not treated as a foreign claim.
			logger.warn(devices.logPrefix(state) + "unable to read the controller's claim, recording OFFLINE: " + e);
			return false;
		}
	}
}
