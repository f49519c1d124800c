/*
 * Typed view of the special-content task queue; MakeSpecialQueue implements it on top of
 * TaskQueue.
 */
package com.ralralia.amc.service.webCms;

/**
 * 专题稿件任务队列：addQueue放到队尾，ThreadPoolService每次取队头交给线程池后delQueue
 */
public interface IMakeSpecialQueue {

	void addQueue(SpecialContentQueue task);

	/** 队头任务，队列为空时null */
	Object getQueueHeader();

	/** 删除队头任务 */
	void delQueue();

	/** 队列为空时true */
	boolean isQueueEmpty();

	int queueSize();
}
