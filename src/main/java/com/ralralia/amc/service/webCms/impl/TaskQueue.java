/*
 * Thread-safe FIFO backed by ConcurrentLinkedQueue; subclasses only fix the element type.
 */
package com.ralralia.amc.service.webCms.impl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 内存任务队列（先进先出），ThreadPoolService按定时任务逐个取出执行
 */
public abstract class TaskQueue<T> {

	private final Queue<T> queue = new ConcurrentLinkedQueue<T>();

	public void addQueue(T task) {
		queue.add(task);
	}

	/**
	 * Reading and removing are separate calls, peek here and poll in delQueue, so the two are not
	 * atomic together.
	 */
	public Object getQueueHeader() {
		return queue.peek();
	}

	public void delQueue() {
		queue.poll();
	}

	public boolean isQueueEmpty() {
		return queue.isEmpty();
	}

	public int queueSize() {
		return queue.size();
	}
}
