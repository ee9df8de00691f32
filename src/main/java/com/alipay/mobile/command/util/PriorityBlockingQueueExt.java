/*
 * A priority queue that drops duplicate additions, comparing elements by toString(). add() queues
 * a new key at once. A repeated key is queued again only after completeElement() has marked it
 * done and its expiry window has passed; otherwise add() returns true without queuing.
 * removeElement() forgets a key, so its next add() is accepted at once, and take() drops keys only
 * when the tracking map grows past 1000 entries. Only add() checks for duplicates; other inherited
 * insert methods skip this check.
 */
package com.alipay.mobile.command.util;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class PriorityBlockingQueueExt<TaskMetaWrap extends Object> extends PriorityBlockingQueue<TaskMetaWrap> {
	private static final long serialVersionUID = -8275086323375143286L;

	public PriorityBlockingQueueExt(int initialCapacity, Comparator<? super TaskMetaWrap> comparator) {
		super(initialCapacity, comparator);

	}

	@Override
	public boolean add(TaskMetaWrap e) {
		// Elements whose toString() values are equal count as the same task.
		PriorityBlockingQueueExt$ElementDesc desc = this.addedElement.get(e.toString());
		if (desc == null) {
			this.addedElement.put(e.toString(), new PriorityBlockingQueueExt$ElementDesc(this));
			return offer(e);
		} else {
			if (desc.isOutExpire()/* 超过一定的时间 */&& desc
					.isDone()/* 本次任务已经执行完毕 */) {
				desc.reSet();
				return offer(e);
			} else {
				desc.isOutExpire();
				desc.isDone();
				// Reports success even though the duplicate was not queued.
				return true;
			}
		}
	}

	/**
	 * 任务完成
	 */
	public void completeElement(TaskMetaWrap e) {
		if (e != null) {
			PriorityBlockingQueueExt$ElementDesc elementDesc = this.addedElement.get(e.toString());
			if (elementDesc != null) {
				elementDesc.setDone(true);// task done
			}
		}
	}

	/**
	 * 移除任务
	 */
	public void removeElement(TaskMetaWrap e) {
		if (e != null) {
			this.addedElement.remove(e.toString());
		}
	}

	@Override
	public TaskMetaWrap take() throws InterruptedException {
		TaskMetaWrap e = super.take();
		// Example: with 1001 tracked keys, taking an element drops its key; with 1000 or fewer the
		// key stays, so the element still counts as a duplicate.
		if (this.addedElement.size() > 1000) {
			this.addedElement.remove(e.toString());
		}
		return e;
	}

	private Map<String, PriorityBlockingQueueExt$ElementDesc> addedElement = new ConcurrentHashMap<String, PriorityBlockingQueueExt$ElementDesc>();

}
