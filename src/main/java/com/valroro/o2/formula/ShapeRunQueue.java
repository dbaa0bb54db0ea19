package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Keeps two queues of targets and moves them between
 * the queues, limiting the number of entries kept.
 */
public class ShapeRunQueue extends RefCounted
{
	// A flag indicating whether this queue is able
	// to accept new incoming targets at this time.
	public boolean enabled = false;
	// The maximum number of entries that may be kept
	// within the first and second queues combined.
	public int limit = 0;
	// Stores the first queue.
	public ObjectVector firstQueue = null;
	// Stores the second queue, where the
	// targets of the first queue move
	// when they are drained.
	public ObjectVector secondQueue = null;
	// Stores the number of runs that have been
	// started and not yet completed.
	public int pending = 0;

	/**
	 * Constructs a new queue with
	 * the default properties.
	 */
	public ShapeRunQueue() {
		enabled = true;
		limit = 100;
		firstQueue = BinaryIo.createCleared();
		secondQueue = BinaryIo.createCleared();
		pending = 0;
	}

	/**
	 * Forwards the event to every target in both queues.
	 */
	public void dispatchAll(int oo, int status, RefCounted tgt, boolean silent) {
		int i, count = BinaryIo.countOf((ObjectList)firstQueue);
		// Loop across all targets in the first queue
		// and send the event to them all.
		for (i=0; i<count; i++) {
			final ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(firstQueue, i);
			tor.handleEvent(oo, status, tgt, silent);
		}
		// Loop across all targets in the second queue
		// and send the event to them all.
		count = BinaryIo.countOf((ObjectList)secondQueue);
		for (i=0; i<count; i++) {
			final ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(secondQueue, i);
			tor.handleEvent(oo, status, tgt, silent);
		}
	}

	/**
	 * Completes a run. When the last pending run completes,
	 * the last target of the first queue is unhidden and
	 * receives the given label.
	 */
	public void completeRun(final TextString label) {
		if (pending > 0) {
			pending--;
			if (pending == 0 && !BinaryIo.isEmptyCount((ObjectList)firstQueue)) {
				final ActiveTarget last = (ActiveTarget)BinaryIo.getLastElement(firstQueue);
				last.hidden = false;
				if (label != null)
					last.setLabel(label);
			}
		}
	}

	/**
	 * Adds a new target to the first queue and clears
	 * the second queue.
	 */
	public void enqueue(ActiveTarget rs) {
		if (enabled && limit > 0) {
			rs.parent = this;
			rs.reset();
			// While a run is pending, each new
			// target becomes hidden.
			if (pending > 0) {
				// Mark the target as ready when the last
				// target in the queue is hidden too.
				rs.hidden = true;
				if (!BinaryIo.isEmptyCount((ObjectList)this.firstQueue))
				{
					final ActiveTarget tail = (ActiveTarget)BinaryIo.getLastElement(this.firstQueue);
					if (tail.hidden)
						rs.ready = true;
				}
			}
			// Add the incoming target to the first
			// queue. The secondary queue is now stale
			// and needs to be cleared out.
			BinaryIo.insertItem(firstQueue, rs, true);
			this.trim();
			BinaryIo.clearAll(secondQueue);
		}
	}

	/**
	 * Indicates if the queue is enabled
	 * and currently accepting new targets.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets whether the queue accepts new targets
	 * without clearing the queued ones.
	 */
	public boolean setEnabled(boolean value) {
		// Set the enabled state and
		// return the prior status.
		boolean behavior = enabled;
		enabled = value;
		return behavior;
	}

	/**
	 * Moves targets from the first queue to the second queue
	 * and informs them of the move.
	 */
	public boolean drainFirst(final BaseTarget tor) {
		boolean success = false;
		ActiveTarget tail;
		if (this.hasFirst()) {
			success = true;
			do {
				tail = (ActiveTarget)BinaryIo.removeLast(firstQueue, false);
				tail.canHandle(tor);
				BinaryIo.insertItem(secondQueue, tail, false);
			} while (tail.ready && this.hasFirst());
		}
		return success;
	}

	/**
	 * Moves targets from the second queue to the first queue
	 * and informs them of the move.
	 */
	public boolean drainSecond(final BaseTarget tor) {
		boolean success = false;
		ActiveTarget head;
		if (this.hasSecond()) {
			success = true;
			do {
				head = (ActiveTarget)BinaryIo.removeLast(secondQueue, false);
				head.canRelease(tor);
				BinaryIo.insertItem(firstQueue, head, false);
			} while (head.hidden && this.hasSecond());
		}
		return success;
	}

	/**
	 * Returns the number of entries in the first queue
	 * that are neither ready nor follow a hidden entry.
	 */
	public int countFirst() {
		boolean hidden = false;
		final int limit = BinaryIo.countOf((ObjectList)firstQueue);
		int i, count = 0;
		for (i=0; i<limit; i++) {
			ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(firstQueue, i);
			if (!hidden && !tor.ready)
				count++;
			hidden = tor.hidden;
		}
		return count;
	}

	/**
	 * Returns the number of entries in the second queue
	 * that are neither hidden nor follow a ready entry.
	 */
	public int countSecond() {
		boolean ready = false;
		final int limit = BinaryIo.countOf((ObjectList)secondQueue);
		int i, count = 0;
		for (i=0; i<limit; i++) {
			ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(secondQueue, i);
			if (!ready && !tor.hidden)
				count++;
			ready = tor.ready;
		}
		return count;
	}

	/**
	 * Indicates if the first queue holds an entry
	 * counted by countFirst().
	 */
	public boolean hasFirst() {
		boolean hidden = false;
		final int limit = BinaryIo.countOf((ObjectList)firstQueue);
		int i, found = 0;
		for (i=0; i<limit; i++) {
			ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(firstQueue, i);
			if (!hidden && !tor.ready) {
				found = 1;
				break;
			}
			hidden = tor.hidden;
		}
		return (found != 0);
	}

	/**
	 * Indicates if the second queue holds an entry
	 * counted by countSecond().
	 */
	public boolean hasSecond() {
		boolean ready = false;
		final int limit = BinaryIo.countOf((ObjectList)secondQueue);
	int i, found = 0;
		for (i=0; i<limit; i++) {
			ActiveTarget tor = (ActiveTarget)BinaryIo.itemAt2(secondQueue, i);
			if (!ready && !tor.hidden) {
				found = 1;
				break;
			}
			ready = tor.ready;
		}
		return (found != 0);
	}

	/**
	 * Registers that another run has started.
	 */
	public void beginRun() {
		pending++;
	}

	/**
	 * Limits the number of entries in the queues to the
	 * limit amount or less.
	 */
	public void trim() {
		// Drop entries from the first queue when
		// it is larger than the limit allows.
		while (this.countFirst() > limit)
			BinaryIo.dropLast(firstQueue, true);
		// Drop entries from the second queue until the sum
		// of the counts is within the limit.
		while (this.countFirst() + this.countSecond() > limit)
			BinaryIo.dropLast(secondQueue, true);
	}

	// The label for the run that flush completes;
	// null leaves the target's label as it is.
	public TextString actionName = null;

	/**
	 * Sets the label of the action being recorded.
	 */
	public void setActionName(TextString name) {
		actionName = name;
	}

	/**
	 * Completes every run still pending, so the
	 * queued targets stand as finished steps.
	 */
	public void flush() {
		while (pending > 0)
			completeRun(actionName);
	}

	/**
	 * Called when the queue is reclaimed. Clears and
	 * releases both queues.
	 */
	@Override
	public void onDealloc() {
		// Clean up and release the queues.
		BinaryIo.clearAll(firstQueue);
		if (firstQueue != null) {
			firstQueue.release();
			firstQueue = null;
		}
		BinaryIo.clearAll(secondQueue);
		if (secondQueue != null) {
			secondQueue.release();
			secondQueue = null;
		}
	}
}
