/*
 * Per-key record for PriorityBlockingQueueExt: when the element was last let into the queue and
 * whether its run has finished. The queue uses it to tell an expired, completed repeat from a
 * duplicate it should drop.
 */
package com.alipay.mobile.command.util;

class PriorityBlockingQueueExt$ElementDesc {
	@SuppressWarnings("unchecked")
	PriorityBlockingQueueExt$ElementDesc(PriorityBlockingQueueExt queue) {
		this.queue = queue;
		this.startTime = System.currentTimeMillis();
		this.done = false;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isDone() {
		return this.done;
	}

	public boolean isOutExpire() {
		// Reads the live ConfigSwitcher value, so a config update changes the expiry window for
		// records that already exist (eight minutes by default).
		return System.currentTimeMillis() - this.startTime > ConfigSwitcher.getTimeRepeattaskExpireMill();
	}

	/**
	 * Called when a repeat is let in again: the clock restarts and the record is no longer done.
	 */
	public void reSet() {
		this.startTime = System.currentTimeMillis();
		this.done = false;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	@SuppressWarnings("unused")
	private final PriorityBlockingQueueExt queue;
	private long startTime;

	private boolean done;

}
